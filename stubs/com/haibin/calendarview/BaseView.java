/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the calendar: a grid of days, seven a row, that the app's month and week views draw
 * through the hooks of their subclasses. The app's views read the paints and sizes below by their
 * minified names and override {@link #updateStyle()} (paint set-up) and {@link #onPreviewHook()}
 * (before each draw).
 */
public abstract class BaseView extends View {

    /** Day number of the shown month. */
    protected Paint e = new Paint();

    /** Day number of a neighbouring month. */
    protected Paint f = new Paint();

    /** Lunar text of the shown month. */
    protected Paint g = new Paint();

    /** Lunar text of the selected day. */
    protected Paint h = new Paint();

    /** Lunar text of a neighbouring month. */
    protected Paint i = new Paint();

    /** Marks of a day with a scheme. */
    protected Paint n = new Paint();

    /** Background of the selected day. */
    protected Paint o = new Paint();

    /** Day number of a day with a scheme. */
    protected Paint p = new Paint();

    /** Day number of the selected day. */
    protected Paint q = new Paint();

    /** Day number of today. */
    protected Paint r = new Paint();

    /** Outline (stroke) paint. */
    protected Paint t = new Paint();

    /** Height of a day cell. */
    protected int w;

    /** Width of a day cell. */
    protected int x;

    /** Baseline of the day number, measured from the top of the cell. */
    protected float y;

    CalendarViewDelegate delegate;

    final List<Calendar> items = new ArrayList<>();

    private final GestureDetector gestureDetector;

    public BaseView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                Calendar day = dayAt(event.getX(), event.getY());
                if (day != null && delegate != null && delegate.view != null) {
                    delegate.view.onDayClick(day);
                }
                return day != null;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                Calendar day = dayAt(event.getX(), event.getY());
                if (day != null && delegate != null && delegate.view != null) {
                    delegate.view.onDayLongClick(day);
                }
            }
        });
    }

    void setup(CalendarViewDelegate delegate) {
        this.delegate = delegate;
        updateStyle();
    }

    /** Sets up the paints; the app's views call it first in their own updateStyle(). */
    public void updateStyle() {
        for (Paint paint : new Paint[]{e, f, g, h, i, p, q, r}) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStyle(Paint.Style.FILL);
        }
        for (Paint paint : new Paint[]{e, f, p, q, r}) {
            paint.setTextSize(dp(16));
        }
        for (Paint paint : new Paint[]{g, h, i}) {
            paint.setTextSize(dp(10));
        }
        e.setColor(0xFF111111);
        f.setColor(0xFFCCCCCC);
        g.setColor(0xFF999999);
        h.setColor(Color.WHITE);
        i.setColor(0xFFDDDDDD);
        p.setColor(0xFF111111);
        q.setColor(delegate != null ? delegate.selectedTextColor : 0xFF111111);
        r.setColor(0xFF2196F3);
        n.setAntiAlias(true);
        n.setStyle(Paint.Style.FILL);
        n.setColor(0xFF2196F3);
        o.setAntiAlias(true);
        o.setStyle(Paint.Style.FILL);
        o.setColor(0x802196F3);
        t.setAntiAlias(true);
        t.setStyle(Paint.Style.STROKE);
        t.setStrokeWidth(dp(1));
        t.setColor(0xFF2196F3);
    }

    /** Called before each draw, after the cell sizes are known. */
    protected void onPreviewHook() {
    }

    /** Whether the day is selected. */
    protected boolean isSelected(Calendar calendar) {
        return delegate != null && delegate.isSelected(calendar);
    }

    /** The days of this page, row by row. */
    abstract List<Calendar> buildDays();

    /** Draws one cell whose top left corner is (left, top). */
    abstract void drawDay(Canvas canvas, Calendar calendar, int left, int top);

    /** Makes the day list again (today and the first day of the week may have changed). */
    void refreshDays() {
        items.clear();
        items.addAll(buildDays());
        invalidate();
    }

    int rows() {
        return Math.max(1, (items.size() + 6) / 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (delegate == null) {
            return;
        }
        if (Color.alpha(delegate.pageBackground) != 0) {
            canvas.drawColor(delegate.pageBackground);
        }
        x = getWidth() / 7;
        w = delegate.itemHeight;
        Paint.FontMetrics metrics = e.getFontMetrics();
        y = w / 2f - (metrics.ascent + metrics.descent) / 2;
        onPreviewHook();
        for (int k = 0; k < items.size(); k++) {
            drawDay(canvas, items.get(k), (k % 7) * x, (k / 7) * w);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** The day under a point of this view, or null. */
    Calendar dayAt(float px, float py) {
        if (x <= 0 || w <= 0 || px < 0 || py < 0 || px >= x * 7) {
            return null;
        }
        int index = (int) (py / w) * 7 + (int) (px / x);
        return index < items.size() ? items.get(index) : null;
    }

    /** Millis of the day under a point, 0 where there is none (the point (0, 0) clears). */
    long dayMillisAt(float px, float py) {
        if (px <= 0 && py <= 0) {
            return 0;
        }
        Calendar day = dayAt(px, py);
        return day == null ? 0 : day.getTimeInMillis();
    }

    int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
