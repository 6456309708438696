/*
 * Binds the task list of a TaskNoticeDialog layout and routes taps on its confirm and absorbed
 * buttons to confirmBtn and absorbedBtn. The constructor throws if any id is missing from the
 * given root view. unbind may run once; it nulls the field and detaches both listeners.
 */
package com.welrovel.todolist.dialog.task;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TaskNoticeDialog_ViewBinding implements Unbinder {
  private TaskNoticeDialog target;

  private View confirmBtnView;

  private View absorbedBtnView;

  @UiThread
  public TaskNoticeDialog_ViewBinding(final TaskNoticeDialog target, View source) {
    this.target = target;

    View view;
    target.taskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'taskList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmBtnView = view;
    // Debounced, so a rapid second tap does not call confirmBtn again while the first is being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.absorbed_btn, "method 'absorbedBtn'");
    absorbedBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.absorbedBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskNoticeDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.taskList = null;

    // The listeners capture target, so they are removed before the view references are dropped.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    absorbedBtnView.setOnClickListener(null);
    absorbedBtnView = null;
  }
}
