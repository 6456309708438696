/*
 * Supplies the rows of an app-widget collection view from a flat list that mixes group header rows
 * and task rows, loaded for one widget id and one level. onDataSetChanged reads the widget's
 * config, fetches the tasks through FourQuadrantsManager (capped at 100) and takes a copy of the
 * matching group list from that manager's static map. getViewAt then builds one row per position.
 * A group row gets an expand arrow and a task count. A task row gets an indent, a date, countdown,
 * overdue or habit-progress line, a checkbox icon and click fill-in intents. Collapsed rows are
 * found by walking backwards through the list with isTaskVisible and findGroupAt, so
 * onDataSetChanged must run before any row is built.
 */
package com.welrovel.todolist.widget.service.fourQuadrants;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.fourQuadrants.FourQuadrantsTaskProvider;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.FourQuadrantsManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.ProgressIconDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves one widget. Its fields are filled in the constructor and in
 * onDataSetChanged, and are read by getViewAt on later calls.
 */
public class FourQuadrantsRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Read once from the launching intent. It is used to find the widget config, as part of the
     * group-map key, and as the "widgetId" extra on check clicks.
     */
    private int appWidgetId;
    /**
     * Comes from the intent extra "level" and defaults to 0. It selects which task list getTasks
     * returns, forms half of the group-map key, and is echoed back in the group-expand click
     * intent.
     */
    private int level;
    private final Context context;
    /**
     * Rows in display order, each either a CommonGroup header or a Task. It is never null after
     * onDataSetChanged, and it is only non-empty when widgetConfig was loaded in the same call.
     */
    private List<Object> items;
    /**
     * Already bound to this widget's id in the constructor, before any task lookup happens.
     */
    private FourQuadrantsManager taskManager;
    /**
     * Set only in onDataSetChanged. getViewAt reads it without a null check, which works because
     * rows are built only when items is non-empty, and that requires a non-null config.
     */
    private WidgetConfig widgetConfig;
    /**
     * Reused for every habit row to draw that habit's progress icon for today.
     */
    private ProgressIconDrawer progressIconFactory;

    /**
     * This is a private copy of the group list, so findGroupAt walks a stable snapshot taken at
     * the last refresh.
     */
    private List<CommonGroup> groups;

    /** Maximum number of items to load into the widget list */
    private static final int MAX_DISPLAY_ITEMS = 100;

    /**
     * The widget id falls back to INVALID_APPWIDGET_ID when the extra is missing. In that case the
     * config lookup in onDataSetChanged is expected to find nothing, and the widget shows an empty
     * list.
     */
    FourQuadrantsRemoteViewsFactory(Context context, Intent intent) {
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // The extra key "level" must match whatever the widget provider put on the service intent.
        this.level = intent.getIntExtra("level", 0);
        this.context = context;
        taskManager = new FourQuadrantsManager();
        // The manager needs the widget id before getTasks is called, so this line stays in the
        // constructor rather than moving to onDataSetChanged.
        taskManager.setWidgetId(appWidgetId);
        progressIconFactory = new ProgressIconDrawer();
    }

    @Override
    public void onCreate() {
    }

    /**
     * Each early return resets both lists to empty rather than null. That lets getCount and
     * findGroupAt run safely, and getViewAt then falls back to the placeholder layout.
     */
    @Override
    public void onDataSetChanged() {
        // 应用实例或其数据尚不可用时，返回空列表
        if (MyApplication.getInstance() == null || MyApplication.getInstance().getDb() == null) {
            items = new ArrayList<>();
            groups = new ArrayList<>();
            return;
        }
        // A missing config row is treated like missing data: the widget shows nothing instead of
        // failing when isDark or the text sizes are read later.
        widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
        if (widgetConfig == null) {
            // 组件配置记录还未建立时，返回空列表避免空指针
            items = new ArrayList<>();
            groups = new ArrayList<>();
            return;
        }
        // getTasks may return null. getCount and getViewAt both treat a null list as empty.
        items = taskManager.getTasks(level);
        // Cap the number of items loaded into the widget list
        if (items != null && items.size() > MAX_DISPLAY_ITEMS) {
            // The sublist is copied into a new ArrayList so the capped list no longer depends on
            // the list getTasks returned. For example, 150 rows become rows 0 to 99.
            items = new ArrayList<>(items.subList(0, MAX_DISPLAY_ITEMS));
        }
        // The key joins level and widget id as text, with no separator. For example, level 2 and
        // widget 15 give "215". If no entry exists, the groups list is left empty.
        List<CommonGroup> list = FourQuadrantsManager.widgetGroupsByLevel.get(level + "" + appWidgetId);
        if (list != null) {
            groups = new ArrayList<>(list);
        } else {
            groups = new ArrayList<>();
        }
    }

    /**
     * Maps a row position to the group that owns it. This assumes each group occupies one header
     * row followed by getTaskNumber() rows, in the same order as groups. It returns null when
     * groups is null or the position lies past the last group.
     */
    public CommonGroup findGroupAt(int position) {
        if (groups != null) {
            // current holds the first position after the current group's header. With task counts
            // 2 and 3, group A spans rows 0 to 2 and group B spans rows 3 to 6. Position 2 gives
            // 1+2>2, so A. Position 3 fails A's test, current becomes 4, and 4+3>3 gives B.
            // Position 7 gives null.
            int current = 1;
            for (CommonGroup group : groups) {
                // Position current+taskNumber is the next group's header. Because the test is
                // strict, that header row falls through to the next group, which is the group it
                // belongs to.
                if (current + group.getTaskNumber() > position) {
                    return group;
                }
                // The +1 skips over the next group's header row.
                current += group.getTaskNumber() + 1;
            }
        }
        return null;
    }

    /**
     * Decides whether a task row should render. A top-level task depends only on its group's
     * expand state. A subtask walks upwards through its parents and is hidden as soon as any
     * parent on the chain is collapsed.
     */
    public boolean isTaskVisible(int index, Task task) {
        long parentTaskId = task.getParentTaskId();
        if (parentTaskId == 0) {
            // 没有父任务，直接通过分组折叠状态决定是否显示
            CommonGroup group = findGroupAt(index);
            return group == null || group.isExpand();
        }
        // The scan runs backwards from the row just above. Each time the current parent is found,
        // parentTaskId is moved up to the grandparent, so one pass covers the whole ancestor
        // chain.
        for (int i = index - 1; i >= 0; i--) {
            Object o = items.get(i);
            if (o instanceof Task) {
                Task task1 = (Task) o;
                if (task1.getTaskId() == parentTaskId) {
                    if (!task1.isExpand()) {
                        return false;
                    }
                    // 父任务已展开，继续向上找父任务是否也需要可见
                    parentTaskId = task1.getParentTaskId();
                }
                // The walk stops at the first top-level task above, whether or not it was the
                // parent being looked for. The group is still found from the original index, not
                // from the top-level task's row.
                if (task1.getParentTaskId() == 0) {
                    // 已经到了顶级任务，检查其所属分组是否折叠
                    CommonGroup group = findGroupAt(index);
                    return group == null || group.isExpand();
                }
            } else if (o instanceof CommonGroup) {
                // If the scan meets a group header before a top-level task, that header's expand
                // flag decides visibility directly.
                return ((CommonGroup) o).isExpand();
            }
        }
        // If no group or top-level task is found above, the task is shown.
        return true;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the host never asks for a row.
        return items == null ? 0 : items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // When the list is empty or out of range, the blank not_expand layout is returned. This
        // branch never touches widgetConfig.
        if (items == null || items.isEmpty() || position >= items.size()) {
            return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
        }
        // not_expand is both the default and the fallback for hidden tasks. It is replaced below
        // only once the row is known to be a visible group or task.
        RemoteViews viewHolder = new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
        if (position < 0 || position >= items.size()) {
            return viewHolder;
        }
        Object o = items.get(position);
        // Checked once per row. It decides text colours and which white or dark icon variant is
        // used for arrows and checkboxes.
        boolean isDark = widgetConfig.isDark(context);
        if (o instanceof CommonGroup) {
            // Group text sizes are scaled from a 10 dp base through the widget's text-size
            // setting.
            viewHolder = new RemoteViews(context.getPackageName(), R.layout.item_widget_four_quadrants_group);
            viewHolder.setTextViewTextSize(R.id.group_name, TypedValue.COMPLEX_UNIT_DIP, widgetConfig.getEffectiveTextSize(10f));
            viewHolder.setTextViewTextSize(R.id.task_number, TypedValue.COMPLEX_UNIT_DIP, widgetConfig.getEffectiveTextSize(10f));
            CommonGroup group = (CommonGroup) o;
            // A normal group with no tasks hides its whole layout. That also removes the clickable
            // total_layout, so an empty group cannot be toggled.
            if (group.getType() == CommonGroup.TYPE_NORMAL && group.getTaskNumber() == 0) {
                viewHolder.setViewVisibility(R.id.total_layout, View.GONE);
            } else {
                viewHolder.setViewVisibility(R.id.total_layout, View.VISIBLE);
            }
            if (isDark) {
                // 黑夜模式
                viewHolder.setTextColor(R.id.group_name, ContextCompat.getColor(context, R.color.white));
                viewHolder.setTextColor(R.id.task_number, ContextCompat.getColor(context, R.color.white));
            } else {
                viewHolder.setTextColor(R.id.group_name, ContextCompat.getColor(context, R.color.black));
                viewHolder.setTextColor(R.id.task_number, ContextCompat.getColor(context, R.color.black));
            }
            if (group.isExpand()) {
                if (isDark) {
                    viewHolder.setImageViewResource(R.id.arrow, R.mipmap.ic_group_expand_white);
                } else {
                    viewHolder.setImageViewResource(R.id.arrow, R.mipmap.ic_group_expand);
                }
            } else {
                if (isDark) {
                    viewHolder.setImageViewResource(R.id.arrow, R.mipmap.ic_group_no_expand_white);
                } else {
                    viewHolder.setImageViewResource(R.id.arrow, R.mipmap.ic_group_no_expand);
                }
            }

            if (group.getType() == CommonGroup.TYPE_COMPLETE) {
                // type=2 的分组不显示任务数量
                viewHolder.setViewVisibility(R.id.task_number, View.INVISIBLE);
            } else {
                viewHolder.setViewVisibility(R.id.task_number, View.VISIBLE);
            }
            viewHolder.setTextViewText(R.id.group_name, group.getGroupName());
            // The count is still set when hidden, so the same view shows the right value if
            // visibility changes on reuse.
            viewHolder.setTextViewText(R.id.task_number, group.getTaskNumber() + "");

            // This is a fill-in intent. The host merges it into the click template set on the
            // collection view, so only the extras that identify the group and level travel here.
            Intent intent = new Intent();
            intent.putExtra("type", "groupExpand");
            intent.putExtra("groupName", group.getGroupName());
            intent.putExtra("groupType", group.getType());
            intent.putExtra("level", level);
            // The click target is total_layout, so a tap anywhere on the header row sends the
            // groupExpand extras.
            viewHolder.setOnClickFillInIntent(R.id.total_layout, intent);
        }
        else if (o instanceof Task) {
            Task task = (Task) o;
            // Tasks under a collapsed group or parent get the blank not_expand layout instead of a
            // task row.
            if (!isTaskVisible(position, task)) {
                return viewHolder;
            }
            // Title text uses a 12 dp base, the time and delay lines use 10 dp, and the child
            // count uses 11 dp, each scaled by the widget setting.
            viewHolder = new RemoteViews(context.getPackageName(), R.layout.item_widget_task_four_quadrants);
            viewHolder.setTextViewTextSize(R.id.task_title, TypedValue.COMPLEX_UNIT_DIP, widgetConfig.getEffectiveTextSize(12f));
            viewHolder.setTextViewTextSize(R.id.time_info, TypedValue.COMPLEX_UNIT_DIP, widgetConfig.getEffectiveTextSize(10f));
            viewHolder.setTextViewTextSize(R.id.delay_info, TypedValue.COMPLEX_UNIT_DIP, widgetConfig.getEffectiveTextSize(10f));
            viewHolder.setTextViewTextSize(R.id.child_count, TypedValue.COMPLEX_UNIT_DIP, widgetConfig.getEffectiveTextSize(11f));
            if (isDark) {
                // 黑夜模式
                viewHolder.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.white));
            } else {
                viewHolder.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.black));
            }
            viewHolder.setTextViewText(R.id.task_title, task.getTitle());

            // 查找父任务，计算当前的缩进
            Task parentTask = null;
            // The parent is searched for only above this row. The search stops at a top-level task
            // or a group header, so it never crosses into another task tree or group.
            if (task.getParentTaskId() != 0) {
                for (int i = position - 1; i >= 0; i--) {
                    Object o1 = items.get(i);
                    if (o1 instanceof Task) {
                        Task task1 = (Task) o1;
                        if (task1.getTaskId() == task.getParentTaskId()) {
                            parentTask = task1;
                            break;
                        }
                        // A top-level task that is not the parent ends the search, and the task is
                        // then drawn with no indent.
                        if (task1.getParentTaskId() == 0) {
                            break;
                        }
                    } else if (o1 instanceof CommonGroup){
                        break;
                    }
                }
            }
            if (parentTask != null) {
                // The parent's margin was stored on the shared Task object when the parent's row
                // was built. This adds one INDENT_STEP per level, so a grandchild sits at twice
                // INDENT_STEP.
                task.setMarginLeft(parentTask.getMarginLeft() + FourQuadrantsTaskProvider.INDENT_STEP);
            } else {
                task.setMarginLeft(0);
            }

            // The indent is applied as left padding on the whole row, in the same units that
            // setMarginLeft stored.
            viewHolder.setViewPadding(R.id.total_layout, task.getMarginLeft(), 0, 0, 0);

            // 按图标缩放比例调整 checkbox 和提醒/周期图标的 padding
            float scale = widgetConfig.getIconScaleRatio();
            // The padding shrinks as the icon scale grows and is truncated to whole pixels. For
            // example, 5 dp at a density of 2 is 10 px, and a scale of 1.25 gives 8 px.
            int checkPad = Math.max(0, (int) (ConvertUtils.dp2px(5.0F) / scale));
            viewHolder.setViewPadding(R.id.check_box, checkPad, checkPad, checkPad, checkPad);
            // The same scaling is applied to a 1 dp base for the notice and repeat icons. Math.max
            // keeps the padding from going below zero.
            int notePad = Math.max(0, (int) (ConvertUtils.dp2px(1.0F) / scale));
            viewHolder.setViewPadding(R.id.ic_task_notice, notePad, notePad, notePad, notePad);
            viewHolder.setViewPadding(R.id.ic_task_repeat, notePad, notePad, notePad, notePad);

            // 时间和子任务数量信息布局
            boolean haveInfo = false;

            // 判断是否显示时间等信息
            if (widgetConfig.isShowDetail() && task.getStartTime() != 0) {
                // haveInfo controls second_layout at the end of the method. It starts true here
                // and is cleared only when the later branch finds no start time.
                haveInfo = true;
                // 任务时间信息
                TaskTime taskTime = TaskCloudSync.buildTaskTimeFlags(task);

                // 先判断是否需要显示标识
                if (!taskTime.isHasNotice()) {
                    viewHolder.setViewVisibility(R.id.ic_task_notice, View.GONE);
                } else {
                    viewHolder.setViewVisibility(R.id.ic_task_notice, View.VISIBLE);
                }

                // Habit rows replace the date with today's progress and a day count, and always
                // hide the repeat icon.
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    viewHolder.setViewVisibility(R.id.time_layout, View.VISIBLE);
                    viewHolder.setTextColor(R.id.time_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorPrimary));
                    // 隐藏周期图标
                    viewHolder.setViewVisibility(R.id.ic_task_repeat, View.GONE);

                    // 计算完成数量
                    long dayStartMillis = DateUtils.getDayStartMillis(System.currentTimeMillis());
                    // Today's clock-in record is found by the task id plus the start-of-day
                    // timestamp. It is null when nothing has been recorded today.
                    ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), dayStartMillis);
                    TaskRepeat repeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
                    HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(task.getTaskId());

                    if (habitInfo != null) {
                        // With no repeat record, or any mode other than MODE_HABIT_NONE, the text
                        // shows done/target. For example, 2 done of 5 shows as "2/5" followed by
                        // the unit. If habitInfo is null, time_info is left unset.
                        if (repeat == null || repeat.getRepeatMode() != TaskRepeat.MODE_HABIT_NONE) {
                            if (clockedHistory != null) {
                                // This branch uses the clock-in record's own total, not the
                                // habit's daily target. The daily target is used only when no
                                // record exists yet today.
                                viewHolder.setTextViewText(R.id.time_info, NumberFormatUtils.format(clockedHistory.getCompleteNum()) + "/" + NumberFormatUtils.format(clockedHistory.getTotalNum()) + habitInfo.getHabitUnit());
                            } else {
                                viewHolder.setTextViewText(R.id.time_info, "0/" + NumberFormatUtils.format(habitInfo.getHabitDayNum()) + habitInfo.getHabitUnit());
                            }
                        } else {
                            // With MODE_HABIT_NONE there is no target, so only the done count and
                            // the unit are shown.
                            if (clockedHistory != null) {
                                viewHolder.setTextViewText(R.id.time_info, NumberFormatUtils.format(clockedHistory.getCompleteNum()) + habitInfo.getHabitUnit());
                            } else {
                                viewHolder.setTextViewText(R.id.time_info, "0" + habitInfo.getHabitUnit());
                            }
                        }
                    }

                    // 显示坚持天数
                    viewHolder.setViewVisibility(R.id.delay_info, View.VISIBLE);
                    viewHolder.setTextColor(R.id.delay_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.grey));
                    // The persistence text is built from the number of completed days counted in
                    // the clock-in history.
                    viewHolder.setTextViewText(R.id.delay_info, "已坚持" + ClockedHistoryRepository.countCompletedDays(task.getTaskId()) + "天");
                } else {
                    // For non-habit rows, the repeat icon follows the repeat flag from
                    // buildTaskTimeFlags.
                    if (!taskTime.isHasRepeat()) {
                        viewHolder.setViewVisibility(R.id.ic_task_repeat, View.GONE);
                    } else {
                        viewHolder.setViewVisibility(R.id.ic_task_repeat, View.VISIBLE);
                    }

                    viewHolder.setViewVisibility(R.id.time_layout, View.VISIBLE);

                    if (task.getEndTime() != 0) {
                        // 设置了结束时间
                        if (!task.isComplete()) {
                            // 未完成任务
                            if (task.getEndTime() < System.currentTimeMillis()) {
                                // 已超时
                                viewHolder.setTextColor(R.id.time_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorOverdue));
                                // Overdue is judged against the end time for ranged tasks. Both
                                // lines turn the overdue colour even when the delay line is hidden
                                // for notes.
                                viewHolder.setTextColor(R.id.delay_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorOverdue));
                                if (task.getTaskType() == Task.TYPE_NOTE) {
                                    // 笔记隐藏提醒
                                    viewHolder.setViewVisibility(R.id.delay_info, View.GONE);
                                } else {
                                    viewHolder.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                    viewHolder.setTextViewText(R.id.delay_info, DateUtils.formatOverdue(context, task.getEndTime()));
                                }
                            } else {
                                // 任务时间信息
                                viewHolder.setTextColor(R.id.time_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorPrimaryText));
                                // The postpone text is computed up front but shown only when an
                                // origin time exists and the text is non-empty. Otherwise the
                                // countdown logic runs.
                                String postponeInfo = DateUtils.getPostponeInfo(context, task.getOriginTime(), task.getStartTime());
                                // The postpone warning takes priority over any countdown text.
                                if (task.getOriginTime() != 0 && !TextUtils.isEmpty(postponeInfo)) {
                                    // 有推迟时显示推迟提醒
                                    viewHolder.setTextColor(R.id.delay_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorWarn));
                                    viewHolder.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                    viewHolder.setTextViewText(R.id.delay_info, postponeInfo);
                                } else if (ConfigSettingAction.isCountdownDays()){
                                    // This compares the start of today with the start of the
                                    // task's start day, both in milliseconds (getDayStartSeconds
                                    // gives milliseconds too).
                                    if (DateUtils.getDayStartSeconds(System.currentTimeMillis()) < DateUtils.getDayStartMillis(task.getStartTime())) {
                                        // 未到开始日期且启用倒计时日时，显示倒计时日内的倒数信息
                                        int countDownDayNum = ConfigSettingAction.getCountDownDayNum();
                                        // The day gap is start-of-start-day minus start-of-today,
                                        // divided by 86,400,000 ms with integer truncation. A task
                                        // three days ahead gives 3.
                                        int delayDay = (int) ((DateUtils.getDayStartMillis(task.getStartTime()) - DateUtils.getDayStartMillis(System.currentTimeMillis())) / (24 * 60 * 60 * 1000));
                                        // A limit of 0 means no limit. Otherwise the countdown
                                        // shows only within the limit: with a limit of 7, a gap of
                                        // 5 shows and a gap of 10 is hidden.
                                        if (countDownDayNum == 0 || delayDay <= countDownDayNum) {
                                            viewHolder.setTextColor(R.id.delay_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorWarn));
                                            viewHolder.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                            viewHolder.setTextViewText(R.id.delay_info, DateUtils.formatCountdownDay(context, delayDay));
                                        } else {
                                            viewHolder.setViewVisibility(R.id.delay_info, View.GONE);
                                        }
                                    } else if (task.getEndTime() > System.currentTimeMillis()) {
                                        // 已到开始日期，显示距结束日期的倒数信息
                                        int delayDay = (int) ((DateUtils.getDayStartMillis(task.getEndTime() - 1) - DateUtils.getDayStartMillis(System.currentTimeMillis())) / (24 * 60 * 60 * 1000));
                                        viewHolder.setTextColor(R.id.delay_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorWarn));
                                        viewHolder.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                        viewHolder.setTextViewText(R.id.delay_info, DateUtils.formatCountdownEnd(context, delayDay));
                                    } else {
                                        viewHolder.setViewVisibility(R.id.delay_info, View.GONE);
                                    }
                                } else {
                                    viewHolder.setViewVisibility(R.id.delay_info, View.GONE);
                                }
                            }
                        } else {
                            viewHolder.setViewVisibility(R.id.delay_info, View.GONE);
                        }
                        // 判断是否是同一天
                        if (TimeUtils.millis2String(task.getStartTime(), "yyyy/MM/dd").equals(TimeUtils.millis2String(task.getEndTime() - 1, "yyyy/MM/dd"))) {
                            // For a single-day range, the text is the date, the start time and the
                            // end time. When isMidnightTime is true for the end, one millisecond
                            // is removed before formatting so the end reads as the previous day.
                            viewHolder.setTextViewText(R.id.time_info,
                                    TimeUtils.millis2String(task.getStartTime(), "MM/dd") + " " +
                                    DateUtils.formatTimeHhMm(task.getStartTime()) + "~" +
                                    DateUtils.formatTimeHhMm(DateUtils.isMidnightTime(task.getEndTime()) ? task.getEndTime() - 1 : task.getEndTime()));
                        } else {
                            // For a range across several days, only the dates are shown, with the
                            // end again reduced by one millisecond so a midnight end shows the
                            // earlier date.
                            viewHolder.setTextViewText(R.id.time_info,
                                    TimeUtils.millis2String(task.getStartTime(), "MM/dd") + "~" +
                                    TimeUtils.millis2String(task.getEndTime() - 1, "MM/dd"));
                        }
                    } else {
                        // With no end time and no start time, the time layout is hidden and
                        // haveInfo is cleared, so second_layout is hidden too.
                        if (task.getStartTime() == 0) {
                            viewHolder.setViewVisibility(R.id.time_layout, View.GONE);
                            haveInfo = false;
                        } else {
                            if (!task.isComplete()) {
                                // A start-only task becomes overdue only after the end of its day,
                                // not at its start instant, and that same moment is what the
                                // overdue text reports.
                                long dayEnd = DateUtils.getDayEndOrSelf(task.getStartTime());
                                if (dayEnd < System.currentTimeMillis()) {
                                    // 已超时
                                    viewHolder.setTextColor(R.id.time_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorOverdue));
                                    viewHolder.setTextColor(R.id.delay_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorOverdue));
                                    if (task.getTaskType() == Task.TYPE_NOTE) {
                                        // 笔记隐藏提醒
                                        viewHolder.setViewVisibility(R.id.delay_info, View.GONE);
                                    } else {
                                        viewHolder.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                        viewHolder.setTextViewText(R.id.delay_info, DateUtils.formatOverdue(context, dayEnd));
                                    }
                                } else {
                                    // 任务时间信息
                                    viewHolder.setTextColor(R.id.time_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorPrimaryText));
                                    String postponeInfo = DateUtils.getPostponeInfo(context, task.getOriginTime(), task.getStartTime());
                                    if (task.getOriginTime() != 0 && !TextUtils.isEmpty(postponeInfo)) {
                                        // 有推迟时显示推迟提醒
                                        viewHolder.setTextColor(R.id.delay_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorWarn));
                                        viewHolder.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                        viewHolder.setTextViewText(R.id.delay_info, postponeInfo);
                                    } else if (ConfigSettingAction.isCountdownDays() &&
                                            DateUtils.getDayStartSeconds(System.currentTimeMillis()) < DateUtils.getDayStartMillis(task.getStartTime())) {
                                        // 未到开始日期且启用倒计时日时，显示倒计时日内的倒数信息
                                        int countDownDayNum = ConfigSettingAction.getCountDownDayNum();
                                        // The day gap is computed as for ranged tasks. There is no
                                        // end-date countdown here because no end time exists.
                                        int delayDay = (int) ((DateUtils.getDayStartMillis(task.getStartTime()) - DateUtils.getDayStartMillis(System.currentTimeMillis())) / (24 * 60 * 60 * 1000));
                                        // The same rule as above applies: 0 means unlimited, and
                                        // otherwise the countdown shows only within the configured
                                        // number of days.
                                        if (countDownDayNum == 0 || delayDay <= countDownDayNum) {
                                            viewHolder.setTextColor(R.id.delay_info, skin.support.content.res.SkinCompatResources.getColor(context, R.color.colorWarn));
                                            viewHolder.setViewVisibility(R.id.delay_info, View.VISIBLE);
                                            viewHolder.setTextViewText(R.id.delay_info, DateUtils.formatCountdownDay(context, delayDay));
                                        } else {
                                            viewHolder.setViewVisibility(R.id.delay_info, View.GONE);
                                        }
                                    } else {
                                        viewHolder.setViewVisibility(R.id.delay_info, View.GONE);
                                    }
                                }
                            } else {
                                viewHolder.setViewVisibility(R.id.delay_info, View.GONE);
                            }
                            // Start-only tasks show just the date of the start time.
                            viewHolder.setTextViewText(R.id.time_info, DateUtils.formatDateOnly(context, task.getStartTime()));
                        }
                    }
                }
            } else {
                // When details are off or there is no start time, all time-related views are
                // hidden. haveInfo stays false, so second_layout is hidden as well.
                viewHolder.setViewVisibility(R.id.time_layout, View.GONE);
                viewHolder.setViewVisibility(R.id.ic_task_notice, View.GONE);
                viewHolder.setViewVisibility(R.id.ic_task_repeat, View.GONE);
            }

            // 是否有子任务
            if (task.getChildTask() != null && task.getChildTask().size() > 0) {
                // The child count is the size of the task's child list, and the arrow shows
                // whether those children are currently expanded.
                viewHolder.setViewVisibility(R.id.more_layout, View.VISIBLE);
                viewHolder.setTextViewText(R.id.child_count, task.getChildTask().size() + "");
                if (task.isExpand()) {
                    viewHolder.setImageViewResource(R.id.arrow, R.mipmap.ic_more_up);
                } else {
                    viewHolder.setImageViewResource(R.id.arrow, R.mipmap.ic_more_down);
                }
            } else {
                viewHolder.setViewVisibility(R.id.more_layout, View.GONE);
            }

            // A tap on more_layout sends "taskExpand" with the task id, so the receiver can toggle
            // this task's children.
            Intent intent = new Intent();
            intent.putExtra("type", "taskExpand");
            intent.putExtra("taskId", task.getTaskId());
            viewHolder.setOnClickFillInIntent(R.id.more_layout, intent);

            // A tap on the rest of the row sends "info" with the task id.
            Intent intent2 = new Intent();
            intent2.putExtra("type", "info");
            intent2.putExtra("taskId", task.getTaskId());
            viewHolder.setOnClickFillInIntent(R.id.task_layout, intent2);

            // 设置 Intent 去处理 checkbox 点击事件
            if ((task.getTaskType() == Task.TYPE_HABIT && task.getHabitStatus() == 0) || (!task.isRepeat() && task.getTaskType() == Task.TYPE_TASK && !task.isLocalCalendar())) {
                // Check clicks are wired only for active habits (status 0) and for plain,
                // non-repeating tasks that are not local-calendar entries. The widget id is
                // included so the handler knows which widget to refresh.
                Intent checkIntent = new Intent();
                checkIntent.putExtra("widgetId", appWidgetId);
                checkIntent.putExtra("type", "check");
                checkIntent.putExtra("taskId", task.getTaskId());
                viewHolder.setOnClickFillInIntent(R.id.check_box, checkIntent);
            } else {
                // Passing null clears any check intent left from an earlier binding of this view.
                viewHolder.setOnClickFillInIntent(R.id.check_box, null);
            }
            if (task.getTaskType() == Task.TYPE_NOTE) {
                if (isDark) {
                    viewHolder.setImageViewResource(R.id.check_box, R.mipmap.ic_type_note_white);
                } else {
                    viewHolder.setImageViewResource(R.id.check_box, R.mipmap.ic_type_note);
                }
            } else if (task.getTaskType() == Task.TYPE_HABIT) {
                if (task.getHabitStatus() == -1) {
                    // 习惯已终止 - 显示终止图标
                    viewHolder.setImageViewResource(R.id.check_box, R.mipmap.ic_habit_end);
                } else {
                    // 绘制习惯今日进度图标
                    long todayMillis = DateUtils.getDayStartMillis(System.currentTimeMillis());
                    // Today's record and repeat mode are looked up again here to work out the
                    // progress percentage for the icon.
                    ClockedHistory ch = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), todayMillis);
                    TaskRepeat tr = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
                    // The percent stays 0 when there is no record today or the mode is
                    // MODE_HABIT_NONE.
                    int percent = 0;
                    if (tr == null || tr.getRepeatMode() != TaskRepeat.MODE_HABIT_NONE) {
                        if (ch != null) {
                            // The ratio is capped at 100. For example, 3 of 4 gives 75, and 5 of 4
                            // gives 125, which is capped to 100.
                            percent = Math.min((int) (ch.getCompleteNum() * 100f / ch.getTotalNum()), 100);
                        }
                    }
                    // Giving up counts only if today's record exists and is marked as given up.
                    boolean givenUp = ch != null && ch.isGiveUp();
                    Bitmap progressBitmap = progressIconFactory.drawProgressIcon(
                            context, percent, isDark, givenUp);
                    // The bitmap is rescaled only when the ratio is not 1, so the default size
                    // skips an extra bitmap copy.
                    float scaleRatio = widgetConfig.getIconScaleRatio();
                    if (scaleRatio != 1.0f) {
                        progressBitmap = ImageUtils.scaleByFactor(progressBitmap, scaleRatio);
                    }
                    viewHolder.setImageViewBitmap(R.id.check_box, progressBitmap);
                }
            } else {
                if (task.isGiveUp()) {
                    viewHolder.setImageViewResource(R.id.check_box, R.mipmap.ic_give_up);
                } else if (task.isComplete()) {
                    viewHolder.setImageViewResource(R.id.check_box, R.mipmap.ic_task_check);
                } else {
                    if (task.getLevel() == Task.LEVEL_HIGH) {
                        viewHolder.setImageViewResource(R.id.check_box, R.mipmap.ic_task_not_check_high);
                    } else if (task.getLevel() == Task.LEVEL_MIDDLE) {
                        viewHolder.setImageViewResource(R.id.check_box, R.mipmap.ic_task_not_check_middle);
                    } else if (task.getLevel() == Task.LEVEL_LOW) {
                        viewHolder.setImageViewResource(R.id.check_box, R.mipmap.ic_task_not_check_low);
                    } else {
                        if (isDark) {
                            viewHolder.setImageViewResource(R.id.check_box, R.mipmap.ic_task_not_check_white);
                        } else {
                            viewHolder.setImageViewResource(R.id.check_box, R.mipmap.ic_task_not_check);
                        }
                    }
                }
            }

            // 设置标题颜色
            if (!task.isComplete() && !task.isParentComplete()) {
                // Level colours apply only to unfinished tasks whose parent is also unfinished,
                // and only when the setting is on. Any other level keeps the white or black set
                // earlier.
                if (TaskConfigAction.isTitleColorWithLevel()) {
                    // 按优先级设置标题颜色
                    switch (task.getLevel()) {
                        case Task.LEVEL_HIGH:
                            viewHolder.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.levelHigh));
                            break;
                        case Task.LEVEL_MIDDLE:
                            viewHolder.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.levelMiddle));
                            break;
                        case Task.LEVEL_LOW:
                            viewHolder.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.levelLow));
                            break;
                    }
                }
            } else {
                // 已完成任务
                if (isDark) {
                    // This runs after the time block on purpose. The grey overrides any overdue,
                    // warn or primary colour set there, for the title, time and delay lines alike.
                    viewHolder.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.darkGrey));
                    viewHolder.setTextColor(R.id.time_info, ContextCompat.getColor(context, R.color.darkGrey));
                    viewHolder.setTextColor(R.id.delay_info, ContextCompat.getColor(context, R.color.darkGrey));
                } else {
                    viewHolder.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.completeGrey));
                    viewHolder.setTextColor(R.id.time_info, ContextCompat.getColor(context, R.color.completeGrey));
                    viewHolder.setTextColor(R.id.delay_info, ContextCompat.getColor(context, R.color.completeGrey));
                }
            }

            // second_layout is shown only when a time or habit line was filled in above.
            if (haveInfo) {
                viewHolder.setViewVisibility(R.id.second_layout, View.VISIBLE);
            } else {
                viewHolder.setViewVisibility(R.id.second_layout, View.GONE);
            }
        }
        return viewHolder;
    }

    @Override
    public RemoteViews getLoadingView() {
        // The host shows this blank layout while a row is still being built.
        return new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
    }

    @Override
    public int getViewTypeCount() {
        // Three layouts can be returned: the not_expand placeholder, the group row and the task
        // row.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so ids change whenever rows are inserted or removed above.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // The host treats the position-based ids from getItemId as stable.
        return true;
    }

}
