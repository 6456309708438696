/*
 * Adds the markdownView lookup for MarkdownHelpActivity on top of the base toolbar activity's
 * bindings, which the superclass sets up first. The unbind method clears this class's field and
 * then lets the base class clear its own bindings.
 */
package com.welrovel.todolist.activities.markdown;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.github.imcloudfloating.markdown.MarkdownIt;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

public class MarkdownHelpActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private MarkdownHelpActivity target;

  @UiThread
  public MarkdownHelpActivity_ViewBinding(MarkdownHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MarkdownHelpActivity_ViewBinding(MarkdownHelpActivity target, View source) {
    // The base toolbar views are bound before this class's own field.
    super(target, source);

    this.target = target;

    target.markdownView = Utils.findRequiredViewAsType(source, R.id.markdown_view, "field 'markdownView'", MarkdownIt.class);
  }

  @Override
  public void unbind() {
    MarkdownHelpActivity target = this.target;
    // A second unbind throws here, before the superclass's unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.markdownView = null;

    super.unbind();
  }
}
