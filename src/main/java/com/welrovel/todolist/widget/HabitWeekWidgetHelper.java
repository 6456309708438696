/*
 * Draws the shared parts of the weekly habit widgets: a seven-column weekday header that marks
 * today, rounded cell bitmaps colored by task mode, and a check for narrow widget widths.
 * updateWeekViews reads the user's first weekday and shifts the header start to match. It labels
 * each column through getWeekLabel, so the labels and the marked day stay aligned. isCompactWidth
 * prefers the launcher's width option over the stored config width, and its result fits the
 * compact flag that the other two methods use to choose smaller text and cell sizes.
 */
package com.welrovel.todolist.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.utils.DateUtils;

/**
 * 习惯小组件通用逻辑：星期 header、日单元格 bitmap、紧凑模式检测。
 */
public final class HabitWeekWidgetHelper {

    /** 紧凑模式阈值 (dp) */
    private static final int COMPACT_WIDTH_DP = 220;

    /** 紧凑模式标识 */
    public static final String WEEK_COMPACT_KEY = "habit_week_compact";

    /** 七个 header TextView IDs */
    private static final int[] WEEK_IDS = {
            R.id.week_0, R.id.week_1, R.id.week_2, R.id.week_3,
            R.id.week_4, R.id.week_5, R.id.week_6
    };
    /**
     * Per-column markers shown only under today's column, in the same order as WEEK_IDS.
     */
    private static final int[] WEEK_SELECT_IDS = {
            R.id.week_select_0, R.id.week_select_1, R.id.week_select_2, R.id.week_select_3,
            R.id.week_select_4, R.id.week_select_5, R.id.week_select_6
    };

    /** 日单元格 IDs（按列位置 0-6）*/
    public static final int[] CELL_IDS = {
            R.id.cell_0, R.id.cell_1, R.id.cell_2, R.id.cell_3,
            R.id.cell_4, R.id.cell_5, R.id.cell_6
    };

    private HabitWeekWidgetHelper() {}

    /**
     * 设置7列星期 header 的文字、字号、颜色，并标出今日。
     *
     * week start 通过 ConfigSettingAction.getCalendarWeekStart() 取得,
     * 0=周日,1=周一(默认),2=周六
     */
    public static void updateWeekViews(Context context, RemoteViews views, WidgetConfig config,
                                        boolean compact) {
        // 1 is the value kept when reading the setting throws.
        int weekStart = 1;
        try {
            weekStart = ConfigSettingAction.getCalendarWeekStart();
        } catch (Exception e) {
            // 读取失败时默认周一
        }
        // 本周起始 (周一)
        long thisWeekStart = DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0);
        long weekStartTs = thisWeekStart;
        // 根据 weekStart 判断 header 的第一个文字对应哪天
        if (weekStart == ConfigSetting.CALENDAR_WEEK_START_SUN) {
            // 周日起始
            weekStartTs = DateUtils.addDaysMillis(thisWeekStart, -1);
        } else if (weekStart == ConfigSetting.CALENDAR_WEEK_START_SAT) {
            // A Saturday start moves two days before thisWeekStart.
            weekStartTs = DateUtils.addDaysMillis(thisWeekStart, -2);
        }
        // A start a week or more before today moves on one week, so that the week holds today.
        if (DateUtils.addDays(weekStartTs, 7) <= System.currentTimeMillis()) {
            weekStartTs = DateUtils.addDays(weekStartTs, 7);
        }
        int defaultTextColor = ContextCompat.getColor(context, R.color.grey);
        // Base text size is 11 sp, or 10 sp in compact mode, before the config's own size
        // adjustment.
        float textSp = config.getEffectiveTextSize(compact ? 10f : 11f);
        for (int i = 0; i < 7; i++) {
            long dayTs = DateUtils.addDays(weekStartTs, i);
            // Each column's day is moved to its start before the today check, and one flag drives
            // both the white text and the marker.
            boolean isToday = TimeUtils.isToday(DateUtils.getDayStartMillis(dayTs));
            views.setTextViewText(WEEK_IDS[i], getWeekLabel(i, weekStart));
            views.setTextViewTextSize(WEEK_IDS[i], TypedValue.COMPLEX_UNIT_SP, textSp);
            views.setTextColor(WEEK_IDS[i],
                    isToday ? android.graphics.Color.WHITE : defaultTextColor);
            views.setViewVisibility(WEEK_SELECT_IDS[i], isToday ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps a column index to the argument of getWeekdayShortLabel: a Sunday start gives 1..7, a
     * Monday start gives 2..7 then 1, and any other value gives 7 then 1..6, so each mode rotates
     * the same seven-value cycle; e.g. index 0 with a Monday start gives 2.
     */
    private static String getWeekLabel(int index, int weekStart) {
        if (weekStart == ConfigSetting.CALENDAR_WEEK_START_SUN) {
            return DateUtils.getWeekdayShortLabel(index + 1);
        }
        if (weekStart == ConfigSetting.CALENDAR_WEEK_START_MON) {
            return index == 6 ? DateUtils.getWeekdayShortLabel(1) : DateUtils.getWeekdayShortLabel(index + 2);
        }
        return DateUtils.getWeekdayShortLabel(index == 0 ? 7 : index);
    }

    /**
     * 动态生成圆角方形 bitmap, 用于每日打卡进度单元格。
     *
     * @param compact 紧凑模式
     * @param taskColor 1=实色背景,2=半透明同色背景,其他=默认底色
     */
    public static Bitmap createCellBitmap(boolean compact, int taskColor, int color, boolean today, Context context) {
        // 读取当前 mode 的 dimen 资源
        int width = context.getResources().getDimensionPixelSize(
                compact ? R.dimen.widget_habit_week_cell_w_compact : R.dimen.widget_habit_week_cell_w);
        int height = context.getResources().getDimensionPixelSize(
                compact ? R.dimen.widget_habit_week_cell_h_compact : R.dimen.widget_habit_week_cell_h);
        // Bitmap.createBitmap rejects zero or negative sizes, so a zero dimension still yields a
        // 1-pixel bitmap.
        width = Math.max(1, width);
        height = Math.max(1, height);
        // Corner radius in dp, turned into pixels when drawing.
        float radius = compact ? 2f : 4f;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        int bgColor = ContextCompat.getColor(context,
                today ? R.color.blackAlpha25 : R.color.blackAlpha8);
        // Keeps the RGB of color and sets alpha to 0x4D (about 30%), e.g. 0xFF33A3DC becomes
        // 0x4D33A3DC; solidColor sets full alpha instead.
        int transparentColor = (color & 0x00FFFFFF) | 0x4D000000;
        int solidColor = color | 0xFF000000;
        // Only the default branch uses bgColor, whose resource depends on today.
        switch (taskColor) {
            case 1:
                paint.setColor(solidColor);
                break;
            case 2:
                paint.setColor(transparentColor);
                break;
            default:
                paint.setColor(bgColor);
                break;
        }
        canvas.drawRoundRect(0, 0, width, height,
                com.blankj.utilcode.util.ConvertUtils.dp2px(radius),
                com.blankj.utilcode.util.ConvertUtils.dp2px(radius), paint);
        return bitmap;
    }

    /**
     * 判断在当前大小下是否需要使用紧凑模式。
     */
    public static boolean isCompactWidth(Context context, int widgetId, WidgetConfig config) {
        int dpUnit;
        // Turns the stored width into dp by dividing by the pixel size of 1 dp, e.g. 600 at 3 px
        // per dp gives 200 dp; a null config, a zero width or a non-positive unit leave 0.
        int widthDp = (config != null && config.getWidth() > 0
                && (dpUnit = com.blankj.utilcode.util.ConvertUtils.dp2px(1f)) > 0)
                ? Math.round(config.getWidth() * 1.0f / dpUnit)
                : 0;
        try {
            AppWidgetManager awm = AppWidgetManager.getInstance(context);
            Bundle opt = awm.getAppWidgetOptions(widgetId);
            // The launcher's reported min width takes precedence over the stored config width when
            // it is positive.
            int maxWidthDp = getDpOption(opt, AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            if (maxWidthDp > 0) {
                widthDp = maxWidthDp;
            }
        } catch (Exception e) {
            // 忽略
        }
        // An unknown width (0) never counts as compact; otherwise any width under 220 dp does, so
        // 200 dp is compact and 220 dp is not.
        return widthDp > 0 && widthDp < COMPACT_WIDTH_DP;
    }

    /**
     * 从 Bundle 读取 dp 值, 兼容数值或字符串形式。
     */
    private static int getDpOption(Bundle opt, String key) {
        // Accepts a number or text, e.g. 180.6 or "180.6" both give 181; a null bundle, a missing
        // key or unparsable text give 0.
        if (opt == null) return 0;
        Object value = opt.get(key);
        if (value instanceof Number) {
            return Math.round(((Number) value).floatValue());
        }
        if (value != null) {
            try {
                return Math.round(Float.parseFloat(String.valueOf(value)));
            } catch (Exception ignored) {
            }
        }
        return 0;
    }
}
