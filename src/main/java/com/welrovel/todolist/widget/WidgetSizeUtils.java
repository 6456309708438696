/*
 * Works out a widget's width in pixels and how it splits into columns. getWidgetWidth tries the
 * sizes the launcher reports for the widget through AppWidgetManager options and falls back to the
 * width stored in the config. calcColumnCount fits as many fixed-width columns as that width
 * allows. calcItemWidth and calcColumnWidth then divide what remains after the margins among those
 * columns. The layout constants are in dp and are turned into px as they are used.
 */
package com.welrovel.todolist.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.SizeF;

import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.WidgetConfig;

import java.util.ArrayList;

/**
 * 桌面组件尺寸计算工具类
 */
public final class WidgetSizeUtils {

    /**
     * All values are dp. The default width is used only by calcColumnWidth when no width can be
     * found.
     */
    private static final int DEFAULT_WIDTH = 294;
    private static final int HORIZONTAL_MARGIN = 28;
    private static final int ITEM_MARGIN = 8;
    private static final int ITEM_PADDING = 24;
    private static final int MIN_COLUMN_WIDTH = 60;

    private WidgetSizeUtils() {
    }

    /**
     * 计算单项最大宽度（用于文本 maxWidth，已减去 padding）
     */
    public static int calcItemWidth(Context context, int widgetId, WidgetConfig config) {
        int widgetWidth = getWidgetWidth(context, widgetId, config);
        if (widgetWidth <= 0) {
            return 0;
        }
        // With density 1 and two columns, a 294 px widget leaves 294-28-8 = 258 px, which gives
        // 129 px per column and a text width of 129-48 = 81 px.
        int columnCount = calcColumnCount(context, widgetWidth);
        int availableWidth = widgetWidth - SizeUtils.dp2px(HORIZONTAL_MARGIN)
                - SizeUtils.dp2px(ITEM_MARGIN) * (columnCount - 1);
        int itemWidth = availableWidth / columnCount;
        // Padding is taken off both sides of the item, and the result is clamped at 0 so a narrow
        // widget never yields a negative max width.
        return Math.max(0, itemWidth - SizeUtils.dp2px(ITEM_PADDING * 2));
    }

    /**
     * 计算每列宽度，无法获取组件宽度时使用默认宽度
     */
    public static int calcColumnWidth(Context context, int widgetId, WidgetConfig config) {
        int widgetWidth = getWidgetWidth(context, widgetId, config);
        if (widgetWidth <= 0) {
            // Falls back to the default width so the card bitmap always has a size, unlike
            // calcItemWidth, which returns 0 in this case.
            widgetWidth = SizeUtils.dp2px(DEFAULT_WIDTH);
        }
        int columnCount = calcColumnCount(context, widgetWidth);
        int availableWidth = widgetWidth - SizeUtils.dp2px(HORIZONTAL_MARGIN)
                - SizeUtils.dp2px(ITEM_MARGIN) * (columnCount - 1);
        // The column width never goes below 60dp, even when the margins use up most of a narrow
        // widget.
        return Math.max(SizeUtils.dp2px(MIN_COLUMN_WIDTH), availableWidth / columnCount);
    }

    private static int calcColumnCount(Context context, int widgetWidth) {
        if (widgetWidth <= 0) {
            return 2;
        }
        int columnWidth = context.getResources().getDimensionPixelSize(R.dimen.habit_clock_column_width);
        int itemMargin = SizeUtils.dp2px(ITEM_MARGIN);
        // n columns need n*column + (n-1)*margin to fit in width minus the side margin, so n =
        // (width - side margin + margin) / (column + margin), rounded down and kept at least 1.
        int columnCount = (widgetWidth - SizeUtils.dp2px(HORIZONTAL_MARGIN) + itemMargin) / (columnWidth + itemMargin);
        return Math.max(1, columnCount);
    }

    public static int getWidgetWidth(Context context, int widgetId, WidgetConfig config) {
        // The config width is returned only when the options give no usable width or an exception
        // is thrown.
        int widgetWidth = config != null ? config.getWidth() : 0;
        try {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            Bundle options = widgetManager.getAppWidgetOptions(widgetId);
            int minResizeWidth = getMinResizeWidth(widgetManager, widgetId);
            int minWidth = getMinSizeWidth(options);
            // The smallest of the reported sizes is checked first; it is read only on Android 12
            // and later.
            if (isValidWidth(minWidth, minResizeWidth)) {
                return SizeUtils.dp2px(minWidth);
            }
            minWidth = getWidthFromBundle(options, AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            if (isValidWidth(minWidth, minResizeWidth)) {
                return SizeUtils.dp2px(minWidth);
            }
            // After the min width is rejected, a positive max width replaces it. If there is no
            // max width, a positive min width is still used even though it failed the check.
            int maxWidth = getWidthFromBundle(options, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            if (maxWidth > 0) {
                minWidth = maxWidth;
            }
            if (minWidth > 0) {
                return SizeUtils.dp2px(minWidth);
            }
        } catch (Exception ignored) {
        }
        return widgetWidth;
    }

    private static boolean isValidWidth(int width, int minResizeWidth) {
        if (width <= 0) {
            return false;
        }
        // A width must be more than 10dp above the minimum resize width to count; e.g. with a
        // minimum of 110dp, 120 is rejected and 121 is accepted.
        return minResizeWidth <= 0 || width > minResizeWidth + 10;
    }

    private static int getMinResizeWidth(AppWidgetManager widgetManager, int widgetId) {
        try {
            AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(widgetId);
            if (info != null && info.minResizeWidth > 0) {
                // minResizeWidth is in px, so it is turned into dp to compare it with the option
                // widths, which are in dp.
                return SizeUtils.px2dp(info.minResizeWidth);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    private static int getWidthFromBundle(Bundle options, String key) {
        if (options == null) {
            return 0;
        }
        // Numbers of any type are rounded; other values are parsed from their text, and text that
        // cannot be parsed gives 0.
        Object widthObj = options.get(key);
        if (widthObj instanceof Number) {
            return Math.round(((Number) widthObj).floatValue());
        }
        if (widthObj != null) {
            try {
                return Math.round(Float.parseFloat(String.valueOf(widthObj)));
            } catch (Exception ignored) {
                return 0;
            }
        }
        return 0;
    }

    private static int getMinSizeWidth(Bundle options) {
        // The list of sizes exists only from Android 12, so earlier versions skip straight to the
        // min and max width keys.
        if (options == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return 0;
        }
        try {
            @SuppressWarnings("rawtypes")
            ArrayList sizes = options.getParcelableArrayList("appWidgetSizes");
            if (sizes == null) {
                return 0;
            }
            float minWidth = 0f;
            for (Object item : sizes) {
                SizeF size = (SizeF) item;
                if (size == null || size.getWidth() <= 0f) {
                    continue;
                }
                // Keeps the smallest positive width across all reported sizes; if none is
                // positive, the result is 0.
                if (minWidth == 0f || size.getWidth() < minWidth) {
                    minWidth = size.getWidth();
                }
            }
            return Math.round(minWidth);
        } catch (Exception ignored) {
            return 0;
        }
    }
}
