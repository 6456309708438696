/*
 * Draws a month grid of check-in progress for a single task, read from two static fields that
 * every instance shares: currentTask and clockedHistories. updateStyle builds the ring paint and
 * the colors. onDrawText then picks one of three cases for each cell: a progress ring with an arc,
 * a faded ring on a repeat day, or no ring. The day number comes last, except on given-up days,
 * which show a cross instead. The rings reflect whatever the static fields hold at draw time.
 */
package com.welrovel.todolist.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.utils.DateUtils;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;

public class ClockedMonthView extends MonthView {

    /**
     * Shared by all instances. When it is null, no rings are drawn and only the past-or-today rule
     * picks the number color.
     */
    public static Task currentTask;

    /**
     * Keyed by a day's getTimeInMillis value, so a key must equal the calendar's millis exactly
     * for that day to show progress.
     */
    public static HashMap<Long, ClockedHistory> clockedHistories = new HashMap<>();

    private int primaryColor;

    private int trackColor;

    private int greyColor;

    private int giveUpTrackColor;

    /**
     * Created in updateStyle together with arcRect. Both stay null until it runs, so onDrawText
     * depends on it having run first.
     */
    private Paint ringPaint;

    private float ringStrokeWidth;

    private RectF arcRect;

    public ClockedMonthView(Context context) {
        super(context);
        // A 3 dp stroke shared by the track circle, the progress arc and the give-up cross.
        ringStrokeWidth = ConvertUtils.dp2px(3.0F);
    }

    @Override
    public void updateStyle() {
        super.updateStyle();
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        arcRect = new RectF();
        mSelectedPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        mCurDayTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
        primaryColor = SkinCompatResources.getColor(getContext(), R.color.colorPrimary);
        // Quarter-opacity copies of the primary and grey colors draw the unfilled track beneath
        // the arc.
        trackColor = ColorUtils.setAlphaComponent(primaryColor, 0.25f);
        greyColor = SkinCompatResources.getColor(getContext(), R.color.grey);
        giveUpTrackColor = ColorUtils.setAlphaComponent(greyColor, 0.25f);
    }

    /**
     * Left empty so no scheme mark is drawn here; every mark comes from onDrawText.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Days from the task start up to today's day start are black; earlier and later days are
        // grey. With no task, only the upper bound applies.
        if ((calendar.getTimeInMillis() <= DateUtils.getDayStartTime(System.currentTimeMillis())) && (currentTask == null || calendar.getTimeInMillis() >= currentTask.getStartTime())) {
            mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
        } else {
            mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        }
        mSchemeTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        // Rings appear only from the task start up to the current time, so today is included
        // because its millis lie before now.
        if (currentTask != null && calendar.getTimeInMillis() >= currentTask.getStartTime() && calendar.getTimeInMillis() < System.currentTimeMillis()) {
            if (clockedHistories.containsKey(calendar.getTimeInMillis())) {
                ClockedHistory clockedHistory = clockedHistories.get(calendar.getTimeInMillis());
                if (clockedHistory.isGiveUp()) {
                    ringPaint.setColor(giveUpTrackColor);
                } else {
                    ringPaint.setColor(trackColor);
                }
                ringPaint.setStrokeWidth(ringStrokeWidth);
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, ConvertUtils.dp2px(13.0F), ringPaint);
                if (clockedHistory.isGiveUp()) {
                    ringPaint.setColor(greyColor);
                } else {
                    ringPaint.setColor(primaryColor);
                }
                // With completeNum 3 and totalNum 4, percent is 75 and the sweep is 270 degrees,
                // running clockwise from the top at -90. With 5 of 4, percent clamps to 100 for a
                // full ring. A count of zero leaves only the track.
                if (clockedHistory.getCompleteNum() > 0.0F) {
                    int percent = Math.min((int) (clockedHistory.getCompleteNum() * 100.0F / clockedHistory.getTotalNum()), 100);
                    arcRect.set(
                            x + mItemWidth / 2 - ConvertUtils.dp2px(13.0F),
                            y + mItemHeight / 2 - ConvertUtils.dp2px(13.0F),
                            x + mItemWidth / 2 + ConvertUtils.dp2px(13.0F),
                            y + mItemHeight / 2 + ConvertUtils.dp2px(13.0F)
                    );
                    canvas.drawArc(arcRect, -90, percent * 360 / 100, false, ringPaint);
                }
                if (clockedHistory.isGiveUp()) {
                    // 放弃的日期画叉，不再绘制日期数字
                    canvas.drawLine(cx - ConvertUtils.dp2px(4.0F), cy - ConvertUtils.dp2px(4.0F), cx + ConvertUtils.dp2px(4.0F), cy + ConvertUtils.dp2px(4.0F), ringPaint);
                    canvas.drawLine(cx + ConvertUtils.dp2px(4.0F), cy - ConvertUtils.dp2px(4.0F), cx - ConvertUtils.dp2px(4.0F), cy + ConvertUtils.dp2px(4.0F), ringPaint);
                    // Returning here skips the day number, so a given-up day shows only the ring
                    // and the cross.
                    return;
                }
            } else {
                // A day with no history gets a slightly smaller 12 dp faded ring, and no arc, only
                // if the task repeats on that day.
                if (RepeatTaskManager.getInstance().isRepeatDay(currentTask, calendar.getTimeInMillis())) {
                    ringPaint.setStrokeWidth(ringStrokeWidth);
                    ringPaint.setColor(trackColor);
                    canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, ConvertUtils.dp2px(12.0F), ringPaint);
                }
            }
        }

        // Today uses mCurDayTextPaint, which updateStyle fixes to black whatever the rules above
        // chose.
        canvas.drawText(
                String.valueOf(calendar.getDay()),
                cx,
                cy + ConvertUtils.dp2px(5.0F),
                calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint
        );
    }

    /**
     * Rounds dp times density to the nearest pixel by adding 0.5 before truncating; 3 dp at
     * density 2.75 gives 8.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
