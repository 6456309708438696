/*
 * Receiver for the habit week widget. A tap that carries CLICK_ACTION needs a signed-in VIP user
 * and a task id. It then clocks the habit in for today, shows a toast for a habit that needs no
 * clock-in, or opens the habit detail screen, depending on the type extra. Update and resize work
 * is posted through WidgetUpdateUtils.postAsync. Updates create a config for new ids with today's
 * year, month and day, and resizes store the new pixel size. Both end in
 * AppWidgetUpdater.updateHabitWeekWidget, and deleting a widget removes its config.
 */
package com.welrovel.todolist.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.widget.HabitClockHelper;
import com.welrovel.todolist.widget.AppWidgetUpdater;
import com.welrovel.todolist.widget.WidgetUpdateUtils;

/**
 * 习惯周视图小组件
 */
public class WidgetHabitWeekProvider extends AppWidgetProvider {

    public static final String PRE_ACTION = "com.welrovel.todolist.HABIT_WEEK_PRE_ACTION";
    public static final String NEXT_ACTION = "com.welrovel.todolist.HABIT_WEEK_NEXT_ACTION";
    public static final String CLICK_ACTION = "com.welrovel.todolist.HABIT_WEEK_CLICK_ACTION";

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Each removed id loses its stored config, including the stored date, so a later update of
        // that id starts again from today.
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            WidgetConfigActions.deleteWidgetConfig(appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        Log.i("IconAppWidget", "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        Log.i("IconAppWidget", "onDisabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs first so the standard widget broadcasts still reach onUpdate, onDeleted and
        // onAppWidgetOptionsChanged.
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS); // 小组件id数组
            }
        } else if (CLICK_ACTION.equals(intent.getAction())) {
            // Without a user the tap is dropped silently; a user without VIP sees a toast and the
            // tap has no other effect.
            if (MyApplication.getInstance().getCurrentUser() == null) {
                return;
            }
            if (!VipUtils.isVip()) {
                ToastUtils.showShort(R.string.widget_vip_operate_tip);
                return;
            }
            // A missing taskId reads as 0 and ends handling before the type is looked at.
            long taskId = intent.getLongExtra("taskId", 0);
            if (taskId == 0) {
                return;
            }
            // Falls back to INVALID_APPWIDGET_ID when the tap carries no id; the value is only
            // handed on to HabitClockHelper.
            int appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            String type = intent.getStringExtra("type");
            // A clock-in is recorded against the start of the current day, not against a time
            // taken from the intent.
            if ("clock".equals(type)) {
                // 打卡
                HabitClockHelper.clockHabit(context, taskId, DateUtils.getDayStartTime(System.currentTimeMillis()), appWidgetId);
            } else if ("noClock".equals(type)) {
                // 不需要打卡
                ToastUtils.showShort(R.string.not_need_clocked);
            } else {
                // Any type other than "clock" or "noClock", including a missing one, opens the
                // detail screen with the same flags the other habit widgets use.
                Intent intent1 = new Intent(context, HabitExpandActivity.class);
                intent1.putExtra("taskId", taskId);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent1);
            }
        }
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Work is posted through WidgetUpdateUtils with this receiver passed along, in the same
        // way as the resize work below.
        WidgetUpdateUtils.postAsync(this, () -> updateWidgets(context, appWidgetManager, appWidgetIds));
    }

    @Override
    public void onAppWidgetOptionsChanged(final Context context, final AppWidgetManager appWidgetManager,
                                          final int appWidgetId, final Bundle newOptions) {
        WidgetUpdateUtils.postAsync(this, () -> applyOptionsChanged(context, appWidgetManager, appWidgetId, newOptions));
    }

    private void applyOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                     int appWidgetId, Bundle newOptions) {
        applyWeekOptions(context, appWidgetManager, appWidgetId, newOptions);
    }

    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        initAndUpdateWidgets(context, appWidgetManager, appWidgetIds);
    }

    private void applyWeekOptions(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Runs inside the posted task after the broadcast callback has returned.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // A missing or unreadable min width or max height skips the size save, but the week widget
        // is still redrawn below.
        if (NumberFormatUtils.isNumeric(newOptions.get("appWidgetMinWidth") + "")
                && NumberFormatUtils.isNumeric(newOptions.get("appWidgetMaxHeight") + "")) {
            // Height comes from max height in dp, converted to pixels.
            int height = SizeUtils.dp2px(Float.parseFloat(newOptions.get("appWidgetMaxHeight") + ""));
            float minWidth = Float.parseFloat(newOptions.get("appWidgetMinWidth") + "");
            // Width is the larger of min and max width and falls back to min when max is
            // unreadable; for example, min 180 dp and max 320 dp store the pixel value of 320 dp.
            int width = SizeUtils.dp2px(Math.max(minWidth,
                    NumberFormatUtils.isNumeric(newOptions.get("appWidgetMaxWidth") + "")
                            ? Float.parseFloat(newOptions.get("appWidgetMaxWidth") + "")
                            : minWidth));
            WidgetConfig widgetConfig = WidgetConfigActions.getWidgetConfig(appWidgetId);
            // Writes only when a config already exists and a dimension changed; ids without a
            // config wait for initAndUpdateWidgets.
            if (widgetConfig != null && (widgetConfig.getHeight() != height || widgetConfig.getWidth() != width)) {
                widgetConfig.setHeight(height);
                widgetConfig.setWidth(width);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
            }
        }
        // Redraws this single id whether or not anything was saved.
        AppWidgetUpdater.updateHabitWeekWidget(context, appWidgetManager, appWidgetId);
    }

    private void initAndUpdateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A single try covers the loop, so an exception on one id stops the remaining ids and is
        // swallowed.
        try {
            for (int appWidgetId : appWidgetIds) {
                WidgetConfig widgetConfig = WidgetConfigActions.getWidgetConfig(appWidgetId);
                // A new id gets alpha 1 plus the year, month and day of the current time, all
                // stored before the first draw.
                if (widgetConfig == null) {
                    widgetConfig = new WidgetConfig();
                    widgetConfig.setWidgetId(appWidgetId);
                    widgetConfig.setAlpha(1f);
                    widgetConfig.setYear(DateUtils.getYear(System.currentTimeMillis()));
                    widgetConfig.setMonth(DateUtils.getMonth(System.currentTimeMillis()));
                    widgetConfig.setDay(DateUtils.getDay(System.currentTimeMillis()));
                    WidgetConfigActions.saveWidgetConfig(widgetConfig);
                }
                AppWidgetUpdater.updateHabitWeekWidget(context, appWidgetManager, appWidgetId);
            }
        } catch (Exception ignored) {
        }
    }
}
