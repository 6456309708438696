/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * A month page: six weeks from the first day of the week on or before the 1st of the month.
 */
public abstract class BaseMonthView extends BaseView {

    int year;

    int month;

    public BaseMonthView(Context context) {
        super(context);
    }

    void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        refreshDays();
    }

    @Override
    List<Calendar> buildDays() {
        Calendar first = new Calendar(year, month, 1);
        int offset = (first.getWeek() - delegate.weekStart + 7) % 7;
        java.util.Calendar cursor = first.toJavaCalendar();
        cursor.add(java.util.Calendar.DAY_OF_MONTH, -offset);
        List<Calendar> days = new ArrayList<>();
        for (int k = 0; k < 42; k++) {
            Calendar day = Calendar.from(cursor);
            day.setCurrentMonth(day.getYear() == year && day.getMonth() == month);
            day.setLunar(LunarCalendar.getLunarText(day.getYear(), day.getMonth(), day.getDay()));
            days.add(day);
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** Draws the day number and the lunar text. */
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Here onDrawText has a body that draws the day number and the lunar text; in
        // CalendarView's MonthView it is abstract, so each month view draws these itself.
        float cx = x + mItemWidth / 2f;
        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y - mItemHeight / 8f,
                isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                        : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 5f,
                isSelected ? mSelectedLunarTextPaint
                        : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
    }
}
