/*
 * Binds one task row in a week-grid calendar cell. It indents nested tasks under their parent,
 * shows either the start time or habit progress, and picks which single control is visible:
 * checkbox, habit check view or type icon. It also greys out finished rows. convert drives the
 * binding and calls findParentTask first, so parentItem is set before indentation is computed.
 * Habit data comes from the hosting TaskMultiAdapter's day data when that data covers the habit at
 * the current time; otherwise each habit is looked up individually through the database actions.
 * Tapping a row opens the habit or task detail screen with the task id.
 */
package com.welrovel.todolist.adapter.task;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.view.HabitCheckView;

public class CalendarWeekGridTaskAdapter extends TaskProvider {
    /**
     * Per-level indent in pixels, converted once from 10 dp when the class loads. Each nesting
     * level adds one step to the parent's margin, so a child of a top-level task gets marginStep
     * and a grandchild gets 2 × marginStep.
     */
    public static final int marginStep = com.blankj.utilcode.util.ConvertUtils.dp2px(10.0F);

    @Override
    public void convert(@NonNull BaseViewHolder helper, @NonNull Object item) {
        Task task = (Task) item;
        // Must run before the indentation step below, because it fills parentItem, which that step
        // reads.
        findParentTask(helper.getLayoutPosition(), task);
        helper.setText(R.id.task_title, task.getTitle());
        // 层级距离
        if (parentItem instanceof Task) {
            // Reads the margin already stored on the parent task object. For example, a parent at
            // 0 gives this task marginStep.
            task.setMarginLeft(((Task) parentItem).getMarginLeft() + marginStep);
        } else {
            task.setMarginLeft(0);
        }
        // The computed margin is applied as left padding of the whole row, so the row itself still
        // spans the full cell width.
        helper.findView(R.id.total_layout).setPadding(task.getMarginLeft(), 0, 0, 0);
        // Time text is bound only for a start time, or for a completion time that the user setting
        // allows showing. bindTimeInfo still hides it for completed tasks. For habits, this hide
        // is later undone by bindTypeIcon, which makes time_info visible again and fills it with
        // progress, so the order of these binds matters.
        if (task.getStartTime() != 0 || (TaskConfigAction.isShowCompleteTime() && task.getCompleteTime() > 0)) {
            bindTimeInfo(null, helper, task);
        } else {
            helper.setGone(R.id.time_info, true);
        }
        // 子任务数量
        bindChildCount(helper, task);
        // 复选框
        bindCheckBox(helper, task);
        // 优先级标记
        bindPriorityTint(helper, task);
        // 类型图标
        bindTypeIcon(helper, task);
        // The listener is set on every bind so that a recycled row captures the task it currently
        // shows.
        helper.findView(R.id.total_layout).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putLong("taskId", task.getTaskId());
            if (task.getTaskType() == Task.TYPE_HABIT) {
                // 习惯打开习惯详情
                IntentUtils.startActivityWithBundle(getContext(), HabitExpandActivity.class, bundle);
            } else {
                IntentUtils.startActivityWithBundle(getContext(), TaskExpandActivity.class, bundle);
            }
        });
        // A row is greyed when the task is complete, its parent is complete, or it is a habit
        // already clocked for the day. The checkbox tint is changed only in this branch.
        if (task.isComplete() || task.isParentComplete() || isHabitClockedToday(task)) {
            helper.setTextColor(R.id.task_title, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            helper.setTextColor(R.id.time_info, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            ((CheckBox) helper.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
        } else {
            bindTitleColor(helper, task);
        }
    }

    @Override
    public int getItemViewType() {
        // The view-type key the hosting multi-type adapter uses to route items to this provider.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_calendar_week_grid_task;
    }

    @Override
    public boolean isHabitClockedToday(Task task) {
        // Non-habit tasks are never treated as clocked here.
        if (task.getTaskType() != Task.TYPE_HABIT) {
            return false;
        }
        // Prefers the adapter's preloaded day data. When that data does not list this habit for
        // the current time, the superclass lookup decides.
        TaskMultiAdapter.DayTaskData dayData = findHabitSession(task, getCurrentTime());
        if (dayData != null) {
            return dayData.isTaskComplete(task.getTaskId());
        }
        return super.isHabitClockedToday(task);
    }

    @Override
    public void bindTimeInfo(TaskTime taskTime, BaseViewHolder helper, Task task) {
        // Habits return early because their time text is written in bindTypeIcon, which shows
        // clocked progress instead of a time.
        if (task.getTaskType() == Task.TYPE_HABIT) {
            // 习惯属性获取放到下面
            return;
        }
        // A completed task hides its time even if it also has a start time.
        if (task.getCompleteTime() > 0) {
            helper.setGone(R.id.time_info, true);
        } else {
            helper.setVisible(R.id.time_info, true);
            if (task.getStartTime() != 0) {
                helper.setText(R.id.time_info, DateUtils.formatTimeHhMm(task.getStartTime()));
                helper.setTextColor(R.id.time_info, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            } else {
                helper.setGone(R.id.time_info, true);
            }
        }
    }

    @Override
    public void bindTypeIcon(BaseViewHolder helper, Task task) {
        // Every branch sets the visibility of the check box, habit check and type icon explicitly,
        // leaving exactly one of them shown. Recycled rows would otherwise keep the previous
        // task's controls.
        if (task.getTaskType() == Task.TYPE_NOTE) {
            helper.setVisible(R.id.task_type, true);
            helper.setGone(R.id.check_box, true);
            helper.setGone(R.id.habit_check, true);
            helper.setImageResource(R.id.task_type, R.mipmap.ic_type_note);
            ((ImageView) helper.findView(R.id.task_type)).setImageTintList(skin.support.content.res.SkinCompatResources.getColorStateList(getContext(), R.color.black));
        } else if (task.getTaskType() == Task.TYPE_HABIT) {
            helper.setGone(R.id.task_type, true);
            helper.setGone(R.id.check_box, true);
            helper.setVisible(R.id.time_info, true);
            helper.setTextColor(R.id.time_info, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            long currentTime = getCurrentTime();
            TaskMultiAdapter.DayTaskData dayData = findHabitSession(task, currentTime);
            // Day data, when present, supplies habit info and repeat settings without per-task
            // queries; otherwise both are fetched by task id.
            HabitInfo habitInfo = dayData != null ? dayData.getHabitInfo(task.getTaskId()) : TaskCloudSync.findHabitInfoByTaskId(task.getTaskId());
            TaskRepeat taskRepeat = dayData != null ? dayData.getTaskRepeat(task.getTaskId()) : TaskCloudSync.findRepeatByTaskId(task.getTaskId());
            // A habit status of 0 takes the check-view branch. Any other value shows the clocked
            // icon and hides the progress text.
            if (task.getHabitStatus() == 0) {
                // 习惯打卡复选框
                helper.setVisible(R.id.habit_check, true);
                HabitCheckView habitCheckView = helper.findView(R.id.habit_check);
                ClockedHistory clockedHistory = dayData != null ? dayData.getClockedHistory(task.getTaskId()) : ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), currentTime);
                if (clockedHistory != null) {
                    // 已打卡
                    habitCheckView.setGiveUp(clockedHistory.isGiveUp());
                    if (taskRepeat != null && taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                        // 无需打卡习惯，直接设置为0
                        habitCheckView.setProgress(0, false);
                    } else {
                        // Progress as a percentage, e.g. 3 of 4 gives 75. It is capped at 100
                        // below, so 5 of 4 (125) shows 100. With a zero total, float division
                        // gives 100 when anything is complete and 0 when nothing is.
                        int progress = (int) (clockedHistory.getCompleteNum() * 100f / clockedHistory.getTotalNum());
                        habitCheckView.setProgress(Math.min(progress, 100), false);
                    }
                } else {
                    // No history for this day, so give-up and progress are reset explicitly; a
                    // recycled view would otherwise show another habit's state.
                    habitCheckView.setGiveUp(false);
                    habitCheckView.setProgress(0, false);
                }
                // 显示时间信息
                if (habitInfo != null) {
                    // Habits of the no-target repeat mode show only the amount done plus the unit,
                    // e.g. 3 with the unit. Other habits show done/target, e.g. 2/8 with the unit;
                    // with no history, the target comes from the habit's day number.
                    if (taskRepeat != null && taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                        // 无需打卡习惯
                        if (clockedHistory != null) {
                            helper.setText(R.id.time_info, NumberFormatUtils.format(clockedHistory.getCompleteNum()) + habitInfo.getHabitUnit());
                        } else {
                            helper.setText(R.id.time_info, "0" + habitInfo.getHabitUnit());
                        }
                    } else {
                        if (clockedHistory != null) {
                            helper.setText(R.id.time_info, NumberFormatUtils.format(clockedHistory.getCompleteNum()) + "/" + NumberFormatUtils.format(clockedHistory.getTotalNum()) + habitInfo.getHabitUnit());
                        } else {
                            helper.setText(R.id.time_info, "0/" + NumberFormatUtils.format(habitInfo.getHabitDayNum()) + habitInfo.getHabitUnit());
                        }
                    }
                }
                // currentTime is captured at bind time, so the tap clocks the habit for the time
                // the row was bound with.
                habitCheckView.setOnClickListener(v -> onHabitCheckClick(habitCheckView, task, currentTime, v));
            } else {
                // 习惯已完成
                helper.setGone(R.id.time_info, true);
                helper.setGone(R.id.habit_check, true);
                helper.setVisible(R.id.task_type, true);
                // The tint is cleared so the clocked icon keeps its own colours, unlike the tinted
                // note, calendar and repeat icons.
                helper.setImageResource(R.id.task_type, R.mipmap.ic_habit_clocked);
                ((ImageView) helper.findView(R.id.task_type)).setImageTintList(null);
            }
        } else {
            helper.setGone(R.id.habit_check, true);
            // Checked in this order: local calendar entry, then given up, then repeating. A task
            // matching several shows only the first matching icon; only a plain task gets the
            // checkbox.
            if (task.isLocalCalendar()) {
                // 本地日历
                helper.setVisible(R.id.task_type, true);
                helper.setGone(R.id.check_box, true);
                helper.setImageResource(R.id.task_type, R.mipmap.ic_local_calendar);
                ((ImageView) helper.findView(R.id.task_type)).setImageTintList(skin.support.content.res.SkinCompatResources.getColorStateList(getContext(), R.color.black));
            } else if (task.isGiveUp()) {
                // 放弃
                helper.setVisible(R.id.task_type, true);
                helper.setGone(R.id.check_box, true);
                helper.setImageResource(R.id.task_type, R.mipmap.ic_give_up);
                ((ImageView) helper.findView(R.id.task_type)).setImageTintList(skin.support.content.res.SkinCompatResources.getColorStateList(getContext(), R.color.completeGrey));
            } else if (task.isRepeat()) {
                // 循环任务
                helper.setVisible(R.id.task_type, true);
                helper.setGone(R.id.check_box, true);
                helper.setImageResource(R.id.task_type, R.mipmap.ic_type_repeat);
                ((ImageView) helper.findView(R.id.task_type)).setImageTintList(skin.support.content.res.SkinCompatResources.getColorStateList(getContext(), R.color.black));
            } else {
                // 普通任务
                helper.setVisible(R.id.check_box, true);
                helper.setGone(R.id.task_type, true);
            }
        }
    }

    /**
     * Returns the host's day data only when the host is a TaskMultiAdapter and that data marks the
     * habit as scheduled at the given time. Null tells callers to fall back to per-task lookups.
     */
    private TaskMultiAdapter.DayTaskData findHabitSession(Task task, long currentTime) {
        if (!(getAdapter() instanceof TaskMultiAdapter)) {
            return null;
        }
        TaskMultiAdapter.DayTaskData dayTaskData = ((TaskMultiAdapter) getAdapter()).getDayInfo();
        return dayTaskData != null && dayTaskData.isHabitOnDay(task.getTaskId(), currentTime) ? dayTaskData : null;
    }

    /**
     * Clocking is delegated to the repository, which receives the habit check view along with the
     * task id and the time captured at bind.
     */
    private void onHabitCheckClick(HabitCheckView habitCheckView, Task task, long currentTime, View view) {
        ClockedHistoryRepository.clockHabit(getContext(), habitCheckView, task.getTaskId(), currentTime);
    }
}
