/*
 * Draws a month grid for a dialog. Each cell at (x, y) gets a filled circle when it is selected or
 * today, the day number at the cell centre, an optional lunar line below it, and a small dot for
 * days with a scheme. updateStyle sets the paints and shrinks the lunar text to 8dp; onPreviewHook
 * derives circleRadius from the cell size, so both circles fit the shorter side of the cell.
 * onDrawText sets the text colours for each cell before choosing the selected, scheme or plain
 * paint.
 */
package com.welrovel.todolist.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DateUtils;

import skin.support.content.res.SkinCompatResources;

public class DialogMonthView extends MonthView {

    private Paint badgeTextPaint = new Paint();
    private Paint dayTextPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint todayBackgroundPaint = new Paint();
    private Paint markTextPaint = new Paint();

    private float dotRadius;
    /**
     * Half the shorter side of a cell, by integer division: a 90 by 70 cell gives 35.
     */
    private int circleRadius;

    public DialogMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        dayTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Recomputed whenever the library calls this hook, so the circles follow the current cell
        // size.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 2;
    }

    @Override
    public void updateStyle() {
        super.updateStyle();
        badgeTextPaint.setTextSize(dpToPx(getContext(), 8));
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setAntiAlias(true);
        badgeTextPaint.setFakeBoldText(true);

        dayTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setTextAlign(Paint.Align.CENTER);

        markTextPaint.setAntiAlias(true);
        markTextPaint.setStyle(Paint.Style.FILL);
        markTextPaint.setTextAlign(Paint.Align.CENTER);
        markTextPaint.setFakeBoldText(true);
        markTextPaint.setColor(Color.WHITE);

        todayBackgroundPaint.setAntiAlias(true);
        todayBackgroundPaint.setStyle(Paint.Style.FILL);
        todayBackgroundPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.backgroundLight));

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));

        mSelectedPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        mCurDayTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));

        // Rounded to pixels: at density 2, (int)(4 + 0.5) = 4.
        dotRadius = dpToPx(getContext(), 2);
        // Both lunar text paints are shrunk to 8dp here, after super.updateStyle() has set them
        // up, so this size takes effect.
        mCurMonthLunarTextPaint.setTextSize(dpToPx(getContext(), 8));
        mSelectedLunarTextPaint.setTextSize(dpToPx(getContext(), 8));
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        if (isSelected(calendar)) {
            dotPaint.setColor(Color.WHITE);
        } else {
            dotPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        }
        // The dot sits at the cell centre, where the day number's baseline is. It is white on the
        // selection circle and grey otherwise.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, dotRadius, dotPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The colour is set again on every draw so the selection circle always uses the primary
        // colour, even if mSelectedPaint was changed after updateStyle().
        mSelectedPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        // The circle is centred in the cell and touches its shorter sides. Returning true lets the
        // library also draw the scheme dot on top.
        canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        if (calendar.isCurrentDay() && !isSelected) {
            // An unselected today gets a backgroundLight circle the same size as the selection
            // circle.
            canvas.drawCircle(cx, cy, circleRadius, todayBackgroundPaint);
        }
        // Both lunar colours are reset on every cell: white so the text shows on the primary
        // circle, grey for the other cells.
        mSelectedLunarTextPaint.setColor(Color.WHITE);
        mCurMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        // Weekend days in the shown month: future days are grey and the rest black, and the
        // other-month paint is colorPrimary in this branch but grey in the else branch.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            if (calendar.getTimeInMillis() > DateUtils.getDayEndMillis(System.currentTimeMillis())) {
                mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
            } else {
                mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
            }
            mSchemeTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        } else {
            if (calendar.getTimeInMillis() > DateUtils.getDayEndMillis(System.currentTimeMillis())) {
                mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
            } else {
                mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
            }
            mSchemeTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        }

        if (isSelected) {
            if (!MyApplication.getInstance().isLunarHidden()) {
                // The lunar baseline sits mItemHeight/4 + mItemHeight/10 below the centre; with
                // mItemHeight = 100 that puts it 35px below the day number.
                canvas.drawText(calendar.getLunar(), cx, cy + mItemHeight / 4 + mItemHeight / 10, mSelectedLunarTextPaint);
            }
            // The baseline is at cy, so the digits sit just above the cell centre, with the lunar
            // line below them.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, mSelectTextPaint);
        } else if (hasScheme) {
            if (!MyApplication.getInstance().isLunarHidden()) {
                canvas.drawText(calendar.getLunar(), cx, cy + mItemHeight / 4 + mItemHeight / 10, mCurMonthLunarTextPaint);
            }
            // Scheme days in the shown month use mSchemeTextPaint, which was set to colorPrimary
            // above; days outside the month use mOtherMonthTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            // When there is no scheme, the lunar text is drawn only if lunar display is not hidden,
            // like the other two branches.
            if (!MyApplication.getInstance().isLunarHidden()) {
                canvas.drawText(calendar.getLunar(), cx, cy + mItemHeight / 4 + mItemHeight / 10, mCurMonthLunarTextPaint);
            }
            // Today uses mCurDayTextPaint; other days use mCurMonthTextPaint when they fall in the
            // shown month and mOtherMonthTextPaint otherwise.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /**
     * Rounds to the nearest pixel for positive values: 8dp at density 1.5 gives (int)(12 + 0.5) =
     * 12.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
