/*
 * Wires TaskItemView's annotated fields to views found by id in the inflated layout, and routes
 * clicks on the total_layout view to taskInfo. unbind clears those references and the click
 * listener, and it may be called only once per binding.
 */
package com.welrovel.todolist.view.taskDay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TaskItemView_ViewBinding implements Unbinder {
  private TaskItemView target;

  private View totalLayout;

  @UiThread
  public TaskItemView_ViewBinding(TaskItemView target) {
    // Searches for the views inside the target itself.
    this(target, target);
  }

  @UiThread
  public TaskItemView_ViewBinding(final TaskItemView target, View source) {
    this.target = target;

    // Required lookups throw if an id is absent or has another type, so the layout must contain
    // all five views and the click target.
    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", TextView.class);
    target.expandCircleTop = Utils.findRequiredViewAsType(source, R.id.expand_circle_top, "field 'expandCircleTop'", ImageView.class);
    target.expandCircleBottom = Utils.findRequiredViewAsType(source, R.id.expand_circle_bottom, "field 'expandCircleBottom'", ImageView.class);
    target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
    target.timeInfoShow = Utils.findRequiredViewAsType(source, R.id.time_info_show, "field 'timeInfoShow'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.total_layout, "method 'taskInfo'");
    totalLayout = view;
    // The debouncing listener ignores further clicks that arrive right after one has been handled,
    // so a quick double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskItemView target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskTitle = null;
    target.expandCircleTop = null;
    target.expandCircleBottom = null;
    target.timeInfo = null;
    target.timeInfoShow = null;

    // The listener holds the target, so removing it lets the view be released.
    totalLayout.setOnClickListener(null);
    totalLayout = null;
  }
}
