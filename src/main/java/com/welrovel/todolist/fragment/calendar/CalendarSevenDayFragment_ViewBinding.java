/*
 * Binds three views of CalendarSevenDayFragment by id and releases them. The constructor looks up
 * each view in source and stores it in the fragment's field. Each required lookup fails if the
 * view is missing or of the wrong type.
 */
package com.welrovel.todolist.fragment.calendar;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.R;

public class CalendarSevenDayFragment_ViewBinding implements Unbinder {
    private CalendarSevenDayFragment target;

    @UiThread
    public CalendarSevenDayFragment_ViewBinding(CalendarSevenDayFragment target, View source) {
        this.target = target;

        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
        target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendar_layout, "field 'calendarLayout'", CalendarLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.seven_day_pager, "field 'viewPager'", ViewPager2.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because target is cleared here.
        CalendarSevenDayFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's view fields are nulled after unbinding.
        target.calendarView = null;
        target.calendarLayout = null;
        target.viewPager = null;
    }
}
