/*
 * Draws the month grid used for multi-day selection. Scheme days get outlined circles, selected
 * days get filled circles joined by bands, and every cell shows its day number with optional lunar
 * text. onPreviewHook computes the circle radius that onDrawScheme and onDrawSelected share, so it
 * must run before they draw.
 */
package com.welrovel.todolist.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MultiMonthView;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;

import skin.support.content.res.SkinCompatResources;

public class CustomMultiMonthView extends MultiMonthView {

    /**
     * Set in onPreviewHook. Integer division makes it 2 × (min(w, h) / 4), so a minimum of 50
     * gives 24.
     */
    private int radius;

    public CustomMultiMonthView(Context context) {
        super(context);
        mSelectedPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        mCurDayTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
    }

    @Override
    protected void onPreviewHook() {
        radius = Math.min(mItemWidth, mItemHeight) / 4 * 2;
        // The stroke style turns each scheme circle into a ring.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, mSchemePaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isConnect) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Recolored on every call, so a skin change shows on the next draw.
        mSelectedPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        // With both flags set, a band spans the whole cell. With only isSelected, a band covers
        // the left half and a circle caps it. With only isConnect, a band covers the right half
        // under a circle. With neither flag, a lone circle is drawn.
        if (isSelected) {
            if (isConnect) {
                // The band's height, 2 × radius, equals the circle's diameter, so bands and
                // circles join without a step.
                canvas.drawRect(x, cy - radius, x + mItemWidth, cy + radius, mSelectedPaint);
            } else {
                canvas.drawRect(x, cy - radius, cx, cy + radius, mSelectedPaint);
                canvas.drawCircle(cx, cy, radius, mSelectedPaint);
            }
        } else {
            if (isConnect) {
                canvas.drawRect(cx, cy - radius, x + mItemWidth, cy + radius, mSelectedPaint);
            }
            canvas.drawCircle(cx, cy, radius, mSelectedPaint);
        }
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Text is placed relative to mTextBaseLine, the inherited baseline, shifted up 2 dp. The
        // day sits above the lunar line.
        float top = mTextBaseLine + y - ConvertUtils.dp2px(2.0F);
        int cx = x + mItemWidth / 2;
        boolean isInRange = isInRange(calendar);
        // isMinRange is true when onCalendarIntercept does not intercept the day. Only
        // current-month days passing both checks get the in-month paints below.
        boolean isMinRange = !onCalendarIntercept(calendar);
        mSelectedLunarTextPaint.setColor(Color.WHITE);
        mCurMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        if (isSelected) {
            if (!MyApplication.getInstance().isHideLunar()) {
                // The lunar text sits a quarter cell below top and the number a tenth above it.
                // With mItemHeight 80, that is 20 px below and 8 px above.
                canvas.drawText(calendar.getLunar(), cx, top + mItemHeight / 4, mSelectedLunarTextPaint);
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top - mItemHeight / 10, mSelectTextPaint);
        } else if (hasScheme) {
            if (!MyApplication.getInstance().isHideLunar()) {
                canvas.drawText(calendar.getLunar(), cx, top + mItemHeight / 4, mCurMonthLunarTextPaint);
            }
            // Today keeps mCurDayTextPaint. Other scheme days use the scheme paint only when they
            // are in the current month, in range and not intercepted.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top - mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange && isMinRange ?
                            mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            if (!MyApplication.getInstance().isHideLunar()) {
                canvas.drawText(calendar.getLunar(), cx, top + mItemHeight / 4, mCurMonthLunarTextPaint);
            }
            // When the swap setting is on, in-range current-month days and all other days exchange
            // their text paints.
            if (MyApplication.getInstance().isSwapMonthColor()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, top - mItemHeight / 10,
                        calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange && isMinRange ?
                                mOtherMonthTextPaint : mCurMonthTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, top - mItemHeight / 10,
                        calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange && isMinRange ?
                                mCurMonthTextPaint : mOtherMonthTextPaint);
            }
        }
    }
}
