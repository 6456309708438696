/*
 * Supplies the rows of a month-calendar app widget, one RemoteViews cell per grid slot.
 * onDataSetChanged loads the widget's stored configuration by widget id, works out how many blank
 * slots come before day 1 from the week-start setting, and fills days with in-month cells and
 * blank padding cells. It then preloads each in-month day's tasks into tasksByDay inside one
 * TaskQueryScope. getViewAt relies on the config, year, month, days and tasksByDay set there to
 * build a cell: sizes, click extras, holiday or workday tag or lunar text, today highlight and a
 * bitmap of task bars from drawTaskBitmap. colorCache and rowOffsetCache are shared across cells
 * so a task keeps one color and a multi-day bar keeps one vertical row.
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
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.haibin.calendarview.LunarCalendar;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskQueryScope;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.WidgetDay;
import com.welrovel.todolist.manager.TaskListBuilder;
import com.welrovel.todolist.manager.LegalHolidayManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CalendarMonthWidgetService extends RemoteViewsService {

    /**
     * Lowest fraction of full opacity the today highlight can reach; getAlphaValue maps a
     * configured alpha of 0..1 onto BASE_ALPHA_RATIO..1.
     */
    private static final float BASE_ALPHA_RATIO = 0.55f;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory gets the application context and the intent, whose extras carry the widget
        // id.
        return createFactory(getApplicationContext(), intent);
    }

    /**
     * Static so a factory can be built from any Context and intent without a running service
     * instance.
     */
    public static RemoteViewsFactory createFactory(Context context, Intent intent) {
        return new CalendarMonthWidgetFactory(context, intent);
    }

    /**
     * Clamps the configured alpha to 0..1, treating a null config as 1, and scales it to 0..255;
     * e.g. 0 gives 0.55 * 255 = 140, 0.5 gives 0.775 * 255 = 197, and 1 gives 255.
     */
    static int getAlphaValue(WidgetConfig config) {
        float alpha = 1.0f;
        if (config != null) {
            alpha = Math.max(0, Math.min(1, config.getAlpha()));
        }
        float alphaCal = BASE_ALPHA_RATIO + alpha * (1 - BASE_ALPHA_RATIO);
        return (int) (255 * alphaCal);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Holds the grid for one widget id; its state is rebuilt by onDataSetChanged and read by
     * getViewAt and drawTaskBitmap.
     */
    private static class CalendarMonthWidgetFactory implements RemoteViewsFactory {

        private final Context context;
        /**
         * config, year and month stay unchanged when no config is found. month is passed to some
         * DateUtils calls as month - 1 and to others as is, so keep each call in its current form.
         */
        private WidgetConfig config;
        private int year;
        private int month;
        private int appWidgetId;
        /**
         * Both paints are shared by every task bar; drawTaskBitmap overwrites fillPaint's color
         * and textPaint's color and strike-through flag for each task.
         */
        private Paint fillPaint = new Paint();
        private Paint textPaint = new Paint();
        /**
         * One entry per grid slot, a multiple of 7 long; entries whose getDay() is 0 are blank
         * slots outside the month.
         */
        private List<WidgetDay> days = new ArrayList<>();

        /**
         * Lightened background color per task id, kept for the factory's whole life so each task
         * is colored once.
         */
        private HashMap<Long, Integer> colorCache = new HashMap<>();
        /**
         * Vertical pixel offset of each multi-day task's bar, keyed by task id, so every cell of
         * the task draws it at the same height; cleared on each data reload.
         */
        private HashMap<Long, Integer> rowOffsetCache = new HashMap<>();

        // 预加载的任务数据
        private HashMap<Long, List<Task>> tasksByDay = new HashMap<>();

        CalendarMonthWidgetFactory(Context context, Intent intent) {
            this.context = context;
            // Falls back to INVALID_APPWIDGET_ID when the intent carries no id, in which case no
            // config is expected to be found.
            appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            // Defaults only; each drawn task sets its own colors.
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {
            // With no application instance or no signed-in user the grid is emptied, so getCount
            // returns 0.
            if (MyApplication.getInstance() == null || MyApplication.getInstance().getCurrentUser() == null) {
                days.clear();
                return;
            }
            // 初始化配置
            WidgetConfig foundConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            // A missing config returns early and leaves the previous grid and tasks in place.
            if (foundConfig == null) {
                return;
            }
            config = foundConfig;
            // 拿到当前的年月
            year = config.getYear();
            month = config.getMonth();

            // 获取设置中一周的开始日期
            int weekStart = ConfigSettingAction.getCalendarWeekStart();

            // Turns the weekday of day 1 into the count of blank slots before it for the chosen
            // week start. The arithmetic may go negative: with weekStart 1 and firstDay 1, it
            // gives -1, which the wrap below turns into 6.
            int firstDay = DateUtils.getFirstWeekdayOfMonth(year, month - 1);
            if (weekStart == ConfigSetting.CALENDAR_WEEK_START_SAT) {
                if (firstDay == 7) {
                    firstDay = 0;
                }
            } else {
                firstDay = firstDay - 1 - weekStart;
            }

            // 35 slots (five rows) by default; a wrapped offset starts from 42 (six rows).
            int count = 35;

            if (firstDay < 0) {
                firstDay = firstDay + 7;
                count = 42;
            }

            // 当前月的天数+空白数
            int sum = firstDay + DateUtils.getDaysInMonth(year, month - 1);
            // Drops a row when at least a full week of trailing slots is empty, or adds one when
            // the month overflows, so count stays a multiple of 7. E.g. offset 0 with 28 days
            // gives sum 28 and count 35 - 7 = 28; offset 5 with 31 days gives sum 36 > 35, so
            // count becomes 42.
            if (count - sum >= 7) {
                count = count - 7;
            } else if (sum > count) {
                count = count + 7;
            }

            // Starts at midnight of day 1 and steps back by the blank-slot count, re-snapping to
            // the start of the day after each addDays.
            long firstDayMillis = DateUtils.getDayStartMillis(DateUtils.getDayStartMillisOf(year, month, 1));
            long dayMillis = DateUtils.addDays(firstDayMillis, firstDay * -1);
            dayMillis = DateUtils.getDayStartMillis(dayMillis);
            days.clear();
            // LunarCalendar must be initialised before getLunarText is called in the loop.
            LunarCalendar.init(context);
            for (int i = 0; i < count; i++) {
                int day = DateUtils.getDayOfMonth(dayMillis);
                // Only dates that fall in the widget's month get a real WidgetDay with lunar text;
                // leading and trailing dates become blank entries.
                if (DateUtils.getMonth(dayMillis) == month) {
                    WidgetDay widgetDay = new WidgetDay(year, month, day);
                    widgetDay.setLunar(LunarCalendar.getLunarText(year, month, day));
                    days.add(widgetDay);
                } else {
                    days.add(new WidgetDay());
                }
                dayMillis = DateUtils.getDayStartMillis(DateUtils.addDays(dayMillis, 1));
            }

            // Fresh offsets so bar rows are laid out again for the reloaded data.
            rowOffsetCache = new HashMap<>();

            // 批量预加载所有天的任务数据
            loadTasksForDays();
        }

        /**
         * 批量加载每天的任务数据，减少后续 SQL 查询
         */
        private void loadTasksForDays() {
            // Builds the day-start millis of every in-month slot in grid order, so the first and
            // last entries bound the query range. The map is swapped into tasksByDay only at the
            // end, and with no in-month days it becomes empty.
            HashMap<Long, List<Task>> map = new HashMap<>();

            List<Long> dayMillisList = new ArrayList<>();
            for (WidgetDay day : days) {
                if (day.getDay() != 0) {
                    long dayMillis = DateUtils.getDayStartMillis(
                            DateUtils.getCalendarMillis(year, month - 1, day.getDay()));
                    dayMillisList.add(dayMillis);
                }
            }

            if (!dayMillisList.isEmpty()) {
                // The filter SQL is built once and reused for every day of the batch.
                String filterSql = TaskListBuilder.buildFilterSql(appWidgetId);
                TaskQueryScope.runWithin(dayMillisList.get(0), dayMillisList.get(dayMillisList.size() - 1), () -> {
                    fillTaskMap(dayMillisList, map, filterSql);
                });
            }

            tasksByDay = map;
        }

        /**
         * Runs one per-day query with the same arguments as the fallback in getViewAt, so
         * preloaded and fallback results match.
         */
        private void fillTaskMap(List<Long> dayMillisList, HashMap<Long, List<Task>> tasksByDay, String filterSql) {
            for (Long ms : dayMillisList) {
                List<Task> tasks = TaskRepository.collectTasksForDay(ms, config.isShowComplete(), filterSql, config.isShowRepeat(), config.isHideHabit(), config.isLocalCalendar(),8);
                tasksByDay.put(ms, tasks);
            }
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews rv = new RemoteViews(
                    context.getPackageName(), R.layout.item_widget_month);

            // 文字大小
            if (config != null) {
                // Text sizes are set before the position checks, so even an out-of-range cell
                // carries them. textPaint's size is the one drawTaskBitmap uses for bar titles.
                textPaint.setTextSize(ConvertUtils.dp2px(config.getEffectiveTextSize(9)));
                // 日期数字
                rv.setTextViewTextSize(R.id.date, TypedValue.COMPLEX_UNIT_DIP, config.getEffectiveTextSize(12));
                // 农历文字
                rv.setTextViewTextSize(R.id.lunar, TypedValue.COMPLEX_UNIT_DIP, config.getEffectiveTextSize(8));
                // 工作标签文字
                rv.setTextViewTextSize(R.id.work_tag, TypedValue.COMPLEX_UNIT_DIP, config.getEffectiveTextSize(8));
                // 假日标签文字
                rv.setTextViewTextSize(R.id.holiday_tag, TypedValue.COMPLEX_UNIT_DIP, config.getEffectiveTextSize(8));
            } else {
                textPaint.setTextSize(ConvertUtils.dp2px(9));
            }

            // Out-of-range positions get the bare layout.
            if (position < 0) {
                return rv;
            }

            if (position >= days.size()) {
                return rv;
            }

            int day = days.get(position).getDay();

            // Row count comes from the slot count, e.g. 35 slots give 5 rows; the grid height
            // minus 60dp is shared equally among them.
            int row = 5;
            if (days != null && days.size() >= 7) {
                row = days.size() / 7;
            }
            int rowHeight = (config.getHeight() - ConvertUtils.dp2px(60)) / row;

            int columnWidth;
            // For the two manufacturer names checked, a column is the configured widget width over
            // 7; otherwise it is the screen width minus 20dp, over 7.
            if ("Xiaomi".equals(DeviceUtils.getManufacturer()) || "OPPO".equals(DeviceUtils.getManufacturer())) {
                // 小米、OPPO 设备使用配置中的宽度
                columnWidth = (config.getWidth()) / 7;
            } else {
                // 预留 越多 日历部分 越小
                columnWidth = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20)) / 7;
            }

            // 设置每个格子的高度
            rv.setInt(R.id.calendar_layout, "setMinimumHeight", rowHeight);
            rv.setInt(R.id.current_day_bg, "setMinimumHeight", rowHeight);
            rv.setInt(R.id.current_day_bg_night, "setMinimumHeight", rowHeight);
            // A non-zero day is an in-month slot. Its click extras (day and appWidgetId) are
            // merged by the platform into the collection's click template.
            if (day != 0) {
                // 显示当前item 方便点击跳转
                rv.setViewVisibility(R.id.calendar_layout, View.VISIBLE);
                Intent fillInIntent = new Intent();
                fillInIntent.putExtra("day", day);
                fillInIntent.putExtra("appWidgetId", appWidgetId);
                rv.setOnClickFillInIntent(R.id.calendar_layout, fillInIntent);
                // 日期数字
                rv.setTextViewText(R.id.date, day + "");
                // 工作和休息日标签
                WidgetDay widgetDay = days.get(position);
                // A weekend holiday takes precedence over a weekend workday; whichever tag shows
                // hides the lunar text, which appears only when neither applies.
                if (LegalHolidayManager.getInstance().isWeekendHoliday(DateUtils.getDateMillis(widgetDay.getYear(), widgetDay.getMonth(), widgetDay.getDay()))) {
                    rv.setViewVisibility(R.id.work_tag, View.GONE);
                    rv.setViewVisibility(R.id.holiday_tag, View.VISIBLE);
                    rv.setViewVisibility(R.id.lunar, View.GONE);
                } else if (LegalHolidayManager.getInstance().isWeekendWorkday(DateUtils.getDateMillis(widgetDay.getYear(), widgetDay.getMonth(), widgetDay.getDay()))) {
                    rv.setViewVisibility(R.id.work_tag, View.VISIBLE);
                    rv.setViewVisibility(R.id.holiday_tag, View.GONE);
                    rv.setViewVisibility(R.id.lunar, View.GONE);
                } else {
                    rv.setViewVisibility(R.id.work_tag, View.GONE);
                    rv.setViewVisibility(R.id.holiday_tag, View.GONE);
                    rv.setViewVisibility(R.id.lunar, View.VISIBLE);
                    // 农历
                    rv.setTextViewText(R.id.lunar, days.get(position).getLunar());
                }

                // 日期文字颜色
                if (config.isDark(context)) {
                    // Base date color by theme; the future-date check below may override it, so it
                    // must come after.
                    rv.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.white));
                } else {
                    rv.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.black));
                }

                // Same formula as loadTasksForDays, so the key matches the preloaded map.
                long dayMillis = DateUtils.getDayStartMillis(DateUtils.getCalendarMillis(year, month - 1, day));
                // 当前天数背景颜色
                rv.setViewVisibility(R.id.current_day_bg, View.GONE);
                rv.setViewVisibility(R.id.current_day_bg_night, View.GONE);
                if (TimeUtils.isToday(dayMillis)) {
                    // 当前天数背景颜色
                    int bgId = R.id.current_day_bg;
                    if (config.isDark(context)) {
                        bgId = R.id.current_day_bg_night;
                    }
                    rv.setViewVisibility(bgId, View.VISIBLE);
                    rv.setInt(bgId, "setImageAlpha", getAlphaValue(config));
                }

                // Any date after the end of today is shown in grey.
                if (dayMillis > DateUtils.getDayEndMillis(System.currentTimeMillis())) {
                    // 未来的日期置灰色
                    rv.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.grey));
                }

                // 优先使用预加载的数据
                List<Task> tasks = tasksByDay.get(dayMillis);
                // Falls back to a direct query when the preload has no entry for this day.
                if (tasks == null) {
                    tasks = TaskRepository.collectTasksForDay(dayMillis, config.isShowComplete(), TaskListBuilder.buildFilterSql(appWidgetId), config.isShowRepeat(), config.isHideHabit(), config.isLocalCalendar(), 8);
                }
                // The bar image is 16dp shorter than the row; an empty day clears any previous
                // image.
                if (tasks.size() > 0) {
                    Bitmap taskImageBitmap = drawTaskBitmap(dayMillis, columnWidth, rowHeight - ConvertUtils.dp2px(16), tasks, position);
                    if (taskImageBitmap != null) {
                        rv.setImageViewBitmap(R.id.task_image, taskImageBitmap);
                    }
                } else {
                    rv.setImageViewBitmap(R.id.task_image, null);
                }
            } else {
                // 隐藏非当前月份的item
                rv.setViewVisibility(R.id.calendar_layout, View.INVISIBLE);
            }
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(
                    context.getPackageName(), R.layout.item_widget_task_not_expand);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, which stay stable only while days is unchanged.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * 绘制当天的任务条
         * @param tasks     任务列表
         * @param position  当前日期在list中的位置
         */
        private Bitmap drawTaskBitmap(long dayMillis, int width, int height, List<Task> tasks, int position) {

            // Bitmap.createBitmap rejects non-positive sizes, so such cells get no image.
            if (width <= 0 || height <= 0) {
                return null;
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // 顶部偏移
            int offsetTop = ConvertUtils.dp2px(3.0f);

            // 每行的高度
            int unitHeight = ConvertUtils.dp2px(14.0f);

            // 间隔
            int space = ConvertUtils.dp2px(2.0f);

            // Bars are 13dp tall on a 14dp pitch starting 3dp from the top; space is both the 2dp
            // side inset and the corner radius.
            Canvas canvas = new Canvas(bitmap);

            // 被占用的行记录
            HashMap<Integer, Boolean> rows = new HashMap<>();
            List<Task> startTasks = new ArrayList<>();
            List<Task> otherTasks = new ArrayList<>();
            // Tasks that continue from an earlier day are drawn before those starting today, so a
            // continuing bar takes its row first.
            for (Task task : tasks) {
                if (DateUtils.isSameDay(task.getStartTime(), dayMillis)) {
                    startTasks.add(task);
                } else {
                    otherTasks.add(task);
                }
            }
            List<Task> sortedTasks = new ArrayList<>();
            sortedTasks.addAll(otherTasks);
            sortedTasks.addAll(startTasks);
            for (Task task : sortedTasks) {
                int startOffsetHorizontal = 0;
                int endOffsetHorizontal = 0;
                int singleOffsetHorizontal = 0;

                // Completed tasks use a faint struck-through title. Otherwise the flag must be
                // cleared, because the shared paint may still carry it from the previous task.
                if (task.isComplete()) {
                    // 完成任务状态
                    fillPaint.setColor(SkinCompatResources.getColor(context, R.color.colorPrimaryLightNoAlpha));
                    textPaint.setColor(SkinCompatResources.getColor(context, R.color.blackAlpha25));
                    textPaint.setFlags(textPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    textPaint.setFlags(textPaint.getFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    if (colorCache.containsKey(task.getTaskId())) {
                        fillPaint.setColor(colorCache.get(task.getTaskId()));
                    } else {
                        int bgColor = ColorUtils.getLightColor(task.getColor(), 0.3f);
                        fillPaint.setColor(bgColor);
                        colorCache.put(task.getTaskId(), bgColor);
                    }
                    // The title uses the bar's own cached color at alpha 200.
                    textPaint.setColor(ColorUtils.setColorAlpha(colorCache.get(task.getTaskId()), 200));
                }

                // 开始日期
                long startDayMillis = task.getStartTime();
                // A positive day span marks a multi-day task. Its first drawn cell records
                // offsetTop in rowOffsetCache, and later cells reuse that value instead of the
                // next free row.
                int days = DateUtils.getDaysBetween(startDayMillis, task.getEndTime());


                if (days > 0) {
                    if (!rowOffsetCache.containsKey(task.getTaskId())) {
                        rowOffsetCache.put(task.getTaskId(), offsetTop);
                    } else {
                        offsetTop = rowOffsetCache.get(task.getTaskId());
                    }
                    // The end test uses getEndTime() - 1, so an end exactly at midnight makes the
                    // day before the last day. A day that is neither first nor last is a middle
                    // day with all flags 0.
                    if (DateUtils.isSameDay(task.getStartTime(), dayMillis)) {
                        startOffsetHorizontal = 1;
                    } else if (DateUtils.isSameDay(task.getEndTime() - 1, dayMillis)) {
                        endOffsetHorizontal = 1;
                    } else {
                        singleOffsetHorizontal = 0;
                        startOffsetHorizontal = 0;
                        endOffsetHorizontal = 0;
                    }
                } else {
                    singleOffsetHorizontal = 1;
                }

                // 控制文字等在可见区域
                if (offsetTop < height - ConvertUtils.dp2px(5.0f)) {
                    // A single-day bar is inset and rounded on both sides. A start bar is rounded
                    // on the left and runs square to the right edge; an end bar is the mirror
                    // image; a middle bar is square edge to edge, so adjacent cells join into one
                    // strip.
                    if (singleOffsetHorizontal == 1) {
                        // 仅当前日期
                        canvas.drawRoundRect(space, offsetTop,
                                width - space, offsetTop + ConvertUtils.dp2px(13.0f), space, space, fillPaint);
                    } else if (startOffsetHorizontal == 1) {
                        // 开始日期
                        canvas.drawRoundRect(space, offsetTop, width / 2,
                                offsetTop + ConvertUtils.dp2px(13.0f), space, space, fillPaint);

                        // This square half starts space before the middle so it covers the rounded
                        // right corners of the left half.
                        canvas.drawRoundRect(width / 2 - space, offsetTop,
                                width, offsetTop + ConvertUtils.dp2px(13.0f), 0, 0, fillPaint);
                    } else if (endOffsetHorizontal == 1) {
                        // 结束日期
                        canvas.drawRoundRect(0, offsetTop,
                                width / 2, offsetTop + ConvertUtils.dp2px(13.0f), 0, 0, fillPaint);

                        canvas.drawRoundRect(width / 2 - space, offsetTop,
                                width - space, offsetTop + ConvertUtils.dp2px(13.0f), space, space, fillPaint);
                    } else {
                        // 中转日期
                        canvas.drawRoundRect(0, offsetTop,
                                width, offsetTop + ConvertUtils.dp2px(13.0f), 0, 0, fillPaint);
                    }
                    if (!TextUtils.isEmpty(task.getTitle())) {
                        if (singleOffsetHorizontal == 1) {
                            // 单一日期
                            float[] count = new float[1];
                            // breakText counts how many title characters fit in the cell width
                            // minus 8dp, and only that prefix is drawn.
                            int elements = textPaint.breakText(task.getTitle(), 0, task.getTitle().length(), true, width - ConvertUtils.dp2px(8), count);
                            canvas.drawText(task.getTitle(), 0, elements, ConvertUtils.dp2px(4.0f), offsetTop + ConvertUtils.dp2px(10.0f), textPaint);
                        } else {
                            // 多日期
                            int day = 0;
                            // day is how many cells back the title starts, capped by the column
                            // (position % 7), so a new week row starts the title again. The x
                            // shift of -width * day then shows this cell's slice of one continuous
                            // title; e.g. a task that began 5 days earlier, drawn in column 2,
                            // gives day = 2. For a task begun in an earlier month, days are
                            // counted from the start of this month.
                            if (DateUtils.getMonth(task.getStartTime()) != DateUtils.getMonth(dayMillis)) {
                                day = Math.min(DateUtils.getDaysBetween(DateUtils.getMonthStartMillis(dayMillis), dayMillis), position % 7);
                            } else {
                                day = Math.min(DateUtils.getDaysBetween(task.getStartTime(), dayMillis), position % 7);
                            }
                            if (endOffsetHorizontal == 1) {
                                float[] count = new float[1];
                                int elements = textPaint.breakText(task.getTitle(), 0, task.getTitle().length(), true, width - ConvertUtils.dp2px(8), count);
                                canvas.drawText(task.getTitle(), 0, elements, ConvertUtils.dp2px(4.0f) - width * day, offsetTop + ConvertUtils.dp2px(10.0f), textPaint);
                            } else {
                                canvas.drawText(task.getTitle(), 0, task.getTitle().length(), ConvertUtils.dp2px(4.0f) - width * day, offsetTop + ConvertUtils.dp2px(10.0f), textPaint);
                            }
                        }
                    } else {
                        // 空字符串
                        canvas.drawText("", 0, 0, ConvertUtils.dp2px(4.0f), offsetTop + ConvertUtils.dp2px(10.0f), textPaint);
                    }
                }

                // Marks this offset as used even when the bar was not drawn.
                rows.put(offsetTop, true);

                // 找到第一个未被占用的行，找不到时保持当前偏移
                int freeTop = ConvertUtils.dp2px(3.0f);
                // Picks the lowest of 9 slots (3dp + k * 14dp) not yet used as the next task's
                // offset; if all are taken, the current offset is kept. E.g. with slots 0 and 1
                // used, the next bar goes in slot 2, at 3dp + 28dp.
                for (int i = 0; i < 9; i++) {
                    if (!rows.containsKey(freeTop)) {
                        offsetTop = freeTop;
                        break;
                    }
                    freeTop = freeTop + unitHeight;
                }
            }

            return bitmap;
        }
    }
}
