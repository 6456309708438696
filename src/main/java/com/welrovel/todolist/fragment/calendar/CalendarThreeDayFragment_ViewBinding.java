/*
 * Binds CalendarThreeDayFragment's three view fields to views found by id in the inflated root,
 * and clears them again on unbind.
 */
package com.welrovel.todolist.fragment.calendar;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.R;

public class CalendarThreeDayFragment_ViewBinding implements Unbinder {
  private CalendarThreeDayFragment target;

  @UiThread
  public CalendarThreeDayFragment_ViewBinding(CalendarThreeDayFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view with the id is missing or has another type, so the
    // layout must contain all three.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarThreeDayFragment target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.viewPager = null;
    target.timeLayout = null;
  }
}
