/*
 * Binds and clears the CalendarDayFragment view fields for ButterKnife. The constructor looks up
 * each id in the inflated view and assigns it with a type check, and unbind sets the fields back
 * to null.
 */
package com.welrovel.todolist.fragment.calendar;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MaxHeightRecyclerView;
import com.welrovel.todolist.view.taskDay.DayTaskView;

public class CalendarDayFragment_ViewBinding implements Unbinder {
  private CalendarDayFragment target;

  @UiThread
  public CalendarDayFragment_ViewBinding(CalendarDayFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the message names
    // the field. The ids match the fragment's @BindView annotations.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.noTimeDataList = Utils.findRequiredViewAsType(source, R.id.no_time_data_list, "field 'noTimeDataList'", MaxHeightRecyclerView.class);
    target.noTimeLayout = Utils.findRequiredViewAsType(source, R.id.no_time_layout, "field 'noTimeLayout'", RelativeLayout.class);
    target.dayTaskView = Utils.findRequiredViewAsType(source, R.id.day_task_view, "field 'dayTaskView'", DayTaskView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.data_layout, "field 'dataLayout'", RelativeLayout.class);
    target.dragLayout = Utils.findRequiredViewAsType(source, R.id.drag_layout, "field 'dragLayout'", LinearLayout.class);
    target.dragTime = Utils.findRequiredViewAsType(source, R.id.drag_time, "field 'dragTime'", TextView.class);
    target.dragImage = Utils.findRequiredViewAsType(source, R.id.drag_image, "field 'dragImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarDayFragment target = this.target;
    // Unbinding clears target first, so a second call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment holds no views after unbind.
    target.calendarView = null;
    target.noTimeDataList = null;
    target.noTimeLayout = null;
    target.dayTaskView = null;
    target.scrollView = null;
    target.dataLayout = null;
    target.dragLayout = null;
    target.dragTime = null;
    target.dragImage = null;
  }
}
