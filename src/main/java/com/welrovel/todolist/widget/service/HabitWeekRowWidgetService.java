/*
 * Builds one row per active habit for a week-view widget, each with a title, a progress icon for
 * today and seven day cells. onDataSetChanged does all data work: it picks a seven-day window
 * holding today from the week-start setting, loads the user's clock-in history for that window in
 * one query and groups it by task and day start. From that it computes each row's day states and
 * icon bitmap ahead of time. getViewAt only draws the prepared rows, using the compact or regular
 * layout chosen by the intent, and attaches fill-in intents for clocking and for opening the
 * habit.
 */
package com.welrovel.todolist.widget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.ProgressIconDrawer;
import com.welrovel.todolist.widget.HabitWeekWidgetHelper;
import com.welrovel.todolist.widget.HabitWidgetHelper;
import com.welrovel.todolist.widget.TaskColorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HabitWeekRowWidgetService extends RemoteViewsService {

    public static RemoteViewsFactory createViewsFactory(Context context, Intent intent) {
        return new HabitWeekRowViewsFactory(context, intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return createViewsFactory(getApplicationContext(), intent);
    }

    private static class HabitWeekRowViewsFactory implements RemoteViewsFactory {
        private final Context context;
        private final int appWidgetId;
        /**
         * From the "habit_week_compact" extra; picks both the row layout and the cell bitmap
         * style.
         */
        private final boolean compactMode;
        private final ProgressIconDrawer iconRenderer = new ProgressIconDrawer();

        /**
         * Replaced as a whole by each refresh; getViewAt reads whichever list is current.
         */
        private List<HabitWeekRowItem> rows = new ArrayList<>();
        /**
         * Set only when a config is found and a user is present; getViewAt returns a plain row
         * while it is still null.
         */
        private WidgetConfig widgetConfig;

        HabitWeekRowViewsFactory(Context context, Intent intent) {
            this.context = context;
            this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            this.compactMode = intent.getBooleanExtra("habit_week_compact", false);
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            List<HabitWeekRowItem> newRows = new ArrayList<>();
            WidgetConfig config = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            // No config, no application or no current user gives zero rows; the stored config is
            // left untouched.
            if (config == null || MyApplication.getInstance() == null || MyApplication.getInstance().getCurrentUser() == null) {
                rows = newRows;
                return;
            }
            this.widgetConfig = config;

            int weekStartType = ConfigSettingAction.getCalendarWeekStart();
            long today = System.currentTimeMillis();
            // Sunday-start steps back one day and Saturday-start two from the current week start;
            // other settings use it as is.
            long weekStart = DateUtils.getWeekStartOffset(today, 0);
            long rangeStart;
            if (weekStartType == ConfigSetting.CALENDAR_WEEK_START_SUN) {
                rangeStart = DateUtils.addDaysMillis(weekStart, -1);
            } else if (weekStartType == ConfigSetting.CALENDAR_WEEK_START_SAT) {
                rangeStart = DateUtils.addDaysMillis(weekStart, -2);
            } else {
                rangeStart = weekStart;
            }
            // A start a week or more before today moves on one week, so that the window holds today.
            if (DateUtils.addDays(rangeStart, 7) <= today) {
                rangeStart = DateUtils.addDays(rangeStart, 7);
            }

            // 7 天起始时间
            long[] dayStartTimes = new long[7];
            // Each slot is a day start, the same key form the history map uses, so lookups match
            // by value.
            for (int offset = 0; offset < 7; offset++) {
                dayStartTimes[offset] = DateUtils.getDayStartMillis(DateUtils.addDays(rangeStart, offset));
            }
            long now = System.currentTimeMillis();
            long todayStart = DateUtils.getDayStartMillis(now);

            boolean isDark = config.isDark(context);
            float iconScale = config.getIconScaleRatio();

            // 一次查询本周全部习惯打卡记录，到内存分组
            long rangeFrom = dayStartTimes[0];
            // The query covers the first slot's start to the end of the seventh day.
            long rangeTo = DateUtils.getDayEndMillis(dayStartTimes[6]);
            List<ClockedHistory> allHistories = ClockedHistoryRepository.findByTimeRangeForUser(rangeFrom, rangeTo);
            HashMap<Long, HashMap<Long, ClockedHistory>> historyMap = new HashMap<>();
            for (ClockedHistory h : allHistories) {
                HashMap<Long, ClockedHistory> taskMap = historyMap.get(h.getTaskId());
                if (taskMap == null) {
                    taskMap = new HashMap<>();
                    historyMap.put(h.getTaskId(), taskMap);
                }
                // Records are keyed by the day start of their time; a second record for the same
                // task and day replaces the first.
                taskMap.put(DateUtils.getDayStartMillis(h.getTime()), h);
            }

            // 预计算任务颜色映射
            Map<Long, Integer> taskColors = TaskColorHelper.buildTaskColorMap();

            // 获取习惯排序
            java.util.List<Task> filteredHabits = new java.util.ArrayList<>();
            // Habits whose repeat has ended are dropped before sorting, so they get no row.
            for (Task task : TaskRepository.findAllHabitTasks()) {
                if (!RepeatTaskManager.getInstance().isTaskEnded(task)) {
                    filteredHabits.add(task);
                }
            }
            java.util.List<Task> sortedHabits = HabitWidgetHelper.sortTasksForWidget(filteredHabits, todayStart);

            for (Task task : sortedHabits) {
                HabitWeekRowItem item = new HabitWeekRowItem();
                item.taskId = task.getTaskId();
                item.title = task.getTitle();
                item.colorIndex = TaskColorHelper.getTaskColor(taskColors, task.getTaskId());

                // In MODE_HABIT_NONE a day counts as done with any completion count above zero and
                // today's progress stays 0; other modes need the record's complete flag.
                boolean isHabitNoneRepeat = false;
                TaskRepeat repeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
                if (repeat != null && repeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                    isHabitNoneRepeat = true;
                }

                HashMap<Long, ClockedHistory> taskHistories = historyMap.get(item.taskId);
                if (taskHistories == null) {
                    taskHistories = new HashMap<>();
                }

                // 遍历 7 天
                for (int i = 0; i < 7; i++) {
                    long dayStart = dayStartTimes[i];
                    // States: 1 done, 2 scheduled but not done, 0 not scheduled; a day start after
                    // now is future and only checks the schedule, while today's start is not after
                    // now, so today reads its history.
                    if (dayStart > now) {
                        // 未来的日期，只显示是否在重复期内
                        item.dayStates[i] = RepeatTaskManager.getInstance().isRepeatOnDate(task, dayStart)
                                ? 2 : 0;
                    } else {
                        // 过去的日期，检查打卡记录（内存查找，无 DB 查询）
                        ClockedHistory h = taskHistories.get(dayStart);
                        boolean done;
                        if (isHabitNoneRepeat) {
                            done = h != null && h.getCompleteNum() > 0;
                        } else {
                            done = h != null && h.isComplete();
                        }
                        if (done) {
                            item.dayStates[i] = 1;
                        } else if (RepeatTaskManager.getInstance().isRepeatOnDate(task, dayStart)) {
                            item.dayStates[i] = 2;
                        } else {
                            item.dayStates[i] = 0;
                        }
                    }
                }

                // 获取今日完成状态（从内存 map 取值）
                item.clockedToday = RepeatTaskManager.getInstance().isRepeatOnDate(task, todayStart);
                ClockedHistory todayHistory = taskHistories.get(todayStart);
                int progress;
                if (isHabitNoneRepeat) {
                    progress = 0;
                } else {
                    progress = 0;
                    if (todayHistory != null && todayHistory.getTotalNum() > 0) {
                        // Today's completion percentage, truncated and capped: 2 of 3 gives 66, 5
                        // of 4 gives 100; no record or a zero total gives 0.
                        progress = Math.min((int) (todayHistory.getCompleteNum() * 100f / todayHistory.getTotalNum()), 100);
                    }
                }

                boolean isGiveUp = todayHistory != null && todayHistory.isGiveUp();
                Bitmap iconBitmap = iconRenderer.drawSmallProgressIcon(context, progress, isDark, isGiveUp);
                // Unscheduled today fades with a grey mask, scheduled with progress under 100
                // fades with the task colour, and full progress keeps the icon as drawn.
                if (!item.clockedToday) {
                    int maskColor = ContextCompat.getColor(context,
                            isDark ? R.color.darkGrey : R.color.completeGrey);
                    ImageUtils.applyFadeGradient(iconBitmap, maskColor);
                } else if (progress < 100) {
                    ImageUtils.applyFadeGradient(iconBitmap, item.colorIndex);
                }

                // Scaled only for ratios other than 1.
                if (iconScale != 1.0f) {
                    iconBitmap = ImageUtils.scaleByFactor(iconBitmap, iconScale);
                }
                item.icon = iconBitmap;
                newRows.add(item);
            }
            rows = newRows;
        }

        @Override
        public void onDestroy() {
            rows = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // A null config also gives the plain row, e.g. when no refresh has found a config yet.
            if (position < 0 || position >= rows.size() || widgetConfig == null) {
                return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
            }
            HabitWeekRowItem item = rows.get(position);
            // Dark mode is read again at draw time, while icons and their masks used the value
            // from the last refresh.
            boolean isDark = widgetConfig.isDark(context);

            int layoutRes = compactMode ? R.layout.item_widget_habit_week_row_compact : R.layout.item_widget_habit_week_row;
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutRes);

            // 标题
            float titleSize = widgetConfig.getEffectiveTextSize(13f);
            // The title size uses SP units with 13 as the base passed to the config.
            views.setTextViewTextSize(R.id.habit_title, TypedValue.COMPLEX_UNIT_SP, titleSize);
            views.setTextViewText(R.id.habit_title, item.title);
            views.setTextColor(R.id.habit_title, ContextCompat.getColor(context,
                    isDark ? R.color.white : R.color.black));

            // 图标
            if (item.icon != null) {
                views.setImageViewBitmap(R.id.habit_icon, item.icon);
            }

            // 周格子
            for (int i = 0; i < HabitWeekWidgetHelper.CELL_IDS.length; i++) {
                Bitmap cellBitmap = HabitWeekWidgetHelper.createCellBitmap(
                        compactMode, item.dayStates[i], item.colorIndex, isDark, context);
                views.setImageViewBitmap(HabitWeekWidgetHelper.CELL_IDS[i], cellBitmap);
            }

            // 点击监听
            Intent clickIntent = new Intent();
            // An icon tap sends "clock" on scheduled days and "noClock" otherwise, with the task
            // id; the host's template intent receives these extras.
            clickIntent.putExtra("type", item.clockedToday ? "clock" : "noClock");
            clickIntent.putExtra("taskId", item.taskId);
            views.setOnClickFillInIntent(R.id.habit_icon, clickIntent);

            Intent infoIntent = new Intent();
            infoIntent.putExtra("type", "info");
            infoIntent.putExtra("taskId", item.taskId);
            views.setOnClickFillInIntent(R.id.habit_title, infoIntent);
            // Title and week area share one "info" intent; each day cell below gets its own intent
            // with the same extras.
            views.setOnClickFillInIntent(R.id.week_cells, infoIntent);

            for (int cellId : HabitWeekWidgetHelper.CELL_IDS) {
                Intent cellIntent = new Intent();
                cellIntent.putExtra("type", "info");
                cellIntent.putExtra("taskId", item.taskId);
                views.setOnClickFillInIntent(cellId, cellIntent);
            }

            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }

    /**
     * Row data computed during a refresh; dayStates index 0 is the window's first day, using the
     * 0, 1 and 2 states set in onDataSetChanged.
     */
    private static class HabitWeekRowItem {
        long taskId;
        String title;
        int colorIndex;
        boolean clockedToday;
        Bitmap icon;
        int[] dayStates = new int[7];
    }
}
