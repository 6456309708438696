/*
 * Asks widget providers to redraw by sending each one an ACTION_APPWIDGET_UPDATE broadcast that
 * carries the ids of all its placed widgets. Each public method covers a single provider class,
 * and updateAllWidgets calls all twelve of them in a fixed order.
 */
package com.welrovel.todolist.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrovel.todolist.widget.provider.FourQuadrantsProvider;
import com.welrovel.todolist.widget.provider.WidgetCalendarProvider;
import com.welrovel.todolist.widget.provider.WidgetDayMatterProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitCheckMonthProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitCheckWeekProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitClockProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitWeekProvider;
import com.welrovel.todolist.widget.provider.WidgetListProvider;
import com.welrovel.todolist.widget.provider.WidgetMonthProvider;
import com.welrovel.todolist.widget.provider.WidgetWeekProvider;
import com.welrovel.todolist.widget.provider.WidgetWeekTaskProvider;
import com.welrovel.todolist.widget.provider.miui.MiuiWidgetCalendarProvider;

/**
 * 桌面小部件更新工具类
 */
public class WidgetUpdater {

    /**
     * 更新所有小组件
     */
    public static void updateAllWidgets(Context context) {
        // 更新清单
        updateListWidget(context);
        // 更新日历
        updateCalendarWidget(context);
        // 更新月视图
        updateMonthWidget(context);
        // 更新周视图
        updateWeekWidget(context);
        // 更新本周任务
        updateWeekTaskWidget(context);
        // 更新习惯周视图
        updateHabitWeekWidget(context);
        // 更新习惯计时
        updateHabitClockWidget(context);
        // 更新习惯周打卡
        updateHabitCheckWeekWidget(context);
        // 更新习惯月打卡
        updateHabitCheckMonthWidget(context);
        // 更新小米日历桌面组件
        updateMiuiCalendarWidget(context);
        // 更新四象限
        updateFourQuadrantsWidget(context);
        // 更新倒数日
        updateDayMatterWidget(context);
    }

    /**
     * The intent names the provider class directly, so only that receiver gets it. The ids are
     * looked up for this app's component and may be an empty array when no such widget is placed.
     * They go in EXTRA_APPWIDGET_IDS, the extra that providers read on an update.
     */
    private static void sendUpdateBroadcast(Context context, Class<?> clazz) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context.getPackageName(), clazz.getName());
        // The ids are read fresh on each call, so widgets added or removed since the last update
        // are included or left out correctly.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        Intent updateIntent = new Intent(context, clazz);
        updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        Bundle extras = new Bundle();
        extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        updateIntent.putExtras(extras);
        context.sendBroadcast(updateIntent);
    }

    /**
     * 清单
     */
    public static void updateListWidget(Context context) {
        sendUpdateBroadcast(context, WidgetListProvider.class);
    }

    /**
     * 日历
     */
    public static void updateCalendarWidget(Context context) {
        sendUpdateBroadcast(context, WidgetCalendarProvider.class);
    }

    /**
     * 小米日历桌面组件
     */
    public static void updateMiuiCalendarWidget(Context context) {
        // Targets the provider class in the miui package, which is separate from the standard
        // calendar provider updated just above.
        sendUpdateBroadcast(context, MiuiWidgetCalendarProvider.class);
    }

    /**
     * 倒数日
     */
    public static void updateDayMatterWidget(Context context) {
        sendUpdateBroadcast(context, WidgetDayMatterProvider.class);
    }

    /**
     * 月视图
     */
    public static void updateMonthWidget(Context context) {
        sendUpdateBroadcast(context, WidgetMonthProvider.class);
    }

    /**
     * 周视图
     */
    public static void updateWeekWidget(Context context) {
        sendUpdateBroadcast(context, WidgetWeekProvider.class);
    }

    /**
     * 本周任务
     */
    public static void updateWeekTaskWidget(Context context) {
        sendUpdateBroadcast(context, WidgetWeekTaskProvider.class);
    }

    /**
     * 习惯周视图
     */
    public static void updateHabitWeekWidget(Context context) {
        sendUpdateBroadcast(context, WidgetHabitWeekProvider.class);
    }

    /**
     * 习惯计时
     */
    public static void updateHabitClockWidget(Context context) {
        // Refreshes the habit widgets whose items come from HabitWidgetHelper; call it after
        // check-in data changes so the progress icons and text are redrawn.
        sendUpdateBroadcast(context, WidgetHabitClockProvider.class);
    }

    /**
     * 习惯周打卡
     */
    public static void updateHabitCheckWeekWidget(Context context) {
        sendUpdateBroadcast(context, WidgetHabitCheckWeekProvider.class);
    }

    /**
     * 习惯月打卡
     */
    public static void updateHabitCheckMonthWidget(Context context) {
        sendUpdateBroadcast(context, WidgetHabitCheckMonthProvider.class);
    }

    /**
     * 四象限
     */
    public static void updateFourQuadrantsWidget(Context context) {
        // Like every method here, this only sends the broadcast; the provider does the actual
        // redraw when it receives it.
        sendUpdateBroadcast(context, FourQuadrantsProvider.class);
    }
}
