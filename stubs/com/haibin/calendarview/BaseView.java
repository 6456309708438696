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
 * through the hooks of their subclasses. The app's views read the paints and sizes below and
 * override {@link #updateStyle()} (paint set-up) and {@link #onPreviewHook()} (before each draw).
 */
public abstract class BaseView extends View {

    /** Day number of the shown month. */
    protected Paint mCurMonthTextPaint = new Paint();

    /** Day number of a neighbouring month. */
    protected Paint mOtherMonthTextPaint = new Paint();

    /** Lunar text of the shown month. */
    protected Paint mCurMonthLunarTextPaint = new Paint();

    /** Lunar text of the selected day. */
    protected Paint mSelectedLunarTextPaint = new Paint();

    /** Lunar text of a neighbouring month. */
    protected Paint mOtherMonthLunarTextPaint = new Paint();

    /** Marks of a day with a scheme. */
    protected Paint mSchemePaint = new Paint();

    /** Background of the selected day. */
    protected Paint mSelectedPaint = new Paint();

    /** Day number of a day with a scheme. */
    protected Paint mSchemeTextPaint = new Paint();

    /** Day number of the selected day. */
    protected Paint mSelectTextPaint = new Paint();

    /** Day number of today. */
    protected Paint mCurDayTextPaint = new Paint();

    /** Outline (stroke) paint. */
    protected Paint mOutlinePaint = new Paint();

    /** Height of a day cell. */
    protected int mItemHeight;

    /** Width of a day cell. */
    protected int mItemWidth;

    /** Baseline of the day number, measured from the top of the cell. */
    protected float mTextBaseLine;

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
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurMonthLunarTextPaint,
                mSelectedLunarTextPaint, mOtherMonthLunarTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStyle(Paint.Style.FILL);
        }
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint,
                mCurDayTextPaint}) {
            paint.setTextSize(dp(16));
        }
        for (Paint paint : new Paint[]{mCurMonthLunarTextPaint, mSelectedLunarTextPaint, mOtherMonthLunarTextPaint}) {
            paint.setTextSize(dp(10));
        }
        // These colours and the text sizes set above are fixed in this stub, except the
        // selected-day text colour. The library's CalendarView takes them from its layout
        // attributes, such as selected_theme_color and day_text_size.
        mCurMonthTextPaint.setColor(0xFF111111);
        mOtherMonthTextPaint.setColor(0xFFCCCCCC);
        mCurMonthLunarTextPaint.setColor(0xFF999999);
        mSelectedLunarTextPaint.setColor(Color.WHITE);
        mOtherMonthLunarTextPaint.setColor(0xFFDDDDDD);
        mSchemeTextPaint.setColor(0xFF111111);
        mSelectTextPaint.setColor(delegate != null ? delegate.selectedTextColor : 0xFF111111);
        mCurDayTextPaint.setColor(0xFF2196F3);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xFF2196F3);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x802196F3);
        mOutlinePaint.setAntiAlias(true);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(dp(1));
        mOutlinePaint.setColor(0xFF2196F3);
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
        mItemWidth = getWidth() / 7;
        mItemHeight = delegate.itemHeight;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        onPreviewHook();
        for (int k = 0; k < items.size(); k++) {
            drawDay(canvas, items.get(k), (k % 7) * mItemWidth, (k / 7) * mItemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** The day under a point of this view, or null. */
    Calendar dayAt(float px, float py) {
        if (mItemWidth <= 0 || mItemHeight <= 0 || px < 0 || py < 0 || px >= mItemWidth * 7) {
            return null;
        }
        int index = (int) (py / mItemHeight) * 7 + (int) (px / mItemWidth);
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
