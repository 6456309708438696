/*
 * Binds the five views of the calendar list layout from a source view into CalendarListFragment's
 * fields and sets no listeners. Each lookup is required, so a missing id or a view of the wrong
 * class throws at bind time. unbind nulls the same five fields and may run only once; a second
 * call finds target null and throws IllegalStateException.
 */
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

public class CalendarListFragment_ViewBinding implements Unbinder {
  private CalendarListFragment target;

  @UiThread
  public CalendarListFragment_ViewBinding(CalendarListFragment target, View source) {
    this.target = target;

    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
    target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendar_layout, "field 'calendarLayout'", CalendarLayout.class);
    target.drawView = Utils.findRequiredViewAsType(source, R.id.draw_view, "field 'drawView'", DrawView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to its views once its layout is gone.
    target.calendarView = null;
    target.dataList = null;
    target.tipLayout = null;
    target.calendarLayout = null;
    target.drawView = null;
  }
}
