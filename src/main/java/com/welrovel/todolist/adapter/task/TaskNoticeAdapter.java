/*
 * Renders each Task in a reminder list as a row and wires the row's controls back to the task
 * repositories. convert first sets the row's controls for the task type (note, habit or other) and
 * then fills the time line from the task's start and end times and the countdown settings. It then
 * sets colours and attaches click handlers. Habit rows read the repeat rule, habit info, today's
 * clock record and cached streak figures from the database on every bind. The check box saves the
 * completion change through TaskRepository, cascades it to related tasks, rebinds the row and then
 * calls the optional TaskChangeListener. The row itself opens a detail screen, and the delay
 * button opens a DelayNoticePopup.
 */
package com.welrovel.todolist.adapter.task;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.HabitCacheAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitCache;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.popup.DelayNoticePopup;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.view.HabitCheckView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Rows are inflated from item_task_notice and backed by the list given to the constructor. Habit
 * figures are fetched again on each bind rather than kept in this adapter, so a rebind shows
 * whatever the database holds at that moment.
 */
public class TaskNoticeAdapter extends BaseQuickAdapter<Task, BaseViewHolder> {

    /**
     * Optional callback, read only when the user toggles a check box, after the change has been
     * saved and the row rebound; when it is null nobody is told.
     */
    private TaskChangeListener completeListener;
    /**
     * Read each time the delay button is clicked and handed to the new popup without a null check,
     * so a popup opened before this is set receives null.
     */
    private DelayNoticePopup.OnDelayListener noticeListener;

    /**
     * Carries no arguments, so a listener that needs fresh data must reload it itself after
     * onTaskChanged.
     */
    public interface TaskChangeListener {
        void onTaskChanged();
    }

    public TaskNoticeAdapter(List<Task> data) {
        super(R.layout.item_task_notice, data);
    }

    /**
     * Can be set at any time; rows already on screen use the new value because their handlers read
     * the field only when clicked.
     */
    public void setCompleteListener(TaskChangeListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Like setCompleteListener, rows already bound pick up the new listener on their next delay
     * click because the field is read at click time.
     */
    public void setNoticeListener(DelayNoticePopup.OnDelayListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    /**
     * Called for every bind, including recycled views, so each branch sets the visibility of
     * task_type, check_box and habit_check itself instead of relying on defaults. Steps run in a
     * fixed order: type-specific controls, then the time line, then a first colour pass,
     * listeners, and a final colour pass whose colours replace earlier ones.
     */
    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull Task task) {
        holder.setText(R.id.task_title, task.getTitle());
        // The delay button is shown for every task type.
        holder.setVisible(R.id.notice_delay, true);
        if (task.getTaskType() == Task.TYPE_NOTE) {
            holder.setVisible(R.id.task_type, true);
            holder.setGone(R.id.check_box, true);
            holder.setGone(R.id.habit_check, true);
            holder.setImageResource(R.id.task_type, R.mipmap.ic_type_note);
        } else if (task.getTaskType() == Task.TYPE_HABIT) {
            holder.setGone(R.id.task_type, true);
            holder.setGone(R.id.check_box, true);
            holder.setVisible(R.id.time_layout, true);
            holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            // Either lookup may return null, and every later use of repeat or habitInfo checks for
            // that first.
            TaskRepeat repeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
            HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(task.getTaskId());
            // Status 0 is the only case that shows the clock control; any other value shows an
            // icon instead, with -1 meaning the habit has ended.
            if (task.getHabitStatus() == 0) {
                holder.setVisible(R.id.habit_check, true);
                HabitCheckView habitCheckView = (HabitCheckView) holder.findView(R.id.habit_check);
                // 当前日期打卡记录
                long currentDate = DateUtils.getDayStartMillis(System.currentTimeMillis());
                // The day start of the current time is the key both for this lookup and for the
                // click handler below, so a click records against the same day that the row
                // displays.
                ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(),
                        currentDate);
                if (clockedHistory != null) {
                    habitCheckView.setGiveUp(clockedHistory.isGiveUp());
                    // MODE_HABIT_NONE has no daily target, so the ring stays empty even when a
                    // record exists.
                    if (repeat != null && repeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                        habitCheckView.setProgress(0, false);
                    } else {
                        // Percentage of today's target, for example 3 done of 4 gives 75, while 6
                        // of 4 gives 150 and is capped to 100 on the next line.
                        int rate = (int) (clockedHistory.getCompleteNum() * 100.0F / clockedHistory.getTotalNum());
                        habitCheckView.setProgress(Math.min(rate, 100), false);
                    }
                } else {
                    habitCheckView.setGiveUp(false);
                    habitCheckView.setProgress(0, false);
                }
                // The unit is appended with no space. With a target the text reads
                // completed/total, for example 3/5 plus unit; without a target only the completed
                // count is shown.
                if (habitInfo != null) {
                    if (repeat != null && repeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                        if (clockedHistory != null) {
                            holder.setText(R.id.time_info, NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()) + habitInfo.getHabitUnit());
                        } else {
                            holder.setText(R.id.time_info, "0" + habitInfo.getHabitUnit());
                        }
                    } else {
                        if (clockedHistory != null) {
                            holder.setText(R.id.time_info, NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()) + "/" +
                                    NumberFormatUtils.formatNumber(clockedHistory.getTotalNum()) + habitInfo.getHabitUnit());
                        } else {
                            // With no record for today, the target comes from the habit's daily
                            // number and the completed part is written as 0.
                            holder.setText(R.id.time_info, "0/" + NumberFormatUtils.formatNumber(habitInfo.getHabitDayNum()) + habitInfo.getHabitUnit());
                        }
                    }
                }
                // currentDate is captured at bind time, so if the row is not rebound after
                // midnight a click still clocks the earlier day.
                habitCheckView.setOnClickListener(v -> clockHabit(habitCheckView, task, currentDate, v));
            } else {
                ((ImageView) holder.findView(R.id.task_type)).setImageTintList(null);
                // 习惯已结束
                if (task.getHabitStatus() == -1) {
                    // The ended text keeps the primary colour set above, whereas the not-needed
                    // text below is switched to grey.
                    holder.setText(R.id.time_info, R.string.habit_end);
                } else {
                    holder.setText(R.id.time_info, R.string.not_need_clocked);
                    holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.grey));
                }
                holder.setGone(R.id.habit_check, true);
                holder.setVisible(R.id.task_type, true);
                holder.setImageResource(R.id.task_type, R.mipmap.ic_habit_clocked);
            }
            // For habits, delay_info holds a persistence summary in grey rather than postpone or
            // countdown text.
            holder.setVisible(R.id.delay_info, true);
            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.grey));
            // When a cached summary exists, MODE_HABIT_NONE habits show the relative time of the
            // last clock-in in place of the running-day count used for other habits, and the
            // clocked total with its unit is added only when habitInfo exists.
            HabitCache habitCache = HabitCacheAction.findHabitCacheByTaskId(task.getTaskId());
            if (habitCache != null) {
                if (repeat != null && repeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                    if (habitInfo != null) {
                        holder.setText(R.id.delay_info, getContext().getString(
                                R.string.habit_none_persist_detail,
                                DateUtils.formatRelativeTimeShort(habitCache.getLastClockTime()),
                                habitCache.getClockDay(),
                                NumberFormatUtils.formatCompactNumber(habitCache.getClockedNum()) + habitInfo.getHabitUnit()));
                    } else {
                        holder.setText(R.id.delay_info, getContext().getString(
                                R.string.habit_none_persist_more,
                                DateUtils.formatRelativeTimeShort(habitCache.getLastClockTime()),
                                habitCache.getClockDay()));
                    }
                } else {
                    if (habitInfo != null) {
                        holder.setText(R.id.delay_info, getContext().getString(
                                R.string.habit_persist_detail,
                                habitCache.getRunningDay(),
                                habitCache.getClockDay(),
                                NumberFormatUtils.formatCompactNumber(habitCache.getClockedNum()) + habitInfo.getHabitUnit()));
                    } else {
                        holder.setText(R.id.delay_info, getContext().getString(
                                R.string.habit_persist_more,
                                habitCache.getRunningDay(),
                                habitCache.getClockDay()));
                    }
                }
            } else {
                // Without a cache the summary falls back to counting completed days in the clock
                // history.
                int completeDay = ClockedHistoryRepository.countCompletedDays(task.getTaskId());
                holder.setText(R.id.delay_info, getContext().getString(R.string.habit_persist, completeDay));
            }
        } else {
            // Non-habit, non-note tasks that were given up show the give-up icon in place of the
            // check box.
            if (task.isGiveUp()) {
                holder.setVisible(R.id.task_type, true);
                holder.setGone(R.id.check_box, true);
                holder.setImageResource(R.id.task_type, R.mipmap.ic_give_up);
            } else {
                holder.setVisible(R.id.check_box, true);
                holder.setGone(R.id.task_type, true);
            }
            holder.setGone(R.id.habit_check, true);
        }

        // Time line. A zero start time hides it for every type, and habits keep the time_info text
        // already set above.
        if (task.getStartTime() != 0) {
            holder.setVisible(R.id.time_layout, true);
            if (task.getTaskType() != Task.TYPE_HABIT) {
                // Ranged tasks have both a start and an end time.
                if (task.getEndTime() != 0) {
                    if (!task.isComplete()) {
                        // 判断是逾期任务
                        if (task.getEndTime() < System.currentTimeMillis()) {
                            holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                            // 笔记任务不显示逾期提示信息
                            if (task.getTaskType() == Task.TYPE_NOTE) {
                                holder.setGone(R.id.delay_info, true);
                            } else {
                                holder.setVisible(R.id.delay_info, true);
                                holder.setText(R.id.delay_info, DateUtils.formatOverdue(getContext(), task.getEndTime()));
                            }
                        } else {
                            holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
                            // 推迟信息
                            String postponeInfo = DateUtils.getPostponeInfo(getContext(), task.getOriginTime(), task.getStartTime());
                            if (task.getOriginTime() != 0 && !TextUtils.isEmpty(postponeInfo)) {
                                holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.grey));
                                holder.setVisible(R.id.delay_info, true);
                                holder.setText(R.id.delay_info, postponeInfo);
                            } else {
                                // 开启倒数日
                                if (ConfigSettingAction.isCountdownDays()) {
                                    // 是否跨天
                                    if (DateUtils.getDayStartSeconds(System.currentTimeMillis()) < DateUtils.getDayStartMillis(task.getStartTime())) {
                                        // A limit of 0 shows the countdown for any distance;
                                        // otherwise it is hidden past the limit, for example with
                                        // a limit of 7, 10 days away is hidden and 5 days away is
                                        // shown.
                                        int countDownDayNum = ConfigSettingAction.getCountDownDayNum();
                                        // Whole days between the two day starts: a start three
                                        // days ahead gives 3 × 86,400,000 ms, which divides down
                                        // to 3.
                                        int dayDiff = (int) ((DateUtils.getDayStartMillis(task.getStartTime()) - DateUtils.getDayStartMillis(System.currentTimeMillis())) / 24 / 60 / 60 / 1000);
                                        if (countDownDayNum != 0) {
                                            if (dayDiff > countDownDayNum) {
                                                holder.setGone(R.id.delay_info, true);
                                            } else {
                                                holder.setTextColor(R.id.delay_info,  SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                                holder.setVisible(R.id.delay_info, true);
                                                holder.setText(R.id.delay_info, DateUtils.formatCountdownDay(getContext(), dayDiff));
                                            }
                                        } else {
                                            holder.setTextColor(R.id.delay_info,  SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                            holder.setVisible(R.id.delay_info, true);
                                            holder.setText(R.id.delay_info, DateUtils.formatCountdownDay(getContext(), dayDiff));
                                        }
                                    } else {
                                        // 已开始但尚未结束的任务，显示距结束的天数
                                        if (task.getEndTime() > System.currentTimeMillis()) {
                                            // Using end minus 1 ms makes an end exactly at
                                            // midnight count as the previous day, so a task ending
                                            // at tomorrow's 00:00 gives 0 days left.
                                            int dayDiff = (int) ((DateUtils.getDayStartMillis(task.getEndTime() - 1) - DateUtils.getDayStartMillis(System.currentTimeMillis())) / 24 / 60 / 60 / 1000);
                                            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                            holder.setVisible(R.id.delay_info, true);
                                            holder.setText(R.id.delay_info, DateUtils.formatCountdownEnd(getContext(), dayDiff));
                                        } else {
                                            holder.setGone(R.id.delay_info, true);
                                        }
                                    }
                                } else {
                                    holder.setGone(R.id.delay_info, true);
                                }
                            }
                        }
                    } else {
                        // Completed ranged tasks show no delay line.
                        holder.setGone(R.id.delay_info, true);
                    }
                    // End minus 1 ms places a midnight end on the start's day, so 09:00 on day D
                    // to 00:00 on day D+1 counts as one day and is shown as the start date and
                    // time followed by only the end's hour and minute.
                    if (TimeUtils.millis2String(task.getStartTime(), "yyyy/MM/dd").equals(TimeUtils.millis2String(task.getEndTime() - 1, "yyyy/MM/dd"))) {
                        holder.setText(R.id.time_info, DateUtils.formatDateWithTime(getContext(), task.getStartTime(),
                                false, true) + " ~ " + DateUtils.formatTimeHhMm(task.getCurrentEndTime()));
                    } else {
                        holder.setText(R.id.time_info, DateUtils.formatDateWithTime(getContext(), task.getStartTime(),
                                false, false) + " ~ " + DateUtils.formatDateWithTime(getContext(), task.getEndTime(), true, false));
                    }
                } else {
                    if (task.getStartTime() != 0) {
                        if (!task.isComplete()) {
                            // A task with only a start time is judged overdue against the end
                            // point that getDayEndOrSelf derives from its start.
                            long endTime = DateUtils.getDayEndOrSelf(task.getStartTime());
                            // 判断是逾期任务
                            if (endTime < System.currentTimeMillis()) {
                                holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                                holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                                // 笔记任务不显示逾期提示信息
                                if (task.getTaskType() == Task.TYPE_NOTE) {
                                    holder.setGone(R.id.delay_info, true);
                                } else {
                                    holder.setVisible(R.id.delay_info, true);
                                    holder.setText(R.id.delay_info, DateUtils.formatOverdue(getContext(), endTime));
                                }
                            } else {
                                holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
                                // 推迟信息
                                String postponeInfo = DateUtils.getPostponeInfo(getContext(), task.getOriginTime(), task.getStartTime());
                                if (task.getOriginTime() != 0 && !TextUtils.isEmpty(postponeInfo)) {
                                    // Here the postpone text uses the warning colour, unlike the
                                    // grey used for ranged tasks.
                                    holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                    holder.setVisible(R.id.delay_info, true);
                                    holder.setText(R.id.delay_info, postponeInfo);
                                } else {
                                    if (ConfigSettingAction.isCountdownDays()) {
                                        // 是否跨天
                                        if (DateUtils.getDayStartSeconds(System.currentTimeMillis()) < DateUtils.getDayStartMillis(task.getStartTime())) {
                                            int countDownDayNum = ConfigSettingAction.getCountDownDayNum();
                                            int dayDiff = (int) ((DateUtils.getDayStartMillis(task.getStartTime()) - DateUtils.getDayStartMillis(System.currentTimeMillis())) / 24 / 60 / 60 / 1000);
                                            if (countDownDayNum != 0) {
                                                if (dayDiff > countDownDayNum) {
                                                    holder.setGone(R.id.delay_info, true);
                                                } else {
                                                    holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                                    holder.setVisible(R.id.delay_info, true);
                                                    holder.setText(R.id.delay_info, DateUtils.formatCountdownDay(getContext(), dayDiff));
                                                }
                                            } else {
                                                holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                                holder.setVisible(R.id.delay_info, true);
                                                holder.setText(R.id.delay_info, DateUtils.formatCountdownDay(getContext(), dayDiff));
                                            }
                                        } else {
                                            holder.setGone(R.id.delay_info, true);
                                        }
                                    } else {
                                        holder.setGone(R.id.delay_info, true);
                                    }
                                }
                            }
                        } else {
                            holder.setGone(R.id.delay_info, true);
                        }
                        // Single-time tasks show only the formatted start date and time.
                        holder.setText(R.id.time_info, DateUtils.formatDateWithTime(getContext(), task.getStartTime(),
                                false, true));
                    } else {
                        holder.setGone(R.id.time_layout, true);
                    }
                }
            }
        } else {
            holder.setGone(R.id.time_layout, true);
        }

        // First colour pass for the title and check box tint; the pass further down runs after it
        // and sets the final colours.
        if (task.isComplete()) {
            holder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            ((CheckBox) holder.findView(R.id.check_box))
                    .setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
        } else {
            holder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.black));
            ((CheckBox) holder.findView(R.id.check_box))
                    .setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelNo)));
        }

        // 先移除监听器，避免设置选中状态时触发回调
        CheckBox checkBox = holder.findView(R.id.check_box);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(task.isComplete());
        // The handler captures this bind's task and holder, so a recycled view always acts on the
        // task it currently shows.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCompleteChecked(task, holder, buttonView, isChecked));

        // Tapping anywhere on the row opens the detail screen that matches the task type.
        holder.findView(R.id.total_layout).setOnClickListener(v -> openTaskDetail(task, v));

        // The delay button opens a popup anchored to that same button.
        holder.findView(R.id.notice_delay).setOnClickListener(v -> showDelayNotice(task, holder, v));

        // Final colours. Completed rows grey the title, time and delay texts, replacing the
        // overdue or warning colours set earlier. Incomplete rows tint the check box by level, and
        // a level outside the four cases keeps the tint from the first pass.
        if (task.isComplete()) {
            holder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            ((CheckBox) holder.findView(R.id.check_box))
                    .setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
        } else {
            holder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.black));
            switch (task.getLevel()) {
                case Task.LEVEL_LOW:
                    ((CheckBox) holder.findView(R.id.check_box))
                            .setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelLow)));
                    break;
                case Task.LEVEL_MIDDLE:
                    ((CheckBox) holder.findView(R.id.check_box))
                            .setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelMiddle)));
                    break;
                case Task.LEVEL_HIGH:
                    ((CheckBox) holder.findView(R.id.check_box))
                            .setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelHigh)));
                    break;
                case Task.LEVEL_NO:
                    ((CheckBox) holder.findView(R.id.check_box))
                            .setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelNo)));
                    break;
            }
        }
    }

    /**
     * Passes the check view, task id and the captured day to the repository, which performs the
     * clock-in for that day.
     */
    private void clockHabit(HabitCheckView checkBox, Task task, long clockedDate, View view) {
        ClockedHistoryRepository.clockHabit(getContext(), checkBox, task.getTaskId(), clockedDate);
    }

    /**
     * Order matters: the flag is set and saved first, related tasks are updated next, then the row
     * is rebound and finally the listener is called, so the listener sees the stored state.
     */
    private void onCompleteChecked(Task task, BaseViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        task.setComplete(isChecked);
        TaskRepository.updateTaskState(task, true);
        if (isChecked) {
            // Checking cascades down to subtasks and then up to the parent when all its children
            // are done; unchecking instead reopens completed parents.
            TaskRepository.completeSubTasks(task);
            TaskRepository.completeParentIfAllChildrenDone(task);
            SoundManager.getInstance().playVoice();
        } else {
            TaskRepository.reopenCompletedParents(task);
        }
        // Rebinding at the layout position reruns convert, so colours and the delay line reflect
        // the new completion state.
        notifyItemChanged(holder.getLayoutPosition());
        if (completeListener != null) {
            completeListener.onTaskChanged();
        }
    }

    /**
     * The detail screen receives the task id under the key taskId. The new-task flag lets the
     * start work even when the adapter's context is not an Activity.
     */
    private void openTaskDetail(Task task, View view) {
        Bundle bundle = new Bundle();
        bundle.putLong("taskId", task.getTaskId());
        if (task.getTaskType() == Task.TYPE_HABIT) {
            IntentUtils.startActivityWithBundleFlags(getContext(), HabitExpandActivity.class , bundle,
                    new int[] {Intent.FLAG_ACTIVITY_NEW_TASK});
        } else {
            IntentUtils.startActivityWithBundleFlags(getContext(), TaskExpandActivity.class , bundle,
                    new int[] {Intent.FLAG_ACTIVITY_NEW_TASK});
        }
    }

    /**
     * Each click builds a fresh popup that receives the current noticeListener and the task, and
     * it is shown anchored to the row's delay button.
     */
    private void showDelayNotice(Task task, BaseViewHolder holder, View view) {
        DelayNoticePopup popup = new DelayNoticePopup(getContext());
        popup.setListener(noticeListener);
        popup.show(task, holder.findView(R.id.notice_delay));
    }
}
