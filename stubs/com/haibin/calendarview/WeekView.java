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
 * A week page: one row of seven days, drawn by the same three hooks as a month page but without
 * the vertical offset ({@link #onDrawSelected} selected background, {@link #onDrawScheme} scheme
 * mark, {@link #onDrawText} texts).
 */
public class WeekView extends BaseView {

    /** Millis of the day outlined by {@link #outlineDayAt(float, float)}, 0 for none. */
    public long outlinedDayMillis;

    /** The first day of this week. */
    Calendar first;

    public WeekView(Context context) {
        super(context);
    }

    void setWeek(Calendar first) {
        this.first = first;
        refreshDays();
    }

    @Override
    List<Calendar> buildDays() {
        List<Calendar> days = new ArrayList<>();
        for (int k = 0; k < 7; k++) {
            Calendar day = first.plusDays(k);
            day.setLunar(LunarCalendar.getLunarText(day.getYear(), day.getMonth(), day.getDay()));
            days.add(day);
        }
        return days;
    }

    /** Outlines the day under a point of this page (as the target of a drag); (0, 0) clears. */
    public void outlineDayAt(float px, float py) {
        outlinedDayMillis = dayMillisAt(px, py);
        invalidate();
    }

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int left, int top) {
        // The app gives no day a scheme, so the scheme mark (onDrawScheme) is never asked for.
        boolean selected = isSelected(calendar);
        if (selected) {
            // The boolean that onDrawSelected returns is dropped here, and hasScheme is always
            // false. In CalendarView, a true return from onDrawSelected lets onDrawScheme draw
            // over a selected day with a scheme.
            onDrawSelected(canvas, calendar, left, false);
        }
        onDrawText(canvas, calendar, left, false, selected);
    }

    /** Draws the mark of a day with a scheme. */
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + mItemWidth / 2f, mItemHeight - dp(6), dp(2), mSchemePaint);
    }

    /** Draws the background of the selected day; true lets the scheme mark be drawn over it. */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - dp(2), mSelectedPaint);
        return true;
    }

    /** Draws the day number and the lunar text. */
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        float cx = x + mItemWidth / 2f;
        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine - mItemHeight / 8f,
                isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 5f,
                isSelected ? mSelectedLunarTextPaint : mCurMonthLunarTextPaint);
    }
}
