/*
 * Draws each day cell of a week row in the haibin calendar widget. Each cell gets a rounded
 * selection or today tint, an optional outline, and the date and lunar text coloured by weekend,
 * past or future, and night mode. It also gets sticker bitmaps, a corner badge for sticker text or
 * a holiday or workday, and a stack of task bars. updateStyle sets up the shared paints and the
 * dp-derived sizes that the draw hooks read, so it has to run before any drawing. Each day's tasks
 * come from CalendarManager.taskCache, which is filled lazily during drawing. Tasks that began on
 * an earlier day are drawn as wide bars from the row's first column, and other bars in later cells
 * skip the row offsets those bars reserve.
 */
package com.welrovel.todolist.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.blankj.utilcode.util.SizeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.CalendarStickerAction;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.CalendarSticker;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.fragment.calendar.CalendarFragment;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.manager.LegalHolidayManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import skin.support.content.res.SkinCompatResources;

public class FullWeekView extends WeekView {

    /**
     * Set from the theme background in updateStyle; when true, onDrawText picks darker greys for
     * text that would otherwise be grey.
     */
    private boolean nightMode = false;

    private Paint lunarPaint = new Paint();
    /**
     * Shared by every cell, so onDrawScheme sets its colour on each call before drawing.
     */
    private Paint dotPaint = new Paint();
    private Paint todayPaint = new Paint();
    /**
     * Fills the circular corner badge; drawStickerOrTag sets its colour per cell from the sticker
     * or the holiday state.
     */
    private Paint stickerPaint = new Paint();

    /**
     * Shared by task titles and sticker badge text; its colour and strike-through flag are
     * rewritten per task, so each use sets them before drawing.
     */
    private Paint taskTextPaint = new Paint();
    private Paint taskBackgroundPaint = new Paint();

    private Paint tagTextPaint = new Paint();

    private Paint bitmapPaint = new Paint();

    /**
     * Pixel sizes below are converted from dp in updateStyle and stay zero until it has run.
     */
    private int dotOffset;

    private float dotRadius;

    /**
     * Vertical step between stacked task bars, and the unit for the offsets recorded in
     * drawDayContent's positions list.
     */
    private int taskRowHeight;

    private float stickerRadius;

    public FullWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        lunarPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
    }

    @Override
    public void updateStyle() {
        super.updateStyle();
        // Any background id other than 0 counts as night mode.
        nightMode = ThemeSettingHelper.getLastBackground() != 0L;
        // Sizes go through the local dp2px, which rounds to the nearest pixel: 9dp at density 2.75
        // gives 24.75 + 0.5 = 25.25, truncated to 25px.
        taskTextPaint.setTextSize(dp2px(getContext(), 9));
        taskTextPaint.setColor(Color.WHITE);
        taskTextPaint.setAntiAlias(true);

        tagTextPaint.setTextSize(dp2px(getContext(), 8));
        tagTextPaint.setColor(Color.WHITE);
        tagTextPaint.setAntiAlias(true);
        tagTextPaint.setFakeBoldText(true);

        lunarPaint.setColor(0xff489dff);
        lunarPaint.setAntiAlias(true);
        lunarPaint.setTextAlign(Paint.Align.CENTER);

        stickerPaint.setAntiAlias(true);
        stickerPaint.setStyle(Paint.Style.FILL);
        stickerPaint.setTextAlign(Paint.Align.CENTER);
        stickerPaint.setFakeBoldText(true);
        stickerPaint.setColor(Color.WHITE);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));

        taskBackgroundPaint.setAntiAlias(true);
        taskBackgroundPaint.setStyle(Paint.Style.FILL);
        taskBackgroundPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));

        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        // A fresh Paint replaces the previous one, so no setting made on the old object survives a
        // restyle.
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        // Outline used by onDrawText for the marked day; 2dp stroke in the primary colour.
        mOutlinePaint.setStrokeWidth(SizeUtils.dp2px(2));
        mOutlinePaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        mSelectedPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        mCurDayTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));

        // With density 2 these become dotOffset 6px, dotRadius 4px, taskRowHeight 28px and
        // stickerRadius 14px, the values used in the examples below.
        dotOffset = dp2px(getContext(), 3);
        dotRadius = dp2px(getContext(), 2);
        taskRowHeight = dp2px(getContext(), 14);

        stickerRadius = dp2px(getContext(), 7);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // White dot on a selected cell, grey otherwise.
        if (isSelected(calendar)) {
            dotPaint.setColor(Color.WHITE);
        } else {
            dotPaint.setColor(Color.GRAY);
        }
        // Horizontally centred in the cell, three dot offsets above the bottom edge of the item
        // height mItemHeight.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - dotOffset * 3, dotRadius, dotPaint);
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // The selection fill is drawn with mSelectedPaint at low alpha, inset 1dp on every side.
        mSelectedPaint.setAlpha(50);
        canvas.drawRoundRect(SizeUtils.dp2px(1) + x,
                SizeUtils.dp2px(1),
                x + mItemWidth - SizeUtils.dp2px(1),
                mItemHeight - SizeUtils.dp2px(1),
                SizeUtils.dp2px(5), SizeUtils.dp2px(5), mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // The today tint is skipped when the cell is selected, so it never stacks on the selection
        // fill; alpha is reset on each call because the paint is shared.
        if (calendar.isCurrentDay() && !isSelected) {
            todayPaint.setAlpha(30);
            canvas.drawRoundRect(SizeUtils.dp2px(1) + x,
                    SizeUtils.dp2px(1),
                    x + mItemWidth - SizeUtils.dp2px(1),
                    mItemHeight - SizeUtils.dp2px(1),
                    SizeUtils.dp2px(5), SizeUtils.dp2px(5), todayPaint);
        }

        // A zero in outlinedDayMillis means no day is marked, so the outline is drawn only when it
        // matches this day exactly. It is inset 2dp so it sits inside the selection fill.
        if (outlinedDayMillis != 0 && outlinedDayMillis == calendar.getTimeInMillis()) {
            canvas.drawRoundRect(SizeUtils.dp2px(2) + x,
                    SizeUtils.dp2px(2),
                    x + mItemWidth - SizeUtils.dp2px(2),
                    mItemHeight - SizeUtils.dp2px(2),
                    SizeUtils.dp2px(5), SizeUtils.dp2px(5), mOutlinePaint);
        }

        // The lunar text colour for unselected cells is chosen before the branches below, which
        // set only the date and other-month paints.
        if (nightMode) {
            mCurMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
        } else {
            mCurMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        }
        // 周末
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            if (nightMode) {
                if (calendar.getTimeInMillis() > DateUtils.getDayEndTime(System.currentTimeMillis())) {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
                } else {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
                }
            } else {
                if (calendar.getTimeInMillis() > DateUtils.getDayEndTime(System.currentTimeMillis())) {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
                } else {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                }
            }
            mSchemeTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            mOtherMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        } else if (calendar.getTimeInMillis() <= DateUtils.getDayEndTime(System.currentTimeMillis())) {
            mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
            mSchemeTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            if (nightMode) {
                mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
                mOtherMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            } else {
                mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
                mOtherMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
            }
        } else if (nightMode) {
            mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            mSchemeTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            mOtherMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
        } else {
            mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
            mSchemeTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
            mOtherMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        }
        // The sticker is looked up by getTimeInMinMillis, while task caching below is keyed by
        // getTimeInMillis.
        CalendarSticker sticker = CalendarStickerAction.getStickerByTime(calendar.getTimeInMinMillis());
        if (sticker != null && sticker.getBottomStickerBitmap() != null) {
            // The bottom sticker bitmap is drawn first, at the cell's top-left, so the badge, text
            // and task bars paint over it.
            canvas.drawBitmap(sticker.getBottomStickerBitmap(), x, 0, bitmapPaint);
        }
        drawStickerOrTag(canvas, calendar, x, sticker);
        drawDayContent(canvas, calendar, x, isSelected, sticker);
    }

    /**
     * Draws at most one corner badge: sticker text wins over a weekend holiday, which wins over a
     * weekend workday; with none of these nothing is drawn.
     */
    private void drawStickerOrTag(Canvas canvas, Calendar calendar, int x, CalendarSticker sticker) {
        if (sticker != null && !TextUtils.isEmpty(sticker.getTextContent())) {
            // 标签
            stickerPaint.setColor(sticker.getTextColor());
            // Badge centre with dotOffset 6 and stickerRadius 14: x at x + mItemWidth - 6 - 7 =
            // cell right edge minus 13, y at -6 + 21 = 15.
            canvas.drawCircle(mItemWidth + x - dotOffset - stickerRadius / 2, -dotOffset + stickerRadius * 3 / 2, stickerRadius, stickerPaint);

            taskTextPaint.setColor(Color.WHITE);
            float tagWidth = taskTextPaint.measureText(sticker.getTextContent());
            // The text's left edge is the badge centre minus half its measured width, so it is
            // centred horizontally on the circle; the baseline sits at dotOffset + stickerRadius,
            // 20px in the example.
            canvas.drawText(sticker.getTextContent(), x + mItemWidth - dotOffset - stickerRadius / 2 - tagWidth / 2, dotOffset + stickerRadius, taskTextPaint);

        } else if (LegalHolidayManager.getInstance().isWeekendHoliday(calendar.getTimeInMillis())) {
            // 假日
            stickerPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.green));
            canvas.drawCircle(mItemWidth + x - dotOffset - stickerRadius / 2, -dotOffset + stickerRadius * 3 / 2, stickerRadius, stickerPaint);

            tagTextPaint.setColor(Color.WHITE);
            float tagWidth = tagTextPaint.measureText(getContext().getString(R.string.calendar_rest_tag));
            // Holiday and workday badges use tagTextPaint, 8dp bold, while sticker text uses the
            // 9dp task paint.
            canvas.drawText(getContext().getString(R.string.calendar_rest_tag), x + mItemWidth - dotOffset - stickerRadius / 2 - tagWidth / 2, dotOffset + stickerRadius, tagTextPaint);
        } else if (LegalHolidayManager.getInstance().isWeekendWorkday(calendar.getTimeInMillis())) {
            // 工作日
            stickerPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.red));
            canvas.drawCircle(mItemWidth + x - dotOffset - stickerRadius / 2, -dotOffset + stickerRadius * 3 / 2, stickerRadius, stickerPaint);

            tagTextPaint.setColor(Color.WHITE);
            float tagWidth = tagTextPaint.measureText(getContext().getString(R.string.calendar_work_tag));
            canvas.drawText(getContext().getString(R.string.calendar_work_tag), x + mItemWidth - dotOffset - stickerRadius / 2 - tagWidth / 2, dotOffset + stickerRadius, tagTextPaint);
        }
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel instead of truncating; for
     * example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    private static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void drawDayContent(Canvas canvas, Calendar calendar, int x, boolean isSelected, CalendarSticker sticker) {
        // cx is the horizontal centre of the cell; every date and lunar label is centre-aligned on
        // it.
        int cx = x + mItemWidth / 2;
        // Baseline offsets are measured from the vertical middle of the cell (mTextBaseLine), so
        // this value puts the date near the top of the cell.
        int textY = -mItemHeight / 2 + SizeUtils.dp2px(12);
        long timeInMillis = calendar.getTimeInMillis();
        if (isSelected) {
            // 农历
            if (!MyApplication.getInstance().isHideLunar()) {
                // Lunar text sits mItemHeight / 10 below the date baseline and is skipped when the
                // app setting hides lunar dates.
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + textY + mItemHeight / 10, mSelectedLunarTextPaint);
            }
            // date number
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + textY, mSelectTextPaint);
        } else {
            // 农历
            if (!MyApplication.getInstance().isHideLunar()) {
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + textY + mItemHeight / 10, mCurMonthLunarTextPaint);
            }
            // date number
            canvas.drawText(calendar.isCurrentDay() ?
                            getContext().getString(R.string.calendar_today_tag) : String.valueOf(calendar.getDay()),
                    cx, mTextBaseLine + textY, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }

        // 贴纸
        if (sticker != null && sticker.getTopStickerBitmap() != null) {
            // 顶部贴纸
            canvas.drawBitmap(sticker.getTopStickerBitmap(), x, 0, bitmapPaint);
        }

        // A day missing from taskCache is loaded on demand. The first time, the day is marked in
        // requestedDays and filled from TaskRepository.getCachedTasks. If it is missing again
        // after being requested, it is filled from refreshTaskCache. Both calls use the same
        // calendar display settings and filter.
        if (!CalendarManager.taskCache.containsKey(timeInMillis)) {
            if (CalendarManager.requestedDays.containsKey(timeInMillis)) {
                CalendarManager.taskCache.put(timeInMillis, TaskRepository.refreshTaskCache(timeInMillis,
                        TaskConfigAction.isCalendarShowComplete(), CalendarManager.getFilterSql(),
                        TaskConfigAction.isCalendarShowRepeat(), TaskConfigAction.isCalendarHideHabit(),
                        TaskConfigAction.isShowLocalCalendar()));
            } else {
                CalendarManager.requestedDays.put(timeInMillis, true);
                CalendarManager.taskCache.put(timeInMillis, TaskRepository.getCachedTasks(timeInMillis,
                        TaskConfigAction.isCalendarShowComplete(), CalendarManager.getFilterSql(),
                        TaskConfigAction.isCalendarShowRepeat(), TaskConfigAction.isCalendarHideHabit(),
                        TaskConfigAction.isShowLocalCalendar()));
            }
        }
        // A null or empty list ends drawing for this cell, so no task bars are drawn.
        List<Task> taskList = CalendarManager.taskCache.get(timeInMillis);
        if (taskList == null || taskList.isEmpty()) {
            return;
        }
        // The first bar's baseline is one task row below the lunar line. offsetTop keeps this
        // start so that currentTop - offsetTop is the row offset: 0, then taskRowHeight, 2 *
        // taskRowHeight and so on.
        int currentTop = (int) (mTextBaseLine + textY + taskRowHeight + mItemHeight / 10);
        // 任务区域的起始高度
        int offsetTop = (int) (mTextBaseLine + textY + taskRowHeight + mItemHeight / 10);
        // Holds offsets already taken in this cell by bars of tasks that began on an earlier day;
        // stacking in the second loop skips them.
        List<Integer> positions = new ArrayList<>();
        for (Task task : taskList) {
            // Habits are left out of dayKeys and of the offset reservation.
            if (task.getTaskType() == Task.TYPE_HABIT) {
                continue;
            }
            // dayKeys records, per task id, the days on which it was drawn. putIfAbsent keeps one
            // list per id if another thread adds one first, and the contains check keeps each day
            // listed once.
            ConcurrentHashMap<Long, List<Long>> dayKeys = CalendarManager.dayKeys;
            List<Long> days = dayKeys.get(task.getTaskId());
            if (days == null) {
                days = new CopyOnWriteArrayList<>();
                List<Long> oldDays = dayKeys.putIfAbsent(task.getTaskId(), days);
                if (oldDays != null) {
                    days = oldDays;
                }
            }
            if (!days.contains(timeInMillis)) {
                days.add(timeInMillis);
            }

            // 跨天任务处理
            if (task.getStartTime() > 0 && task.getStartTime() < DateUtils.getDayStartTime(timeInMillis)) {
                // Column index of this cell is x / mItemWidth, so stepping back that many days
                // gives the first day of the week row. Example: x = 3 * mItemWidth moves back 3
                // days.
                long time = DateUtils.addDays(timeInMillis, x / mItemWidth * -1);
                // 当前行第一天与任务开始日中较晚的一天
                long maxTime = Math.max(DateUtils.getDayStartTime(task.getStartTime()), DateUtils.getDayStartTime(time));
                // If that day's list is cached and contains the task, the task's index times
                // taskRowHeight is reserved. For example, index 2 with a 28px row reserves offset
                // 56. With no cached list, or the task absent, nothing is reserved.
                List<Task> findTaskList = CalendarManager.taskCache.get(maxTime);
                if (findTaskList != null && findTaskList.size() > 0) {
                    int index = findTaskList.indexOf(task);
                    if (index >= 0) {
                        positions.add(index * taskRowHeight);
                    }
                }
            }
        }
        // With mItemHeight 200 and taskRowHeight 28, maxTop is 116. Offsets 0, 28, 56, 84 and 112
        // draw, and a bar at 140 ends the method, dropping any remaining tasks.
        int maxTop = mItemHeight - taskRowHeight * 3;
        for (Task task : taskList) {
            // Tasks without an earlier start, and habits, are stacked. Each one moves down a row
            // while its offset is reserved, so a reservation of 0 pushes the first such bar to
            // offset 28.
            if (task.getTaskType() == Task.TYPE_HABIT ||
                    task.getStartTime() <= 0 || task.getStartTime() >= DateUtils.getDayStartTime(timeInMillis)) {
                int intervalValue = currentTop - offsetTop;
                while (positions.contains(intervalValue)) {
                    // 已经达到当前位置则向下累加位置
                    currentTop = currentTop + taskRowHeight;
                    intervalValue = currentTop - offsetTop;
                }
                if (currentTop - offsetTop > maxTop) {
                    return;
                }
            } else if (x > SizeUtils.dp2px(10)) {
                // 跨天任务只在行首绘制
                continue;
            }
            // days stays 0 for habits and for tasks whose end is unset or not after their start,
            // giving a one-cell bar.
            int days = 0;
            if (task.getTaskType() != Task.TYPE_HABIT &&
                    task.getEndTime() != 0 && task.getEndTime() > task.getStartTime()) {
                days = DateUtils.daysBetween(timeInMillis, task.getEndTime());
            }
            // A negative day count skips the task without advancing currentTop.
            if (days >= 0) {
                int w = mItemWidth;
                if (days != 0) {
                    // A spanning bar is as wide as the remaining days including today. Example:
                    // ending 2 days later gives 3 * mItemWidth, which may reach past the row edge.
                    w = (days + 1) * mItemWidth;
                }
                // Completed tasks get a light primary background, faded text and strike-through.
                // Otherwise the strike-through flag is cleared because the paint is shared with
                // earlier tasks.
                if (task.isComplete()) {
                    taskBackgroundPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryLightNoAlpha));
                    taskTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.blackAlpha25));
                    taskTextPaint.setFlags(taskTextPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    taskTextPaint.setFlags(taskTextPaint.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    int taskColor;
                    // Colours are cached per task id in CalendarFragment.eventCountByDay after
                    // applyAlpha(0.3). A task is coloured once and later draws reuse that value,
                    // and the title uses the same colour at alpha 200.
                    Integer cachedColor = CalendarFragment.eventCountByDay.get(task.getTaskId());
                    if (cachedColor != null) {
                        taskColor = cachedColor;
                    } else {
                        // 1. 获取任务颜色
                        taskColor = task.getColor();
                        taskColor = ColorUtils.applyAlpha(taskColor, 0.3f);
                        CalendarFragment.eventCountByDay.put(task.getTaskId(), taskColor);
                    }
                    // 2. 设置背景色
                    taskBackgroundPaint.setColor(taskColor);
                    // 3. 设置文字颜色
                    taskTextPaint.setColor(ColorUtils.withAlpha(taskColor, 200));
                }
                // The bar runs from 10dp above the text baseline to 3dp below it, inset 2dp from
                // both ends of its width.
                canvas.drawRoundRect(x + SizeUtils.dp2px(2), currentTop - SizeUtils.dp2px(10),
                        x + w - SizeUtils.dp2px(2), currentTop + SizeUtils.dp2px(3), SizeUtils.dp2px(2), SizeUtils.dp2px(2), taskBackgroundPaint);
                // Receives the measured width from breakText; only the returned character count is
                // used for drawing.
                float[] measuredWidth = new float[]{0f};
                if (!TextUtils.isEmpty(task.getTitle())) {
                    // breakText returns how many leading characters fit in the bar minus 8dp of
                    // padding. When the title gets the ✘ prefix, the prefixed string is measured,
                    // one character longer.
                    int count = taskTextPaint.breakText(task.isGiveUp() ? "✘" + task.getTitle() : task.getTitle(), 0, task.getTitle().length() + (task.isGiveUp() ? 1 : 0), true, w - SizeUtils.dp2px(8), measuredWidth);
                    if (task.isGiveUp()) {
                        // Titles start 4dp in from the cell's left edge, on the currentTop
                        // baseline.
                        canvas.drawText("✘" + task.getTitle(), 0, count, SizeUtils.dp2px(4) + x, currentTop, taskTextPaint);
                    } else {
                        canvas.drawText(task.getTitle(), 0, count, SizeUtils.dp2px(4) + x, currentTop, taskTextPaint);
                    }
                } else {
                    // An empty title falls back to the no_title string, with the same ✘ prefix for
                    // given-up tasks.
                    String noTitle = getContext().getString(R.string.no_title);
                    if (task.isGiveUp()) {
                        int count = taskTextPaint.breakText("✘" + noTitle, 0, noTitle.length() + 1, true, w - SizeUtils.dp2px(8), measuredWidth);
                        canvas.drawText("✘" + noTitle, 0, count, SizeUtils.dp2px(4) + x, currentTop, taskTextPaint);
                    } else {
                        int count = taskTextPaint.breakText(noTitle, 0, noTitle.length(), true, w - SizeUtils.dp2px(8), measuredWidth);
                        canvas.drawText(noTitle, 0, count, SizeUtils.dp2px(4) + x, currentTop, taskTextPaint);
                    }
                }
                // Each drawn bar moves the next one down one row; the collision check for the next
                // stacked task starts from here.
                currentTop = currentTop + taskRowHeight;
            }
        }
    }

}
