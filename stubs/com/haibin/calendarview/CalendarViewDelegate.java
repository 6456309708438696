/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone.
 */
package com.haibin.calendarview;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The state that a CalendarView shares with its pagers and pages (its field {@code delegate}):
 * the selection, the first day of the week, the range, the sizes, colours and listeners. The app
 * writes the selected day {@link #selectedCalendar} directly and calls the two colour setters.
 */
public class CalendarViewDelegate {

    static final int SELECT_MODE_SINGLE = 0;

    static final int SELECT_MODE_MULTI = 1;

    static final int MIN_YEAR = 1900;

    static final int MAX_YEAR = 2099;

    /** The selected day (single selection). */
    public Calendar selectedCalendar;

    final List<Calendar> multiSelected = new ArrayList<>();

    int selectMode = SELECT_MODE_SINGLE;

    /** First day of the week as java.util.Calendar numbers it: SUNDAY, MONDAY or SATURDAY. */
    int weekStart = java.util.Calendar.SUNDAY;

    int itemHeight;

    int weekBarHeight;

    int selectedTextColor = 0xFF111111;

    int pageBackground = Color.TRANSPARENT;

    Class<?> monthViewClass = MonthView.class;

    Class<?> weekViewClass = WeekView.class;

    CalendarView.OnCalendarSelectListener selectListener;

    CalendarView.OnCalendarInterceptListener interceptListener;

    CalendarView.OnCalendarLongClickListener longClickListener;

    CalendarView.OnMonthChangeListener monthChangeListener;

    CalendarView.OnWeekChangeListener weekChangeListener;

    CalendarView view;

    CalendarViewDelegate() {
        selectedCalendar = Calendar.today();
    }

    /** Sets the text colour of the selected day. */
    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    /** Sets the background colour of the month and week pages. */
    public void setPageBackground(int color) {
        pageBackground = color;
        if (view != null) {
            view.redraw();
        }
    }

    boolean isInRange(Calendar c) {
        return c.getYear() >= MIN_YEAR && c.getYear() <= MAX_YEAR;
    }

    boolean isIntercepted(Calendar c) {
        return interceptListener != null && interceptListener.onCalendarIntercept(c);
    }

    boolean isSelected(Calendar c) {
        if (selectMode == SELECT_MODE_MULTI) {
            return multiSelected.contains(c);
        }
        return c.equals(selectedCalendar);
    }
}
