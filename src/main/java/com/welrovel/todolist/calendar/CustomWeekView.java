/*
 * Draws one week row of the calendar, one day cell per horizontal offset x. updateStyle sets up
 * the paints and the dp-based sizes; the library then calls onDrawSelected, onDrawScheme and
 * onDrawText for each cell. onDrawText chooses text colours from the weekend flag, dark mode and
 * whether the day is after the end of today, then hands off to drawDayDecor for the day number,
 * lunar line and task dot, and to drawStickerLabel for the corner badge. Task data comes from
 * CalendarManager's cache; on a miss the view calls CalendarManager.requestDay with itself and
 * draws no dot on that pass. The paints are shared fields changed for each cell, so each branch
 * sets its colours before it draws.
 */
package com.welrovel.todolist.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.Calendar;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.CalendarStickerAction;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
import com.welrovel.todolist.database.entity.CalendarSticker;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.manager.LegalHolidayManager;
import com.welrovel.todolist.utils.DateUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Week-row renderer: each day cell is drawn at horizontal offset x, mItemWidth wide and mItemHeight
 * tall, with lunar text, a task dot, a highlight frame and an optional sticker or holiday badge.
 */
public class CustomWeekView extends WeekView {

    private Paint lunarPaint = new Paint();
    private Paint taskDotPaint = new Paint();
    private Paint todayPaint = new Paint();

    // 纪念日贴纸圆形背景画笔
    private Paint stickerCirclePaint = new Paint();
    // 纪念日贴纸文字画笔
    private Paint stickerTextPaint = new Paint();

    /**
     * updateStyle replaces this with a new Paint, so settings made on the earlier instance do not
     * carry over.
     */
    private Paint stickerBitmapPaint = new Paint();

    // 任务小圆点偏移量
    private int dotOffset;
    // 任务小圆点半径
    private float taskDotRadius;
    // 纪念日贴纸半径
    private float stickerRadius;

    /**
     * Recomputed in updateStyle, where any non-zero value from
     * ThemeSettingHelper.getLastBackground() counts as dark. It is read only in onDrawText, so a
     * theme change shows once updateStyle runs again.
     */
    private boolean darkMode = false;

    public CustomWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        lunarPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
    }

    @Override
    public void updateStyle() {
        // The overrides of the library's outline, selected and current-day paints come after this
        // call, so their values are the ones that remain.
        super.updateStyle();
        darkMode = ThemeSettingHelper.getLastBackground() != 0;

        // dpToPx rounds to the nearest pixel: at density 2.75, 8dp gives (int)(22 + 0.5) = 22.
        stickerTextPaint.setTextSize(dpToPx(getContext(), 8));
        stickerTextPaint.setColor(Color.WHITE);
        stickerTextPaint.setAntiAlias(true);
        stickerTextPaint.setFakeBoldText(true);

        lunarPaint.setColor(0xFF489DFF);
        lunarPaint.setAntiAlias(true);
        lunarPaint.setTextAlign(Paint.Align.CENTER);

        stickerCirclePaint.setAntiAlias(true);
        stickerCirclePaint.setStyle(Paint.Style.FILL);
        stickerCirclePaint.setTextAlign(Paint.Align.CENTER);
        stickerCirclePaint.setFakeBoldText(true);
        stickerCirclePaint.setColor(Color.WHITE);

        taskDotPaint.setAntiAlias(true);
        taskDotPaint.setStyle(Paint.Style.FILL);
        taskDotPaint.setTextAlign(Paint.Align.CENTER);
        // This colour is only a starting value, because onDrawScheme and drawDayDecor set
        // taskDotPaint's colour again before each dot.
        taskDotPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));

        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));

        stickerBitmapPaint = new Paint();
        stickerBitmapPaint.setAntiAlias(true);
        stickerBitmapPaint.setFilterBitmap(true);

        // The 2dp stroke is used for the frame that onDrawText draws around the day matching
        // outlinedDayMillis.
        mOutlinePaint.setStrokeWidth(ConvertUtils.dp2px(2.0F));
        mOutlinePaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        mSelectedPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        mCurDayTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));

        // Sizes are cached in pixels. At density 3 they come to dotOffset = 9, taskDotRadius = 6
        // and stickerRadius = 21.
        dotOffset = dpToPx(getContext(), 3);
        taskDotRadius = dpToPx(getContext(), 2);
        stickerRadius = dpToPx(getContext(), 7);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        if (isSelected(calendar)) {
            taskDotPaint.setColor(Color.WHITE);
        } else {
            taskDotPaint.setColor(Color.GRAY);
        }
        // The dot is centred three dotOffsets above the cell bottom. With mItemHeight 150 and
        // dotOffset 9, that puts its centre at y = 123. mItemWidth / 2 is integer division.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - dotOffset * 3, taskDotRadius, taskDotPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // A rounded rectangle inset 3dp on every side with 3dp corners; y starts at 0 because a
        // week view has a single row. Returning true lets the library also draw the scheme for a
        // selected day.
        canvas.drawRoundRect(x + ConvertUtils.dp2px(3.0F), ConvertUtils.dp2px(3.0F),
                x + mItemWidth - ConvertUtils.dp2px(3.0F), mItemHeight - ConvertUtils.dp2px(3.0F), ConvertUtils.dp2px(3.0F), ConvertUtils.dp2px(3.0F), mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // Only an unselected today gets the grey fill, at alpha 30 of 255; a selected day already
        // has the onDrawSelected background behind it.
        if (calendar.isCurrentDay() && !isSelected) {
            todayPaint.setAlpha(30);
            canvas.drawRoundRect(x + ConvertUtils.dp2px(3.0F), ConvertUtils.dp2px(3.0F),
                    x + mItemWidth - ConvertUtils.dp2px(3.0F), mItemHeight - ConvertUtils.dp2px(3.0F), ConvertUtils.dp2px(3.0F), ConvertUtils.dp2px(3.0F), todayPaint);
        }
        // A value of 0 in outlinedDayMillis disables this frame; otherwise only the day whose
        // timestamp equals it gets the 2dp-stroke outline.
        if (outlinedDayMillis != 0 && outlinedDayMillis == calendar.getTimeInMillis()) {
            canvas.drawRoundRect(x + ConvertUtils.dp2px(2.0F), ConvertUtils.dp2px(2.0F),
                    x + mItemWidth - ConvertUtils.dp2px(2.0F), mItemHeight - ConvertUtils.dp2px(2.0F), ConvertUtils.dp2px(5.0F), ConvertUtils.dp2px(5.0F), mOutlinePaint);
        }
        // This is set on every cell because the lunar paint is shared across all cells in the row.
        if (darkMode) {
            mCurMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
        } else {
            mCurMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        }
        // Weekend days in the shown month: future days are grey (darkGrey in dark mode), while
        // today and earlier days are colorPrimary in light mode and black in dark mode. Example:
        // in light mode, next Saturday is grey and last Saturday is colorPrimary.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            if (darkMode) {
                // The test uses strict >, so any time up to the end of today counts as not future.
                if (calendar.getTimeInMillis() > DateUtils.getDayEndMillis(System.currentTimeMillis())) {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
                } else {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
                }
            } else {
                if (calendar.getTimeInMillis() > DateUtils.getDayEndMillis(System.currentTimeMillis())) {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
                } else {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                }
            }
            mSchemeTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            mOtherMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        } else {
            // Other days: future ones are grey or darkGrey by mode, and today and earlier ones are
            // black.
            if (calendar.getTimeInMillis() > DateUtils.getDayEndMillis(System.currentTimeMillis())) {
                if (darkMode) {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
                } else {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
                }
            } else {
                mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
            }
            mSchemeTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            if (darkMode) {
                mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
                mOtherMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            } else {
                mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
                mOtherMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
            }
        }
        // The sticker is looked up once by getTimeInMinMillis and shared by both helpers and the
        // top bitmap. The drawing order puts the bottom bitmap under the text, then the badge, and
        // the top bitmap last, over everything else in the cell.
        CalendarSticker calendarSticker = CalendarStickerAction.getStickerByTime(calendar.getTimeInMinMillis());
        drawDayDecor(canvas, calendar, x, isSelected, calendarSticker);
        drawStickerLabel(canvas, calendar, x, calendarSticker);
        if (calendarSticker != null && calendarSticker.getTopStickerBitmap() != null) {
            // The bitmap is placed at the cell's left edge and the view top, unscaled.
            canvas.drawBitmap(calendarSticker.getTopStickerBitmap(), x, 0, stickerBitmapPaint);
        }
    }

    /**
     * Adds 0.5 before truncating, which rounds positive values to the nearest pixel: 7dp at
     * density 1.5 gives (int)(10.5 + 0.5) = 11.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void drawDayDecor(Canvas canvas, Calendar calendar, int x, boolean isSelected, CalendarSticker sticker) {
        int cx = x + mItemWidth / 2;
        // The baseline is shifted up by a quarter of the cell height so the day number sits above
        // the lunar line at mTextBaseLine + mItemHeight/10.
        int topLineY = -mItemHeight / 4;
        if (sticker != null && sticker.getBottomStickerBitmap() != null) {
            canvas.drawBitmap(sticker.getBottomStickerBitmap(), x, 0, stickerBitmapPaint);
        }

        if (isSelected) {
            if (!MyApplication.getInstance().isLunarHidden()) {
                // The lunar baseline is mItemHeight/10 below mTextBaseLine and the day number is
                // mItemHeight/4 above it. With mItemHeight 120 the two baselines are 12 + 30 =
                // 42px apart.
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + topLineY, mSelectTextPaint);
        } else {
            if (!MyApplication.getInstance().isLunarHidden()) {
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mCurMonthLunarTextPaint);
            }
            // Today shows a fixed character instead of its number, drawn with mCurDayTextPaint and
            // not the date paint mCurMonthTextPaint.
            String dayText = calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay());
            canvas.drawText(dayText, cx, mTextBaseLine + topLineY, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
        // A selected day stops here, so this method draws no task dot for it; only onDrawScheme's
        // white dot can appear.
        if (isSelected) {
            return;
        }
        // Both caches are keyed by getTimeInMillis. A null from either means the day is not loaded
        // yet, so requestDay is given this view and the cell is left without a dot on this pass.
        long time = calendar.getTimeInMillis();
        List<Task> tasks = CalendarManager.getCachedTasks(time);
        Boolean isHoliday = CalendarManager.getCachedEmpty(time);
        // 缓存未就绪时请求加载该日数据
        if (tasks == null || isHoliday == null) {
            CalendarManager.requestDay(time, this);
            return;
        }
        int[] colors = null;
        // The colour counts are fetched only when the task list is empty and isHoliday is true; a
        // null there also triggers requestDay.
        if (tasks.isEmpty() && isHoliday) {
            colors = CalendarManager.getCachedCounts(time);
            if (colors == null) {
                CalendarManager.requestDay(time, this);
                return;
            }
        }
        // colors stays null unless the branch above fetched it, and hasContent decides whether any
        // dot is drawn.
        if (!CalendarManager.hasContent(tasks, isHoliday, colors)) {
            return;
        }
        // Green when isHoliday is true, colorUnComplete otherwise. The dot goes in the same spot
        // as onDrawScheme's dot.
        if (isHoliday) {
            taskDotPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.green));
        } else {
            taskDotPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorUnComplete));
        }
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - dotOffset * 3, taskDotRadius, taskDotPaint);
    }

    private void drawStickerLabel(Canvas canvas, Calendar calendar, int x, CalendarSticker calendarSticker) {
        // Badge priority is sticker text, then the weekend-holiday '休', then the weekend-workday
        // '班', so a cell shows at most one badge.
        if (calendarSticker != null && !TextUtils.isEmpty(calendarSticker.getTextContent())) {
            stickerCirclePaint.setColor(calendarSticker.getTextColor());
            // The circle is centred at x + mItemWidth - dotOffset - stickerRadius/2 and -dotOffset
            // + 1.5*stickerRadius. With x 0, mItemWidth 140, dotOffset 9 and stickerRadius 21,
            // that is (120.5, 22.5). The text baseline is dotOffset + stickerRadius = 30, shifted
            // left by half the measured width because the text paint keeps left alignment.
            canvas.drawCircle(mItemWidth + x - dotOffset - stickerRadius / 2, -dotOffset + 3 * stickerRadius / 2, stickerRadius, stickerCirclePaint);
            stickerTextPaint.setColor(Color.WHITE);
            float textWidth = stickerTextPaint.measureText(calendarSticker.getTextContent());
            canvas.drawText(calendarSticker.getTextContent(),
                    mItemWidth + x - dotOffset - stickerRadius / 2 - textWidth / 2, dotOffset + stickerRadius, stickerTextPaint);
        } else if (LegalHolidayManager.getInstance().isWeekendHoliday(calendar.getTimeInMillis())) {
            stickerCirclePaint.setColor(SkinCompatResources.getColor(getContext(), R.color.green));
            canvas.drawCircle(mItemWidth + x - dotOffset - stickerRadius / 2, -dotOffset + 3 * stickerRadius / 2, stickerRadius, stickerCirclePaint);
            stickerTextPaint.setColor(Color.WHITE);
            float textWidth = stickerTextPaint.measureText("休");
            canvas.drawText("休",
                    mItemWidth + x - dotOffset - stickerRadius / 2 - textWidth / 2, dotOffset + stickerRadius, stickerTextPaint);
        } else if (LegalHolidayManager.getInstance().isWeekendWorkday(calendar.getTimeInMillis())){
            stickerCirclePaint.setColor(SkinCompatResources.getColor(getContext(), R.color.green));
            canvas.drawCircle(mItemWidth + x - dotOffset - stickerRadius / 2, -dotOffset + 3 * stickerRadius / 2, stickerRadius, stickerCirclePaint);
            stickerTextPaint.setColor(Color.WHITE);
            float textWidth = stickerTextPaint.measureText("班");
            canvas.drawText("班",
                    mItemWidth + x - dotOffset - stickerRadius / 2 - textWidth / 2, dotOffset + stickerRadius, stickerTextPaint);
        }
    }
}
