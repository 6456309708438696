/*
 * Supplies the cells of a month grid for a calendar widget through a RemoteViewsService. Each host
 * request gets a factory built from the intent. The factory reads the widget id, the "miui" flag
 * and an optional year, month and day, taken from extras or from the data URI path. loadDays then
 * fills a list of WidgetDay entries for the grid, adding task and all-complete flags for days of
 * the shown month. A static version counter is shared by all factories: bumpVersion raises it, and
 * getCount and getViewAt reload when a factory's loaded version no longer matches. getViewAt turns
 * one entry into a day cell with a click fill-in intent, colours and markers.
 */
package com.welrovel.todolist.widget.service;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskQueryScope;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.WidgetDay;
import com.welrovel.todolist.manager.TaskListBuilder;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class CalendarWidgetService extends RemoteViewsService {
    /**
     * Process-wide counter shared by every factory; it starts at 1 and only grows, so a factory's
     * initial -1 never matches it.
     */
    private static final AtomicLong version = new AtomicLong(1);

    public static RemoteViewsFactory createViewsFactory(Context context, Intent intent) {
        return new CalendarViewsFactory(context, intent);
    }

    static long getVersion() {
        return version.get();
    }

    /**
     * Marks every factory's grid as stale; each factory reloads lazily on its next getCount or
     * getViewAt, not at the moment of the bump.
     */
    public static void bumpVersion() {
        version.incrementAndGet();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory keeps the application context, which outlives this service instance.
        return createViewsFactory(getApplicationContext(), intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onCreate();
    }

    private static class CalendarViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        private List<WidgetDay> days = new ArrayList<>();
        private int appWidgetId;
        private final Context context;
        private boolean miuiStyle;
        private WidgetConfig widgetConfig;
        /**
         * Date fixed by the launching intent; 0 means not given, and loadDays then falls back to
         * the stored widget config for that part.
         */
        private final int initialYear;
        private final int initialMonth;
        private final int initialDay;
        /**
         * Shown year, 1-based month and selected day, set on each successful load; getViewAt uses
         * them for click extras, the today check and the selection highlight.
         */
        private int year;
        private int month;
        private int day;
        /**
         * Counter value this factory last loaded; compared with the shared counter by
         * refreshIfStale.
         */
        private long loadedVersion = -1;

        CalendarViewsFactory(Context context, Intent intent) {
            this.context = context;
            this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            this.miuiStyle = intent.getBooleanExtra("miui", false);
            // 兜底：从 intent extras 取值，如果没有再尝试从 data URI 解析
            int y = intent.getIntExtra("year", 0);
            int m = intent.getIntExtra("month", 0);
            int d = intent.getIntExtra("day", 0);
            Uri uri = intent.getData();
            // The URI is read only outside the "miui" style, as segments [widgetId, year, month,
            // day], the same shape getViewAt builds; only values still 0 or less are replaced, so
            // extras win over the path.
            if (uri != null && !miuiStyle) {
                List<String> segs = uri.getPathSegments();
                if (segs != null && segs.size() >= 4) {
                    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                        appWidgetId = parseSegment(segs, 0);
                    }
                    if (y <= 0) y = parseSegment(segs, 1);
                    if (m <= 0) m = parseSegment(segs, 2);
                    if (d <= 0) d = parseSegment(segs, 3);
                }
            }
            this.initialYear = y;
            this.initialMonth = m;
            this.initialDay = d;
        }

        /**
         * Returns 0 for a non-numeric segment, which the constructor and loadDays treat as not
         * given.
         */
        private static int parseSegment(List<String> segs, int index) {
            try {
                return Integer.parseInt(segs.get(index));
            } catch (Exception ignored) {
                return 0;
            }
        }

        /**
         * Synchronized because both onDataSetChanged and the stale check in getCount/getViewAt can
         * reach it. The version is recorded before loading, so a bump during the load causes one
         * more reload later.
         */
        private synchronized void loadDays() {
            loadedVersion = CalendarWidgetService.getVersion();

            // With no application or no current user the grid is emptied, so getCount returns 0.
            if (MyApplication.getInstance() == null || MyApplication.getInstance().getCurrentUser() == null) {
                days.clear();
                return;
            }
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            // With no stored config the previous list, date and config are left as they were.
            if (widgetConfig == null) return;

            // Each part is chosen on its own; e.g. an intent with only day 9 shows the config's
            // year and month with day 9 selected.
            day = initialDay > 0 ? initialDay : widgetConfig.getDay();
            year = initialYear > 0 ? initialYear : widgetConfig.getYear();
            month = initialMonth > 0 ? initialMonth : widgetConfig.getMonth();
            int startDayOfWeek = ConfigSettingAction.getCalendarWeekStart();
            // Called with a 0-based month; the steps below turn its result into the number of
            // blank leading cells before day 1.
            int firstDayOfWeek = DateUtils.getFirstWeekdayOfMonth(year, month - 1);
            // With the Saturday setting a result of 7 means no blanks and others are used as is;
            // otherwise blanks = result - 1 - week start, e.g. result 1 with week start 1 gives
            // -1, so 7 is added below for 6 blanks in a 42-cell grid.
            if (startDayOfWeek == ConfigSetting.CALENDAR_WEEK_START_SAT) {
                if (firstDayOfWeek == 7) firstDayOfWeek = 0;
            } else {
                firstDayOfWeek--;
                firstDayOfWeek = firstDayOfWeek - startDayOfWeek;
            }
            int weekCount = 35;
            if (firstDayOfWeek < 0) {
                weekCount = 42;
                firstDayOfWeek += 7;
            }
            // Fits the grid to whole weeks: 28 days with 0 blanks in 35 cells leaves 7 spare,
            // dropping to 28; 31 days with 5 blanks needs 36, growing to 42; 30 days with 6 blanks
            // in 42 leaves 6 spare and stays.
            int indexNext = weekCount - (DateUtils.getDaysInMonth(year, month - 1) + firstDayOfWeek);
            if (indexNext >= 7) {
                weekCount -= 7;
            } else if (DateUtils.getDaysInMonth(year, month - 1) + firstDayOfWeek > weekCount) {
                weekCount += 7;
            }

            // Start of day 1 (month is 1-based here); stepping back by the blank count puts the
            // first cell on a trailing day of the previous month.
            long monthStart = DateUtils.getDayStartMillis(DateUtils.getDayEndMillisOf(year, month, 1));
            long time = DateUtils.getDayStartMillis(DateUtils.addDays(monthStart, -firstDayOfWeek));

            days.clear();
            long queryFrom = monthStart;
            long queryTo = DateUtils.getDayStartMillis(DateUtils.getDayEndMillisOf(year, month, DateUtils.getDaysInMonth(year, month - 1)));
            // The query scope covers the per-day lookups only, and finally exits it just when
            // entering reported active, even if a lookup throws.
            boolean scopeActive = TaskQueryScope.enter(queryFrom, queryTo);
            try {
                for (int i = 0; i < weekCount; i++) {
                    // This local shadows the selected-day field, which stays unchanged during the
                    // load.
                    int day = DateUtils.getDayOfMonth(time);
                    int calendarMonth = DateUtils.getMonthOf(time);
                    // Cells from neighbouring months get a default WidgetDay with no date or task
                    // data.
                    if (calendarMonth != month) {
                        days.add(new WidgetDay());
                    } else {
                        WidgetDay widgetDay = new WidgetDay(year, month, day);
                        if (MyApplication.getInstance().getCurrentUser() == null) {
                            widgetDay.setHasTask(false);
                        } else {
                            // hasTask uses the config's show-complete, show-repeat, hide-habit and
                            // local-calendar flags and the widget's filter SQL; allComplete is
                            // only computed for days with tasks, as the negation of the cached
                            // lookup with the same filter.
                            widgetDay.setHasTask(TaskRepository.hasTasksInDay(time, widgetConfig.isShowComplete(), widgetConfig.isShowRepeat(), widgetConfig.isHideHabit(), widgetConfig.isLocalCalendar(), TaskListBuilder.buildFilterSql(appWidgetId)));
                            if (widgetDay.isHasTask()) {
                                widgetDay.setAllComplete(!TaskRepository.hasTasksForDayCached(time, TaskListBuilder.buildFilterSql(appWidgetId), widgetConfig.isHideHabit(), widgetConfig.isShowRepeat(), widgetConfig.isLocalCalendar()));
                            }
                        }
                        days.add(widgetDay);
                    }
                    // Step one day and take that day's start again, so every cell time is a day
                    // start.
                    time = DateUtils.getDayStartMillis(DateUtils.addDays(time, 1));
                }
            } finally {
                if (scopeActive) {
                    TaskQueryScope.exit();
                }
            }
        }

        /**
         * Reloads only when the shared counter moved since this factory's last load.
         */
        private void refreshIfStale() {
            if (loadedVersion != CalendarWidgetService.getVersion()) {
                loadDays();
            }
        }

        @Override
        public int getCount() {
            refreshIfStale();
            return days.size();
        }

        @Override
        public long getItemId(int i) {
            // The position is the id; hasStableIds reports true on that basis.
            return i;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null makes the host use its default loading view.
            return null;
        }

        @SuppressLint("RemoteViewLayout")
        @Override
        public RemoteViews getViewAt(int i) {
            try {
                refreshIfStale();
                RemoteViews remoteViews;
                if (miuiStyle) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_widget_calendar_miui);
                    // Grid rows from the list size, e.g. 35 entries give 5 and 42 give 6; 5 is
                    // used while fewer than seven entries exist.
                    int weekCount = 5;
                    if (days != null && days.size() >= 7) {
                        weekCount = days.size() / 7;
                    }
                    // 设置日期控件大小
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // 周数为 6 时设置宽高为 14
                        if (weekCount == 6) {
                            // Six-row grids use 14dp cells and text size 10, five-row grids 17dp
                            // and 11, with the config's effective size overriding either; these
                            // layout setters exist from API 31, so older versions keep the
                            // layout's sizes.
                            remoteViews.setViewLayoutHeight(R.id.current_day_bg, 14, TypedValue.COMPLEX_UNIT_DIP);
                            remoteViews.setViewLayoutHeight(R.id.choice_day_bg, 14, TypedValue.COMPLEX_UNIT_DIP);
                            remoteViews.setViewLayoutWidth(R.id.current_day_bg, 14, TypedValue.COMPLEX_UNIT_DIP);
                            remoteViews.setViewLayoutWidth(R.id.choice_day_bg, 14, TypedValue.COMPLEX_UNIT_DIP);
                            remoteViews.setViewLayoutWidth(R.id.total_layout, 14, TypedValue.COMPLEX_UNIT_DIP);
                            remoteViews.setViewLayoutHeight(R.id.date, 14, TypedValue.COMPLEX_UNIT_DIP);
                            float size = widgetConfig != null ? widgetConfig.getEffectiveTextSize(10f) : 10f;
                            remoteViews.setTextViewTextSize(R.id.date, TypedValue.COMPLEX_UNIT_DIP, size);
                        } else {
                            remoteViews.setViewLayoutHeight(R.id.current_day_bg, 17, TypedValue.COMPLEX_UNIT_DIP);
                            remoteViews.setViewLayoutHeight(R.id.choice_day_bg, 17, TypedValue.COMPLEX_UNIT_DIP);
                            remoteViews.setViewLayoutWidth(R.id.current_day_bg, 17, TypedValue.COMPLEX_UNIT_DIP);
                            remoteViews.setViewLayoutWidth(R.id.choice_day_bg, 17, TypedValue.COMPLEX_UNIT_DIP);
                            remoteViews.setViewLayoutWidth(R.id.total_layout, 17, TypedValue.COMPLEX_UNIT_DIP);
                            remoteViews.setViewLayoutHeight(R.id.date, 17, TypedValue.COMPLEX_UNIT_DIP);
                            float size = widgetConfig == null ? 11f : widgetConfig.getEffectiveTextSize(11f);
                            remoteViews.setTextViewTextSize(R.id.date, TypedValue.COMPLEX_UNIT_DIP, size);
                        }
                    }
                } else {
                    // The default style only applies the configured text size, keeping layout
                    // sizes.
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_widget_calendar);
                    if (widgetConfig != null) {
                        remoteViews.setTextViewTextSize(R.id.date, TypedValue.COMPLEX_UNIT_DIP, widgetConfig.getEffectiveTextSize(10f));
                    }
                }
                // A position outside the list returns the styled but empty cell.
                if (i < 0 || days == null || i >= days.size()) {
                    return remoteViews;
                }
                int day = days.get(i).getDay();
                if (day != 0) {
                    // 设置日期监听
                    remoteViews.setViewVisibility(R.id.calendar_layout, View.VISIBLE);
                    // The fill-in intent carries the shown year, month, cell day and widget id;
                    // its data URI differs per cell, so cell intents do not compare equal, and its
                    // path is the one the constructor parses.
                    Intent intent = new Intent();
                    intent.putExtra("day", day);
                    intent.putExtra("year", year);
                    intent.putExtra("month", month);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intent.setData(Uri.parse("widget://calendar-day/" + appWidgetId + "/" + year + "/" + month + "/" + day));
                    remoteViews.setOnClickFillInIntent(R.id.calendar_layout, intent);
                    remoteViews.setTextViewText(R.id.date, day + "");
                    // 文字颜色
                    if (!miuiStyle) {
                        if (widgetConfig.isDark(context)) {
                            remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.white));
                        } else {
                            remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.black));
                        }
                    } else {
                        remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.miuiBlack));
                    }
                    // 设置当前日期背景
                    if (TimeUtils.isToday(DateUtils.getDateMillis(year, month - 1, day))) {
                        remoteViews.setViewVisibility(R.id.current_day_bg, View.VISIBLE);
                    } else {
                        remoteViews.setViewVisibility(R.id.current_day_bg, View.GONE);
                    }

                    // 将未到的日期设置为灰色
                    long selectDayEndTime = DateUtils.getDateMillis(year, month - 1, day);
                    long endTime = DateUtils.getDayEndMillis(System.currentTimeMillis());
                    if (selectDayEndTime > endTime) {
                        remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.grey));
                    }

                    if (!miuiStyle) {
                        // The task dot exists only outside the "miui" style: green when all tasks
                        // are complete, yellow otherwise, and invisible but still taking space
                        // without tasks.
                        if (days.get(i).isHasTask()) {
                            // 显示当前日期数据点
                            remoteViews.setViewVisibility(R.id.data_point, View.VISIBLE);
                            if (days.get(i).isAllComplete()) {
                                remoteViews.setImageViewResource(R.id.data_point, R.drawable.shape_bg_green_circle);
                            } else {
                                remoteViews.setImageViewResource(R.id.data_point, R.drawable.shape_bg_yellow_circle);
                            }
                        } else {
                            remoteViews.setViewVisibility(R.id.data_point, View.INVISIBLE);
                        }
                    }

                    // Compares this cell's day with the selected-day field; only cells of the
                    // shown month reach here, so at most one cell is highlighted, and resource 0
                    // clears the image.
                    if (this.day == day) {
                        remoteViews.setImageViewResource(R.id.choice_day_bg, R.drawable.shape_bg_primary_circle);
                        remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.white));
                    } else {
                        remoteViews.setImageViewResource(R.id.choice_day_bg, 0);
                    }
                } else {
                    // Cells with day 0 stay as invisible placeholders so later days keep their
                    // weekday columns.
                    remoteViews.setViewVisibility(R.id.calendar_layout, View.INVISIBLE);
                }
                return remoteViews;
            } catch (Exception e) {
                LogUtils.e("CalendarWidgetService getViewAt", e);
                return new RemoteViews(context.getPackageName(), R.layout.item_widget_calendar);
            }
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // A host refresh reloads every time, whatever the version.
            loadDays();
        }

        @Override
        public void onDestroy() {
        }
    }
}
