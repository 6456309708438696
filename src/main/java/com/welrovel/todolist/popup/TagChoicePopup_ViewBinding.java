/*
 * Connects TagChoicePopup to its layout. It fills the popup's list and card fields by id and
 * routes clicks on the background view to the popup's background method through a debouncing
 * listener. unbind clears both fields and the listener, and it throws if the bindings were already
 * cleared.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

public class TagChoicePopup_ViewBinding implements Unbinder {
  private TagChoicePopup target;

  private View backgroundView;

  @UiThread
  public TagChoicePopup_ViewBinding(final TagChoicePopup target, View source) {
    this.target = target;

    View view;
    // Throws if tag_list is absent or not a MaxHeightRecyclerView, and the quoted text names the
    // field in that error.
    target.tagRecycler = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagRecycler'", MaxHeightRecyclerView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    // In the popup's code, onTagsSelected is only called from background, which this listener
    // triggers.
    view = Utils.findRequiredView(source, R.id.background, "method 'background'");
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.background();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled, so a second unbind
    // fails at the check.
    TagChoicePopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagRecycler = null;
    target.contentLayout = null;

    backgroundView.setOnClickListener(null);
    backgroundView = null;
  }
}
