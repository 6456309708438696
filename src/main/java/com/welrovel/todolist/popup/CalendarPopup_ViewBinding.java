/*
 * Connects seven clickable views in a calendar popup's layout to matching no-argument methods on a
 * CalendarPopup. The constructor looks up each view by id in the given root, keeps a reference to
 * it, and installs a click listener that forwards to the target. Later, unbind removes those
 * listeners and drops every reference. The constructor must run on the UI thread once the layout
 * exists, and unbind may be called only once per instance.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class CalendarPopup_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private CalendarPopup target;

    /**
     * Each view is held so that unbind can detach exactly the listener installed here.
     */
    private View calendarListView;
    private View calendarDayView;
    private View calendarWeekView;
    private View calendarMonthView;
    private View calendarThreeDayView;
    private View calendarWeekGridView;
    private View calendarSevenDayView;

    @UiThread
    public CalendarPopup_ViewBinding(final CalendarPopup target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception carrying the quoted description if the id is
        // absent from source, so all seven ids must exist in the inflated layout.
        view = Utils.findRequiredView(source, R.id.calendar_list, "method 'calendarList'");
        calendarListView = view;
        // ButterKnife's debouncing listener drops a repeat click that arrives before the previous
        // one has been handled, so a quick double tap calls calendarList once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.calendarList();
            }
        });
        view = Utils.findRequiredView(source, R.id.calendar_day, "method 'calendarDay'");
        calendarDayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.calendarDay();
            }
        });
        view = Utils.findRequiredView(source, R.id.calendar_week, "method 'calendarWeek'");
        calendarWeekView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.calendarWeek();
            }
        });
        view = Utils.findRequiredView(source, R.id.calendar_month, "method 'calendarMonth'");
        calendarMonthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.calendarMonth();
            }
        });
        view = Utils.findRequiredView(source, R.id.calendar_three_day, "method 'calendarThreeDay'");
        calendarThreeDayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.calendarThreeDay();
            }
        });
        view = Utils.findRequiredView(source, R.id.calendar_week_grid, "method 'calendarWeekGrid'");
        calendarWeekGridView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.calendarWeekGrid();
            }
        });
        view = Utils.findRequiredView(source, R.id.calendar_seven_day, "method 'calendarSevenDay'");
        calendarSevenDayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.calendarSevenDay();
            }
        });
    }

    /**
     * Throws on a second call instead of silently succeeding. After the first call, neither this
     * object nor the seven views' listeners can reach the target.
     */
    @Override
    @CallSuper
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // The anonymous listeners capture the constructor's target parameter, not the field, so
        // clearing each listener is what stops the views from keeping the popup reachable.
        calendarListView.setOnClickListener(null);
        calendarListView = null;
        calendarDayView.setOnClickListener(null);
        calendarDayView = null;
        calendarWeekView.setOnClickListener(null);
        calendarWeekView = null;
        calendarMonthView.setOnClickListener(null);
        calendarMonthView = null;
        calendarThreeDayView.setOnClickListener(null);
        calendarThreeDayView = null;
        calendarWeekGridView.setOnClickListener(null);
        calendarWeekGridView = null;
        calendarSevenDayView.setOnClickListener(null);
        calendarSevenDayView = null;
    }
}
