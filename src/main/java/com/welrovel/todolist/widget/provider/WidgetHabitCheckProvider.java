/*
 * Base receiver for the habit check widgets, whose two subclasses differ only in choosing the
 * month or week layout. Update and resize broadcasts hand their work to
 * WidgetUpdateUtils.postAsync. The posted work reads or creates each widget's stored WidgetConfig,
 * then asks HabitCheckWidgets to redraw with the subclass's layout flag. Resize work first stores
 * the new pixel size in the config so the redraw can use it. Deleting a widget removes its config,
 * and check taps go straight to HabitCheckWidgets.
 */
package com.welrovel.todolist.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.widget.HabitCheckWidgets;
import com.welrovel.todolist.widget.WidgetUpdateUtils;

/**
 * 打卡类小组件基类
 */
public abstract class WidgetHabitCheckProvider extends AppWidgetProvider {

    /**
     * 区分月/周视图（来自子类）
     *
     * @return true 为月视图，false 为周视图
     */
    protected abstract boolean isMonthLayout();


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Removes the stored config of each removed id, so a later update of the same id would
        // create a fresh default one in initAndUpdateWidgets.
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            WidgetConfigActions.deleteWidgetConfig(appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        Log.i("HabitCheckWidget", "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        Log.i("HabitCheckWidget", "onDisabled");
    }

    /**
     * The update branch reads the id array but discards it, so update work is done only in
     * onUpdate. Habit check taps are handed on to HabitCheckWidgets.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs first so the framework still dispatches standard widget broadcasts to onUpdate,
        // onDeleted and onAppWidgetOptionsChanged before the custom action is checked.
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS); // 小组件id数组
            }
        } else if ("com.welrovel.todolist.HABIT_CHECK_CLICK_ACTION".equals(intent.getAction())) {
            // Any action other than the update and this click action gets nothing beyond the
            // framework dispatch above.
            HabitCheckWidgets.handleClickIntent(context, intent);
        }
    }

    /**
     * Work runs on WidgetUpdateUtils with this receiver passed along, keeping database access off the
     * broadcast thread.
     */
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        WidgetUpdateUtils.postAsync(this, () -> updateWidgets(context, appWidgetManager, appWidgetIds));
    }

    /**
     * Resizing is handled on WidgetUpdateUtils for the same reason as updates.
     */
    @Override
    public void onAppWidgetOptionsChanged(final Context context, final AppWidgetManager appWidgetManager,
                                          final int appWidgetId, final Bundle newOptions) {
        WidgetUpdateUtils.postAsync(this, () -> applyOptionsChanged(context, appWidgetManager, appWidgetId, newOptions));
    }

    private void applyOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                     int appWidgetId, Bundle newOptions) {
        applyOptions(context, appWidgetManager, appWidgetId, newOptions);
    }

    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        initAndUpdateWidgets(context, appWidgetManager, appWidgetIds);
    }

    private void applyOptions(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Runs inside the posted task, after the broadcast callback has already returned.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Both values go through string concatenation before the isNumeric check, so a missing key
        // or a value isNumeric rejects skips the size save, but the widget is still redrawn below.
        if (NumberFormatUtils.isNumeric(newOptions.get("appWidgetMinWidth") + "")
                && NumberFormatUtils.isNumeric(newOptions.get("appWidgetMaxHeight") + "")) {
            // Height comes from the max height and width from the min width, each converted from
            // dp to pixels; at density 2, for example, 110 dp becomes 220 px.
            int height = SizeUtils.dp2px(Float.parseFloat(newOptions.get("appWidgetMaxHeight") + ""));
            int width = SizeUtils.dp2px(Float.parseFloat(newOptions.get("appWidgetMinWidth") + ""));
            WidgetConfig widgetConfig = WidgetConfigActions.getWidgetConfig(appWidgetId);
            // Saves only when a config already exists and a dimension changed; an id with no
            // config yet keeps none here and waits for initAndUpdateWidgets to create it.
            if (widgetConfig != null && (widgetConfig.getHeight() != height || widgetConfig.getWidth() != width)) {
                widgetConfig.setHeight(height);
                widgetConfig.setWidth(width);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
            }
        }
        // Redraws whether or not the size was read or saved.
        HabitCheckWidgets.updateWidget(context, appWidgetManager, appWidgetId, isMonthLayout());
    }

    private void initAndUpdateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A single try surrounds the whole loop, so an exception on one id ends the pass for the
        // remaining ids and is swallowed.
        try {
            for (int appWidgetId : appWidgetIds) {
                WidgetConfig widgetConfig = WidgetConfigActions.getWidgetConfig(appWidgetId);
                // A new id gets a config with alpha 1 that is stored before drawing, so
                // HabitCheckWidgets finds a saved config for it.
                if (widgetConfig == null) {
                    widgetConfig = new WidgetConfig();
                    widgetConfig.setWidgetId(appWidgetId);
                    widgetConfig.setAlpha(1f);
                    WidgetConfigActions.saveWidgetConfig(widgetConfig);
                }
                HabitCheckWidgets.updateWidget(context, appWidgetManager, appWidgetId, isMonthLayout());
            }
        } catch (Exception ignored) {
        }
    }
}
