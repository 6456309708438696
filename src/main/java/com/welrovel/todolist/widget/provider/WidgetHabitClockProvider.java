/*
 * Widget receiver for habit clock-in taps and redraws. A tap that carries CLOCK_ACTION needs a
 * signed-in user with VIP status and a task id. It then either opens the habit detail screen or
 * records a clock-in through HabitClockHelper. Update broadcasts are debounced: ids collect in a
 * static set, and the first broadcast of a burst takes a goAsync handle and posts one delayed
 * flush. The flush drains the set, creates missing configs, redraws each id and finishes the
 * handle. Resizes store the new pixel size and redraw through WidgetUpdater on the broadcast
 * thread, and deletion removes stored configs.
 */
package com.welrovel.todolist.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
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
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.widget.HabitClockHelper;
import com.welrovel.todolist.widget.AppWidgetUpdater;
import com.welrovel.todolist.widget.WidgetUpdateUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

import java.util.HashSet;
import java.util.Set;

public class WidgetHabitClockProvider extends AppWidgetProvider {


    /**
     * Action that onReceive matches for taps; broadcasts with any other custom action are ignored.
     */
    public static final String CLOCK_ACTION = "com.welrovel.todolist.HABIT_CLOCK_ACTION";

    /**
     * 防抖延迟：合并短时间内的多次更新请求
     */
    private static final long UPDATE_DELAY_MS = 300L;

    /**
     * Holds the ids waiting for the next flush and also serves as the lock for pendingResult.
     * Because it is a set, an id updated several times inside the delay is drawn once.
     */
    private static final Set<Integer> pendingWidgetIds = new HashSet<>();

    /**
     * goAsync 返回的句柄，合并更新执行完后 finish
     */
    private static BroadcastReceiver.PendingResult pendingResult;

    /**
     * A single shared Runnable instance is posted for every burst.
     */
    private static final Runnable flushRunnable = WidgetHabitClockProvider::flushPendingUpdates;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (CLOCK_ACTION.equals(intent.getAction())) {
            // Without a signed-in user the tap is dropped silently; a user without VIP gets a
            // toast and nothing else.
            if (MyApplication.getInstance().getCurrentUser() == null) {
                return;
            }
            if (!VipUtils.isVip()) {
                ToastUtils.showShort(R.string.widget_vip_operate_tip);
                return;
            }
            String type = intent.getStringExtra("type");
            // A missing taskId reads as 0 and ends handling for both tap types.
            long taskId = intent.getLongExtra("taskId", 0);
            if (taskId == 0) {
                return;
            }
            // Only type "info" opens the detail screen; any other value, including a missing type,
            // records a clock-in.
            if ("info".equals(type)) {
                Intent intent1 = new Intent(context, HabitExpandActivity.class);
                intent1.putExtra("taskId", taskId);
                // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP
                // brings back an existing detail screen by closing activities above it.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent1);
            } else {
                scheduleClockAlarm(context, intent, taskId);
            }
        }
    }

    private void scheduleClockAlarm(Context context, Intent intent, long taskId) {
        // When the tap carries no time the clock-in uses the current moment, and the widget id
        // defaults to 0.
        long selectDate = intent.getLongExtra("time", System.currentTimeMillis());
        int widgetId = intent.getIntExtra("widgetId", 0);
        HabitClockHelper.clockHabit(context, taskId, selectDate, widgetId);
    }

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        boolean needSchedule;
        // The ids and the handle change under one lock, because the flush that reads and clears
        // them may run on another thread.
        synchronized (pendingWidgetIds) {
            for (int appWidgetId : appWidgetIds) {
                pendingWidgetIds.add(appWidgetId);
            }
            // Only the first onUpdate of a burst takes a handle and posts a flush; later calls
            // inside the 300 ms only add ids. For example, updates for ids 5, 7 and 5 within the
            // delay lead to one flush that draws 5 and 7.
            needSchedule = pendingResult == null;
            if (needSchedule) {
                // goAsync has to be called during the broadcast callback itself; it keeps the
                // broadcast open after onUpdate returns until the flush calls finish.
                pendingResult = goAsync();
            }
        }

        if (needSchedule) {
            // Posted outside the lock; the delay is the window in which further updates are
            // merged.
            WidgetUpdateUtils.postDelayed(flushRunnable, UPDATE_DELAY_MS);
        }
    }

    private static void flushPendingUpdates() {
        int[] widgetIds;
        int count;
        BroadcastReceiver.PendingResult pr;

        // The ids are copied and cleared and the handle is taken in one locked step, so any
        // onUpdate after this point starts a new burst with its own handle.
        synchronized (pendingWidgetIds) {
            count = pendingWidgetIds.size();
            widgetIds = new int[count];
            int index = 0;
            for (Integer id : pendingWidgetIds) {
                widgetIds[index++] = id;
            }
            pendingWidgetIds.clear();
            pr = pendingResult;
            pendingResult = null;
        }

        try {
            MyApplication context = MyApplication.getInstance();
            // Without an application instance nothing is drawn, but the finally block still
            // releases the handle.
            if (context == null) {
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Each id has its own try, so a failure on one widget is swallowed and the others are
            // still drawn.
            for (int i = 0; i < count; i++) {
                int appWidgetId = widgetIds[i];
                try {
                    WidgetConfig widgetConfig = WidgetConfigActions.getWidgetConfig(appWidgetId);
                    // A new id gets a stored config with alpha 1 before the updater draws it.
                    if (widgetConfig == null) {
                        widgetConfig = new WidgetConfig();
                        widgetConfig.setWidgetId(appWidgetId);
                        widgetConfig.setAlpha(1f);
                        WidgetConfigActions.saveWidgetConfig(widgetConfig);
                    }
                    AppWidgetUpdater.updateHabitClockWidget(context, appWidgetManager, appWidgetId);
                } catch (Exception ignore) {
                }
            }
        } finally {
            // finish ends the async broadcast that goAsync opened; the null check covers a flush
            // that found no handle.
            if (pr != null) {
                pr.finish();
            }
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager,
                                          int appWidgetId,
                                          Bundle newOptions) {
        // Unlike updates, resizes are handled directly on the broadcast thread, with no debounce.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Log.i("HabitClockWidget",
                "optionsChanged id=" + appWidgetId +
                        " minW=" + newOptions.get("appWidgetMinWidth") +
                        " maxW=" + newOptions.get("appWidgetMaxWidth") +
                        " sizes=" + newOptions.get("appWidgetSizes"));
        // A missing or unreadable min width or max height skips the size save, but the redraw
        // below still runs.
        if (NumberFormatUtils.isNumeric(newOptions.get("appWidgetMinWidth") + "")
                && NumberFormatUtils.isNumeric(newOptions.get("appWidgetMaxHeight") + "")) {
            int height = SizeUtils.dp2px(Float.parseFloat(newOptions.get("appWidgetMaxHeight") + ""));
            float minWidth = Float.parseFloat(newOptions.get("appWidgetMinWidth") + "");
            // Width takes the larger of min and max width and falls back to min when max is
            // unreadable. For example, min 110 dp and max 250 dp give the pixel value of 250 dp.
            // Height comes from max height.
            int width = SizeUtils.dp2px(Math.max(minWidth,
                    NumberFormatUtils.isNumeric(newOptions.get("appWidgetMaxWidth") + "")
                            ? Float.parseFloat(newOptions.get("appWidgetMaxWidth") + "")
                            : minWidth));
            WidgetConfig widgetConfig = WidgetConfigActions.getWidgetConfig(appWidgetId);
            // Saves only when a config exists and a dimension changed.
            if (widgetConfig != null && (widgetConfig.getHeight() != height || widgetConfig.getWidth() != width)) {
                widgetConfig.setHeight(height);
                widgetConfig.setWidth(width);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
            }
        }
        // Passes only the context, not the resized id, and runs even when the size was not read.
        WidgetUpdater.updateHabitClockWidget(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Stored configs for the removed ids are deleted after the framework callback.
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
}
