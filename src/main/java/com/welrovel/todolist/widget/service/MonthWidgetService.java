/*
 * Feeds the month calendar widget's grid with one cell per day. onDataSetChanged loads the
 * widget's config and builds whole weeks of day cells, with blank cells padding days outside the
 * month. getViewAt then renders each cell: the date, a today marker, a grey color for future
 * dates, a click fill-in intent and a bitmap of colored task bars. year, month, widgetConfig and
 * days are written by onDataSetChanged and read by getViewAt, so cells reflect the last successful
 * refresh.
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
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WeekSettingAction;
import com.welrovel.todolist.database.action.WidgetConfigService;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.WidgetDay;
import com.welrovel.todolist.utils.ColorUtils;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 月历小组件服务，用于月历小组件
 * 设置小组件中每一天应该显示的内容
 */
public class MonthWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Hands the factory the application context, which it keeps for its whole life.
        return new MonthRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    private static class MonthRemoteViewsFactory implements RemoteViewsFactory {

        private final Context context;
        /**
         * Stays null until a config is found. getViewAt only reads it for an in-range position,
         * and days gains entries only after it is assigned.
         */
        private WidgetConfig widgetConfig;
        private int appWidgetId;

        /**
         * Both paints are shared across all tasks and recolored per task inside drawTaskBitmap.
         */
        private final Paint fillPaint = new Paint();

        private final Paint textPaint = new Paint();

        private List<WidgetDay> days = new ArrayList<>();

        private int year;

        private int month;

        /**
         * Keeps the lightened color per task id, so each task's color is computed at most once for
         * this factory.
         */
        private final HashMap<Long, Integer> colorCache = new HashMap<>();

        MonthRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            textPaint.setTextSize(ConvertUtils.dp2px(9));
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        }

        /**
         * Each task takes a 14dp slot holding a 13dp rounded bar inset 2dp on each side. Its title
         * is cut to fit width minus 8dp and drawn at x 4dp with its baseline 10dp below the slot
         * top. A non-positive size returns null, and then the caller sets no image.
         */
        private Bitmap drawTaskBitmap(int width, int height, List<Task> tasks) {
            if (width <= 0 || height <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int itemHeight = ConvertUtils.dp2px(14);
            Canvas canvas = new Canvas(bitmap);
            int top = 0;
            for (Task task : tasks) {
                // 分别绘制每个任务
                if (task.isComplete()) {
                    fillPaint.setColor(SkinCompatResources.getColor(context, R.color.colorPrimaryLightNoAlpha));
                    textPaint.setColor(SkinCompatResources.getColor(context, R.color.blackAlpha25));
                } else {
                    if (colorCache.containsKey(task.getTaskId())) {
                        fillPaint.setColor(colorCache.get(task.getTaskId()));
                    } else {
                        int color = ColorUtils.lighten(task.getColor(), 0.3f);
                        fillPaint.setColor(color);
                        colorCache.put(task.getTaskId(), color);
                    }
                    // The text reuses the cached fill color at alpha 150, which is why the cache
                    // is filled before this line.
                    textPaint.setColor(ColorUtils.withAlpha(colorCache.get(task.getTaskId()), 150));
                }
                canvas.drawRoundRect(ConvertUtils.dp2px(2), top, width - ConvertUtils.dp2px(2),
                        top + ConvertUtils.dp2px(13), ConvertUtils.dp2px(2),
                        ConvertUtils.dp2px(2), fillPaint);
                float[] textWidth = new float[1];
                textWidth[0] = 0;
                // breakText returns how many leading characters fit in the width, and only that
                // many are drawn.
                int measureCount = textPaint.breakText(task.getTitle(), 0, task.getTitle().length(),
                        true, width - ConvertUtils.dp2px(8), textWidth);
                canvas.drawText(task.getTitle(), 0, measureCount, ConvertUtils.dp2px(4), top + ConvertUtils.dp2px(10), textPaint);
                top += itemHeight;
                // For example, at a height of 56dp, tasks are drawn at tops 0, 14, 28 and 42dp.
                // Top then becomes 56dp, which is past 51dp, so the loop stops.
                if (top > height - ConvertUtils.dp2px(5)) {
                    // 绘制区域结束，不再绘制
                    break;
                }
            }
            return bitmap;
        }

        @Override
        public void onCreate() {

        }

        /**
         * If no config exists for this widget id, the method returns and the previous days and
         * settings stay.
         */
        @Override
        public void onDataSetChanged() {
            WidgetConfig foundConfig = WidgetConfigService.getWidgetConfig(appWidgetId);
            if (foundConfig == null) {
                return;
            }
            widgetConfig = foundConfig;
            year = widgetConfig.getYear();
            month = widgetConfig.getMonth();
            int firstDayWeek = WeekSettingAction.getFirstDayOfWeek();
            int firstDay = DateUtils.getFirstWeekday(year, month - 1);
            // firstDay is an offset, the count of blank cells before day 1. With a first-day
            // setting of 2, a value of 7 becomes 0. Otherwise the value drops by 1 plus the
            // setting, e.g. 1 - 1 - 1 = -1.
            if (firstDayWeek == 2) {
                if (firstDay == 7) {
                    firstDay = 0;
                }
            } else {
                firstDay = firstDay - 1 - firstDayWeek;
            }
            // The grid starts at five weeks. A negative offset switches it to six weeks and adds
            // 7, so -1 becomes 6.
            int reMonthDays = 35;
            if (firstDay < 0) {
                reMonthDays = 42;
                firstDay = firstDay + 7;
            }
            int monthDays = DateUtils.getMonthDays(year, month - 1);
            // A last week with no dates is removed. With offset 0 and 28 days, 35 - 28 = 7,
            // leaving 28 cells. With offset 6 and 31 days, 42 - 37 = 5, so all 42 cells stay.
            if (reMonthDays - (firstDay + monthDays) >= 7) {
                reMonthDays = reMonthDays - 7;
            }
            long startTime = DateUtils.getDateMillis(year, month, 1);
            // The first cell lands firstDay days before the 1st, which fills the leading blanks.
            startTime = DateUtils.addDays(startTime, firstDay * -1);
            days.clear();
            for (int i = 0; i < reMonthDays; i++) {
                int day = DateUtils.getDayOfMonth(startTime);
                int currentMonth = DateUtils.getMonth(startTime);
                // Dates outside the month get an empty WidgetDay, so the grid keeps its positions.
                if (currentMonth != month) {
                    // 非当前月份
                    days.add(new WidgetDay());
                } else {
                    WidgetDay widgetDay = new WidgetDay(year, month, day);
                    widgetDay.setHasTask(TaskRepository.hasTaskOnDate(startTime, false));
                    days.add(widgetDay);
                }
                startTime = DateUtils.addDays(startTime, 1);
            }
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            // Tracks the grid built by the last onDataSetChanged: 28, 35 or 42 cells.
            return days.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // A fresh RemoteViews is built on every call, so no view state carries over between
            // cells.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_widget_month);
            if (position >= 0 && position < days.size()) {
                WidgetDay widgetDay = days.get(position);
                int day = widgetDay.getDay();
                // Rows equal the cell count divided by 7, with 5 used when there are fewer than 7
                // cells. For example, if 500px remain after 60dp and there are 35 cells, each row
                // is 100px.
                int rowHeight = (widgetConfig.getHeight() - ConvertUtils.dp2px(60)) / ((days != null && days.size() >= 7) ? (days.size() / 7) : 5);
                // Subtracting dp2px(0) removes nothing, so each cell is a seventh of the widget
                // width.
                int itemWidth = (widgetConfig.getWidth() - ConvertUtils.dp2px(0)) / 7;
                // 设置每个日期项目的最小高度
                remoteViews.setInt(R.id.calendar_layout, "setMinimumHeight", rowHeight);
                // A day of 0 marks a padding cell. It is made INVISIBLE rather than GONE, so it
                // still takes its space.
                if (day != 0) {
                    remoteViews.setViewVisibility(R.id.calendar_layout, View.VISIBLE);
                    Intent intent = new Intent();
                    intent.putExtra("day", day);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    // These extras are merged into the collection's click template, so a tap
                    // carries both the day and the widget id.
                    remoteViews.setOnClickFillInIntent(R.id.calendar_layout, intent);
                    remoteViews.setTextViewText(R.id.date, day + "");
                    if (widgetConfig.isDark(context)) {
                        remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.white));
                    } else {
                        remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.black));
                    }

                    // 如果当前天就是今天，添加一个背景效果
                    long time = DateUtils.getDateMillisByDay(year, month - 1, day);
                    time = DateUtils.getDayStart(time);
                    if (TimeUtils.isToday(time)) {
                        remoteViews.setViewVisibility(R.id.current_day_bg, View.VISIBLE);
                    } else {
                        remoteViews.setViewVisibility(R.id.current_day_bg, View.GONE);
                    }
                    // This runs after the theme color is set, so future dates override it with
                    // grey while today and earlier keep it.
                    if (time > DateUtils.toDayStart(System.currentTimeMillis())) {
                        // 未来时间，置灰
                        remoteViews.setTextColor(R.id.date, ContextCompat.getColor(context, R.color.grey));
                    }

                    List<Task> tasks = TaskRepository.getTasksByDate(time, widgetConfig.isShowComplete(),
                            "", widgetConfig.isShowRepeat());
                    if (tasks.size() > 0) {
                        // The bar bitmap leaves 21dp of the row outside it. If that leaves no
                        // height, drawTaskBitmap returns null and no image is set.
                        Bitmap taskBitmap = drawTaskBitmap(itemWidth,
                                rowHeight - ConvertUtils.dp2px(21), tasks);
                        if (taskBitmap != null) {
                            remoteViews.setImageViewBitmap(R.id.task_image, taskBitmap);
                        }
                    } else {
                        // Clears the task image when the day has no tasks.
                        remoteViews.setImageViewBitmap(R.id.task_image, null);
                    }
                } else {
                    remoteViews.setViewVisibility(R.id.calendar_layout, View.INVISIBLE);
                }
            }
            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, and hasStableIds reports them as stable.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }


    }
}
