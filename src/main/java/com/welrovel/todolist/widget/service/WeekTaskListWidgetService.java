/*
 * Supplies the rows of a home-screen widget list that shows the tasks of one calendar day. The day
 * and the display options come from the stored widget config. A RemoteViewsFactory does the heavy
 * work in onDataSetChanged: it reads the config, queries TaskListBuilder for that day and turns
 * each Task into a TaskItem snapshot with resolved colors, visibility flags, time text and a
 * pre-drawn check-box bitmap. getViewAt only copies a snapshot into RemoteViews and attaches
 * fill-in intents. The widget host combines those intents with its click template to open a task
 * or toggle it.
 */
package com.welrovel.todolist.widget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.TaskListBuilder;
import com.welrovel.todolist.utils.ProgressIconDrawer;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the launcher host one TaskListViewsFactory per bound intent, built on the application
 * context.
 */
public class WeekTaskListWidgetService extends RemoteViewsService {

    public static RemoteViewsFactory createViewFactory(Context context, Intent intent) {
        return new TaskListViewsFactory(context, intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return createViewFactory(getApplicationContext(), intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onCreate();
    }

    /**
     * Holds the last built item list between refreshes. The host calls onDataSetChanged before
     * reading getCount and getViewAt, so rows always reflect the most recent refresh.
     */
    private static class TaskListViewsFactory implements RemoteViewsFactory {
        private final Context context;
        private final int appWidgetId;
        private final TaskListBuilder taskProvider;
        /**
         * Used only to read the first text of a task's rich content when deciding whether to show
         * the content icon.
         */
        private final com.google.gson.Gson gson = new Gson();

        private WidgetConfig widgetConfig;

        /**
         * Start of the configured day, kept so getViewAt can put it in the check intent's "time"
         * extra.
         */
        private long dayMillis;

        /**
         * Replaced whole at the end of each refresh, never edited in place, so readers see either
         * the old list or the new one.
         */
        private List<TaskItem> items = new ArrayList<>();
        /**
         * Defaults used until a refresh finds a config; after that they hold the config's
         * effective sizes.
         */
        private float titleTextSize = 14f;
        private float subTextSize = 12f;

        /**
         * Draws the small progress ring used as the check icon of habit tasks.
         */
        private final ProgressIconDrawer habitRingDrawer;

        TaskListViewsFactory(Context context, Intent intent) {
            this.context = context;
            // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id.
            this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            this.taskProvider = new TaskListBuilder();
            taskProvider.setSortType(50);
            this.habitRingDrawer = new ProgressIconDrawer();
        }

        /**
         * Picks the check-box image for one row, testing in this order: note, habit, given up,
         * complete, then open. Each shared source icon is copied before tinting, so the originals
         * passed in stay unchanged for the next row.
         */
        private Bitmap createCheckBitmap(Task task, boolean isDark, long dayStart,
                Bitmap notCheckIcon, Bitmap noteIcon, Bitmap checkIcon,
                Bitmap giveUpIcon, Bitmap habitIcon,
                int baseIconTintColor, int completeTintColor, float iconScaleRatio) {
            if (task.getTaskType() == Task.TYPE_NOTE) {
                Bitmap bitmap = noteIcon.copy(Bitmap.Config.ARGB_8888, true);
                ImageUtils.applyFadeGradient(bitmap, baseIconTintColor);
                return bitmap;
            }

            if (task.getTaskType() == Task.TYPE_HABIT) {
                // A habit status of -1 shows the faded clocked icon instead of a progress ring.
                if (task.getHabitStatus() == -1) {
                    Bitmap bitmap = habitIcon.copy(Bitmap.Config.ARGB_8888, true);
                    ImageUtils.applyFadeGradient(bitmap, completeTintColor);
                    return bitmap;
                }

                ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), dayStart);
                TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
                int totalPercent = 0;
                // Progress is computed unless the repeat mode is MODE_HABIT_NONE. For example 3
                // done of 4 gives 75, and 5 of 4 gives 125, which is clamped to 100. A missing
                // history or a zero total leaves 0 and avoids division by zero.
                if (taskRepeat == null || taskRepeat.getRepeatMode() != TaskRepeat.MODE_HABIT_NONE) {
                    if (clockedHistory != null && clockedHistory.getTotalNum() > 0) {
                        totalPercent = (int) (clockedHistory.getCompleteNum() * 100 / clockedHistory.getTotalNum());
                        totalPercent = Math.min(totalPercent, 100);
                    }
                }
                boolean skipped = clockedHistory != null && clockedHistory.isGiveUp();
                Bitmap bitmap = habitRingDrawer.drawSmallProgressIcon(
                        context,
                        totalPercent,
                        isDark,
                        skipped
                );
                // The ring comes from the drawer at its own size, so it is scaled here to match
                // the icons that loadScaledIcon already scaled.
                return iconScaleRatio != 1f ? ImageUtils.scaleByFactor(bitmap, iconScaleRatio) : bitmap;
            }

            if (task.isGiveUp()) {
                Bitmap bitmap = giveUpIcon.copy(Bitmap.Config.ARGB_8888, true);
                ImageUtils.applyFadeGradient(bitmap, completeTintColor);
                return bitmap;
            }

            if (task.isComplete()) {
                Bitmap bitmap = checkIcon.copy(Bitmap.Config.ARGB_8888, true);
                ImageUtils.applyFadeGradient(bitmap, completeTintColor);
                return bitmap;
            }

            Bitmap bitmap = notCheckIcon.copy(Bitmap.Config.ARGB_8888, true);
            int lineColor;
            // Open tasks are tinted by priority level. Any other level uses the task's own color,
            // or white on dark and black on light when that color is 0.
            switch (task.getLevel()) {
                case Task.LEVEL_LOW:
                    lineColor = ContextCompat.getColor(context, R.color.levelLow);
                    break;
                case Task.LEVEL_MIDDLE:
                    lineColor = ContextCompat.getColor(context, R.color.levelMiddle);
                    break;
                case Task.LEVEL_HIGH:
                    lineColor = ContextCompat.getColor(context, R.color.levelHigh);
                    break;
                default:
                    lineColor = task.getColor() != 0 ? task.getColor() : (isDark ? Color.WHITE : Color.BLACK);
                    break;
            }
            ImageUtils.applyFadeGradient(bitmap, lineColor);
            return bitmap;
        }

        /**
         * Decodes a mipmap into a mutable ARGB_8888 copy and scales it only when the ratio differs
         * from 1.
         */
        private Bitmap loadScaledIcon(int mipmapId, float iconScaleRatio) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), mipmapId)
                    .copy(Bitmap.Config.ARGB_8888, true);
            return iconScaleRatio != 1f ? ImageUtils.scaleByFactor(bitmap, iconScaleRatio) : bitmap;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // Built locally and assigned at the end, so a refresh without config or signed-in user
            // leaves an empty list.
            List<TaskItem> list = new ArrayList<>();
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            if (widgetConfig != null && MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null) {
                this.widgetConfig = widgetConfig;
                boolean isDark = widgetConfig.isDark(context);
                // The config adjusts the 14 sp title and 12 sp subtitle base sizes.
                titleTextSize = widgetConfig.getEffectiveTextSize(14f);
                subTextSize = widgetConfig.getEffectiveTextSize(12f);
                float iconScaleRatio = widgetConfig.getIconScaleRatio();
                // The five base icons are decoded once per refresh and shared by every row through
                // createCheckBitmap.
                Bitmap notCheckIcon = loadScaledIcon(R.mipmap.ic_task_not_check, iconScaleRatio);
                Bitmap noteIcon = loadScaledIcon(R.mipmap.ic_type_note, iconScaleRatio);
                Bitmap checkIcon = loadScaledIcon(R.mipmap.ic_task_check, iconScaleRatio);
                Bitmap giveUpIcon = loadScaledIcon(R.mipmap.ic_give_up, iconScaleRatio);
                Bitmap habitIcon = loadScaledIcon(R.mipmap.ic_habit_clocked, iconScaleRatio);

                int baseIconTintColor = isDark ? Color.WHITE : Color.BLACK;
                int completeTintColor = ContextCompat.getColor(context, isDark ? R.color.darkGrey : R.color.completeGrey);
                int textColor = isDark ? Color.WHITE : Color.BLACK;
                int textCompleteColor = ContextCompat.getColor(context, isDark ? R.color.darkGrey : R.color.completeGrey);
                int projectNameColor = ContextCompat.getColor(context, R.color.grey);
                int primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
                int overdueColor = ContextCompat.getColor(context, R.color.colorOverdue);
                // The config stores a 1-based month, while getDateMillis takes it 0-based. For
                // example, month 3 is passed as 2.
                dayMillis = DateUtils.getDayStartMillis(DateUtils.getDateMillis(
                        widgetConfig.getYear(), widgetConfig.getMonth() - 1, widgetConfig.getDay()));
                long dayStart = DateUtils.getDayStartMillis(dayMillis);
                taskProvider.setShowCompleted(widgetConfig.isShowComplete());
                taskProvider.setHierarchical(widgetConfig.isShowRepeat());
                taskProvider.setHideOverdue(widgetConfig.isHideHabit());
                taskProvider.setShowOwnedOnly(widgetConfig.isLocalCalendar());
                // The builder gets the current config flags first, because getTasksForDay depends
                // on them. The result may hold non-Task objects, which are skipped below.
                List<Object> dayTasks = taskProvider.getTasksForDay(dayMillis, appWidgetId);

                boolean titleColorWithLevel = TaskConfigAction.isTitleColorWithLevel();
                for (Object obj : dayTasks) {
                    if (!(obj instanceof Task)) continue;
                    Task task = (Task) obj;
                    TaskItem item = new TaskItem();
                    item.taskId = task.getTaskId();
                    item.title = task.getTitle();
                    // A task whose parent is complete is drawn as complete too. This affects the
                    // title, project and time colors.
                    boolean complete = task.isComplete() || task.isParentComplete();
                    if (complete) {
                        item.titleColor = textCompleteColor;
                    } else if (titleColorWithLevel) {
                        switch (task.getLevel()) {
                            case Task.LEVEL_LOW:
                                item.titleColor = ContextCompat.getColor(context, R.color.levelLow);
                                break;
                            case Task.LEVEL_MIDDLE:
                                item.titleColor = ContextCompat.getColor(context, R.color.levelMiddle);
                                break;
                            case Task.LEVEL_HIGH:
                                item.titleColor = ContextCompat.getColor(context, R.color.levelHigh);
                                break;
                            default:
                                item.titleColor = textColor;
                                break;
                        }
                    } else {
                        item.titleColor = textColor;
                    }
                    item.projectColor = complete ? textCompleteColor : projectNameColor;

                    // The content icon shows only when the linked content exists and its first
                    // text is non-empty.
                    if (task.getContentId() != 0) {
                        TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
                        item.showContent = taskContent != null && !TextUtils.isEmpty(taskContent.getFirstText(gson));
                    }
                    item.showTag = task.getTagList() != null && !task.getTagList().isEmpty();
                    item.showAddress = task.getAddressId() != 0;

                    // Habit rows show a count instead of a time, and only when the habit info
                    // exists. Under MODE_HABIT_NONE it reads like "3" plus the unit. Otherwise it
                    // reads "3/5" plus the unit, or "0/" and the daily target when today has no
                    // history.
                    if (task.getTaskType() == Task.TYPE_HABIT) {
                        HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(task.getTaskId());
                        if (habitInfo != null) {
                            ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), dayStart);
                            TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
                            if (taskRepeat != null && taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                                item.timeInfo = (clockedHistory != null ? NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()) : "0")
                                        + habitInfo.getHabitUnit();
                            } else {
                                if (clockedHistory != null) {
                                    item.timeInfo = NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()) + "/"
                                            + NumberFormatUtils.formatNumber(clockedHistory.getTotalNum()) + habitInfo.getHabitUnit();
                                } else {
                                    item.timeInfo = "0/" + NumberFormatUtils.formatNumber(habitInfo.getHabitDayNum()) + habitInfo.getHabitUnit();
                                }
                            }
                            item.showTime = true;
                            item.timeColor = complete ? textCompleteColor : primaryColor;
                        }
                    } else if (task.getStartTime() != 0) {
                        TaskTime taskTime = TaskCloudSync.buildTaskTimeFlags(task);
                        item.showRepeat = taskTime.isHasRepeat();
                        item.showNotice = taskTime.isHasNotice();
                        item.showTime = true;
                        item.timeColor = complete ? textCompleteColor : primaryColor;
                        long now = System.currentTimeMillis();
                        if (task.getEndTime() != 0) {
                            // One millisecond is taken off the end so that a range ending exactly
                            // at midnight counts as the start's day. For example, 09:00 to
                            // next-day 00:00 compares two equal dates and shows only the end's
                            // clock time.
                            String startWeek = TimeUtils.millis2String(task.getStartTime(), "yyyy/MM/dd");
                            String endWeek = TimeUtils.millis2String(task.getEndTime() - 1, "yyyy/MM/dd");
                            if (startWeek.equals(endWeek)) {
                                item.timeInfo = DateUtils.formatDateWithTime(context, task.getStartTime(), false, true)
                                        + " ~ " + DateUtils.formatTimeHhMm(task.getCurrentEndTime());
                            } else {
                                item.timeInfo = DateUtils.formatDateWithTime(context, task.getStartTime(), false, false)
                                        + " ~ " + DateUtils.formatDateWithTime(context, task.getEndTime(), true, false);
                            }
                            // An unfinished range that ended before now turns red. Non-note tasks
                            // also get an overdue label measured from the end time.
                            if (!complete && task.getEndTime() < now) {
                                item.timeColor = overdueColor;
                                if (task.getTaskType() != Task.TYPE_NOTE) {
                                    item.showDelay = true;
                                    item.delayInfo = DateUtils.formatOverdue(context, task.getEndTime());
                                    item.delayColor = overdueColor;
                                }
                            }
                        } else {
                            item.timeInfo = DateUtils.formatDateWithTime(context, task.getStartTime(), false, true);
                            // Without an end time, overdue is judged against getDayEndOrSelf of
                            // the start, not the start itself.
                            long taskTimeEnd = DateUtils.getDayEndOrSelf(task.getStartTime());
                            if (!complete && taskTimeEnd < now) {
                                item.timeColor = overdueColor;
                                if (task.getTaskType() != Task.TYPE_NOTE) {
                                    item.showDelay = true;
                                    item.delayInfo = DateUtils.formatOverdue(context, taskTimeEnd);
                                    item.delayColor = overdueColor;
                                }
                            }
                        }
                    }

                    String projectName = null;
                    // Tasks from a local calendar show the calendar name. Other tasks show the
                    // project name, and only when a project id is set.
                    if (task.isLocalCalendar()) {
                        projectName = task.getCalendarName();
                    } else if (task.getProjectId() != 0) {
                        projectName = ProjectRepository.getProjectName(task.getProjectId());
                    }
                    item.showProject = !TextUtils.isEmpty(projectName);
                    item.projectName = projectName;
                    // The second line is hidden when it would hold neither time, repeat, notice
                    // nor project.
                    item.showSecondLayout = item.showTime || item.showRepeat || item.showNotice || item.showProject;

                    item.checkIcon = createCheckBitmap(task, isDark, dayStart, notCheckIcon, noteIcon, checkIcon, giveUpIcon,
                            habitIcon, baseIconTintColor, completeTintColor, iconScaleRatio);

                    // Only habits with status 0, and plain non-repeating tasks that are not from a
                    // local calendar, get a check action on the check box.
                    item.checkable = (task.getTaskType() == Task.TYPE_HABIT && task.getHabitStatus() == 0)
                            || (!task.isRepeat() && task.getTaskType() == Task.TYPE_TASK && !task.isLocalCalendar());
                    list.add(item);
                }
            }
            // Publishing the finished list in a single assignment keeps getCount and getViewAt
            // consistent with each other.
            this.items = list;
        }

        @Override
        public void onDestroy() {
            // Drops the items and their bitmaps when the host destroys the factory.
            items = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // An index outside the list gets the placeholder layout instead of throwing.
            if (position < 0 || position >= items.size()) {
                return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
            }

            TaskItem item = items.get(position);
            // A fresh RemoteViews is built for every row, so every text size, visibility and color
            // is set again here rather than inherited.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_widget_week_task_list);

            views.setTextViewTextSize(R.id.task_title, TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            views.setTextViewTextSize(R.id.time_info, TypedValue.COMPLEX_UNIT_SP, subTextSize);
            views.setTextViewTextSize(R.id.delay_info, TypedValue.COMPLEX_UNIT_SP, subTextSize);
            views.setTextViewTextSize(R.id.project_name, TypedValue.COMPLEX_UNIT_SP, subTextSize);

            views.setTextViewText(R.id.task_title, item.title);
            views.setTextColor(R.id.task_title, item.titleColor);

            views.setViewVisibility(R.id.ic_task_content, item.showContent ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.ic_task_tag, item.showTag ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.ic_task_address, item.showAddress ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.second_layout, item.showSecondLayout ? View.VISIBLE : View.GONE);

            if (item.showTime) {
                views.setViewVisibility(R.id.time_info, View.VISIBLE);
                views.setTextViewText(R.id.time_info, item.timeInfo);
                views.setTextColor(R.id.time_info, item.timeColor);
            } else {
                views.setViewVisibility(R.id.time_info, View.GONE);
            }

            if (item.showDelay) {
                views.setViewVisibility(R.id.delay_info, View.VISIBLE);
                views.setTextViewText(R.id.delay_info, item.delayInfo);
                views.setTextColor(R.id.delay_info, item.delayColor);
            } else {
                views.setViewVisibility(R.id.delay_info, View.GONE);
            }

            views.setViewVisibility(R.id.ic_task_notice, item.showNotice ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.ic_task_repeat, item.showRepeat ? View.VISIBLE : View.GONE);

            if (item.showProject) {
                views.setViewVisibility(R.id.project_name, View.VISIBLE);
                views.setTextViewText(R.id.project_name, item.projectName);
                views.setTextColor(R.id.project_name, item.projectColor);
            } else {
                views.setViewVisibility(R.id.project_name, View.GONE);
            }

            // Without a bitmap, the check box keeps the image from the layout.
            if (item.checkIcon != null) {
                views.setImageViewBitmap(R.id.check_box, item.checkIcon);
            }

            // A tap anywhere on the row sends type "info" with the task id, which the host merges
            // into the list's pending-intent template.
            Intent infoIntent = new Intent();
            infoIntent.putExtra("type", "info");
            infoIntent.putExtra("taskId", item.taskId);
            views.setOnClickFillInIntent(R.id.total_layout, infoIntent);

            // Checkable rows send type "check" with the shown day, task id and widget id, so the
            // receiver knows which day to toggle.
            if (item.checkable) {
                Intent checkIntent = new Intent();
                checkIntent.putExtra("type", "check");
                checkIntent.putExtra("time", dayMillis);
                checkIntent.putExtra("taskId", item.taskId);
                checkIntent.putExtra("widgetId", appWidgetId);
                views.setOnClickFillInIntent(R.id.check_box, checkIntent);
            } else {
                // Non-checkable rows make the check box behave like the row and open the task
                // info.
                Intent noAction = new Intent();
                noAction.putExtra("type", "info");
                noAction.putExtra("taskId", item.taskId);
                views.setOnClickFillInIntent(R.id.check_box, noAction);
            }

            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
        }

        @Override
        public int getViewTypeCount() {
            // Two layouts can appear: the row layout and the placeholder used for loading and
            // out-of-range positions.
            return 2;
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so it changes when the list is reordered. That is why
            // hasStableIds returns false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }

    /**
     * A precomputed, display-ready copy of one task row. It carries resolved colors and texts, so
     * getViewAt needs no database access.
     */
    private static class TaskItem {
        long taskId;
        String title;
        int titleColor;

        boolean showContent;
        boolean showTag;
        boolean showAddress;
        boolean showSecondLayout;

        boolean showTime;
        String timeInfo;
        int timeColor;
        boolean showDelay;
        String delayInfo;
        int delayColor;
        boolean showNotice;
        boolean showRepeat;

        boolean showProject;
        String projectName;
        int projectColor;

        Bitmap checkIcon;
        boolean checkable;
    }
}
