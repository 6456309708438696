package com.welrovel.todolist.fragment.calendar;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.R;
import com.welrovel.todolist.view.DrawView;

/**
 * Binds the five required views of CalendarMonthFragment by id. A missing id or a wrong view type
 * fails at bind time, not later inside a handler.
 */
public class CalendarMonthFragment_ViewBinding implements Unbinder {
  private CalendarMonthFragment target;

  @UiThread
  public CalendarMonthFragment_ViewBinding(CalendarMonthFragment target, View source) {
    this.target = target;

    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendar_layout, "field 'calendarLayout'", CalendarLayout.class);
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
    target.drawView = Utils.findRequiredViewAsType(source, R.id.draw_view, "field 'drawView'", DrawView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarMonthFragment target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a repeat call hits the check above instead of
    // nulling the fields twice.
    this.target = null;

    target.calendarView = null;
    target.calendarLayout = null;
    target.dataList = null;
    target.tipLayout = null;
    target.drawView = null;
  }
}
