/*
 * Supplies the rows of a home-screen collection widget that shows one project's tasks under group
 * headers. The service hands each request to a factory bound to the widget id carried in the
 * intent. In onDataSetChanged the factory decodes and scales its icons, looks up the widget's
 * config and project, and picks a TaskSortManager load method from the project's sort mode. The
 * result is a flat list of CommonGroup headers and Task entries, stored with a copy of the
 * manager's groups. getViewAt turns each entry into a RemoteViews row, using findGroup and
 * isTaskVisible to blank out tasks under collapsed groups or parents. Each row carries fill-in
 * intents tagged "groupExpand", "taskExpand", "info" or "check"; the icon bitmaps are shared
 * fields that are retinted in place while rows are built.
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

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.fourQuadrants.FourQuadrantsTaskProvider;
import com.welrovel.todolist.database.action.HabitCacheAction;
import com.welrovel.todolist.database.action.TaskSortAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitCache;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.database.entity.TaskSort;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.TaskSortManager;
import com.welrovel.todolist.utils.ProgressIconDrawer;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RemoteViewsService whose only real work is creating a TaskListViewsFactory for each widget
 * request.
 */
public class TaskListWidgetService extends RemoteViewsService {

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
        // The factory gets the application context rather than the service, plus the intent whose
        // AppWidgetManager.EXTRA_APPWIDGET_ID extra selects which widget's config it serves.
        return createViewsFactory(getApplicationContext(), intent);
    }

    /**
     * 创建列表视图工厂
     */
    public static RemoteViewsFactory createViewsFactory(Context context, Intent intent) {
        // Public and static, so a factory can be built from any Context and intent without going
        // through a service instance.
        return new TaskListViewsFactory(context, intent);
    }

    /**
     * Per-widget adapter state: the flat row list, the group list used to map positions to groups,
     * and reusable bitmaps that are tinted again for every row that uses them.
     */
    private static class TaskListViewsFactory implements RemoteViewsFactory {

        // app上下文
        private final Context context;

        /**
         * Copy of listManager.sharedGroups taken after each load; findGroup walks it in order, so
         * its order must match the order of headers in items.
         */
        private List<CommonGroup> groups;

        /**
         * Mixed list of CommonGroup headers and Task entries in display order. It is null before
         * the first refresh and empty when no user or config is available.
         */
        private List<Object> items;

        /**
         * Arrow bitmaps for group headers, kept as mutable ARGB_8888 copies so
         * ImageUtils.applyFadeGradient can recolor them in place for the current theme.
         */
        private Bitmap expandIcon;
        private Bitmap collapseIcon;

        /**
         * Checkbox and state icons, decoded again on every refresh, then tinted per row for dark
         * or light mode and, for the unchecked icon, by task level.
         */
        private Bitmap noteIcon;
        private Bitmap uncheckedIcon;
        private Bitmap checkedIcon;
        private Bitmap giveUpIcon;
        private Bitmap habitIcon;

        /**
         * Config found for appWidgetId during the last refresh; getViewAt reads the theme, text
         * sizes, icon ratio, detail flag and project id from it.
         */
        private WidgetConfig widgetConfig;

        /**
         * Widget id from the intent extra, or INVALID_APPWIDGET_ID when the extra is missing; used
         * for the config lookup and sent back in the "check" intent.
         */
        private int appWidgetId;

        /**
         * Loads the row list for a project and exposes sharedGroups, which is read right after
         * each load.
         */
        private TaskSortManager listManager;

        /**
         * Draws the habit checkbox with a progress border, since habits show partial completion
         * rather than a fixed checked or unchecked icon.
         */
        private ProgressIconDrawer checkBoxRenderer;

        TaskListViewsFactory(Context context, Intent intent) {
            // Reading the id here fixes the factory to one widget for its whole life; every later
            // lookup goes through this value.
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            this.context = context;
            listManager = new TaskSortManager();
            // The manager is tied to this widget id and to a fixed group type before any load
            // runs.
            listManager.setWidgetId(appWidgetId);
            listManager.setGroupType(30);
            // 初始化勾选框渲染器，用于绘制不同进度状态的图标
            checkBoxRenderer = new ProgressIconDrawer();
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {
            // Without an application instance or a signed-in user, both lists are reset to empty,
            // so getCount reports 1 and getViewAt shows the no-tip row.
            if (MyApplication.getInstance() == null || MyApplication.getInstance().getCurrentUser() == null) {
                items = new ArrayList<>();
                groups = new ArrayList<>();
                return;
            }
            // Each resource is decoded and then copied as a mutable ARGB_8888 bitmap, because
            // later tinting writes into these bitmaps and the decoded originals may be immutable.
            expandIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_group_expand)
                    .copy(Bitmap.Config.ARGB_8888, true);
            collapseIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_group_no_expand)
                    .copy(Bitmap.Config.ARGB_8888, true);
            uncheckedIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_task_not_check)
                    .copy(Bitmap.Config.ARGB_8888, true);
            noteIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_type_note)
                    .copy(Bitmap.Config.ARGB_8888, true);
            checkedIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_task_check)
                    .copy(Bitmap.Config.ARGB_8888, true);
            giveUpIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_give_up)
                    .copy(Bitmap.Config.ARGB_8888, true);
            habitIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_habit_clocked)
                    .copy(Bitmap.Config.ARGB_8888, true);

            // 按用户设置的图标缩放倍率缩放所有图标
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            // A missing config means a ratio of 1, which skips scaling; any other ratio runs every
            // icon through ImageUtils.scaleByFactor so all checkboxes and arrows stay the same
            // relative size.
            float iconRatio = widgetConfig != null ? widgetConfig.getIconScaleRatio() : 1f;
            if (iconRatio != 1f) {
                expandIcon = ImageUtils.scaleByFactor(expandIcon, iconRatio);
                collapseIcon = ImageUtils.scaleByFactor(collapseIcon, iconRatio);
                uncheckedIcon = ImageUtils.scaleByFactor(uncheckedIcon, iconRatio);
                noteIcon = ImageUtils.scaleByFactor(noteIcon, iconRatio);
                checkedIcon = ImageUtils.scaleByFactor(checkedIcon, iconRatio);
                giveUpIcon = ImageUtils.scaleByFactor(giveUpIcon, iconRatio);
                habitIcon = ImageUtils.scaleByFactor(habitIcon, iconRatio);
            }
            if (widgetConfig == null) {
                widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            }
            // 获取设置
            if (widgetConfig != null) {
                Project project = ProjectRepository.findActiveProjectById(widgetConfig.getProjectId());
                if (project != null) {
                    // The sort stored for the project decides which TaskSortManager load method
                    // builds the rows.
                    TaskSort sort = TaskSortAction.findSortByProject(project);
                    // 数据
                    switch (sort.getSortMode()) {
                        case TaskSort.SORT_MODE_DEFAULT:
                            items = listManager.loadDefault(project, widgetConfig.isShowComplete(), sort.getSecondSortMode());
                            break;
                        case TaskSort.SORT_MODE_GROUP:
                            items = listManager.loadByTaskGroup(project, widgetConfig.isShowComplete(), sort.getSecondSortMode());
                            break;
                        case TaskSort.SORT_MODE_TIME:
                            items = listManager.loadByLevel(project, widgetConfig.isShowComplete(), sort.getSecondSortMode());
                            break;
                        case TaskSort.SORT_MODE_LEVEL:
                            items = listManager.loadByStartDate(project, widgetConfig.isShowComplete(), sort.getSecondSortMode());
                            break;
                        case TaskSort.SORT_MODE_TAG:
                            items = listManager.loadByDueDate(project, widgetConfig.isShowComplete(), sort.getSecondSortMode());
                            break;
                        case TaskSort.SORT_MODE_PROJECT:
                            items = listManager.loadByAddress(project, widgetConfig.isShowComplete(), sort.getSecondSortMode());
                            break;
                        case TaskSort.SORT_MODE_ADDRESS:
                            items = listManager.loadByTag(project, widgetConfig.isShowComplete(), sort.getSecondSortMode());
                            break;
                        case TaskSort.SORT_MODE_END_TIME:
                            items = listManager.loadByProject(project, widgetConfig.isShowComplete(), sort.getSecondSortMode());
                            break;
                    }
                    // The group list is copied right after the load, so it reflects the same load
                    // that produced items.
                    groups = new ArrayList<>(listManager.sharedGroups);
                    // A null result from a load method becomes an empty list, so getCount and
                    // getViewAt only ever see null before the first refresh.
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                }
            } else {
                // With no config for this widget, the row list is emptied, and the widget falls
                // back to the single no-tip row.
                items = new ArrayList<>();
            }
        }

        @Override
        public void onDestroy() {

        }

        /**
         * Maps a flat position to its group, assuming each group takes one header row followed by
         * getTaskNumber() task rows, in the same order as groups. The offset starts at 1 to count
         * the first header. Example with groups of 2 and 3 tasks: position 2 gives 2+1>2, so the
         * first group. Position 3 fails 2+1>3, so offset becomes 4 and 3+4>3 gives the second
         * group. Position 7 fails both and returns null. A header position resolves to its own
         * group.
         */
        public CommonGroup findGroup(int position) {
            if (groups == null) {
                return null;
            }
            int offset = 1;
            for (CommonGroup group : groups) {
                if (group.getTaskNumber() + offset > position) { // 恰好处于本group范围内
                    return group;
                }
                offset += group.getTaskNumber() + 1;
            }
            return null;
        }

        // 任务可见(父任务展开)
        public boolean isTaskVisible(int position, Task task) {
            long parentId = task.getParentTaskId();
            if (parentId == 0) { // 无父任务
                CommonGroup group = findGroup(position);
                if (group == null) {
                    return true;
                }
                return group.isExpand();
            }
            // 从前面找到父任务
            for (int i = position - 1; i >= 0; i--) {
                Object parentItem = items.get(i);
                if (parentItem instanceof Task) {
                    Task parentTask = (Task) parentItem;
                    if (parentTask.getTaskId() == parentId) {
                        // 本级父任务折叠，子任务不可见
                        if (!parentTask.isExpand()) {
                            return false;
                        }
                        // 向上一级找
                        parentId = parentTask.getParentTaskId();
                    }
                    // Any top-level task ends the walk, whether or not it was the ancestor being
                    // looked for, because nothing above it can be a parent of this subtree.
                    if (parentTask.getParentTaskId() == 0) { // 无父任务
                        CommonGroup group = findGroup(position);
                        if (group == null) {
                            return true;
                        }
                        return group.isExpand();
                    }
                } else if (parentItem instanceof CommonGroup) { // 第一个父级为组
                    // A header reached before any top-level task decides visibility directly by
                    // its expanded flag.
                    return ((CommonGroup) parentItem).isExpand();
                }
            }
            // Running past the first row without finding an ancestor or header leaves the task
            // visible.
            return true;
        }

        @Override
        public int getCount() {
            // An empty or missing list still reports one row, so the no-tip placeholder from
            // getViewAt can be shown.
            if (items == null || items.isEmpty()) {
                return 1;
            }
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews remoteViews;
            // Out-of-range positions and empty data both produce the no-tip row, matching the
            // count of 1 reported for empty data.
            if (items == null || items.isEmpty() || position >= items.size()) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_widget_no_tip);
                return remoteViews;
            }
            // Starts from the empty placeholder layout, which is also what a negative position
            // gets back.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
            if (position < 0) {
                return remoteViews;
            }
            Object object = items.get(position);
            // 颜色模式
            boolean isDark = widgetConfig.isDark(context);
            if (object instanceof CommonGroup) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_widget_group);

                // 组字号
                remoteViews.setTextViewTextSize(R.id.group_name, TypedValue.COMPLEX_UNIT_DIP, widgetConfig.getEffectiveTextSize(11f));
                // Header text uses DIP units scaled by the config's effective size, so it does not
                // follow the system font scale, unlike task rows, which use SP.
                remoteViews.setTextViewTextSize(R.id.task_number, TypedValue.COMPLEX_UNIT_DIP, widgetConfig.getEffectiveTextSize(11f));

                // 组内边距随图标缩放倍率同步缩放
                float groupIconRatio = widgetConfig.getIconScaleRatio();
                // The arrow padding shrinks as the icons grow, so the header keeps roughly the
                // same height. For example, 3dp at 9px with a ratio of 1.5 gives 6px of padding,
                // and the result is never negative.
                int groupPadding = Math.max(0, (int) (ConvertUtils.dp2px(3.0f) * (1.0f / groupIconRatio)));
                remoteViews.setViewPadding(R.id.arrow, groupPadding, groupPadding, groupPadding, groupPadding);

                CommonGroup group = (CommonGroup) object;

                // A normal group with no tasks hides its whole header layout; complete-type groups
                // and non-empty groups stay visible.
                if (group.getType() == CommonGroup.TYPE_NORMAL && group.getTaskNumber() == 0) {
                    remoteViews.setViewVisibility(R.id.total_layout, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.total_layout, View.VISIBLE);
                }

                // The shared arrow bitmaps are retinted in place on every header row, so they
                // always match the current theme before being attached.
                if (isDark) {
                    remoteViews.setTextColor(R.id.group_name, ContextCompat.getColor(context, R.color.white));
                    remoteViews.setTextColor(R.id.task_number, ContextCompat.getColor(context, R.color.white));
                    // 黑色部分变白色，透明部分不起变化
                    ImageUtils.applyFadeGradient(expandIcon, Color.WHITE);
                    ImageUtils.applyFadeGradient(collapseIcon, Color.WHITE);
                } else {
                    remoteViews.setTextColor(R.id.group_name, ContextCompat.getColor(context, R.color.black));
                    remoteViews.setTextColor(R.id.task_number, ContextCompat.getColor(context, R.color.black));
                    // 与黑色融合，透明部分不起变化
                    ImageUtils.applyFadeGradient(expandIcon, Color.BLACK);
                    ImageUtils.applyFadeGradient(collapseIcon, Color.BLACK);
                }

                if (group.isExpand()) {
                    remoteViews.setImageViewBitmap(R.id.arrow, expandIcon);
                } else {
                    remoteViews.setImageViewBitmap(R.id.arrow, collapseIcon);
                }

                // Complete-type groups hide the count with INVISIBLE rather than GONE, so the
                // header layout keeps its spacing.
                if (group.getType() == CommonGroup.TYPE_COMPLETE) {
                    remoteViews.setViewVisibility(R.id.task_number, View.INVISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.task_number, View.VISIBLE);
                }

                remoteViews.setTextViewText(R.id.group_name, group.getGroupName());

                remoteViews.setTextViewText(R.id.task_number, "" + group.getTaskNumber());

                // 点击事件
                Intent intent = new Intent();
                intent.putExtra("type", "groupExpand");
                intent.putExtra("groupName", group.getGroupName());
                intent.putExtra("groupType", group.getType());
                intent.putExtra("projectId", widgetConfig.getProjectId());
                remoteViews.setOnClickFillInIntent(R.id.total_layout, intent);
            } else if (object instanceof Task) {
                Task task = (Task) object;
                // Rows under a collapsed group or parent still take a slot in the count, but they
                // get the empty placeholder layout instead of task content.
                if (!isTaskVisible(position, task)) {
                    return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
                }
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_widget_task_list);
                boolean hasTimeInfo = false;
                // 将字号同步到 widget
                remoteViews.setTextViewTextSize(R.id.task_title, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(14f));
                remoteViews.setTextViewTextSize(R.id.time_info, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(11f));
                remoteViews.setTextViewTextSize(R.id.delay_info, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(11f));
                remoteViews.setTextViewTextSize(R.id.child_count, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(11f));
                if (isDark) {
                    remoteViews.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.white));
                } else {
                    remoteViews.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.black));
                }
                remoteViews.setTextViewText(R.id.task_title, task.getTitle());
                // 父任务计算间距
                Object preObject = null;
                if (task.getParentTaskId() != 0) { // 存在父任务
                    for (int i = position - 1; i >= 0; i--) {
                        Object item = items.get(i);
                        if (item instanceof Task) { // 向上寻找父任务
                            if (((Task) item).getTaskId() == task.getParentTaskId()) {
                                preObject = item;
                                break;
                            }
                            if (((Task) item).getParentTaskId() == 0) { // 无父任务
                                break;
                            }
                        } else if (item instanceof CommonGroup) { // 到达组，无父任务
                            break;
                        }
                    }
                }
                // Indentation accumulates from the margin already stored on the parent object. For
                // example, a top-level parent has 0, its child gets INDENT_STEP and a grandchild
                // gets 2×INDENT_STEP; the value is saved on the task for its own children to
                // reuse.
                if (preObject instanceof Task) {
                    task.setMarginLeft(((Task) preObject).getMarginLeft() + FourQuadrantsTaskProvider.INDENT_STEP);
                } else {
                    task.setMarginLeft(0);
                }

                remoteViews.setViewPadding(R.id.total_layout, task.getMarginLeft(), 0, 0, 0);

                // 勾选框内边距随图标缩放倍率缩放
                float iconRatio = widgetConfig.getIconScaleRatio();
                // The checkbox padding is 6dp divided by the icon ratio, so a larger icon gets
                // less padding and the row height stays roughly the same; it is clamped at 0.
                int checkBoxPadding = Math.max(0, (int) (ConvertUtils.dp2px(6.0f) / iconRatio));
                remoteViews.setViewPadding(R.id.check_box, checkBoxPadding, checkBoxPadding, checkBoxPadding, checkBoxPadding);

                // 图标边距也随着图标渲染倍率一起缩放
                int iconPadding = Math.max(0, (int) (ConvertUtils.dp2px(1.0f) / iconRatio));
                remoteViews.setViewPadding(R.id.ic_task_notice, iconPadding ,iconPadding, iconPadding, iconPadding);
                remoteViews.setViewPadding(R.id.ic_task_repeat, iconPadding, iconPadding, iconPadding, iconPadding);

                // With details off or no start time, the whole time line and both small icons are
                // hidden, and hasTimeInfo stays false, which later hides second_layout.
                if (!widgetConfig.isShowDetail() || task.getStartTime() == 0) {
                    remoteViews.setViewVisibility(R.id.time_layout, View.GONE);
                    remoteViews.setViewVisibility(R.id.ic_task_notice, View.GONE);
                    remoteViews.setViewVisibility(R.id.ic_task_repeat, View.GONE);
                } else {
                    // The notice and repeat flags are derived from the task by TaskCloudSync
                    // instead of being read from the task fields directly.
                    TaskTime taskTime = TaskCloudSync.buildTaskTimeFlags(task);
                    if (taskTime.isHasNotice()) {
                        remoteViews.setViewVisibility(R.id.ic_task_notice, View.VISIBLE);
                    } else {
                        remoteViews.setViewVisibility(R.id.ic_task_notice, View.GONE);
                    }
                    // A habit row replaces the date text with today's check-in progress, and the
                    // delay line with persistence statistics.
                    if (task.getTaskType() == Task.TYPE_HABIT) {
                        remoteViews.setViewVisibility(R.id.time_layout, View.VISIBLE);
                        remoteViews.setTextColor(R.id.time_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorPrimary));
                        // 隐藏重复图标
                        remoteViews.setViewVisibility(R.id.ic_task_repeat, View.GONE);

                        // 获取今日打卡数据
                        long currentDayStartTime = DateUtils.getDayStartMillis(System.currentTimeMillis());
                        ClockedHistory history = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), currentDayStartTime);
                        TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
                        HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(task.getTaskId());
                        // 未完成打卡
                        if (task.getHabitStatus() == 0) {
                            if (habitInfo != null) {
                                if (taskRepeat != null && taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                                    if (history != null) {
                                        remoteViews.setTextViewText(R.id.time_info, NumberFormatUtils.formatNumber(history.getCompleteNum()) + habitInfo.getHabitUnit());
                                    } else {
                                        remoteViews.setTextViewText(R.id.time_info, "0" + habitInfo.getHabitUnit());
                                    }
                                } else  {
                                    if (history != null) {
                                        remoteViews.setTextViewText(R.id.time_info, NumberFormatUtils.formatNumber(history.getCompleteNum()) + "/" + NumberFormatUtils.formatNumber(history.getTotalNum()) + habitInfo.getHabitUnit());
                                    } else {
                                        remoteViews.setTextViewText(R.id.time_info, "0" + "/" + NumberFormatUtils.formatNumber(habitInfo.getHabitDayNum()) + habitInfo.getHabitUnit());
                                    }
                                }
                            }
                        } else if (task.getHabitStatus() == -1) { // 结束打卡
                            remoteViews.setTextViewText(R.id.time_info, context.getString(R.string.habit_end));
                        } else { // 不需要打卡
                            remoteViews.setTextViewText(R.id.time_info, context.getString(R.string.not_need_clocked));
                            remoteViews.setTextColor(R.id.time_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.grey));
                        }
                        remoteViews.setViewVisibility(R.id.delay_info, View.VISIBLE);
                        remoteViews.setTextColor(R.id.delay_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.grey));
                        // 显示额外信息
                        HabitCache habitCache = HabitCacheAction.findHabitCacheByTaskId(task.getTaskId());
                        if (habitCache != null) {
                            if (taskRepeat != null && taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                                if (habitInfo != null) {
                                    remoteViews.setTextViewText(R.id.delay_info, context.getString(R.string.habit_none_persist_detail,
                                            DateUtils.formatRelativeTimeShort(habitCache.getLastClockTime()),
                                            habitCache.getClockDay(),
                                            NumberFormatUtils.formatCount(habitCache.getClockedNum()) + habitInfo.getHabitUnit()));
                                } else {
                                    remoteViews.setTextViewText(R.id.delay_info, context.getString(R.string.habit_none_persist_more,
                                            DateUtils.formatRelativeTimeShort(habitCache.getLastClockTime()),
                                            habitCache.getClockDay()));
                                }
                            } else {
                                if (habitInfo != null) {
                                    remoteViews.setTextViewText(R.id.delay_info, context.getString(R.string.habit_persist_detail,
                                            habitCache.getRunningDay(),
                                            habitCache.getClockDay(),
                                            NumberFormatUtils.formatCount(habitCache.getClockedNum()) + habitInfo.getHabitUnit()));
                                } else {
                                    remoteViews.setTextViewText(R.id.delay_info, context.getString(R.string.habit_persist_more, habitCache.getRunningDay(), habitCache.getClockDay()));
                                }
                            }
                        } else { // 获取坚持天数
                            remoteViews.setTextViewText(R.id.delay_info, context.getString(R.string.habit_persist, ClockedHistoryRepository.countCompletedDays(task.getTaskId())));
                        }
                        hasTimeInfo = true;
                    } else {
                        if (!taskTime.isHasRepeat()) {
                            remoteViews.setViewVisibility(R.id.ic_task_repeat, View.GONE);
                        } else {
                            remoteViews.setViewVisibility(R.id.ic_task_repeat, View.VISIBLE);
                        }
                        remoteViews.setViewVisibility(R.id.time_layout, View.VISIBLE);
                        // A task with an end time shows a range and measures overdue against the
                        // end time; the checks below pick exactly one of overdue, postponed,
                        // countdown or nothing for the delay line.
                        if (task.getEndTime() != 0) {
                            hasTimeInfo = true;
                            if (task.isComplete()) {
                                // 隐藏延时和倒计时信息
                                remoteViews.setViewVisibility(R.id.delay_info, View.GONE);
                            } else {
                                // Past the end time, both lines turn the overdue color; notes keep
                                // the color but hide the overdue text.
                                if (task.getEndTime() < System.currentTimeMillis()) {
                                    remoteViews.setTextColor(R.id.time_info,  skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorOverdue));
                                    remoteViews.setTextColor(R.id.delay_info,  skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorOverdue));
                                    // 笔记类型不显示逾期信息
                                    if (task.getTaskType() == Task.TYPE_NOTE) {
                                        remoteViews.setViewVisibility(R.id.delay_info, View.GONE);
                                    } else {
                                        remoteViews.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                        remoteViews.setTextViewText(R.id.delay_info, DateUtils.formatOverdue(context, task.getEndTime()));
                                    }
                                } else {
                                    remoteViews.setTextColor(R.id.time_info,  skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorPrimaryText));
                                    String postponeInfo = DateUtils.getPostponeInfo(context, task.getOriginTime(), task.getStartTime());
                                    // Postponement text wins over countdowns, but only when an
                                    // original time was recorded and DateUtils produced non-empty
                                    // text.
                                    if (task.getOriginTime() != 0 && !TextUtils.isEmpty(postponeInfo)) {
                                        remoteViews.setTextColor(R.id.delay_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorWarn));
                                        remoteViews.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                        remoteViews.setTextViewText(R.id.delay_info, postponeInfo);
                                    } else if (ConfigSettingAction.isCountdownDays()) {
                                        // 开始日期晚于今天
                                        if (DateUtils.getDayStartSeconds(System.currentTimeMillis()) < DateUtils.getDayStartMillis(task.getStartTime())) {
                                            int countDownDayNum = ConfigSettingAction.getCountDownDayNum();
                                            // The day count is the difference of two day starts
                                            // divided by 86,400,000 ms. For example, a start three
                                            // days ahead gives 3. A limit of 0 shows every
                                            // countdown; otherwise only counts up to the limit are
                                            // shown.
                                            int dayNumber = (int) ((DateUtils.getDayStartMillis(task.getStartTime()) - DateUtils.getDayStartMillis(System.currentTimeMillis())) / (24* 60 * 60 * 1000));
                                            if (countDownDayNum == 0 || dayNumber <= countDownDayNum) {
                                                // 设置未开始倒计时
                                                remoteViews.setTextColor(R.id.delay_info,  skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorWarn));
                                                remoteViews.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                                remoteViews.setTextViewText(R.id.delay_info, DateUtils.formatCountdownDay(context, dayNumber));
                                            } else {
                                                remoteViews.setViewVisibility(R.id.delay_info, View.GONE);
                                            }
                                        } else if (task.getEndTime() > System.currentTimeMillis()) {
                                            // 设置待完成倒计时
                                            int dayNumber = (int) ((DateUtils.getDayStartMillis(task.getEndTime() - 1) - DateUtils.getDayStartMillis(System.currentTimeMillis())) / (24* 60 * 60 * 1000));
                                            remoteViews.setTextColor(R.id.delay_info,  skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorWarn));
                                            remoteViews.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                            remoteViews.setTextViewText(R.id.delay_info, DateUtils.formatCountdownEnd(context, dayNumber));
                                        } else {
                                            remoteViews.setViewVisibility(R.id.delay_info, View.GONE);
                                        }
                                    } else {
                                        remoteViews.setViewVisibility(R.id.delay_info, View.GONE);
                                    }
                                }
                            }
                            // Start and end-minus-1 ms are compared as yyyy/MM/dd. On the same day
                            // the text is the start day plus start~end times, with a midnight end
                            // moved back 1 ms so it reads as the same day. Otherwise it shows the
                            // start and end days as MM/dd~MM/dd.
                            if (com.blankj.utilcode.util.TimeUtils.millis2String(task.getStartTime(), "yyyy/MM/dd").equals(com.blankj.utilcode.util.TimeUtils.millis2String(task.getEndTime() - 1, "yyyy/MM/dd"))) {
                                remoteViews.setTextViewText(R.id.time_info, com.blankj.utilcode.util.TimeUtils.millis2String(task.getStartTime(), "MM/dd") + " " + DateUtils.formatTimeHhMm(task.getStartTime()) + "~" +
                                        DateUtils.formatTimeHhMm(DateUtils.isMidnightTime(task.getEndTime()) ? task.getEndTime() - 1 : task.getEndTime()));
                            } else {
                                remoteViews.setTextViewText(R.id.time_info, com.blankj.utilcode.util.TimeUtils.millis2String(task.getStartTime(), "MM/dd") + "~" + com.blankj.utilcode.util.TimeUtils.millis2String(task.getEndTime() - 1, "MM/dd"));
                            }
                        } else if (task.getStartTime() != 0) {
                            hasTimeInfo = true;
                            if (task.isComplete()) {
                                // 隐藏延时和倒计时信息
                                remoteViews.setViewVisibility(R.id.delay_info, View.GONE);
                            } else {
                                // With only a start time, overdue is judged against the value
                                // DateUtils.getDayEndOrSelf returns for that start, and the
                                // overdue text also uses that value.
                                long endTimeMillis = DateUtils.getDayEndOrSelf(task.getStartTime());
                                if (endTimeMillis < System.currentTimeMillis()) {
                                    remoteViews.setTextColor(R.id.time_info,  skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorOverdue));
                                    remoteViews.setTextColor(R.id.delay_info,  skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorOverdue));
                                    // 笔记类型不显示逾期信息
                                    if (task.getTaskType() == Task.TYPE_NOTE) {
                                        remoteViews.setViewVisibility(R.id.delay_info, View.GONE);
                                    } else {
                                        remoteViews.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                        remoteViews.setTextViewText(R.id.delay_info, DateUtils.formatOverdue(context, endTimeMillis));
                                    }
                                } else {
                                    remoteViews.setTextColor(R.id.time_info,  skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorPrimaryText));
                                    String postponeInfo = DateUtils.getPostponeInfo(context, task.getOriginTime(), task.getStartTime());
                                    if (task.getOriginTime() != 0 && !TextUtils.isEmpty(postponeInfo)) {
                                        remoteViews.setTextColor(R.id.delay_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorWarn));
                                        remoteViews.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                        remoteViews.setTextViewText(R.id.delay_info, postponeInfo);
                                    } else {
                                        // 开始日期晚于今天
                                        if (ConfigSettingAction.isCountdownDays() && DateUtils.getDayStartSeconds(System.currentTimeMillis()) < DateUtils.getDayStartMillis(task.getStartTime())) {
                                            int countDownDayNum = ConfigSettingAction.getCountDownDayNum();
                                            int dayNumber = (int) ((DateUtils.getDayStartMillis(task.getStartTime()) - DateUtils.getDayStartMillis(System.currentTimeMillis())) / (24* 60 * 60 * 1000));
                                            if (countDownDayNum == 0 || dayNumber <= countDownDayNum) {
                                                // 设置未开始倒计时
                                                remoteViews.setTextColor(R.id.delay_info,  skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorWarn));
                                                remoteViews.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                                remoteViews.setTextViewText(R.id.delay_info, DateUtils.formatCountdownDay(context, dayNumber));
                                            } else {
                                                remoteViews.setViewVisibility(R.id.delay_info, View.GONE);
                                            }
                                        } else {
                                            remoteViews.setViewVisibility(R.id.delay_info, View.GONE);
                                        }
                                    }
                                }
                            }
                            // Start-only tasks show just the formatted date, whatever delay text
                            // was chosen above.
                            remoteViews.setTextViewText(R.id.time_info, DateUtils.formatDateOnly(context, task.getStartTime()));
                        } else {
                            // No start or end time leaves nothing for the second line, so the time
                            // layout is removed.
                            hasTimeInfo = false;
                            remoteViews.setViewVisibility(R.id.time_layout, View.GONE);
                        }
                    }
                }
                // 子任务信息
                if (task.getChildTask() != null && task.getChildTask().size() > 0) {
                    remoteViews.setViewVisibility(R.id.more_layout, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.child_count, "" + task.getChildTask().size());
                    if (task.isExpand()) {
                        remoteViews.setImageViewResource(R.id.arrow, R.mipmap.ic_more_up);
                    } else {
                        remoteViews.setImageViewResource(R.id.arrow, R.mipmap.ic_more_down);
                    }
                } else {
                    remoteViews.setViewVisibility(R.id.more_layout, View.GONE);
                }

                // 展开折叠触发
                Intent intent = new Intent();
                intent.putExtra("type", "taskExpand");
                intent.putExtra("taskId", task.getTaskId());
                remoteViews.setOnClickFillInIntent(R.id.more_layout, intent);

                // 详情触发
                intent = new Intent();
                intent.putExtra("type", "info");
                intent.putExtra("taskId", task.getTaskId());
                remoteViews.setOnClickFillInIntent(R.id.task_layout, intent);

                // 若为习惯未开始打卡或为非日历同步且非重复任务时启用完成按钮
                if ((task.getTaskType() == Task.TYPE_HABIT && task.getHabitStatus() == 0) ||
                        (!task.isRepeat() && task.getTaskType() == Task.TYPE_TASK && !task.isLocalCalendar())) {
                    // 完成触发
                    intent = new Intent();
                    intent.putExtra("widgetId", appWidgetId);
                    intent.putExtra("type", "check");
                    intent.putExtra("taskId", task.getTaskId());
                    remoteViews.setOnClickFillInIntent(R.id.check_box, intent);
                } else {
                    // 禁用伪意图
                    remoteViews.setOnClickFillInIntent(R.id.check_box, null);
                }

                // The shared icons are recolored for the theme on every task row before one of
                // them is attached; checked and given-up icons use a muted grey.
                if (isDark) {
                    // 黑色部分变白色，透明部分不起变化
                    ImageUtils.applyFadeGradient(noteIcon, Color.WHITE);
                    ImageUtils.applyFadeGradient(uncheckedIcon, Color.WHITE);
                    ImageUtils.applyFadeGradient(checkedIcon, ContextCompat.getColor(context, R.color.darkGrey));
                    ImageUtils.applyFadeGradient(giveUpIcon, ContextCompat.getColor(context, R.color.darkGrey));
                } else {
                    // 与黑色融合，透明部分不起变化
                    ImageUtils.applyFadeGradient(noteIcon, Color.BLACK);
                    ImageUtils.applyFadeGradient(uncheckedIcon, Color.BLACK);
                    ImageUtils.applyFadeGradient(checkedIcon, ContextCompat.getColor(context, R.color.completeGrey));
                    ImageUtils.applyFadeGradient(giveUpIcon, ContextCompat.getColor(context, R.color.completeGrey));
                }

                // The level color is applied after the theme tint, so it overrides the theme color
                // on the unchecked icon for low, middle and high levels. Other levels keep the
                // theme color.
                switch (task.getLevel()){
                    case Task.LEVEL_LOW:
                        ImageUtils.applyFadeGradient(uncheckedIcon, ContextCompat.getColor(context, R.color.levelLow));
                        break;
                    case Task.LEVEL_MIDDLE:
                        ImageUtils.applyFadeGradient(uncheckedIcon, ContextCompat.getColor(context, R.color.levelMiddle));
                        break;
                    case Task.LEVEL_HIGH:
                        ImageUtils.applyFadeGradient(uncheckedIcon, ContextCompat.getColor(context, R.color.levelHigh));
                        break;
                }

                // 勾选框
                if (task.getTaskType() == Task.TYPE_NOTE) {
                    remoteViews.setImageViewBitmap(R.id.check_box, noteIcon);
                } else if (task.getTaskType() == Task.TYPE_HABIT) {
                    if (task.getHabitStatus() == -1) {
                        remoteViews.setImageViewBitmap(R.id.check_box, habitIcon);
                    } else {
                        // 获取今日打卡数据
                        long currentDayStartTime = DateUtils.getDayStartMillis(System.currentTimeMillis());
                        ClockedHistory history = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), currentDayStartTime);
                        TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
                        int progress = 0;
                        if (taskRepeat != null && taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                            // 无持续打卡不绘制进度
                            progress = 0;
                        } else {
                            if (history != null) {
                                // Progress is the percentage done, capped at 100. For example, 3
                                // of 4 gives 75, and 5 of 4 gives 125, which is capped to 100.
                                // With no record for today it stays 0.
                                progress = (int) (history.getCompleteNum() * 100.0f / history.getTotalNum());
                                progress = Math.min(progress, 100);
                            }
                        }
                        // 绘制习惯进度边框的复选框图标
                        Bitmap progressBitmap = checkBoxRenderer.drawProgressIcon(context,
                                progress, isDark, history != null && history.isGiveUp());
                        // 缩放到与其他复选框图标相同的目标尺寸
                        float renderRatio = widgetConfig.getIconScaleRatio();
                        if (renderRatio != 1f) {
                            progressBitmap = ImageUtils.scaleByFactor(progressBitmap, renderRatio);
                        }
                        remoteViews.setImageViewBitmap(R.id.check_box, progressBitmap);
                    }
                } else if (task.isGiveUp()) {
                    remoteViews.setImageViewBitmap(R.id.check_box, giveUpIcon);
                } else if (task.isComplete()) {
                    remoteViews.setImageViewBitmap(R.id.check_box, checkedIcon);
                } else {
                    // The unchecked icon is attached as an immutable copy, which captures this
                    // row's level tint before the next row retints the shared bitmap.
                    remoteViews.setImageViewBitmap(R.id.check_box, uncheckedIcon.copy(uncheckedIcon.getConfig(), false));
                }

                // Level-colored titles apply only to unfinished tasks whose parent is also
                // unfinished, and only when the setting is on. Finished tasks, or tasks with a
                // finished parent, grey out the title, time and delay text, replacing any overdue
                // or warning color set above.
                if (!task.isComplete() && !task.isParentComplete()) { // 已完成或父任务已完成不改变颜色
                    if (TaskConfigAction.isTitleColorWithLevel()) {
                        switch (task.getLevel()) {
                            case Task.LEVEL_LOW:
                                remoteViews.setTextColor(R.id.task_title,  ContextCompat.getColor(context, R.color.levelLow));
                                break;
                            case Task.LEVEL_MIDDLE:
                                remoteViews.setTextColor(R.id.task_title,  ContextCompat.getColor(context, R.color.levelMiddle));
                                break;
                            case Task.LEVEL_HIGH:
                                remoteViews.setTextColor(R.id.task_title,  ContextCompat.getColor(context, R.color.levelHigh));
                                break;
                        }
                    }
                } else {
                    if (isDark) {
                        remoteViews.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.darkGrey));
                        remoteViews.setTextColor(R.id.time_info, ContextCompat.getColor(context, R.color.darkGrey));
                        remoteViews.setTextColor(R.id.delay_info, ContextCompat.getColor(context, R.color.darkGrey));
                    } else {
                        remoteViews.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.completeGrey));
                        remoteViews.setTextColor(R.id.time_info, ContextCompat.getColor(context, R.color.completeGrey));
                        remoteViews.setTextColor(R.id.delay_info, ContextCompat.getColor(context, R.color.completeGrey));
                    }
                }

                // The second line is shown only when a branch above set time or habit text.
                if (hasTimeInfo) {
                    remoteViews.setViewVisibility(R.id.second_layout, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.second_layout, View.GONE);
                }

            }
            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            // While a row loads, the host shows the same empty layout used for hidden rows.
            return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so after a refresh an id names whichever row now
            // fills that slot.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
