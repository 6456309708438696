/*
 * Draws each day cell of the main month calendar in layers, in the order onDrawText calls them.
 * First come a faint today background, an optional outline and a stacked statistics bar. Next come
 * the bottom sticker bitmap, the lunar text, the day number and a completion dot, then a corner
 * badge, and last the top sticker bitmap, so later layers cover earlier ones. Per-day task data
 * comes from CalendarManager's caches; on a miss the view calls CalendarManager.loadDay and skips
 * the dependent mark for that pass. The inherited text paints are recolored on every call because
 * one set of paints serves every cell.
 */
package com.welrovel.todolist.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.CalendarStickerAction;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.CalendarSticker;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.manager.LegalHolidayManager;
import com.welrovel.todolist.utils.DateUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CustomMonthView extends MonthView {

    /**
     * Keeps the default left alignment, so badge text is centered by subtracting half its measured
     * width.
     */
    private Paint stickerTextPaint = new Paint();

    private Paint titlePaint = new Paint();

    private Paint dotPaint = new Paint();

    /**
     * This and the two radii are pixel values set in updateStyle from 3, 2 and 7 dp. They stay
     * zero until it runs.
     */
    private int dotPadding;

    private float dotRadius;

    private float stickerRadius;

    private Paint todayBackgroundPaint = new Paint();

    private Paint bitmapPaint = new Paint();

    private Paint stickerPaint = new Paint();

    /** 柱状背景默认柔和色（alpha ≈ 0.18） */
    private static final int blueTint  = Color.argb((int) (0.18f * 255), 33,  150, 243);
    /**
     * In drawStatsBar, blue fills the completed share, red the overdue share and grey the
     * remaining to-do share.
     */
    private static final int redTint   = Color.argb((int) (0.18f * 255), 244, 67,  54);
    private static final int greyTint  = Color.argb((int) (0.18f * 255), 158, 158, 158);
    private Paint barPaint = new Paint();
    /**
     * Reused for every cell; drawStatsBar sets the rect and resets the path on each call.
     */
    private final RectF  barRect = new RectF();
    private final Path   barPath = new Path();

    /** 是否深色模式 */
    private boolean darkMode = false;

    public CustomMonthView(Context context) {
        super(context);
    }

    @Override
    public void updateStyle() {
        super.updateStyle();
        // Any theme id other than 0 counts as dark mode. It is read only here, so a theme change
        // shows after updateStyle runs again.
        darkMode = ThemeSettingHelper.getThemeId() != 0;
        stickerTextPaint.setTextSize(dpToPx(getContext(), 8));
        stickerTextPaint.setColor(Color.WHITE);
        stickerTextPaint.setAntiAlias(true);
        stickerTextPaint.setFakeBoldText(true);
        titlePaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        titlePaint.setAntiAlias(true);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        stickerPaint.setAntiAlias(true);
        stickerPaint.setStyle(Paint.Style.FILL);
        stickerPaint.setTextAlign(Paint.Align.CENTER);
        stickerPaint.setFakeBoldText(true);
        stickerPaint.setColor(Color.WHITE);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        todayBackgroundPaint.setAntiAlias(true);
        todayBackgroundPaint.setStyle(Paint.Style.FILL);
        todayBackgroundPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        mOutlinePaint.setStrokeWidth(ConvertUtils.dp2px(2.0F));
        mOutlinePaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        mSelectedPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        mCurDayTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
        dotPadding = dpToPx(getContext(), 3);
        dotRadius = dpToPx(getContext(), 2);
        stickerRadius = dpToPx(getContext(), 7);
    }

    @Override
    protected void onPreviewHook() {
        // Keeps the title paint's size in step with the current lunar text size.
        titlePaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The dot is white on a selected day so it shows against the filled selection box, and
        // grey otherwise.
        if (isSelected(calendar)) {
            dotPaint.setColor(Color.WHITE);
        } else {
            dotPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        }
        // The dot is horizontally centered, three dotPadding above the cell bottom, the same spot
        // drawBottomContent uses for the completion dot.
        canvas.drawCircle(
                x + mItemWidth / 2,
                y + mItemHeight - dotPadding * 3,
                dotRadius,
                dotPaint
        );
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // A filled rounded box inset 3 dp on every side with 3 dp corners; the today background
        // and the stats bar use the same inset.
        canvas.drawRoundRect(
                x + ConvertUtils.dp2px(3.0F),
                y + ConvertUtils.dp2px(3.0F),
                x + mItemWidth - ConvertUtils.dp2px(3.0F),
                y + mItemHeight - ConvertUtils.dp2px(3.0F),
                ConvertUtils.dp2px(3.0F),
                ConvertUtils.dp2px(3.0F),
                mSelectedPaint
        );
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // 选中日不显示今天背景
        if (calendar.isCurrentDay() && !isSelected) {
            // An alpha of 30 out of 255 keeps the grey today background faint under the text.
            todayBackgroundPaint.setAlpha(30);
            canvas.drawRoundRect(
                    x + ConvertUtils.dp2px(3.0F),
                    y + ConvertUtils.dp2px(3.0F),
                    x + mItemWidth - ConvertUtils.dp2px(3.0F),
                    y + mItemHeight - ConvertUtils.dp2px(3.0F),
                    ConvertUtils.dp2px(3.0F),
                    ConvertUtils.dp2px(3.0F),
                    todayBackgroundPaint
            );
        }
        // outlinedDayMillis is zero when unset. The outline is drawn only for the day whose millis
        // match it.
        if (outlinedDayMillis != 0 && outlinedDayMillis == calendar.getTimeInMillis()) {
            // An inset of 2 dp with 5 dp corners places this outline just outside the 3 dp box
            // used by the selection, the today background and the bar.
            canvas.drawRoundRect(
                    x + ConvertUtils.dp2px(2.0F),
                    y + ConvertUtils.dp2px(2.0F),
                    x + mItemWidth - ConvertUtils.dp2px(2.0F),
                    y + mItemHeight - ConvertUtils.dp2px(2.0F),
                    ConvertUtils.dp2px(5.0F),
                    ConvertUtils.dp2px(5.0F),
                    mOutlinePaint
            );
        }
        // 每日汇总进度柱
        if (!isSelected && TaskConfigAction.isShowStatistics()) {
            // Skipped on the selected day, whose filled selection box occupies the same area.
            drawStatsBar(canvas, calendar, x, y);
        }
        // 农历文字颜色，深色模式用深灰
        if (darkMode) {
            mCurMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
        } else {
            mCurMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        }
        // For current-month weekends, days after today's day start get a muted grey, or darkGrey
        // in dark mode. Earlier days get black in dark mode and the primary color otherwise.
        // Weekdays take the else branch, where later days are muted and earlier ones black.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            if (darkMode) {
                if (calendar.getTimeInMillis() > DateUtils.getDayStartTime(System.currentTimeMillis())) {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
                } else {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
                }
            } else {
                if (calendar.getTimeInMillis() > DateUtils.getDayStartTime(System.currentTimeMillis())) {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
                } else {
                    mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                }
            }
            mSchemeTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            mOtherMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        } else {
            if (calendar.getTimeInMillis() > DateUtils.getDayStartTime(System.currentTimeMillis())) {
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
        // One sticker lookup, keyed by the day's getTimeInMinMillis, feeds the bottom bitmap, the
        // badge and the top bitmap.
        CalendarSticker calendarSticker = CalendarStickerAction.getSticker(calendar.getTimeInMinMillis());
        drawBottomContent(canvas, calendar, x, y, isSelected, calendarSticker);
        drawSticker(canvas, calendar, x, y, calendarSticker);
        // Drawn last, unscaled, at the cell's top-left corner, so it overlays every other layer of
        // the cell.
        if (calendarSticker != null && calendarSticker.getTopStickerBitmap() != null) {
            canvas.drawBitmap(calendarSticker.getTopStickerBitmap(), x, y, bitmapPaint);
        }
    }

    private void drawBottomContent(Canvas canvas, Calendar calendar, int startX, int startY, boolean isSelectedDay, CalendarSticker calendarSticker) {
        int cx = startX + mItemWidth / 2;
        // cyNum lifts the number a quarter cell above the inherited baseline, while the lunar text
        // drops a tenth of a cell below it. With mItemHeight 80, the number's baseline is 20 px
        // above mTextBaseLine + startY and the lunar baseline is 8 px below.
        int cyNum = startY - mItemHeight / 4;

        if (calendarSticker != null && calendarSticker.getBottomStickerBitmap() != null) {
            // Drawn before the text so the lunar text and the day number sit on top of the bitmap.
            canvas.drawBitmap(calendarSticker.getBottomStickerBitmap(), startX, startY, bitmapPaint);
        }

        /* 日期数字 */
        if (isSelectedDay) {
            if (!MyApplication.getInstance().isHideLunar()) {
                // mTextBaseLine here is the inherited baseline, not a parameter. The lunar text
                // goes below the number.
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + startY + mItemHeight / 10, mSelectedLunarTextPaint);
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cyNum, mSelectTextPaint);
        } else {
            if (!MyApplication.getInstance().isHideLunar()) {
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + startY + mItemHeight / 10, mCurMonthLunarTextPaint);
            }
            // Today shows a fixed character in mCurDayTextPaint in place of its number.
            canvas.drawText(
                    calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + cyNum,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint
            );
        }
        // 选中日不显示完成状态圆点
        if (isSelectedDay) return;
        long dayMillis = calendar.getTimeInMillis();
        List<Task> tasks = CalendarManager.getCachedTasks(dayMillis);
        Boolean dayFinish = CalendarManager.getCachedFinished(dayMillis);
        // A miss on either cache requests the day's data and draws no dot in this pass.
        if (tasks == null || dayFinish == null) {
            // 缓存未命中时加载当天数据
            CalendarManager.loadDay(dayMillis, this);
            return;
        }
        int[] summary = null;
        // Only when the day has no tasks and is marked finished does shouldShowDot also need the
        // summary, which must then be cached too. In every other case summary stays null.
        if (tasks.isEmpty() && dayFinish) {
            summary = CalendarManager.getCachedSummary(dayMillis);
            if (summary == null) {
                CalendarManager.loadDay(dayMillis, this);
                return;
            }
        }
        if (!CalendarManager.shouldShowDot(tasks, dayFinish, summary)) return;
        // 已完成显示绿点，否则显示未完成色
        if (dayFinish) {
            dotPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.green));
        } else {
            dotPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorUnComplete));
        }
        canvas.drawCircle(startX + mItemWidth / 2, startY + mItemHeight - dotPadding * 3, dotRadius, dotPaint);
    }

    private void drawSticker(Canvas canvas, Calendar calendar, int x, int y, CalendarSticker calendarSticker) {
        // Sticker text takes precedence. The holiday and weekend-workday badges are checked only
        // when the sticker has no text, and holiday wins when both apply.
        if (calendarSticker != null && !TextUtils.isEmpty(calendarSticker.getTextContent())) {
            stickerPaint.setColor(calendarSticker.getTextColor());
            // At density 2, dotPadding is 6 and stickerRadius is 14. The badge center is then 13
            // px left of the cell's right edge and 15 px below its top, so the circle reaches 1 px
            // past the right edge, and the text baseline is 20 px below the top.
            canvas.drawCircle(x + mItemWidth - dotPadding - stickerRadius / 2, y - dotPadding + 3 * stickerRadius / 2, stickerRadius, stickerPaint);
            stickerTextPaint.setColor(Color.WHITE);
            float width = stickerTextPaint.measureText(calendarSticker.getTextContent());
            canvas.drawText(calendarSticker.getTextContent(), x + mItemWidth - dotPadding - stickerRadius / 2 - width / 2, y + dotPadding + stickerRadius, stickerTextPaint);
        } else {
            if (LegalHolidayManager.getInstance().isHoliday(calendar.getTimeInMillis())) {
                stickerPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.green));
                canvas.drawCircle(x + mItemWidth - dotPadding - stickerRadius / 2, y - dotPadding + 3 * stickerRadius / 2, stickerRadius, stickerPaint);
                stickerTextPaint.setColor(Color.WHITE);
                float width = stickerTextPaint.measureText("休");
                canvas.drawText("休", x + mItemWidth - dotPadding - stickerRadius / 2 - width / 2, y + dotPadding + stickerRadius, stickerTextPaint);
            } else if (LegalHolidayManager.getInstance().isWeekendWorkday(calendar.getTimeInMillis())) {
                stickerPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.red));
                canvas.drawCircle(x + mItemWidth - dotPadding - stickerRadius / 2, y - dotPadding + 3 * stickerRadius / 2, stickerRadius, stickerPaint);
                stickerTextPaint.setColor(Color.WHITE);
                float width = stickerTextPaint.measureText("班");
                canvas.drawText("班", x + mItemWidth - dotPadding - stickerRadius / 2 - width / 2, y + dotPadding + stickerRadius, stickerTextPaint);
            }
        }
    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel for positive input: 7 dp at density 1.5 is 10.5, plus 0.5
        // gives 11.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 在日期格内按比例分层绘制每日汇总色块，数据未缓存时触发加载。
     */
    private void drawStatsBar(Canvas canvas, Calendar calendar, int x, int y) {
        // Summary order is completed, overdue, then to-do counts.
        int[] summary = CalendarManager.getCachedSummary(calendar.getTimeInMillis());
        if (summary == null) {
            CalendarManager.loadDay(calendar.getTimeInMillis(), this);
            return;
        }
        int completed = summary[0];
        int overdue   = summary[1];
        int todo      = summary[2];
        int total = completed + overdue + todo;
        // With a total of zero or less, nothing is drawn, which also avoids dividing by zero
        // below.
        if (total <= 0) return;

        final float barLeft   = x + ConvertUtils.dp2px(3.0F);
        final float barTop    = y + ConvertUtils.dp2px(3.0F);
        final float barRight  = x + mItemWidth - ConvertUtils.dp2px(3.0F);
        final float barBottom = y + mItemHeight - ConvertUtils.dp2px(3.0F);
        final float radius    = ConvertUtils.dp2px(3.0F);

        barRect.set(barLeft, barTop, barRight, barBottom);
        barPath.reset();
        // 圆角裁剪区域
        barPath.addRoundRect(barRect, radius, radius, Path.Direction.CW);

        // 按比例自上而下分层绘制色块
        canvas.save();
        // Clipping to the rounded path gives the square layer rects rounded corners, and
        // save/restore keeps the clip to this cell.
        canvas.clipPath(barPath);
        final float totalH = barBottom - barTop;
        float cursor = barTop;
        // With 2 completed, 1 overdue and 1 to-do and totalH 40, blue covers the top 20 px, red
        // the next 10 px, and grey runs from 30 px down to the bottom.
        float completedH = completed * totalH / total;
        float overdueH   = overdue   * totalH / total;

        if (completed > 0) {
            barPaint.setColor(blueTint);
            canvas.drawRect(barLeft, cursor, barRight, cursor + completedH, barPaint);
            cursor += completedH;
        }
        if (overdue > 0) {
            barPaint.setColor(redTint);
            canvas.drawRect(barLeft, cursor, barRight, cursor + overdueH, barPaint);
            cursor += overdueH;
        }
        if (todo > 0) {
            barPaint.setColor(greyTint);
            // Grey runs to barBottom rather than to a computed height, so float rounding leaves no
            // gap below the last layer.
            canvas.drawRect(barLeft, cursor, barRight, barBottom, barPaint);
        }

        canvas.restore();
    }

    public void refresh() {}
}
