/*
 * Backs a home-screen widget that shows one week as seven day cells, each with its date, a lunar,
 * holiday or workday label, a highlight for today and a bitmap of task bars. onDataSetChanged
 * reads the widget's stored year, month and week, builds the seven days and preloads each day's
 * tasks into tasksByDate. getViewAt then renders one cell per position from that state. taskColors
 * and taskTops live as long as the factory, so a multi-day task keeps one color and one vertical
 * slot in every column it crosses.
 */
package com.welrovel.todolist.widget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.haibin.calendarview.LunarCalendar;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.WidgetDay;
import com.welrovel.todolist.manager.LegalHolidayManager;
import com.welrovel.todolist.manager.TaskListBuilder;
import com.welrovel.todolist.utils.ColorUtils;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 周日历组件
 */
public class CalendarWeekWidgetService extends RemoteViewsService {

    /**
     * Builds a factory bound to the given context and widget intent; onGetViewFactory calls this
     * with the application context.
     */
    public static RemoteViewsFactory createViewsFactory(Context context, Intent intent) {
        return new CalendarWeekWidgetService.CalendarWeekViewsFactory(context, intent);
    }

    /**
     * Holds all per-widget state; its days, widgetConfig and tasksByDate are filled only by
     * onDataSetChanged and then read by getViewAt.
     */
    private static class CalendarWeekViewsFactory implements RemoteViewsFactory {

        private final Context context;

        /**
         * Falls back to AppWidgetManager.INVALID_APPWIDGET_ID when the intent has no id; the id
         * selects the stored config, builds the task filter and is put into each cell's click
         * intent.
         */
        private int appWidgetId;

        /**
         * Stays null until onDataSetChanged finds a config; getViewAt and loadTaskMap depend on it
         * being set.
         */
        private WidgetConfig widgetConfig;

        /**
         * Shared by every task bar; its color is reassigned for each task before drawing.
         */
        private Paint bgPaint = new Paint();

        /**
         * Shared text paint whose color and strike-through flag are set for each task, so each
         * branch in drawTasks must set both.
         */
        private Paint textPaint = new Paint();

        private List<WidgetDay> days = new ArrayList<>();

        /**
         * Caches, by task id, the blended bar color computed the first time a task is drawn, so
         * the same task gets the same color in every column; entries are never removed.
         */
        private HashMap<Long, Integer> taskColors = new HashMap<>();

        /**
         * Records, by task id, the y offset a multi-day task got in the first cell that drew it;
         * later cells reuse it so the bar lines up across columns. Entries survive data refreshes.
         */
        private HashMap<Long, Integer> taskTops = new HashMap<>();

        /**
         * 已预加载的每日任务，onDataSetChanged 中批量填充
         */
        private HashMap<Long, List<Task>> tasksByDate = new HashMap<>();

        CalendarWeekViewsFactory(Context context, Intent intent) {
            this.context = context;
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            bgPaint.setAntiAlias(true);
            bgPaint.setStyle(Paint.Style.FILL);
            // Initial color only; drawTasks overwrites it for every task.
            bgPaint.setColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {
            // With no application instance or logged-in user the list is emptied, so getCount
            // reports zero cells.
            if (MyApplication.getInstance() == null || MyApplication.getInstance().getCurrentUser() == null) {
                days.clear();
                return;
            }
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            // A missing config returns early and leaves the previous days and tasks in place.
            if (widgetConfig == null) {
                return;
            }
            int firstDayOfWeek = ConfigSettingAction.getCalendarWeekStart();
            // The month is passed minus one, matching the 0-based month used with the date helpers
            // elsewhere in this class.
            long newDay = DateUtils.getWeekStartOffset(DateUtils.getWeekCalendar(widgetConfig.getYear(), widgetConfig.getMonth() - 1, widgetConfig.getWeek(), 0).getTimeInMillis(), 0);
            // 按每周起始日调整第一天
            if (firstDayOfWeek == ConfigSetting.CALENDAR_WEEK_START_SUN) {
                // Shifts the base week start back one day for a Sunday start and two days for a
                // Saturday start; other settings keep it. For example, a base day of the 10th
                // becomes the 9th or the 8th.
                newDay = DateUtils.addDaysMillis(newDay, -1);
            } else if (firstDayOfWeek == ConfigSetting.CALENDAR_WEEK_START_SAT) {
                newDay = DateUtils.addDaysMillis(newDay, -2);
            }

            // Initialised before getLunarText is used in the loop below.
            LunarCalendar.init(context);
            days.clear();
            // Builds exactly seven consecutive days, each carrying its lunar text for cells that
            // show no holiday or workday tag.
            for (int i = 0; i < 7; i++) {
                WidgetDay day = new WidgetDay(DateUtils.getYearOf(newDay), DateUtils.getMonthOf(newDay), DateUtils.getDayOfMonth(newDay));
                day.setLunar(LunarCalendar.getLunarText(day.getYear(), day.getMonth(), day.getDay()));
                days.add(day);
                newDay = DateUtils.addDays(newDay, 1);
            }
            // Runs last because it needs both the new days and widgetConfig.
            loadTaskMap();
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            // Zero when there is no user or onDataSetChanged has not yet built days.
            return days.size();
        }

        @Override
        public RemoteViews getViewAt(int i) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.item_widget_week_day);
            // Sizes are applied before the index check, so even a placeholder cell gets the
            // configured text sizes. The defaults are 9 for task text and 12 and 8 for the labels.
            if (widgetConfig != null) {
                textPaint.setTextSize(SizeUtils.dp2px(widgetConfig.getEffectiveTextSize(9f)));
                remoteViews.setTextViewTextSize(R.id.date, TypedValue.COMPLEX_UNIT_DIP,
                        widgetConfig.getEffectiveTextSize(12f));
                remoteViews.setTextViewTextSize(R.id.lunar, TypedValue.COMPLEX_UNIT_DIP,
                        widgetConfig.getEffectiveTextSize(8f));
                remoteViews.setTextViewTextSize(R.id.work_tag, TypedValue.COMPLEX_UNIT_DIP,
                        widgetConfig.getEffectiveTextSize(8f));
                remoteViews.setTextViewTextSize(R.id.holiday_tag, TypedValue.COMPLEX_UNIT_DIP,
                        widgetConfig.getEffectiveTextSize(8f));
            } else {
                textPaint.setTextSize(SizeUtils.dp2px(9f));
            }

            // An out-of-range index or a missing config returns the sized but otherwise unfilled
            // layout.
            if (i < 0 || i >= days.size() || widgetConfig == null) {
                return remoteViews;
            }
            int day = days.get(i).getDay();
            // Normalised with getDayKey, so the value matches the keys loadTaskMap stores in
            // tasksByDate.
            long date = DateUtils.getDayKey(DateUtils.getDateMillis(days.get(i).getYear(), days.get(i).getMonth() - 1, day));

            int itemWidth;
            // Leaves 65dp for the widget's header rows. At a density of 3, a 600px-high widget
            // gives 600 - 195 = 405px.
            int itemHeight = widgetConfig.getHeight() - SizeUtils.dp2px(65);

            // For two manufacturers, as reported by DeviceUtils, the cell width comes from the
            // stored widget width. Otherwise it is the screen width minus 20dp, split seven ways.
            // For example, (1080 - 60) / 7 = 145px after integer division.
            if ("Xiaomi".equals(DeviceUtils.getManufacturer())
                    || "OPPO".equals(DeviceUtils.getManufacturer())) {
                itemWidth = widgetConfig.getWidth() / 7;
            } else {
                itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20)) / 7;
            }
            LogUtils.d("width", "itemWidth:" + itemWidth);

            // The layout and both today backgrounds get the same minimum height, so the highlight
            // fills the whole cell.
            remoteViews.setInt(R.id.calendar_layout, "setMinimumHeight", itemHeight);
            // 设置当天背景的大小
            remoteViews.setInt(R.id.current_day_bg, "setMinimumHeight", itemHeight);
            remoteViews.setInt(R.id.current_day_bg_night, "setMinimumHeight", itemHeight);
            remoteViews.setViewVisibility(R.id.calendar_layout, View.VISIBLE);

            // Fill-in intent merged into the click template: "time" carries this cell's day key
            // and the widget id identifies the widget.
            Intent intent = new Intent();
            intent.putExtra("time", date);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            remoteViews.setOnClickFillInIntent(R.id.calendar_layout, intent);

            remoteViews.setTextViewText(R.id.date, day + "");

            WidgetDay widgetDay = days.get(i);
            // The holiday check runs first, so a day flagged both ways shows the holiday tag.
            // Either tag hides the lunar text.
            if (LegalHolidayManager.getInstance()
                    .isHoliday(DateUtils.getDateOf(widgetDay.getYear(), widgetDay.getMonth(), widgetDay.getDay()))) {
                remoteViews.setViewVisibility(R.id.work_tag, View.GONE);
                remoteViews.setViewVisibility(R.id.holiday_tag, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.lunar, View.GONE);
            } else if (LegalHolidayManager.getInstance()
                    .isWeekendWorkday(DateUtils.getDateOf(widgetDay.getYear(), widgetDay.getMonth(), widgetDay.getDay()))) {
                remoteViews.setViewVisibility(R.id.work_tag, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.holiday_tag, View.GONE);
                remoteViews.setViewVisibility(R.id.lunar, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.work_tag, View.GONE);
                remoteViews.setViewVisibility(R.id.holiday_tag, View.GONE);
                remoteViews.setViewVisibility(R.id.lunar, View.VISIBLE);
                remoteViews.setTextViewText(R.id.lunar, days.get(i).getLunar());
            }

            // Base date color for dark or light mode; a future day is switched to grey further
            // down, so this order matters.
            if (widgetConfig.isDark(context)) {
                remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.white));
            } else {
                remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.black));
            }

            // Both highlights are hidden first so that, on today's cell, only the one for the
            // current mode is shown.
            remoteViews.setViewVisibility(R.id.current_day_bg, View.GONE);
            remoteViews.setViewVisibility(R.id.current_day_bg_night, View.GONE);
            if (TimeUtils.isToday(date)) {
                // 当天
                int bgViewId;
                if (widgetConfig.isDark(context)) {
                    bgViewId = R.id.current_day_bg_night;
                    remoteViews.setViewVisibility(R.id.current_day_bg_night, View.VISIBLE);
                } else {
                    bgViewId = R.id.current_day_bg;
                    remoteViews.setViewVisibility(R.id.current_day_bg, View.VISIBLE);
                }
                // Applies the highlight opacity computed by
                // CalendarMonthWidgetService.getAlphaValue from this widget's config.
                remoteViews.setInt(bgViewId, "setImageAlpha",
                        CalendarMonthWidgetService.getAlphaValue(widgetConfig));
            }

            // A day key later than the end of today marks a future day, and its grey replaces the
            // color chosen above.
            if (date > DateUtils.getDayEndMillis(System.currentTimeMillis())) {
                // 未来某天
                remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.grey));
            }

            // 从预加载 map 中读取当天任务
            List<Task> tasks = tasksByDate.get(date);
            // Fallback query when the preloaded map has no entry for this key. The row limit is
            // cell height over 14dp, e.g. 405 / 42 = 9.
            if (tasks == null) {
                // 兜底：map 没命中时单查
                tasks = TaskRepository.collectTasksForDay(date,
                        widgetConfig.isShowComplete(), TaskListBuilder.buildFilterSql(appWidgetId),
                        widgetConfig.isShowRepeat(), widgetConfig.isHideHabit(),
                        widgetConfig.isLocalCalendar(), (itemHeight / SizeUtils.dp2px(14)));
            }
            // The bitmap gets the cell height minus 16dp. A null bitmap, from a non-positive size,
            // leaves the image untouched, while an empty task list clears it.
            if (!tasks.isEmpty()) {
                Bitmap bitmap = drawTasks(date, itemWidth, itemHeight - SizeUtils.dp2px(16), tasks, i);
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.task_image, bitmap);
                }
            } else {
                remoteViews.setImageViewBitmap(R.id.task_image, null);
            }
            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Shown by the host while a cell is still being built.
            return new RemoteViews(context.getPackageName(),
                    R.layout.item_widget_task_not_expand);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int i) {
            // Item ids are the positions, which hasStableIds declares stable.
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * col 该任务在某一天绘制任务时，所在的列
         */
        private Bitmap drawTasks(long date, int width, int height, List<Task> tasks, int col) {
            // A non-positive size would make Bitmap.createBitmap throw, so it returns null
            // instead.
            if (width <= 0 || height <= 0) {
                return null;  // 宽度或高度无效时返回null
            }
            // ARGB_8888 starts fully transparent, so only the bars and titles show over the cell
            // layout.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // 当前任务的绘制位置
            int top = SizeUtils.dp2px(3);
            int itemHeight = SizeUtils.dp2px(14);
            Canvas canvas = new Canvas(bitmap);

            // 记录已经绘制过的区域
            HashMap<Integer, Boolean> drawMap = new HashMap<>();

            // Tasks that began on an earlier day are drawn before those starting today, so
            // continuing multi-day bars take their remembered slots before new tasks pick free
            // ones.
            List<Task> firstDayTasks = new ArrayList<>();
            List<Task> otherDayTasks = new ArrayList<>();
            for (Task task : tasks) {
                if (DateUtils.isSameDay(task.getStartTime(), date)) {
                    firstDayTasks.add(task);
                } else {
                    otherDayTasks.add(task);
                }
            }
            List<Task> resultList = new ArrayList<>();
            resultList.addAll(otherDayTasks);
            resultList.addAll(firstDayTasks);

            for (Task task : resultList) {
                int color;
                // Completed tasks use the light primary fill, 25% black text and strike-through.
                // The else branch clears that flag because textPaint is shared between tasks.
                if (task.isComplete()) {
                    color = SkinCompatResources.getColor(context, R.color.colorPrimaryLightNoAlpha);
                    bgPaint.setColor(color);
                    textPaint.setColor(SkinCompatResources.getColor(context, R.color.blackAlpha25));
                    textPaint.setFlags(textPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    textPaint.setFlags(textPaint.getFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    if (taskColors.containsKey(task.getTaskId())) {
                        bgPaint.setColor(taskColors.get(task.getTaskId()));
                    } else {
                        // Blends the task color at 0.3 and caches the result. The text uses the
                        // cached color at alpha 200 of 255.
                        color = ColorUtils.blend(task.getColor(), 0.3f);
                        bgPaint.setColor(color);
                        taskColors.put(task.getTaskId(), color);
                    }
                    textPaint.setColor(ColorUtils.withAlpha(taskColors.get(task.getTaskId()), 200));
                }
                // 跨天
                boolean multiDayTask;
                // 跨天任务的第一天
                boolean isOutStart = false;
                // 跨天任务的最后一天
                boolean isEnd = false;
                // 跨天任务的中间某天
                boolean outDayMiddle = false;

                // A task is multi-day when getDaysBetween of its start and end is above zero. Its
                // first use stores the current top; later days reuse the stored top.
                if (DateUtils.getDaysBetween(task.getStartTime(), task.getEndTime()) > 0) {
                    multiDayTask = true;
                    if (!taskTops.containsKey(task.getTaskId())) {
                        // 首次绘制，记录位置
                        taskTops.put(task.getTaskId(), top);
                    } else {
                        // 沿用已记录的位置
                        top = taskTops.get(task.getTaskId());
                    }
                    // Start day is checked first. The end is tested at endTime - 1, so a task
                    // ending exactly at midnight treats the day before as its last day.
                    if (DateUtils.isSameDay(task.getStartTime(), date)) {
                        // 第一天
                        isOutStart = true;
                    } else if (DateUtils.isSameDay(task.getEndTime() - 1, date)) {
                        // 最后一天
                        isEnd = true;
                    } else {
                        // 中间
                        outDayMiddle = true;
                    }
                } else {
                    // 不跨天
                    multiDayTask = false;
                }
                // 未超出绘制区域
                if (top < height - SizeUtils.dp2px(5)) {
                    // 绘制文字背景
                    if (outDayMiddle) {
                        canvas.drawRoundRect(0, top, width,
                                top + SizeUtils.dp2px(13), 0, 0, bgPaint);
                    } else if (isEnd) {
                        canvas.drawRoundRect(0, top, width / 2,
                                top + SizeUtils.dp2px(13), 0, 0, bgPaint);
                        canvas.drawRoundRect(width / 2 - SizeUtils.dp2px(2), top,
                                width - SizeUtils.dp2px(2),
                                top + SizeUtils.dp2px(13), SizeUtils.dp2px(2), SizeUtils.dp2px(2), bgPaint);
                    } else if (isOutStart) {
                        canvas.drawRoundRect(SizeUtils.dp2px(2), top, width / 2,
                                top + SizeUtils.dp2px(13), SizeUtils.dp2px(2), SizeUtils.dp2px(2), bgPaint);
                        canvas.drawRoundRect(width / 2 - SizeUtils.dp2px(2), top, width,
                                top + SizeUtils.dp2px(13), 0, 0, bgPaint);
                    } else {
                        canvas.drawRoundRect(SizeUtils.dp2px(2), top, width - SizeUtils.dp2px(2),
                                top + SizeUtils.dp2px(13), SizeUtils.dp2px(2), SizeUtils.dp2px(2), bgPaint);
                    }
                    // 绘制任务
                    if (!TextUtils.isEmpty(task.getTitle())) {
                        // Single-day titles are cut with breakText to the cell width minus 8dp and
                        // drawn 4dp in, with the baseline 10dp below the top.
                        if (!multiDayTask) {
                            float[] measuredWidth = new float[]{0};
                            int count = textPaint.breakText(
                                    task.getTitle(), 0, task.getTitle().length(), true,
                                    width - SizeUtils.dp2px(8), measuredWidth);

                            canvas.drawText(task.getTitle(), 0, count,
                                    SizeUtils.dp2px(4), top + SizeUtils.dp2px(10), textPaint);
                        } else {
                            // 跨天任务的标题向左偏移若干列，使其在整行上连续显示
                            int remaining = Math.min(
                                    DateUtils.getDaysBetween(task.getStartTime(), date),
                                    col % 7);
                            // Only the last day truncates, to the width of all cells spanned back
                            // to the shift start minus 8dp. Other days draw the full title and let
                            // the bitmap edge clip it.
                            if (isEnd) {
                                float[] ws = new float[]{0};
                                int count = textPaint.breakText(
                                        task.getTitle(), 0, task.getTitle().length(), true,
                                        width * remaining + width - SizeUtils.dp2px(8), ws
                                );

                                canvas.drawText(task.getTitle(), 0, count,
                                        SizeUtils.dp2px(4) - width * remaining,
                                        top + SizeUtils.dp2px(10),
                                        textPaint
                                );
                            } else {
                                canvas.drawText(task.getTitle(), 0, task.getTitle().length(),
                                        SizeUtils.dp2px(4) - width * remaining,
                                        top + SizeUtils.dp2px(10),
                                        textPaint);
                            }
                        }
                    } else {
                        // An empty title draws nothing, but the bar above is still shown.
                        canvas.drawText("", 0, 0,
                                SizeUtils.dp2px(4),
                                top + SizeUtils.dp2px(10), textPaint);
                    }
                }
                // Marks this top as used, then picks the next free slot among nine, starting at
                // 3dp in 14dp steps (3, 17, 31dp…). If all nine are taken, top keeps its current
                // value.
                drawMap.put(top, true);
                int newTop = SizeUtils.dp2px(3);
                int maxItems = 9;
                for (int i = 0; i < maxItems; i++) {
                    if (!drawMap.containsKey(newTop)) {
                        top = newTop;
                        break;
                    }
                    newTop += itemHeight;
                }
            }
            return bitmap;
        }

        /**
         * 批量预加载每日任务到 tasksByDate map
         */
        private void loadTaskMap() {
            // Builds the same day keys getViewAt will look up, and applies the same row limit as
            // its fallback query.
            HashMap<Long, List<Task>> map = new HashMap<>();
            List<Long> dayKeys = new ArrayList<>();
            for (WidgetDay day : days) {
                long dateMs = DateUtils.getDateMillis(day.getYear(), day.getMonth() - 1, day.getDay());
                dayKeys.add(DateUtils.getDayKey(dateMs));
            }
            if (!dayKeys.isEmpty()) {
                int itemHeight = SizeUtils.dp2px(14);
                int taskHeight = widgetConfig.getHeight() - SizeUtils.dp2px(65);
                int maxCount = taskHeight / itemHeight;
                String filterSql = TaskListBuilder.buildFilterSql(appWidgetId);
                // The first and last day keys bound the TaskQueryScope.runWithin call that runs
                // the per-day loading.
                com.welrovel.todolist.database.action.TaskQueryScope.runWithin(
                        dayKeys.get(0), dayKeys.get(dayKeys.size() - 1),
                        () -> loadTasksInto(dayKeys, map, filterSql, maxCount));
            }
            // Replaces the map as a whole, so days that are no longer shown drop out; with no days
            // it becomes empty.
            tasksByDate = map;
        }

        /**
         * Runs one collectTasksForDay query per day key with the widget's display flags, storing
         * each result under its key.
         */
        private void loadTasksInto(List<Long> dayKeys,
                                   HashMap<Long, List<Task>> map, String filterSql, int maxCount) {
            for (long dayKey : dayKeys) {
                map.put(dayKey, TaskRepository.collectTasksForDay(
                        dayKey, widgetConfig.isShowComplete(),
                        filterSql, widgetConfig.isShowRepeat(),
                        widgetConfig.isHideHabit(), widgetConfig.isLocalCalendar(), maxCount));
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onCreate();
    }


    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context is passed so the factory does not keep a reference to this
        // service.
        return createViewsFactory(getApplicationContext(), intent);

    }

}
