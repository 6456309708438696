/*
 * Custom month-grid cell renderer for the calendar that paints each day's background states, date
 * and lunar text, sticker images, a corner marker and a stack of coloured task bars. updateStyle
 * loads theme colours, dp sizes, strings and paint settings; the draw hooks then run per cell and
 * share those paints, so each hook sets any colour or flag it relies on before drawing. onDrawText
 * sets the text colours, draws the bottom sticker, then calls drawMarker and drawTasks in that
 * order. drawTasks also writes each non-habit task's visible days into CalendarManager.dayKeys,
 * and reads CalendarManager.taskCache so multi-day bars keep the same row across a week.
 */
package com.welrovel.todolist.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.blankj.utilcode.util.SizeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.CalendarStickerAction;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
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

public class FullMonthView extends MonthView {

    private boolean nightMode = false;
    private int primaryColor;
    private int greyColor;
    private int darkGreyColor;
    private int blackColor;
    private int restColor;
    private int workColor;
    private int completedTaskBgColor;
    private int completedTaskTextColor;

    private Paint textPaint = new Paint();
    private Paint boldTextPaint = new Paint();
    private Paint weekTextPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint todayBgPaint = new Paint();
    private Paint taskBgPaint = new Paint();
    private Paint stickerPaint = new Paint();
    private Paint markerPaint = new Paint();

    private int dotOffset;
    private float dotRadius;
    private float markerRadius;

    private int oneDp;
    private int twoDp;
    private int threeDp;
    private int fourDp;
    private int fiveDp;
    private int eightDp;
    private int tenDp;
    private int twelveDp;


    private int taskRowHeight;
    private String todayTag;
    private String noTitleText;
    private String restTag;
    private String workTag;

    public FullMonthView(Context context) {
        super(context);
    }

    public void reset() {

    }

    @Override
    protected void onPreviewHook() {
        // Copies the lunar paint's current text size onto weekTextPaint, so the two stay the same
        // size even when the lunar size changes after updateStyle.
        weekTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
    }

    @Override
    public void updateStyle() {
        super.updateStyle();
        // Any nonzero value from getNightMode counts as night mode. It selects the darker grey for
        // future and other-month text in onDrawText.
        nightMode = ThemeSettingHelper.getNightMode() != 0;

        primaryColor = SkinCompatResources.getColor(getContext(), R.color.colorPrimary);
        greyColor = SkinCompatResources.getColor(getContext(), R.color.grey);
        darkGreyColor = SkinCompatResources.getColor(getContext(), R.color.darkGrey);
        blackColor = SkinCompatResources.getColor(getContext(), R.color.black);
        restColor = SkinCompatResources.getColor(getContext(), R.color.green);
        workColor = SkinCompatResources.getColor(getContext(), R.color.red);
        completedTaskBgColor = SkinCompatResources.getColor(getContext(), R.color.colorPrimaryLightNoAlpha);
        completedTaskTextColor = SkinCompatResources.getColor(getContext(), R.color.blackAlpha25);

        // Pixel sizes are recomputed on every style update, so the cached values follow the
        // current display density.
        oneDp = SizeUtils.dp2px(1);
        twoDp = SizeUtils.dp2px(2);
        threeDp = SizeUtils.dp2px(3);
        fourDp = SizeUtils.dp2px(4);
        fiveDp = SizeUtils.dp2px(5);
        eightDp = SizeUtils.dp2px(8);
        tenDp = SizeUtils.dp2px(10);
        twelveDp = SizeUtils.dp2px(12);
        todayTag = getContext().getString(R.string.calendar_today_tag);
        noTitleText = getContext().getString(R.string.no_title);
        restTag = getContext().getString(R.string.calendar_rest_tag);
        workTag = getContext().getString(R.string.calendar_work_tag);

        // dpToPx rounds to the nearest pixel. For example, 9dp at density 2.75 gives 24.75 + 0.5 =
        // 25.25, which truncates to 25px.
        textPaint.setTextSize(dpToPx(getContext(), 9));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        boldTextPaint.setTextSize(dpToPx(getContext(), 8));
        boldTextPaint.setColor(Color.WHITE);
        boldTextPaint.setAntiAlias(true);
        boldTextPaint.setFakeBoldText(true);

        weekTextPaint.setColor(primaryColor);
        weekTextPaint.setAntiAlias(true);
        weekTextPaint.setTextAlign(Paint.Align.CENTER);

        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setTextAlign(Paint.Align.CENTER);
        markerPaint.setFakeBoldText(true);
        markerPaint.setColor(Color.WHITE);


        todayBgPaint.setAntiAlias(true);
        todayBgPaint.setStyle(Paint.Style.FILL);
        todayBgPaint.setColor(greyColor);

        // The outline is stroked 2dp wide, and onDrawText insets it by 2dp so it stays inside the
        // cell.
        mOutlinePaint.setStrokeWidth(twoDp);
        mOutlinePaint.setColor(primaryColor);

        taskBgPaint.setAntiAlias(true);
        taskBgPaint.setStyle(Paint.Style.FILL);
        taskBgPaint.setColor(primaryColor);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(primaryColor);

        mSelectedPaint.setColor(primaryColor);
        mCurDayTextPaint.setColor(blackColor);

        // The dot is centred dotOffset * 3 (9dp) above the cell's bottom edge. dotOffset also
        // positions the corner marker.
        dotOffset = threeDp;
        dotRadius = dpToPx(getContext(), 2);
        // taskRowHeight is the vertical step between task bars. drawTasks also uses it to turn a
        // row index into a pixel offset.
        taskRowHeight = dpToPx(getContext(), 14);
        markerRadius = dpToPx(getContext(), 7);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The dot is white when isSelected(calendar) holds and grey otherwise, so it stays visible
        // against either background.
        if (isSelected(calendar)) {
            // dotPaint is shared by every cell, so its colour must be set on each call.
            dotPaint.setColor(Color.WHITE);
        } else {
            dotPaint.setColor(greyColor);
        }
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - dotOffset * 3, dotRadius, dotPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Alpha 50 of 255 makes the selection fill translucent, so stickers and bars drawn later
        // stay visible. It is inset 1dp with 5dp corners, the same shape as the today background.
        mSelectedPaint.setAlpha(50);
        canvas.drawRoundRect(x + oneDp, y + oneDp, x + mItemWidth - oneDp, y + mItemHeight - oneDp, fiveDp, fiveDp, mSelectedPaint);
        // Returning true lets the base view go on to call onDrawScheme for a selected day, which
        // is why onDrawScheme checks isSelected.
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        if (calendar.isCurrentDay() && !isSelected) {
            // The today background is drawn only when the day is not selected, so it never stacks
            // with the selection fill.
            todayBgPaint.setAlpha(30);
            canvas.drawRoundRect(x + oneDp, y + oneDp, x + mItemWidth - oneDp, y + mItemHeight - oneDp, fiveDp, fiveDp, todayBgPaint);
        }

        // A value of 0 means no day is outlined. Otherwise the outline is drawn only on the cell
        // whose millis match exactly.
        if (outlinedDayMillis != 0 && outlinedDayMillis == calendar.getTimeInMillis()) {
            canvas.drawRoundRect(x + twoDp, y + twoDp, x + mItemWidth - twoDp, y + mItemHeight - twoDp, fiveDp, fiveDp, mOutlinePaint);
        }

        if (nightMode) {
            mCurMonthLunarTextPaint.setColor(darkGreyColor);
        } else {
            mCurMonthLunarTextPaint.setColor(greyColor);
        }
        // Weekend days of the shown month use the primary colour up to the end of today and grey
        // after it. Other days use black up to today and grey after. In night mode the darker grey
        // replaces grey.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            if (nightMode) {
                if (calendar.getTimeInMillis() > DateUtils.getDayEndTime(System.currentTimeMillis())) {
                    mCurMonthTextPaint.setColor(darkGreyColor);
                } else {
                    mCurMonthTextPaint.setColor(blackColor);
                }
            } else {
                if (calendar.getTimeInMillis() > DateUtils.getDayEndTime(System.currentTimeMillis())) {
                    mCurMonthTextPaint.setColor(greyColor);
                } else {
                    mCurMonthTextPaint.setColor(primaryColor);
                }
            }
            mSchemeTextPaint.setColor(primaryColor);
            mOtherMonthLunarTextPaint.setColor(primaryColor);
            mOtherMonthTextPaint.setColor(primaryColor);
        } else {
            if (calendar.getTimeInMillis() > DateUtils.getDayEndTime(System.currentTimeMillis())) {
                if (nightMode) {
                    mCurMonthTextPaint.setColor(darkGreyColor);
                } else {
                    mCurMonthTextPaint.setColor(greyColor);
                }
            } else {
                mCurMonthTextPaint.setColor(blackColor);
            }
            mSchemeTextPaint.setColor(primaryColor);
            if (nightMode) {
                mOtherMonthTextPaint.setColor(darkGreyColor);
                mOtherMonthLunarTextPaint.setColor(darkGreyColor);
            } else {
                mOtherMonthTextPaint.setColor(greyColor);
                mOtherMonthLunarTextPaint.setColor(greyColor);
            }
        }
        // The sticker is fetched once per cell and passed to drawMarker and drawTasks, so all
        // three layers use the same record. Its bottom bitmap is drawn first and sits under the
        // text.
        CalendarSticker sticker = CalendarStickerAction.getStickerByTime(calendar.getTimeInMinMillis());
        if (sticker != null && sticker.getBottomStickerBitmap() != null) {
            canvas.drawBitmap(sticker.getBottomStickerBitmap(), x, y, stickerPaint);
        }
        // drawMarker runs before drawTasks. It leaves textPaint white without strike-through, and
        // drawTasks sets textPaint again for each task.
        drawMarker(canvas, calendar, x, y, sticker);
        drawTasks(canvas, calendar, x, y, isSelected, sticker);
    }

    /**
     * Reused by breakText to receive the measured width, which avoids allocating an array for
     * every task drawn.
     */
    private final float[] textWidthHolder = new float[1];

    /**
     * Row offsets, in pixels, that tasks continuing from an earlier day occupy in this cell. They
     * are rebuilt for each cell and read by the layout loop, which keeps new tasks out of those
     * rows.
     */
    private final List<Integer> taskOffsets = new ArrayList<>();

    private void drawTasks(Canvas canvas, Calendar calendar, int x, int y,
                           boolean isSelected, CalendarSticker sticker) {
        // textY is shifted up half a cell plus 12dp from the base baseline, so the date and lunar
        // text sit near the top and leave room for the task rows.
        int textX = x + mItemWidth / 2;
        int textY = y - mItemHeight / 2 + twelveDp;
        long dayTime = calendar.getTimeInMillis();
        if (isSelected) {
            if (!MyApplication.getInstance().isHideLunar()) {
                // 农历
                canvas.drawText(calendar.getLunar(), textX, mTextBaseLine + textY + mItemHeight / 10, mSelectedLunarTextPaint);
            }
            // 日期
            canvas.drawText(String.valueOf(calendar.getDay()), textX, mTextBaseLine + textY, mSelectTextPaint);

        } else {
            // Unselected cells show the today tag in place of the day number on the current day,
            // drawn with mCurDayTextPaint.
            if (!MyApplication.getInstance().isHideLunar()) {
                // 农历
                canvas.drawText(calendar.getLunar(), textX, mTextBaseLine + textY + mItemHeight / 10, mCurMonthLunarTextPaint);
            }
            // 日期
            canvas.drawText(calendar.isCurrentDay() ? todayTag : String.valueOf(calendar.getDay()),
                    textX, mTextBaseLine + textY, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
        // 顶部贴纸
        if (sticker != null && sticker.getTopStickerBitmap() != null) {
            // The top sticker is drawn after the date text, so it covers it.
            canvas.drawBitmap(sticker.getTopStickerBitmap(), x, y, stickerPaint);
        }


        List<Task> tasks = CalendarManager.getDayTasks(dayTime);
        // With no tasks, the cell ends after the text and stickers are drawn.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        taskOffsets.clear();
        for (Task temp : tasks) {
            if (temp.getTaskType() != Task.TYPE_HABIT) {
                // 记录生效日期

                ConcurrentHashMap<Long, List<Long>> map = CalendarManager.dayKeys;
                List<Long> days = map.get(temp.getTaskId());
                if (days == null) {
                    List<Long> longs = new CopyOnWriteArrayList<>();
                    // putIfAbsent handles concurrent writers. If another thread stored a list
                    // first, it returns that list and this code uses it, so no day gets lost in a
                    // replaced list.
                    days = map.putIfAbsent(temp.getTaskId(), longs);
                    if (days == null) {
                        days = longs;
                    }
                }
                // Cells are redrawn often, so a day is added only if it is not already in the
                // list.
                if (!days.contains(dayTime)) {
                    days.add(dayTime);
                }

                if (temp.getStartTime() > 0 && temp.getStartTime() < dayTime) {
                    // 跨天了，在第一天之后的每天需要为第一天留一个位置
                    // 开始时间
                    long startTime = DateUtils.getDayStartTime(temp.getStartTime());
                    // 当前周开始时间
                    long weekStartTime = DateUtils.getDayStartTime(DateUtils.addDays(dayTime, x / mItemWidth * -1));
                    // Uses the later of the task's start day and the day x / mItemWidth days back. A
                    // task that began before that earlier day keeps the row it has in the cache
                    // for that day.
                    List<Task> startDayTasks = CalendarManager.taskCache.get(Math.max(startTime, weekStartTime));
                    if (startDayTasks != null && !startDayTasks.isEmpty()) {
                        int i = startDayTasks.indexOf(temp);
                        if (i >= 0) {
                            // A task at index 2 in the earlier day's list keeps row 2, which with
                            // 14px rows is an offset of 28px.
                            taskOffsets.add(i * taskRowHeight);
                        }
                    }
                }
            }

        }

        // drawY moves down as rows are used while startDrawY stays fixed. Their difference is the
        // current row offset, which is compared with taskOffsets and limit.
        int drawY = (int) (mTextBaseLine + textY + taskRowHeight + mItemHeight / 10);
        int startDrawY = (int) (mTextBaseLine + textY + taskRowHeight + mItemHeight / 10);
        // Drawing stops once the row offset passes this limit. For example, with a 100px cell and
        // 14px rows the limit is 58, so rows at 0, 14, 28, 42 and 56 are drawn and the row at 70
        // returns.
        int limit = mItemHeight - taskRowHeight * 3;
        int rectPadding = twoDp;
        int textPadding = fourDp;
        for (Task task : tasks) {
            if (task.getTaskType() != Task.TYPE_HABIT
                    && task.getStartTime() > 0 && task.getStartTime() < DateUtils.getDayStartTime(dayTime)) {
                // 跨天了，在第一天之后的每天需要为第一天留一个位置
                if (drawY - startDrawY > limit) {
                    return;
                }
                // A task continuing from an earlier day is drawn only in the first column (x ≤
                // 10dp). There its bar spans the following cells, so later columns skip it and
                // leave its reserved row empty.
                if (x > tenDp) {
                    continue;
                }
            } else {
                // Moves past every row that is reserved for a continuing task. For example, with
                // offsets {0, 14}, a new task starting at 0 moves to 28.
                while (taskOffsets.contains(drawY - startDrawY)) {
                    // 存在第一天，需要留位置这个位置，画其他事项
                    drawY = drawY + taskRowHeight;
                }
                if (drawY - startDrawY > limit) {
                    return;
                }
            }

            // 持续时间
            int days;
            // Habits, tasks with no end time and tasks whose end is not after the start are
            // treated as single-cell items.
            if (task.getTaskType() == Task.TYPE_HABIT || task.getEndTime() == 0 || task.getEndTime() <= task.getStartTime()) {
                days = 0;
            } else {
                // 时间跨度
                days = DateUtils.getDaysBetween(dayTime, task.getEndTime());
            }
            // A negative span means the task ended before this day, so it takes no row and drawY
            // does not advance.
            if (days < 0) {
                // 事项结束时间早于当前日期
                continue;
            }
            int bgWidth;
            if (days == 0) {
                bgWidth = mItemWidth;
            } else {
                // The bar covers this cell plus one more cell per spanned day. For example, days =
                // 2 gives 3 * mItemWidth, which draws past the right edge of this cell.
                bgWidth = mItemWidth * (days + 1);
            }
            // textPaint and taskBgPaint are shared, so both branches set colour and clear or add
            // strike-through. Otherwise the previous task's style would carry over.
            if (task.isComplete()) {
                // 已完成的事项使用指定颜色
                taskBgPaint.setColor(completedTaskBgColor);
                textPaint.setColor(completedTaskTextColor);
                textPaint.setFlags(textPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                textPaint.setFlags(textPaint.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                // eventCountByDay holds each task's lightened colour, keyed by task id. The colour
                // is computed on first use and reused on every redraw after that.
                Integer integer = CalendarFragment.eventCountByDay.get(task.getTaskId());
                if (integer == null) {
                    integer = ColorUtils.lightenColor(task.getColor(), 0.3f);
                    CalendarFragment.eventCountByDay.put(task.getTaskId(), integer);
                }
                taskBgPaint.setColor(integer);
                textPaint.setColor(ColorUtils.darkenColor(integer, 200));
            }

            // The bar runs from 10dp above the text baseline to 3dp below it. It is inset 2dp on
            // both sides, with 2dp corner radius.
            canvas.drawRoundRect(x + rectPadding, drawY - tenDp, x + bgWidth - rectPadding, drawY + threeDp, rectPadding, rectPadding, taskBgPaint);

            textWidthHolder[0] = 0;
            if (!TextUtils.isEmpty(task.getTitle())) {
                // breakText counts how many characters fit in the bar width minus 8dp. When the
                // task is given up, the length includes the one-character ✘ prefix, so the count
                // matches the prefixed string drawn below.
                int index = textPaint.breakText(task.isGiveUp() ? "✘" + task.getTitle() : task.getTitle(), 0, task.getTitle().length() + (task.isGiveUp() ? 1 : 0), true, bgWidth - eightDp, textWidthHolder);
                if (task.isGiveUp()) {
                    canvas.drawText("✘" + task.getTitle(), 0, index, x + SizeUtils.dp2px(4), drawY, textPaint);
                } else {
                    canvas.drawText(task.getTitle(), 0, index, x + textPadding, drawY, textPaint);
                }
            } else {
                // Untitled tasks show the no-title string, clipped and prefixed in the same way as
                // titled ones.
                String temp = noTitleText;
                if (task.isGiveUp()) {
                    int index = textPaint.breakText("✘" + temp, 0, temp.length() + 1, true, bgWidth - SizeUtils.dp2px(8), textWidthHolder);
                    canvas.drawText("✘" + temp, 0, index, x + SizeUtils.dp2px(4), drawY, textPaint);
                } else {
                    int index = textPaint.breakText(temp, 0, temp.length(), true, bgWidth - eightDp, textWidthHolder);
                    canvas.drawText(temp, 0, index, x + textPadding, drawY, textPaint);
                }
            }

            // Each drawn task uses one row. Tasks skipped by continue above do not advance drawY.
            drawY += taskRowHeight;
        }
    }

    /**
     * Rounds half up before truncating to an int, so a result of x.5 or more goes to the next
     * pixel.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void drawMarker(Canvas canvas, Calendar calendar, int x, int y, CalendarSticker sticker) {
        // Only one marker is drawn per cell. A sticker with text takes priority, then a holiday
        // rest day, then a weekend workday.
        if (sticker != null && !TextUtils.isEmpty(sticker.getTextContent())) {
            markerPaint.setColor(sticker.getTextColor());
            // The circle's centre is pulled in from the cell's right edge by dotOffset plus half
            // the radius, so most of the circle stays inside the corner.
            canvas.drawCircle(x + mItemWidth - dotOffset - markerRadius / 2, y - dotOffset + 3 * markerRadius / 2,
                    markerRadius, markerPaint);
            textPaint.setColor(Color.WHITE);
            textPaint.setFlags(textPaint.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            // Subtracting half the measured width centres the text horizontally under the circle.
            float width = textPaint.measureText(sticker.getTextContent());
            canvas.drawText(sticker.getTextContent(), x + mItemWidth - dotOffset - markerRadius / 2 - width / 2,
                    y + dotOffset + markerRadius, textPaint);
        } else if (LegalHolidayManager.getInstance().isWeekendHoliday(calendar.getTimeInMillis())) {
            markerPaint.setColor(restColor);
            canvas.drawCircle(x + mItemWidth - dotOffset - markerRadius / 2, y - dotOffset + 3 * markerRadius / 2,
                    markerRadius, markerPaint);
            boldTextPaint.setColor(Color.WHITE);
            // Rest and work tags use the bold 8dp paint, while sticker text uses the 9dp
            // textPaint.
            float width = boldTextPaint.measureText(restTag);
            canvas.drawText(restTag, x + mItemWidth - dotOffset - markerRadius / 2 - width / 2,
                    y + dotOffset + markerRadius, boldTextPaint);
        } else if (LegalHolidayManager.getInstance().isWeekendWorkday(calendar.getTimeInMillis())) {
            markerPaint.setColor(workColor);
            canvas.drawCircle(x + mItemWidth - dotOffset - markerRadius / 2, y - dotOffset + 3 * markerRadius / 2,
                    markerRadius, markerPaint);
            boldTextPaint.setColor(Color.WHITE);
            float width = boldTextPaint.measureText(workTag);
            canvas.drawText(workTag, x + mItemWidth - dotOffset - markerRadius / 2 - width / 2,
                    y + dotOffset + markerRadius, boldTextPaint);
        }
    }

}
