/*
 * Connects a TaskTimeManager to its views: the constructor looks up six views by id under source
 * and stores them in the target's fields, and unbind releases them. findRequiredViewAsType throws
 * if an id is missing or has the wrong view type, so the layout must contain all six.
 */
package com.welrovel.todolist.manager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TaskTimeManager_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is why a second unbind throws.
   */
  private TaskTimeManager target;

  @UiThread
  public TaskTimeManager_ViewBinding(TaskTimeManager target, View source) {
    this.target = target;

    target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
    target.delayInfo = Utils.findRequiredViewAsType(source, R.id.delay_info, "field 'delayInfo'", TextView.class);
    target.taskNoticeInfo = Utils.findRequiredViewAsType(source, R.id.task_notice_info, "field 'taskNoticeInfo'", TextView.class);
    target.taskRepeatInfo = Utils.findRequiredViewAsType(source, R.id.task_repeat_info, "field 'taskRepeatInfo'", TextView.class);
    target.taskNoticeLayout = Utils.findRequiredViewAsType(source, R.id.task_notice_layout, "field 'taskNoticeLayout'", LinearLayout.class);
    target.taskRepeatLayout = Utils.findRequiredViewAsType(source, R.id.task_repeat_layout, "field 'taskRepeatLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The stored target is cleared before its view fields are nulled, so neither the binder nor
    // the target keeps references to the views.
    TaskTimeManager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeInfo = null;
    target.delayInfo = null;
    target.taskNoticeInfo = null;
    target.taskRepeatInfo = null;
    target.taskNoticeLayout = null;
    target.taskRepeatLayout = null;
  }
}
