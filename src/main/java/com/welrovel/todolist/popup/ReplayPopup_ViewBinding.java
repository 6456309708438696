/*
 * Routes clicks on ReplayPopup's task_filter row to taskFilter through a debouncing listener, and
 * keeps the row so unbind can remove that listener. There are no view fields to fill, so unbind
 * only clears the target and the listener, and it throws if called twice.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ReplayPopup_ViewBinding implements Unbinder {
  private ReplayPopup target;

  private View taskFilterView;

  @UiThread
  public ReplayPopup_ViewBinding(final ReplayPopup target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no task_filter view, and the string names the method in that error.
    view = Utils.findRequiredView(source, R.id.task_filter, "method 'taskFilter'");
    taskFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.taskFilter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    taskFilterView.setOnClickListener(null);
    taskFilterView = null;
  }
}
