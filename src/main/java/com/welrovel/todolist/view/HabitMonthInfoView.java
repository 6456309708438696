/*
 * Draws a compact month grid of dots whose opacity shows how much of a habit was completed each
 * day. Days the habit was given up are shown in dark grey. loadMonth runs buildMonthData on a
 * background thread, which reads the week-start setting and the static
 * ClockedMonthView.currentTask and clockedHistories map, keyed by day-start millis. From these it
 * builds one ratio per grid cell (-1 for cells outside the month) and a map of given-up cell
 * indexes. onDraw then lays them out seven to a row. ClockedMonthView's static fields must be
 * filled before loadMonth is called.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.calendar.ClockedMonthView;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HabitMonthInfoView extends View {

    private Paint paint;
    /**
     * Reset at the start of every onDraw and advanced cell by cell, so no position carries over
     * between frames.
     */
    private int cursorX, cursorY;
    /**
     * Each cell occupies 8 dp of circle plus 3 dp of gap, so consecutive dots start 11 dp apart in
     * both directions.
     */
    private int circleSize = ConvertUtils.dp2px(8);
    private int circleGap = ConvertUtils.dp2px(3);

    /**
     * One entry per grid cell in drawing order: -1 means the cell lies outside the month, and 0 to
     * 1 means the completed share for that day.
     */
    private List<Float> completeRatios = new ArrayList<>();

    /**
     * Keyed by cell index, and only true is ever stored, so whether a key is present is what marks
     * a given-up day.
     */
    private HashMap<Integer, Boolean> giveUpMap = new HashMap<>();

    public HabitMonthInfoView(Context context) {
        this(context, null);
    }

    public HabitMonthInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HabitMonthInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
    }


    /**
     * Runs off the main thread through loadMonth, builds both collections anew, then hands them
     * to the view on the main thread and redraws, so onDraw never walks a half-built grid.
     * month is 1-based here; the DateUtils month calls take month - 1.
     */
    private void buildMonthData(int year, int month) {
        int calendarWeekStart = ConfigSettingAction.getCalendarWeekStart();
        // 计算 这个月前面空的天数
        int firstWeekdayOfMonth = DateUtils.getFirstWeekdayOfMonth(year, month - 1);
        // Converts the weekday of the 1st into the number of leading empty cells. With the
        // Saturday setting, a value of 7 becomes 0 and any other value is kept as is. Otherwise 1
        // and the setting's value are subtracted; for example, a weekday value of 1 with a setting
        // of 1 gives -1.
        if (calendarWeekStart == ConfigSetting.CALENDAR_WEEK_START_SAT) {
            if (firstWeekdayOfMonth == 7) {
                firstWeekdayOfMonth = 0;
            }
        } else {
            firstWeekdayOfMonth -= 1;
            firstWeekdayOfMonth -= calendarWeekStart;
        }

        // The grid starts at five rows. A negative offset wraps into the previous week (-1 becomes
        // 6) and forces six rows.
        int dayNum = 35;
        // 补齐前面空出来的部分
        if (firstWeekdayOfMonth < 0) {
            firstWeekdayOfMonth += 7;
            dayNum = 42;
        }
        // 随后补充完整后面5周的时间，补齐月末的时间
        if (dayNum - (firstWeekdayOfMonth + DateUtils.getDaysInMonth(year, month - 1)) >= 7) {
            dayNum -= 7;
        } else if ((firstWeekdayOfMonth + DateUtils.getDaysInMonth(year, month - 1)) > dayNum) {
            dayNum += 7;
        }
        // 开始添加日历数据，从当月一号向前偏移 offset 天即是要画的数据的记录头
        long time = DateUtils.addDays(DateUtils.getDayEndMillisOf(year, month, 1), -1 * firstWeekdayOfMonth);
        List<Float> completeRatios = new ArrayList<>();
        HashMap<Integer, Boolean> giveUpMap = new HashMap<>();
        // 每天级别的相关信息
        for (int i = 0; i < dayNum; i++) {
            int dayOfMonth = DateUtils.getDayOfMonth(time);
            // Days from the neighbouring months get -1, so onDraw leaves their cells empty but
            // still advances the cursor.
            if (DateUtils.getMonthOf(time) != month) {
                completeRatios.add(-1f);
            } else {
                long timeInMillis = DateUtils.getDayStartOfMillis(DateUtils.getDateMillis(year, month - 1, dayOfMonth));
                // Days before the task's start time, and today or later, count as 0. They still
                // get a faint dot, not an empty cell.
                if (timeInMillis < ClockedMonthView.currentTask.getStartTime() || timeInMillis >= System.currentTimeMillis()) {
                    completeRatios.add(0f);
                } else if (!ClockedMonthView.clockedHistories.containsKey(timeInMillis)) {
                    completeRatios.add(0f);
                } else {
                    ClockedHistory clockedHistory = ClockedMonthView.clockedHistories.get(timeInMillis);
                    if (clockedHistory.getCompleteNum() > 0) {
                        // Computes an integer percentage capped at 100. For example, 3 of 4 gives
                        // 75 and then 0.75, 1 of 3 truncates to 33 and then 0.33, and 5 of 4 gives
                        // 125, capped to 1.0.
                        int percent = Math.min((int) (clockedHistory.getCompleteNum() * 100 / clockedHistory.getTotalNum()), 100);
                        completeRatios.add(percent / 100f);
                    } else {
                        completeRatios.add(0f);
                    }
                    // The give-up mark is recorded regardless of the ratio, so a given-up day with
                    // no completions is drawn as a faint grey dot.
                    if (clockedHistory.isGiveUp()) {
                        giveUpMap.put(i, true);
                    }
                }
            }
            time = DateUtils.addDays(time, 1);
        }
        // The new lists replace the old ones on the main thread, followed by a redraw. Until that
        // happens, onDraw keeps showing the previous month.
        DelayUtils.post(() -> {
            this.completeRatios = completeRatios;
            this.giveUpMap = giveUpMap;
            invalidate();
        });
    }

    public void loadMonth(int year, int month) {
        DelayUtils.runInBackground(() -> buildMonthData(year, month));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cursorX = 0;
        cursorY = 0;
        for (int i = 0; i < completeRatios.size(); i++) {
            float ratio = completeRatios.get(i);
            // -1.0 为非本月的范围
            if (ratio != -1.0f) {
                if (giveUpMap.containsKey(i)) {
                    // The colour is set again for every cell because setColor also resets the
                    // alpha. That is why setAlpha has to come after it.
                    paint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
                } else {
                    paint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                }
                // Maps a ratio of 0 to 1 onto an alpha of 25 to 255. For example, 0 gives 0.1 ×
                // 255 = 25, 0.5 gives 0.55 × 255 = 140, and 1 gives 255.
                double alphaFactor = 0.1f + (ratio * 0.9);
                paint.setAlpha((int)(alphaFactor * 255));
                canvas.drawCircle(cursorX + circleSize / 2, cursorY + circleSize / 2, circleSize / 2, paint);
            }
            // Indexes 6, 13, 20 and so on close a row: x returns to 0 and y moves down one cell.
            if ((i - 6) % 7 == 0 && i != 0) {
                cursorX = 0;
                cursorY = cursorY + circleGap + circleSize;
            } else {
                cursorX = cursorX + circleGap + circleSize;
            }
        }
    }
}
