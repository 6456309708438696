/*
 * Drives a day-matter home-screen widget. Update and options-change callbacks are handed to
 * WidgetUpdateUtils.postAsync, and the deferred work redraws each affected widget ID through
 * AppWidgetUpdater.updateDayMatterWidget. Deleting widget instances removes the stored
 * configuration for each deleted ID. Enabling and disabling only write a log line.
 */
package com.welrovel.todolist.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.widget.AppWidgetUpdater;
import com.welrovel.todolist.widget.WidgetUpdateUtils;

public class WidgetDayMatterProvider extends AppWidgetProvider {

    private void onOptionsChangedDeferred(final Context context, final AppWidgetManager appWidgetManager,
                                          final int appWidgetId, final Bundle newOptions) {
        applyOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    private void onUpdateDeferred(final Context context, final AppWidgetManager appWidgetManager,
                                  final int[] appWidgetIds) {
        refreshWidgets(context, appWidgetManager, appWidgetIds);
    }

    private void applyOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                     int appWidgetId, Bundle newOptions) {
        // The superclass callback runs inside the deferred task after postAsync hands off the
        // work, not directly in the broadcast callback.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        AppWidgetUpdater.updateDayMatterWidget(context, appWidgetManager, appWidgetId);
    }

    private void refreshWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One try spans the whole loop, so the first exception from any widget ends the pass and
        // the exception is discarded. The IDs after it in the array are not redrawn in that pass.
        try {
            for (int appWidgetId : appWidgetIds) {
                AppWidgetUpdater.updateDayMatterWidget(context, appWidgetManager, appWidgetId);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        // The lambda captures the callback's arguments so the redraw can run after this method has
        // returned.
        WidgetUpdateUtils.postAsync(this, () -> onOptionsChangedDeferred(context, appWidgetManager, appWidgetId, newOptions));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Each deleted ID's saved config is removed in array order, after the superclass handling.
        for (int appWidgetId : appWidgetIds) {
            WidgetConfigActions.deleteWidgetConfig(appWidgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {
        Log.i("IconAppWidget", "onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        Log.i("IconAppWidget", "onEnabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the broadcast by its action to onUpdate, onDeleted, onEnabled,
        // onDisabled or onAppWidgetOptionsChanged.
        super.onReceive(context, intent);

        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            }
        }
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Once postAsync runs the task, refreshWidgets redraws the IDs from this array in order.
        WidgetUpdateUtils.postAsync(this, () -> onUpdateDeferred(context, appWidgetManager, appWidgetIds));
    }


}
