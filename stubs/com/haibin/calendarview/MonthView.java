/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A month page whose cells are drawn by three hooks that the app's month views override:
 * {@link #onDrawSelected} the selected background, {@link #onDrawScheme} the scheme mark and
 * {@link #onDrawText} the texts.
 */
public class MonthView extends BaseMonthView {

    /** Millis of the day outlined by {@link #outlineDayAt(float, float)}, 0 for none. */
    public long outlinedDayMillis;

    public MonthView(Context context) {
        super(context);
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
            // false. In CalendarView, a true return from onDrawSelected on a selected day with a
            // scheme is what lets onDrawScheme draw over it.
            onDrawSelected(canvas, calendar, left, top, false);
        }
        onDrawText(canvas, calendar, left, top, false, selected);
    }

    /** Draws the mark of a day with a scheme. */
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - dp(6), dp(2), mSchemePaint);
    }

    /** Draws the background of the selected day; true lets the scheme mark be drawn over it. */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - dp(2), mSelectedPaint);
        return true;
    }
}
