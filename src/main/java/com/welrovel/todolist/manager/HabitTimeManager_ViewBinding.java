/*
 * Assigns HabitTimeManager's six view fields by id inside the given root and clears them again in
 * unbind. There are no click handlers, so this binder keeps no view references of its own. A
 * missing id or a view of another class makes the constructor throw, and a second unbind throws
 * because target is already null.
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

public class HabitTimeManager_ViewBinding implements Unbinder {
  private HabitTimeManager target;

  /**
   * ButterKnife.bind in the manager's constructor reaches this constructor and runs it on the UI
   * thread.
   */
  @UiThread
  public HabitTimeManager_ViewBinding(HabitTimeManager target, View view) {
    this.target = target;

    target.habitTimeInfo = Utils.findRequiredViewAsType(view, R.id.habit_time_info, "field 'habitTimeInfo'", TextView.class);
    target.habitRepeatInfo = Utils.findRequiredViewAsType(view, R.id.habit_repeat_info, "field 'habitRepeatInfo'", TextView.class);
    target.habitNumInfo = Utils.findRequiredViewAsType(view, R.id.habit_num_info, "field 'habitNumInfo'", TextView.class);
    target.habitNoticeInfo = Utils.findRequiredViewAsType(view, R.id.habit_notice_info, "field 'habitNoticeInfo'", TextView.class);
    target.habitNoticeLayout = Utils.findRequiredViewAsType(view, R.id.habit_notice_layout, "field 'habitNoticeLayout'", LinearLayout.class);
    target.habitNumLayout = Utils.findRequiredViewAsType(view, R.id.habit_num_layout, "field 'habitNumLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HabitTimeManager target = this.target;
    // Unbinding twice is an error; a null target marks a cleared binder.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the field resets, so the check above catches any later call.
    this.target = null;

    target.habitTimeInfo = null;
    target.habitRepeatInfo = null;
    target.habitNumInfo = null;
    target.habitNoticeInfo = null;
    target.habitNoticeLayout = null;
    target.habitNumLayout = null;
  }
}
