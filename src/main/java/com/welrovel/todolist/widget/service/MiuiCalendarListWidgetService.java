/*
 * Supplies the rows of a home-screen collection widget that lists one day's tasks, notes and
 * habits for the date held in that widget's config. Each refresh in onDataSetChanged reloads the
 * config by widget id, decodes and optionally scales four icon bitmaps, sets the TaskListBuilder
 * filters and loads a list that mixes Task and CommonGroup entries. getViewAt then turns one entry
 * into a RemoteViews row; entries hidden under a collapsed group or ancestor task, and group
 * entries, come back as the plain not-expand layout. Taps are wired through fill-in intents whose
 * "type" extra is "taskExpand", "info" or "check", each carrying the task id. The icon bitmaps are
 * shared between rows and are retinted on every Task row bind.
 */
package com.welrovel.todolist.widget.service;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.fourQuadrants.FourQuadrantsTaskProvider;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.manager.TaskListBuilder;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.ProgressIconDrawer;

import java.util.List;

/**
 * Hands out one MiuiCalendarListFactory per view-factory request; createFactory is public and
 * static, so a factory can also be built without a service instance.
 */
public class MiuiCalendarListWidgetService extends RemoteViewsService {
    @Override
    public void onStart(Intent intent, int startId) {
        super.onCreate();
    }

    public static RemoteViewsFactory createFactory(Context context,Intent intent) {
        return new MiuiCalendarListFactory(context, intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory is given the application context, not the service itself.
        return createFactory(getApplicationContext(), intent);
    }

    private static class MiuiCalendarListFactory implements RemoteViewsFactory {
        private WidgetConfig config;
        private TaskListBuilder taskManager;
        /**
         * Holds Task and CommonGroup entries in display order; it is null when there is no config
         * or no signed-in user, and getCount reports that as zero rows.
         */
        private List<Object> tasks;
        private int widgetId;
        private ProgressIconDrawer iconDrawer;
        private final Context appContext;

        /**
         * Start-of-day millis of the config date, used for the habit clock lookups in getViewAt.
         */
        private long selectedDate;

        /**
         * The four icons are decoded again on every refresh and then tinted during row binds, so
         * each row sees the tint left by the row bound before it until its own tint calls run.
         */
        private Bitmap checkBitmap;
        private Bitmap noteIconBitmap;
        private Bitmap habitIconBitmap;
        private Bitmap localCalendarBitmap;

        MiuiCalendarListFactory(Context context, Intent intent) {
            // A missing extra yields INVALID_APPWIDGET_ID, which is then used as-is for the config
            // lookup.
            this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            appContext = context;
            taskManager = new TaskListBuilder();
            // The sort type is set once here; only the filter flags change on each refresh.
            taskManager.setSortType(30);
            iconDrawer = new ProgressIconDrawer();
        }

        @Override
        public int getViewTypeCount() {
            // Rows here use two layouts: the not-expand placeholder and the task row layout.
            return 3;
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {
            com.blankj.utilcode.util.LogUtils.d("MiuiCalendarListWidgetService", "onDataSetChanged()");
            // Each decoded resource is copied to a mutable ARGB_8888 bitmap so later calls can
            // draw on it; decoding afresh also discards tint and scaling from the previous data
            // set.
            checkBitmap = BitmapFactory.decodeResource(appContext.getResources(),
                    R.mipmap.ic_task_not_check).copy(Bitmap.Config.ARGB_8888, true);
            noteIconBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_type_note)
                    .copy(Bitmap.Config.ARGB_8888, true);
            habitIconBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_habit_clocked)
                    .copy(Bitmap.Config.ARGB_8888, true);
            localCalendarBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_local_calendar)
                    .copy(Bitmap.Config.ARGB_8888, true);
            // When config is null, the icons are left unscaled and tasks is cleared.
            config = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
            // A ratio of exactly 1.0 skips scaling; a ratio such as 1.5 scales each freshly
            // decoded icon once, so repeated refreshes never compound the factor.
            float scale = config != null ? config.getIconScaleRatio() : 1.0F;
            if (scale != 1.0F) {
                checkBitmap = ImageUtils.scaleByFactor(checkBitmap, scale);
                noteIconBitmap = ImageUtils.scaleByFactor(noteIconBitmap, scale);
                habitIconBitmap = ImageUtils.scaleByFactor(habitIconBitmap, scale);
                localCalendarBitmap = ImageUtils.scaleByFactor(localCalendarBitmap, scale);
            }
            if (config != null) {
                // The config month is 1-based and is passed minus one, so a stored month of 3
                // becomes 2 before conversion.
                selectedDate = DateUtils.getDayStartMillis(DateUtils.getDateMillis(config.getYear(), config.getMonth() - 1, config.getDay()));
                // These four config switches feed the builder filters in exactly this pairing;
                // changing the pairing changes which switch drives which filter.
                taskManager.setShowCompleted(config.isShowComplete());
                taskManager.setHierarchical(config.isShowRepeat());
                taskManager.setHideOverdue(config.isHideHabit());
                taskManager.setShowOwnedOnly(config.isLocalCalendar());
                // Without a signed-in user the widget shows no rows even when a config exists.
                if (MyApplication.getInstance().getCurrentUser() == null) {
                    tasks = null;
                } else {
                    // The loaded entries replace the previous list; findGroupAt later reads the
                    // builder's groups field to place header rows.
                    tasks = taskManager.getTasksPaged(DateUtils.getDayStartMillis(selectedDate), widgetId, 5);
                }
            } else {
                tasks = null;
            }
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            return tasks == null ? 0 : tasks.size();
        }

        @Override
        @SuppressLint("RemoteViewLayout")
        public RemoteViews getViewAt(int position) {
            // An empty list or a position past the end gets the blank placeholder, for example
            // when the launcher asks for a row after a refresh shrank the list.
            if (tasks == null || tasks.isEmpty() || position >= tasks.size()) {
                return new RemoteViews(appContext.getPackageName(), R.layout.item_widget_task_not_expand);
            }
            RemoteViews rv = new RemoteViews(appContext.getPackageName(), R.layout.item_widget_task_not_expand);
            if (position < 0 || position >= tasks.size()) {
                return rv;
            }
            Object object = tasks.get(position);
            // config is non-null here because tasks is only set to a list inside the branch where
            // the config was found.
            boolean dark = config.isDark(appContext);
            if (object instanceof Task) {
                Task task = (Task) object;
                // Hidden tasks fall through to the placeholder layout below instead of the full
                // row.
                if (isTaskVisible(position, task)) {
                    rv = new RemoteViews(appContext.getPackageName(), R.layout.item_widget_miui_calendar_task_list);
                    // Base sizes of 12 for the title and 9 for the side labels are passed through
                    // the config's effective text size, in dip units.
                    rv.setTextViewTextSize(R.id.task_title, TypedValue.COMPLEX_UNIT_DIP, config.getEffectiveTextSize(12f));
                    rv.setTextViewTextSize(R.id.time_info, TypedValue.COMPLEX_UNIT_DIP, config.getEffectiveTextSize(9f));
                    rv.setTextViewTextSize(R.id.child_count, TypedValue.COMPLEX_UNIT_DIP, config.getEffectiveTextSize(9f));
                    rv.setTextViewText(R.id.task_title, task.getTitle());
                    Task parentTask = null;
                    // The backward scan stops at the first top-level task or group, so a parent is
                    // only found if it sits between the child and that boundary.
                    if (task.getParentTaskId() != 0) {
                        for (int l = position - 1; l >= 0; l--) {
                            Object o = tasks.get(l);
                            if (o instanceof Task && ((Task) o).getTaskId() == task.getParentTaskId()) {
                                parentTask = (Task) o;
                                break;
                            } else if ((o instanceof Task && ((Task) o).getParentTaskId() == 0) || o instanceof CommonGroup) {
                                break;
                            }
                        }
                    }
                    if (parentTask != null) {
                        // The indent is the parent's current margin plus one INDENT_STEP; a parent
                        // indented one step gives this child two steps.
                        task.setMarginLeft(parentTask.getMarginLeft() + FourQuadrantsTaskProvider.INDENT_STEP);
                    } else {
                        task.setMarginLeft(0);
                    }
                    rv.setViewPadding(R.id.total_layout, task.getMarginLeft(), 0, 0, 0);
                    float checkScale = config.getIconScaleRatio();
                    // Padding is 4dp in pixels divided by the icon scale, truncated and never
                    // negative; for example 12 px at scale 1.5 gives 8 px, so larger icons get
                    // less padding.
                    int checkPad = Math.max(0, (int) (ConvertUtils.dp2px(4.0F) / checkScale));
                    rv.setViewPadding(R.id.check_box, checkPad, checkPad, checkPad, checkPad);
                    // 时间信息
                    if (config.isShowDetail() && task.getStartTime() != 0) {
                        if (task.getTaskType() == Task.TYPE_HABIT) {
                            rv.setViewVisibility(R.id.time_info, View.VISIBLE);
                            rv.setTextColor(R.id.time_info, ContextCompat.getColor(appContext, R.color.colorPrimary));
                            long dayMillis = DateUtils.getDayStartMillis(selectedDate);
                            ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), dayMillis);
                            TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
                            HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(task.getTaskId());
                            if (habitInfo != null) {
                                // For MODE_HABIT_NONE only the completed count and unit are shown,
                                // with "0" when there is no clock record for the day; other modes
                                // show complete/total, falling back to 0/habitDayNum without a
                                // record.
                                if (taskRepeat != null && taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                                    if (clockedHistory != null) {
                                        rv.setTextViewText(R.id.time_info, NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()) + habitInfo.getHabitUnit());
                                    } else {
                                        rv.setTextViewText(R.id.time_info, "0" + habitInfo.getHabitUnit());
                                    }
                                } else {
                                    if (clockedHistory != null) {
                                        rv.setTextViewText(R.id.time_info, NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()) + "/"
                                                + NumberFormatUtils.formatNumber(clockedHistory.getTotalNum()) + habitInfo.getHabitUnit());
                                    } else {
                                        rv.setTextViewText(R.id.time_info, "0/" + NumberFormatUtils.formatNumber(habitInfo.getHabitDayNum()) + habitInfo.getHabitUnit());
                                    }
                                }
                            }
                        } else {
                            // Completed tasks, or tasks whose parent is complete, show no time.
                            if (task.isComplete() || task.isParentComplete()) {
                                rv.setViewVisibility(R.id.time_info, View.GONE);
                            } else {
                                long showTime = DateUtils.getDateMillis(config.getYear(), config.getMonth() - 1, config.getDay());
                                // The start time is compared with day-start seconds, so it is in
                                // seconds; it is shown only when it falls on or after the config
                                // day's start and is not exactly midnight.
                                if (task.getStartTime() >= DateUtils.getDayStartSeconds(showTime) && !DateUtils.isMidnightTime(task.getStartTime())) {
                                    rv.setViewVisibility(R.id.time_info, View.VISIBLE);
                                    rv.setTextViewText(R.id.time_info, DateUtils.formatTimeHhMm(task.getStartTime()));
                                    // Overdue colouring is judged against the current clock, not
                                    // the selected day.
                                    if (DateUtils.isTaskOverdue(task, System.currentTimeMillis())) {
                                        rv.setTextColor(R.id.time_info, ContextCompat.getColor(appContext, R.color.colorOverdue));
                                    } else {
                                        rv.setTextColor(R.id.time_info, ContextCompat.getColor(appContext, R.color.colorPrimary));
                                    }
                                } else {
                                    rv.setViewVisibility(R.id.time_info, View.GONE);
                                }
                            }
                        }
                    } else {
                        rv.setViewVisibility(R.id.time_info, View.GONE);
                    }
                    // A child count badge and an up or down arrow appear only when the task has
                    // children; the arrow follows the task's expand flag.
                    if (task.getChildTask() != null && task.getChildTask().size() > 0) {
                        rv.setViewVisibility(R.id.more_layout, View.VISIBLE);
                        rv.setTextViewText(R.id.child_count, "" + task.getChildTask().size());
                        if (task.isExpand()) {
                            rv.setImageViewResource(R.id.arrow, R.mipmap.ic_more_up);
                        } else {
                            rv.setImageViewResource(R.id.arrow, R.mipmap.ic_more_down);
                        }
                    } else {
                        rv.setViewVisibility(R.id.more_layout, View.GONE);
                    }
                    // 子任务展开折叠
                    Intent more = new Intent();
                    // The fill-in extras are merged into the widget's click template, which tells
                    // the actions apart by "type".
                    more.putExtra("type", "taskExpand");
                    more.putExtra("taskId", task.getTaskId());
                    rv.setOnClickFillInIntent(R.id.more_layout, more);
                    // 跳转任务详情与日程详情
                    Intent intent = new Intent();
                    intent.putExtra("type", "info");
                    intent.putExtra("taskId", task.getTaskId());
                    rv.setOnClickFillInIntent(R.id.task_layout, intent);

                    // 点击复选框
                    if ((task.getTaskType() == Task.TYPE_HABIT && task.getHabitStatus() == 0) || ((!task.isRepeat() && task.getTaskType() == Task.TYPE_TASK) && !task.isLocalCalendar())) {
                        Intent check = new Intent();
                        check.putExtra("type", "check");
                        check.putExtra("taskId", task.getTaskId());
                        check.putExtra("widgetId", widgetId);
                        rv.setOnClickFillInIntent(R.id.check_box, check);
                    } else {
                        rv.setOnClickFillInIntent(R.id.check_box, null);
                    }

                    // 复选框
                    if (dark) {
                        ImageUtils.applyFadeGradient(noteIconBitmap, Color.WHITE);
                        ImageUtils.applyFadeGradient(checkBitmap, Color.WHITE);
                    } else {
                        ImageUtils.applyFadeGradient(noteIconBitmap, Color.BLACK);
                        ImageUtils.applyFadeGradient(checkBitmap, Color.BLACK);
                    }
                    switch (task.getLevel()) {
                        case Task.LEVEL_LOW:
                            ImageUtils.applyFadeGradient(checkBitmap, ContextCompat.getColor(appContext, R.color.levelLow));
                            break;
                        case Task.LEVEL_MIDDLE:
                            ImageUtils.applyFadeGradient(checkBitmap, ContextCompat.getColor(appContext, R.color.levelMiddle));
                            break;
                        case Task.LEVEL_HIGH:
                            ImageUtils.applyFadeGradient(checkBitmap, ContextCompat.getColor(appContext, R.color.levelHigh));
                            break;
                    }
                    if (task.getTaskType() == Task.TYPE_NOTE) {
                        // 笔记
                        rv.setImageViewBitmap(R.id.check_box, noteIconBitmap);
                    } else if (task.getTaskType() == Task.TYPE_HABIT) {
                        // 习惯打卡
                        if (task.getHabitStatus() == -1) {
                            // A habit status of -1 shows the fixed habit icon instead of a
                            // progress ring.
                            rv.setImageViewBitmap(R.id.check_box, habitIconBitmap);
                        } else {
                            ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), DateUtils.getDayStartMillis(selectedDate));
                            TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
                            int completeProgress = 0;
                            // Progress is complete over total as a percent, capped at 100; 3 of 4
                            // gives 75, and with a total of 0 the float division gives 0 for 0
                            // complete or 100 for any positive count. MODE_HABIT_NONE stays at 0.
                            if (taskRepeat == null || taskRepeat.getRepeatMode() != TaskRepeat.MODE_HABIT_NONE) {
                                if (clockedHistory != null) {
                                    completeProgress = Math.min((int) (clockedHistory.getCompleteNum() * 100.0f / clockedHistory.getTotalNum()), 100);
                                }
                            }
                            // The ring is drawn per row and scaled by the same icon ratio the
                            // refresh applied to the shared icons, so all icons match in size.
                            Bitmap bitmap = iconDrawer.drawSmallProgressIcon(appContext, completeProgress, dark, clockedHistory != null && clockedHistory.isGiveUp());
                            float bitmapScale = config.getIconScaleRatio();
                            if (bitmapScale != 1.0f) {
                                bitmap = ImageUtils.scaleByFactor(bitmap, bitmapScale);
                            }
                            rv.setImageViewBitmap(R.id.check_box, bitmap);
                        }
                    } else if (task.isLocalCalendar()) {
                        rv.setImageViewBitmap(R.id.check_box, localCalendarBitmap);
                    } else {
                        // A fresh immutable copy is passed instead of the shared check bitmap,
                        // which later rows retint.
                        rv.setImageViewBitmap(R.id.check_box, checkBitmap.copy(checkBitmap.getConfig(), false));
                    }
                } else {
                    rv = new RemoteViews(appContext.getPackageName(), R.layout.item_widget_task_not_expand);
                }
            }
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(appContext.getPackageName(), R.layout.item_widget_task_not_expand);
        }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public boolean hasStableIds() { return true; }

        /**
         * Each group occupies one header row followed by getTaskNumber task rows; with groups of 2
         * and 3 tasks, positions 0 to 2 map to the first group and 3 to 6 to the second, since at
         * the second group currentPosition is 1+2+1=4 and 3+4=7 exceeds each of those. Positions
         * past the last group give null.
         */
        public CommonGroup findGroupAt(int position) {
            List<CommonGroup> groups = taskManager.groups;
            if (groups != null) {
                int currentPosition = 1;
                for (CommonGroup group : groups) {
                    if (group.getTaskNumber() + currentPosition > position) {
                        return group;
                    }
                    currentPosition = currentPosition + group.getTaskNumber() + 1;
                }
            }
            return null;
        }

        /**
         * A top-level task is visible when its group is expanded or it has no group; a child
         * climbs its parent chain backwards, and any collapsed ancestor hides it.
         */
        public boolean isTaskVisible(int position, Task task) {
            long parentTaskId = task.getParentTaskId();
            if (parentTaskId == 0) {
                CommonGroup findGroup = findGroupAt(position);
                if (findGroup == null) {
                    return true;
                }
                return findGroup.isExpand();
            } else {
                for (int i = position - 1; i >= 0; i--) {
                    Object object = tasks.get(i);
                    if (object instanceof Task) {
                        if (((Task) object).getTaskId() == parentTaskId) {
                            if (!((Task) object).isExpand()) {
                                return false;
                            }
                            parentTaskId = ((Task) object).getParentTaskId();
                        }
                        // Reaching a top-level task, possibly after climbing, settles visibility
                        // by the group found for the original position.
                        if (((Task) object).getParentTaskId() == 0) {
                            CommonGroup findGroup = findGroupAt(position);
                            if (findGroup == null) {
                                return true;
                            }
                            return findGroup.isExpand();
                        }
                    } else if (object instanceof CommonGroup) {
                        // Meeting a group entry first decides visibility by that group's expand
                        // flag.
                        return ((CommonGroup) object).isExpand();
                    }
                }
                // Scanning past the start without a deciding entry leaves the task visible.
                return true;
            }
        }
    }
}
