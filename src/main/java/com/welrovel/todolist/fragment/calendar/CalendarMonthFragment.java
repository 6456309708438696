/*
 * Month page of the calendar, built on the week page's list and set-up. It keeps selectedMillis in
 * step with the inherited selectedDate after a selection, a return to today and each resume. It
 * finds the month view or the week view on screen, depending on whether the calendar layout is
 * expanded. That view outlines the day under a dragged task and reports that day's start as the
 * drop time. A pending flag lets a reused page collapse to its week on its next resume.
 */
package com.welrovel.todolist.fragment.calendar;

import androidx.annotation.Nullable;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.MonthViewPager;
import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.WeekViewPager;
import com.welrovel.todolist.R;

/**
 * Month calendar page. The whole month is shown first; the selected day's tasks are listed under
 * it, and collapsing the calendar to its week gives the list the room. Tasks can be dragged onto a
 * day of the month (or of the week strip while collapsed). The list, its loading and the calendar's
 * set-up are the week page's; this page adds the month's drag target and the collapse.
 */
public class CalendarMonthFragment extends CalendarWeekFragment {

    /**
     * The selected day, kept equal to selectedDate for the callers that read it by this name.
     */
    public long selectedMillis;

    /**
     * Set when a reused page is shown again: it starts collapsed to the week.
     */
    private boolean pendingCollapse;

    public static CalendarMonthFragment newInstance() {
        return new CalendarMonthFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar_month;
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        super.onCalendarSelect(calendar, isClick);
        // Copied after super so it takes the date the week page has just stored.
        selectedMillis = selectedDate;
    }

    /**
     * The month page on screen, or null while the calendar shows its week.
     */
    @Nullable
    private MonthView currentMonthView() {
        // Expanded means the month grid is on screen and collapsed means only the week strip, so
        // exactly one of the two lookups returns a view.
        if (!calendarLayout.isExpand()) {
            return null;
        }
        MonthViewPager.MonthViewPagerAdapter monthAdapter = (MonthViewPager.MonthViewPagerAdapter) calendarView.getMonthViewPager().getAdapter();
        // The pager's current item indexes the adapter's pages, which gives the view actually
        // displayed; the result is null before the pager has an adapter.
        return monthAdapter == null ? null : (MonthView) monthAdapter.pages.get(calendarView.getMonthViewPager().getCurrentItem());
    }

    @Nullable
    private WeekView currentWeekView() {
        if (calendarLayout.isExpand()) {
            return null;
        }
        WeekViewPager.WeekViewPagerAdapter weekAdapter = (WeekViewPager.WeekViewPagerAdapter) calendarView.getWeekViewPager().getAdapter();
        return weekAdapter == null ? null : (WeekView) weekAdapter.pages.get(calendarView.getWeekViewPager().getCurrentItem());
    }

    /**
     * Outlines the day under a dragged task (y is relative to this page).
     */
    public void onPointerMove(int x, int y) {
        MonthView monthView = currentMonthView();
        if (monthView != null) {
            // The month grid starts at the pager's top, so y is shifted into the grid's
            // coordinates. Example: y 500 with the pager top at 120 tests the point at 380 in the
            // month view.
            monthView.outlineDayAt((float) x, (float) (y - calendarView.getMonthViewPager().getTop()));
            return;
        }
        WeekView weekView = currentWeekView();
        if (weekView != null) {
            // When collapsed, the week strip lies under the week bar, so the bar's height is
            // subtracted instead.
            weekView.outlineDayAt((float) x, (float) (y - calendarView.weekBar.getHeight()));
        }
    }

    @Override
    public void onDrag(int x, int y) {
        onPointerMove(x, y);
    }

    @Override
    public void backToday() {
        super.backToday();
        selectedMillis = selectedDate;
    }

    @Override
    public void cancel() {
        // Moves any outline to the point (0, 0) on whichever view is showing.
        MonthView monthView = currentMonthView();
        if (monthView != null) {
            monthView.outlineDayAt(0f, 0f);
        }
        WeekView weekView = currentWeekView();
        if (weekView != null) {
            weekView.outlineDayAt(0f, 0f);
        }
    }

    /**
     * Whether the task list has the room, the calendar being collapsed to its week.
     */
    public boolean isExpanded() {
        // Also true while the layout is not yet bound.
        return calendarLayout == null || !calendarLayout.isExpand();
    }

    /**
     * Collapses the month to its week, so the selected day's list shows in full.
     */
    public void collapseCalendar() {
        if (calendarLayout != null && calendarLayout.isExpand()) {
            calendarLayout.shrink();
        }
    }

    /**
     * Makes the page start collapsed when it is shown again.
     */
    public void setPendingCollapse(boolean pendingCollapse) {
        this.pendingCollapse = pendingCollapse;
    }

    @Override
    public void onResume() {
        super.onResume();
        selectedMillis = selectedDate;
        if (pendingCollapse) {
            // Cleared first so the collapse happens on this one resume only.
            pendingCollapse = false;
            collapseCalendar();
        }
    }

    public void showChoicePopup() {
        showChoiceDialog();
    }

    /**
     * The start of the day a dragged task is over (0 for none).
     */
    public long getSelectedTime() {
        MonthView monthView = currentMonthView();
        if (monthView != null) {
            // The day the month view last outlined; the week view is used only when the calendar
            // is collapsed.
            return monthView.outlinedDayMillis;
        }
        WeekView weekView = currentWeekView();
        if (weekView != null) {
            return weekView.outlinedDayMillis;
        }
        return 0;
    }

    @Override
    public long getSelectedCellTime() {
        return getSelectedTime();
    }
}
