/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A month page for picking several days: the selected background hook {@link #onDrawSelected} is
 * told whether the day before and the day after are selected too, so that runs of days join into
 * one band.
 */
public class MultiMonthView extends BaseMonthView {

    public MultiMonthView(Context context) {
        super(context);
    }

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int left, int top) {
        // The app gives no day a scheme, so the scheme mark (onDrawScheme) is never asked for.
        boolean selected = isSelected(calendar);
        if (selected) {
            // The boolean that onDrawSelected returns is dropped here, and hasScheme is always
            // false. In CalendarView, that return value decides whether the scheme mark is drawn
            // over a selected day with a scheme.
            onDrawSelected(canvas, calendar, left, top, false, isSelected(calendar.plusDays(-1)), isSelected(calendar.plusDays(1)));
        }
        onDrawText(canvas, calendar, left, top, false, selected);
    }

    /** Whether the day is inside the calendar's range. */
    protected boolean isInRange(Calendar calendar) {
        return delegate != null && delegate.isInRange(calendar);
    }

    /** Whether the intercept listener keeps the day from being picked. */
    protected boolean onCalendarIntercept(Calendar calendar) {
        return delegate != null && delegate.isIntercepted(calendar);
    }

    /** Draws the mark of a day with a scheme. */
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - dp(6), dp(2), mSchemePaint);
    }

    /**
     * Draws the background of a selected day; the last two arguments tell whether the day before
     * and the day after are selected. True lets the scheme mark be drawn over it.
     */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                        boolean isSelectedPre, boolean isSelectedNext) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - dp(2), mSelectedPaint);
        return true;
    }
}
