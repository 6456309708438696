/*
 * Feeds a collection widget with a single row of seven weekday labels and highlights today's cell.
 * The service gives each bound intent a WeekHeaderViewsFactory. On each data refresh the factory
 * reloads the widget's config and computes the first day of the displayed week from the week-start
 * setting. getViewAt then builds one labelled cell per position, counted from that start.
 */
package com.welrovel.todolist.widget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.SettingAction;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.utils.DateUtils;

public class HabitWeekHeaderWidgetService extends RemoteViewsService {

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WeekHeaderViewsFactory(getApplicationContext(), intent);
    }

    private static class WeekHeaderViewsFactory implements RemoteViewsFactory {
        private final Context context;
        private final int appWidgetId;
        private long weekStart;
        private WidgetConfig config;

        WeekHeaderViewsFactory(Context context, Intent intent) {
            this.context = context;
            // The widget id comes from the intent used to bind the service, and
            // INVALID_APPWIDGET_ID is used when the extra is absent.
            this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // May be null, which is why getViewAt checks config before each use.
            config = WidgetConfigActions.getWidgetConfig(appWidgetId);
            int weekStartType = SettingAction.getWeekStartType();
            // Starts from the week start returned for mode 0, then steps back one day for setting
            // 0 and two days for setting 2, while setting 1 keeps the base unchanged.
            long baseTime = DateUtils.getWeekStart(System.currentTimeMillis(), 0);
            if (weekStartType == 0) {
                baseTime = DateUtils.addDays(baseTime, -1);
            } else if (weekStartType == 2) {
                baseTime = DateUtils.addDays(baseTime, -2);
            }
            weekStart = baseTime;
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_widget_habit_week_header);
            if (config != null) {
                config.isDark(context);
            }

            // Position 0 to 6 is a day offset from weekStart, and its day start is checked against
            // today to choose the highlight.
            long date = DateUtils.getDayStart(DateUtils.getDayInWeek(weekStart, position));
            views.setTextViewText(R.id.week, getDayLabel(position));
            if (config != null) {
                // Passes 11 to the config, and the size it returns is applied to the label in sp
                // units.
                views.setTextViewTextSize(R.id.week, TypedValue.COMPLEX_UNIT_SP, config.getEffectiveTextSize(11f));
            }
            // Today shows the selection background with white text, while every other day hides it
            // and uses grey text.
            if (TimeUtils.isToday(date)) {
                views.setViewVisibility(R.id.select_bg, View.VISIBLE);
                views.setTextColor(R.id.week, ContextCompat.getColor(context, R.color.white));
            } else {
                views.setViewVisibility(R.id.select_bg, View.GONE);
                views.setTextColor(R.id.week, ContextCompat.getColor(context, R.color.grey));
            }
            return views;
        }

        private String getDayLabel(int position) {
            // Reads the setting again on each call instead of using the value seen in
            // onDataSetChanged.
            int weekStartType = SettingAction.getWeekStartType();
            if (weekStartType == 0) {
                // Setting 0 maps positions 0..6 to day numbers 1..7.
                return DateUtils.getWeekDayName(position + 1);
            }
            if (weekStartType == 1) {
                // Setting 1 maps positions 0..5 to day numbers 2..7 and wraps position 6 to 1.
                return position == 6 ? DateUtils.getWeekDayName(1) : DateUtils.getWeekDayName(position + 2);
            }
            // Any other setting maps position 0 to 7 and keeps positions 1..6 as they are, so
            // position 3 gives day 3.
            int day = position == 0 ? 7 : position;
            return DateUtils.getWeekDayName(day);
        }

        @Override
        public RemoteViews getLoadingView() {
            // The host shows this layout while a cell is still being built.
            return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
        }

        @Override
        public int getViewTypeCount() {
            // getViewAt inflates the same header layout for every position, so one view type
            // covers all cells.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as a stable id, since the count is fixed at seven cells.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
