/*
 * Supplies the seven day cells of a week-strip widget. onDataSetChanged reloads the config,
 * anchors on the first day of the week that holds the config date, shifted by the calendar
 * week-start setting, and builds one WidgetDay per day with a lunar label and a has-task flag.
 * getViewAt renders each cell with a weekday label, date, lunar text, a selection or today colour
 * and a task dot. Weekday labels are chosen from the cell position alone by weekdayLabel, so they
 * only line up with the dates when its rotation matches the anchor shift. Tapping a cell fills in
 * that day's start millis and the widget id.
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
import com.haibin.calendarview.LunarCalendar;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskQueryScope;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.WidgetDay;
import com.welrovel.todolist.manager.TaskListBuilder;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class WeekTaskDayWidgetService extends RemoteViewsService {

    @Override
    public void onStart(Intent intent, int startId) {
        super.onCreate();
    }

    public static RemoteViewsFactory createFactory(Context context, Intent intent) {
        return new WeekTaskDayFactory(context, intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return createFactory(getApplicationContext(), intent);
    }

    private static class WeekTaskDayFactory implements RemoteViewsFactory {
        private final Context context;
        private WidgetConfig config;
        /**
         * Cleared on every refresh; it stays empty when there is no user or no config, which gives
         * zero cells.
         */
        private final List<WidgetDay> days = new ArrayList<>();
        private int widgetId;
        private long selectedDate;

        WeekTaskDayFactory(Context ctx, Intent intent) {
            context = ctx;
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        /**
         * Sunday start maps offsets 0 to 6 onto labels 1 to 7; Monday start maps them onto 2 to 7
         * and then 1; any other setting maps offset 0 to label 7 and offset n to label n.
         */
        private String weekdayLabel(int offset) {
            int weekStart = ConfigSettingAction.getCalendarWeekStart();
            if (weekStart == ConfigSetting.CALENDAR_WEEK_START_SUN) {
                return DateUtils.getWeekdayShortLabel(offset + 1);
            }
            if (weekStart == ConfigSetting.CALENDAR_WEEK_START_MON) {
                if (offset == 6) {
                    return DateUtils.getWeekdayShortLabel(1);
                }
                return DateUtils.getWeekdayShortLabel(offset + 2);
            }
            if (offset == 0) {
                return DateUtils.getWeekdayShortLabel(7);
            }
            return DateUtils.getWeekdayShortLabel(offset);
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            days.clear();

            // Without a signed-in user no days are built and the strip is empty.
            if (MyApplication.getInstance() == null || MyApplication.getInstance().getCurrentUser() == null) {
                return;
            }
            config = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
            if (config == null) {
                return;
            }
            // Start-of-day millis of the config date; getViewAt compares each cell's day start
            // with it to mark the selection.
            selectedDate = DateUtils.getDayStartMillis(DateUtils.getDateMillis(config.getYear(), config.getMonth() - 1, config.getDay()));

            int weekStart = ConfigSettingAction.getCalendarWeekStart();
            // The base is the Monday of the chosen day's week counted from the week start. Setting 0
            // moves the anchor back one day and setting 2 moves it back two, matching the rotation in
            // weekdayLabel.
            long weekAnchorTime = DateUtils.getWeekStartOf(config.getYear(), config.getMonth() - 1, DateUtils.getWeekOfMonth(selectedDate));
            if (weekStart == ConfigSetting.CALENDAR_WEEK_START_SUN) {
                weekAnchorTime = DateUtils.addDaysMillis(weekAnchorTime, -1);
            } else if (weekStart == ConfigSetting.CALENDAR_WEEK_START_SAT) {
                weekAnchorTime = DateUtils.addDaysMillis(weekAnchorTime, -2);
            }
            // Called before lunar labels are computed with LunarCalendar.getLunarText in the loop.
            LunarCalendar.init(context);
            // The query scope covers the anchor day through six days later; exit runs in finally
            // and only when enter returned true, so a failing lookup still leaves the scope.
            boolean inScope = TaskQueryScope.enter(DateUtils.getDayStartMillis(weekAnchorTime), DateUtils.getDayStartMillis(DateUtils.addDays(weekAnchorTime, 6)));
            try {
                for (int i = 0; i < 7; i++) {

                    // Year, month and day are read from the running anchor; getViewAt subtracts
                    // one from the stored month, the same way config months are converted.
                    WidgetDay day = new WidgetDay(DateUtils.getYearOf(weekAnchorTime), DateUtils.getMonthOf(weekAnchorTime), DateUtils.getDayOfMonth(weekAnchorTime));
                    day.setLunar(LunarCalendar.getLunarText(day.getYear(), day.getMonth(), day.getDay()));
                    // Only whether the day's task query returns any rows matters, so the dot
                    // reflects the widget's filters and switches.
                    day.setHasTask(TaskRepository.collectTasksForDay(DateUtils.getDayStartMillis(weekAnchorTime), false, TaskListBuilder.buildFilterSql(widgetId), config.isShowRepeat(), config.isHideHabit(), config.isLocalCalendar(), 1).size() > 0);

                    days.add(day);
                    weekAnchorTime = DateUtils.addDays(weekAnchorTime, 1);
                }
            } finally {
                if (inScope) {
                    TaskQueryScope.exit();
                }
            }
        }

        @Override
        public void onDestroy() {
            days.clear();
        }

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_widget_week_task_day);
            // Without a config, or for a position outside the seven days, the bare cell layout is
            // returned.
            if (config == null || position < 0 || position >= days.size()) {
                return remoteViews;
            }
            boolean dark = config.isDark(context);
            WidgetDay day = days.get(position);
            long dayTime = DateUtils.getDateMillis(day.getYear(), day.getMonth() - 1, day.getDay());
            dayTime = DateUtils.getDayStartMillis(dayTime);
            remoteViews.setTextViewTextSize(R.id.week, TypedValue.COMPLEX_UNIT_SP, config.getEffectiveTextSize(10f));
            remoteViews.setTextViewTextSize(R.id.date, TypedValue.COMPLEX_UNIT_SP, config.getEffectiveTextSize(13f));
            remoteViews.setTextViewTextSize(R.id.lunar, TypedValue.COMPLEX_UNIT_SP, config.getEffectiveTextSize(8f));

            // The label comes from the cell position, not from the date stored in the cell.
            remoteViews.setTextViewText(R.id.week, weekdayLabel(position));
            remoteViews.setTextViewText(R.id.date, day.getDay() + "");
            remoteViews.setTextViewText(R.id.lunar, day.getLunar());

            // The selected day shows a background with white text. Otherwise a day passing TimeUtils.isToday
            // is shown in the primary color, and other days follow the theme.
            if (dayTime == selectedDate) {
                // 设置选择标记
                remoteViews.setViewVisibility(R.id.select_bg, View.VISIBLE);
                // 修改日期字体颜色
                remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.white));
            } else {
                remoteViews.setViewVisibility(R.id.select_bg, View.GONE);
                // Today is only highlighted when it is not also the selected day.
                if (TimeUtils.isToday(dayTime)) {
                    remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.colorPrimary));
                } else {
                    if (dark) {
                        remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.white));
                    } else {
                        remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.black));
                    }
                }
            }

            if (day.isHasTask()) {
                remoteViews.setViewVisibility(R.id.task_dot, View.VISIBLE);
            } else {
                // INVISIBLE keeps the dot's space, so cells with and without tasks keep the same
                // height.
                remoteViews.setViewVisibility(R.id.task_dot, View.INVISIBLE);
            }

            // 传递日期信息
            Intent intent = new Intent();
            // The tap passes the cell's start-of-day millis together with the widget id.
            intent.putExtra("time", dayTime);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            remoteViews.setOnClickFillInIntent(R.id.day_layout, intent);
            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            // The loading placeholder reuses the task-list placeholder layout, not the day cell
            // layout.
            return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
