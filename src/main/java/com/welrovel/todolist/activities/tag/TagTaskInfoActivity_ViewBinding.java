/*
 * Fills taskList and tipLayout from the root view after the base binding has set up the bar. It
 * also sends clicks on right_icon to more() through a debouncing listener. unbind undoes this in
 * reverse order, ends with the base unbind, and refuses a second call.
 */
package com.welrovel.todolist.activities.tag;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the views and click handlers of TagTaskInfoActivity;
 * unbind clears them again. The bar is bound by the base class binding first.
 */
public class TagTaskInfoActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * A null here means unbind has already run; the check in unbind relies on it.
   */
  private TagTaskInfoActivity target;
  /**
   * The same view the bar's icon uses, held so unbind can remove this listener.
   */
  private View rightIconView;

  @UiThread
  public TagTaskInfoActivity_ViewBinding(TagTaskInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagTaskInfoActivity_ViewBinding(final TagTaskInfoActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // A missing or mistyped view raises an exception naming the field, instead of leaving a null
    // to fail later.
    target.taskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'taskList'", RecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.right_icon, "method 'more'");
    rightIconView = view;
    // Debounced, so rapid taps do not show the popup twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
  }

  @Override
  public void unbind() {
    TagTaskInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskList = null;
    target.tipLayout = null;

    // Detaching the listener drops the listener's reference to the activity.
    rightIconView.setOnClickListener(null);
    rightIconView = null;

    super.unbind();
  }
}
