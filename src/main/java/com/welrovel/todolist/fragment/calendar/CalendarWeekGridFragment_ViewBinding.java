/*
 * Fills and clears the four view fields of CalendarWeekGridFragment that carry BindView
 * annotations. The constructor looks each view up in the inflated layout, and unbind sets the
 * fields back to null.
 */
package com.welrovel.todolist.fragment.calendar;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class CalendarWeekGridFragment_ViewBinding implements Unbinder {
  private CalendarWeekGridFragment target;

  @UiThread
  public CalendarWeekGridFragment_ViewBinding(CalendarWeekGridFragment target, View source) {
    this.target = target;

    target.calendarPager = Utils.findRequiredViewAsType(source, R.id.calendar_pager, "field 'calendarPager'", ViewPager2.class);
    target.weekList = Utils.findRequiredViewAsType(source, R.id.week_list, "field 'weekList'", RecyclerView.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    target.weekGridPager = Utils.findRequiredViewAsType(source, R.id.week_grid_pager, "field 'weekGridPager'", ViewPager2.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CalendarWeekGridFragment target = this.target;
    // A second unbind call fails because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarPager = null;
    target.weekList = null;
    target.parentLayout = null;
    target.weekGridPager = null;
  }
}
