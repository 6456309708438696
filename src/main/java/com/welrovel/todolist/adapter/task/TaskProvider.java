/*
 * Provides the binding helpers for task rows in lists whose data mixes CommonGroup headers with
 * Task objects. The helpers set colours, the leading icon or check widget, time and countdown
 * text, project labels, nesting indent, rounded group backgrounds, child counts and member
 * avatars, and they wire the click and check listeners. Several helpers branch on the type of the
 * hosting adapter, and some cast it directly, so they only work under that adapter. findParentTask
 * must run for a row before bindIndent or bindBackground, because both read the parentItem field
 * it fills. Completing or reopening a task saves the state through TaskRepository, then posts
 * EventBus events or moves rows in the adapter after a 350 ms delay.
 */
package com.welrovel.todolist.adapter.task;

import android.content.ContentUris;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.adapter.task.fourQuadrants.FourQuadrantsAdapter;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.HabitCacheAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitCache;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.manager.TaskDetailLoader;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;
import com.welrovel.todolist.view.HabitCheckView;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;

import event.RefreshEvent;
import event.TaskListEvent;
import skin.support.content.res.SkinCompatResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Typed on Object because the adapter data holds both CommonGroup header rows and Task rows, and
 * the position helpers below test each item with instanceof.
 */
public class TaskProvider extends BaseItemProvider<Object> {

    public boolean enabled = true;
    /**
     * Parent Task of the row being bound, or null. findParentTask sets it and bindIndent and
     * bindBackground read it. One field serves every row, so it must be refreshed for each row
     * before those two calls.
     */
    public Object parentItem;

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void convert(@androidx.annotation.NonNull BaseViewHolder helper, Object data) {

    }

    /**
     * A row opens a rounded block when it is the first item, or when the item just above it is a
     * CommonGroup of TYPE_NORMAL. A Task above it, a header of another type, or a negative
     * position gives false.
     */
    public boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else if (pos > 0) {
            Object prevItem = getAdapter().getData().get(pos - 1);
            if (prevItem instanceof CommonGroup) {
                return ((CommonGroup) prevItem).getType() == CommonGroup.TYPE_NORMAL;
            }
        }
        return false;
    }

    /**
     * Decides whether a row closes its rounded block. For a task that has children and is
     * expanded, its children follow it, so it is never last. For a collapsed parent, the method
     * scans forward for the next row that decides the question. A childless task uses the plain
     * next-item check.
     */
    public boolean isLastInGroup(Task task, int pos) {
        if (task.getChildTask() != null && task.getChildTask().size() > 0) {
            if (task.isExpand()) {
                return false;
            }
            // The loop bound stops one short of the final item. If the scan meets nothing
            // decisive, the fall-through returns true.
            for (int i = pos + 1; i < getAdapter().getData().size() - 1; i++) {
                Object object = getAdapter().getData().get(i);
                // A header below the collapsed parent ends the block, so the parent draws the
                // bottom corners.
                if (object instanceof CommonGroup) {
                    return true;
                }
                // The block continues if a sibling with the same parent id or a top-level task
                // follows. Rows with a different non-zero parent id are passed over.
                if ((object instanceof Task && ((Task) object).getParentTaskId() == task.getParentTaskId())
                        || ((Task) object).getParentTaskId() == 0) {
                    return false;
                }
            }
            return true;
        }
        // Childless task: it is last when the next item is a header. For example, with 5 items and
        // pos 4, the check is skipped and the final row is always last.
        if (pos < getAdapter().getData().size() - 1) {
            return getAdapter().getData().get(pos + 1) instanceof CommonGroup;
        }
        return true;
    }

    /**
     * Same next-item check as the childless branch of isLastInGroup, but it ignores children. With
     * 3 items and pos 1, it tests item 2; at pos 2 it returns true.
     */
    public boolean isFollowedByGroup(int pos) {
        if (pos < getAdapter().getData().size() - 1) {
            return getAdapter().getData().get(pos + 1) instanceof CommonGroup;
        }
        return true;
    }

    /**
     * Maps each of the four priority levels to one colour resource. It tints the check box button
     * and, for tasks that are not habits, the type icon. A level outside these four cases changes
     * no tint, so the views keep whatever tint they had before.
     */
    public void bindPriorityTint(BaseViewHolder helper, Task task) {
        switch (task.getLevel()) {
            case Task.LEVEL_NO:
                ((CheckBox) helper.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelNo)));
                // The habit icon tint is set in bindTypeIcon, which clears it for the clocked
                // icon, so habits are skipped here.
                if (task.getTaskType() != Task.TYPE_HABIT) {
                    ((ImageView) helper.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.levelNo));
                }
                break;
            case Task.LEVEL_LOW:
                ((CheckBox) helper.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelLow)));
                if (task.getTaskType() != Task.TYPE_HABIT) {
                    ((ImageView) helper.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.levelLow));
                }
                break;
            case Task.LEVEL_MIDDLE:
                ((CheckBox) helper.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelMiddle)));
                if (task.getTaskType() != Task.TYPE_HABIT) {
                    ((ImageView) helper.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.levelMiddle));
                }
                break;
            case Task.LEVEL_HIGH:
                ((CheckBox) helper.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelHigh)));
                if (task.getTaskType() != Task.TYPE_HABIT) {
                    ((ImageView) helper.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.levelHigh));
                }
                break;
        }
    }

    /**
     * When the level-colour setting is on, the title takes the priority colour and LEVEL_NO falls
     * back to black. When the setting is off, every title is black.
     */
    public void bindTitleColor(BaseViewHolder helper, Task task) {
        if (TaskConfigAction.isLevelTitleColor()) {
            switch (task.getLevel()) {
                case Task.LEVEL_NO:
                    helper.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.black));
                    break;
                case Task.LEVEL_LOW:
                    helper.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.levelLow));
                    break;
                case Task.LEVEL_MIDDLE:
                    helper.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.levelMiddle));
                    break;
                case Task.LEVEL_HIGH:
                    helper.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.levelHigh));
                    break;
            }
        } else {
            helper.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.black));
        }

    }

    /**
     * Chooses which leading widget a row shows: the type icon, the check box or the habit check
     * view. Notes, local calendar events, given-up tasks and repeating tasks show an icon in place
     * of the check box. Habits show the habit check view or a clocked icon, and only plain tasks
     * keep the check box.
     */
    public void bindTypeIcon(BaseViewHolder helper, Task task) {
        if (task.getTaskType() == Task.TYPE_NOTE) {
            helper.setVisible(R.id.task_type, true);
            helper.setGone(R.id.check_box, true);
            helper.setGone(R.id.habit_check, true);
            helper.setImageResource(R.id.task_type, R.mipmap.ic_type_note);
            ((ImageView) helper.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
        } else if (task.getTaskType() == Task.TYPE_HABIT) {
            helper.setGone(R.id.task_type, true);
            helper.setGone(R.id.check_box, true);
            // For habits, time_layout carries progress text instead of a date, so it is always
            // shown.
            helper.setVisible(R.id.time_layout, true);
            helper.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            // Both lookups are by task id and either one may return null; every later use checks
            // for null first.
            HabitInfo habitInfo = TaskCloudSync.getHabitInfo(task.getTaskId());
            TaskRepeat repeat = TaskCloudSync.getTaskRepeat(task.getTaskId());
            // Status 0 takes the clocking path. -1 shows the ended text. Any other value shows the
            // not-needed text in grey, with the clocked icon in place of the check view.
            if (task.getHabitStatus() == 0) {
                helper.setVisible(R.id.habit_check, true);
                HabitCheckView habitCheckView = (HabitCheckView) helper.findView(R.id.habit_check);
                // Taken from getCurrentTime, which is the day the adapter displays. The click
                // listener captures it, so a tap clocks that same day.
                long currentTime = getCurrentTime();
                ClockedHistory history = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), currentTime);
                if (history != null) {
                    habitCheckView.setGiveUp(history.isGiveUp());
                    // A MODE_HABIT_NONE repeat has no target amount, so the ring stays empty and
                    // the text below shows only the count.
                    if (repeat != null && repeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                        habitCheckView.setProgress(0, false);
                    } else {
                        // Percent is completeNum * 100F / totalNum, capped at 100. For example, 3
                        // of 4 gives 75, and 6 of 4 gives 150, which is capped to 100. Because the
                        // division is in float, a positive count over a total of 0 gives infinity;
                        // the int cast turns that into Integer.MAX_VALUE, and the cap makes it
                        // 100.
                        habitCheckView.setProgress(Math.min((int) (history.getCompleteNum() * 100F / history.getTotalNum()), 100), false);
                    }
                } else {
                    habitCheckView.setGiveUp(false);
                    habitCheckView.setProgress(0, false);
                }
                if (habitInfo != null) {
                    if (repeat != null && repeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                        if (history != null) {
                            // Count-only text, for example "3" followed by the habit unit.
                            helper.setText(R.id.time_info, NumberFormatUtils.formatNumber(history.getCompleteNum()) + habitInfo.getHabitUnit());
                        } else {
                            helper.setText(R.id.time_info, "0" + habitInfo.getHabitUnit());
                        }
                    } else {
                        if (history != null) {
                            // Progress text such as "3/5" plus the unit, using the totals stored
                            // in the day's history.
                            helper.setText(R.id.time_info, NumberFormatUtils.formatNumber(history.getCompleteNum()) + "/" + NumberFormatUtils.formatNumber(history.getTotalNum()) + habitInfo.getHabitUnit());
                        } else {
                            // With no history for the day, the target comes from the habit's day
                            // number, so the text reads "0/" followed by that number and the unit.
                            helper.setText(R.id.time_info, "0/" + NumberFormatUtils.formatNumber(habitInfo.getHabitDayNum()) + habitInfo.getHabitUnit());
                        }
                    }
                }
                // The listener is reattached on every bind, so it always refers to this row's task
                // and view.
                habitCheckView.setOnClickListener(v -> onHabitClockClick(habitCheckView, task, currentTime, v));
            } else {
                if (task.getHabitStatus() == -1) {
                    helper.setText(R.id.time_info, getContext().getString(R.string.habit_end));
                } else {
                    helper.setText(R.id.time_info, R.string.not_need_clocked);
                    helper.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.grey));
                }
                helper.setGone(R.id.habit_check, true);
                helper.setVisible(R.id.task_type, true);
                helper.setImageResource(R.id.task_type, R.mipmap.ic_habit_clocked);
                ((ImageView) helper.findView(R.id.task_type)).setImageTintList(null);
            }
            // For habits, delay_info is reused to show the persistence summary instead of delay
            // text.
            helper.setVisible(R.id.delay_info, true);
            helper.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.grey));
            // 获取习惯缓存
            HabitCache cache = HabitCacheAction.findHabitCacheByTaskId(task.getTaskId());
            // When a cache row exists, the summary uses its stored counts. For a MODE_HABIT_NONE
            // habit it shows the last clock date; for other habits it shows running days. The unit
            // is appended only when habit info exists.
            if (cache != null) {
                if (repeat != null && repeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                    if (habitInfo != null) {
                        helper.setText(R.id.delay_info, getContext().getString(R.string.habit_none_persist_detail,
                                DateUtils.formatClockDate(cache.getLastClockTime()),
                                cache.getClockDay(),
                                NumberFormatUtils.formatAmount(cache.getClockedNum()) + habitInfo.getHabitUnit()));
                    } else {
                        helper.setText(R.id.delay_info, getContext().getString(R.string.habit_none_persist_more,
                                DateUtils.formatClockDate(cache.getLastClockTime()),
                                cache.getClockDay()));
                    }
                } else {
                    if (habitInfo != null) {
                        helper.setText(R.id.delay_info, getContext().getString(R.string.habit_persist_detail,
                                cache.getRunningDay(), cache.getClockDay(), NumberFormatUtils.formatAmount(cache.getClockedNum()) + habitInfo.getHabitUnit()));
                    } else {
                        helper.setText(R.id.delay_info, getContext().getString(R.string.habit_persist_more,
                                cache.getRunningDay(), cache.getClockDay()));
                    }
                }
            } else {
                // Without a cache, the summary falls back to counting completed days in
                // ClockedHistoryRepository, which runs a lookup on each bind.
                helper.setText(R.id.delay_info, getContext().getString(R.string.habit_persist, ClockedHistoryRepository.countCompletedDays(task.getTaskId())));
            }
        } else {
            // Order matters here. The local calendar check wins over give-up, and give-up wins
            // over repeat, so a given-up repeating task shows the give-up icon.
            helper.setGone(R.id.habit_check, true);
            if (task.isLocalCalendar()) {
                helper.setVisible(R.id.task_type, true);
                helper.setGone(R.id.check_box, true);
                helper.setImageResource(R.id.task_type, R.mipmap.ic_local_calendar);
                ((ImageView) helper.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
            } else if (task.isGiveUp()) {
                helper.setVisible(R.id.task_type, true);
                helper.setGone(R.id.check_box, true);
                helper.setImageResource(R.id.task_type, R.mipmap.ic_give_up);
                ((ImageView) helper.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.completeGrey));
            } else if (task.isRepeat()) {
                helper.setVisible(R.id.task_type, true);
                helper.setGone(R.id.check_box, true);
                helper.setImageResource(R.id.task_type, R.mipmap.ic_type_repeat);
                ((ImageView) helper.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
            } else {
                helper.setVisible(R.id.check_box, true);
                helper.setGone(R.id.task_type, true);
            }
        }
    }

    /**
     * For tasks that are not habits, fills the time row. It shows the completion or give-up time
     * when that setting is on; otherwise it shows a start-to-end range or a start time, with
     * overdue, postponed or countdown text in delay_info. For habits it only hides the repeat
     * icon, because bindTypeIcon has already filled time_info and delay_info.
     */
    public void bindTimeInfo(TaskTime taskTime, BaseViewHolder helper, Task task) {
        if (!taskTime.isHasNotice()) {
            helper.setGone(R.id.ic_task_notice, true);
        } else {
            helper.setVisible(R.id.ic_task_notice, true);
        }
        if (task.getTaskType() != Task.TYPE_HABIT) {
            // The two completion branches differ only in the suffix. Both need completeTime above
            // 0 and the show-complete-time setting; otherwise the scheduled time is shown even for
            // completed tasks.
            if (!task.isGiveUp() && task.getCompleteTime() > 0 && TaskConfigAction.isShowCompleteTime()) {
                // 显示完成时间
                helper.setVisible(R.id.time_layout, true);
                helper.setGone(R.id.ic_task_repeat, true);
                helper.setGone(R.id.delay_info, true);
                helper.setVisible(R.id.time_info, true);
                helper.setText(R.id.time_info, DateUtils.formatTaskTime(getContext(), task.getCompleteTime(), false, false)
                        + " " + getContext().getString(R.string.complete));
            } else if (task.isGiveUp() && task.getCompleteTime() > 0 && TaskConfigAction.isShowCompleteTime()) {
                // 显示完成时间
                helper.setVisible(R.id.time_layout, true);
                helper.setGone(R.id.ic_task_repeat, true);
                helper.setGone(R.id.delay_info, true);
                helper.setVisible(R.id.time_info, true);
                helper.setText(R.id.time_info, DateUtils.formatTaskTime(getContext(), task.getCompleteTime(), false, false)
                        + " " + getContext().getString(R.string.give_up));
            } else {
                if (!taskTime.isHasRepeat()) {
                    helper.setGone(R.id.ic_task_repeat, true);
                } else {
                    helper.setVisible(R.id.ic_task_repeat, true);
                }
                // A non-zero end time means a range. Otherwise a non-zero start time means a
                // single time. With neither, the whole time row is hidden.
                if (task.getEndTime() != 0) {
                    helper.setVisible(R.id.time_layout, true);
                    if (!task.isComplete()) {
                        // A range is overdue once its end time has passed. Notes get red time text
                        // but no overdue description.
                        if (task.getEndTime() < System.currentTimeMillis()) {
                            helper.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                            helper.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                            if (task.getTaskType() == Task.TYPE_NOTE) {
                                helper.setGone(R.id.delay_info, true);
                            } else {
                                helper.setVisible(R.id.delay_info, true);
                                helper.setText(R.id.delay_info, DateUtils.getOverdueText(getContext(), task.getEndTime()));
                            }
                        } else {
                            helper.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
                            // The postponed text compares the original time with the current
                            // start. It is shown only for tasks that do not repeat, have an origin
                            // time set and produce a non-empty description.
                            String delayDesc = DateUtils.getDelayText(getContext(), task.getOriginTime(), task.getStartTime());
                            if (!task.isRepeat() && task.getOriginTime() != 0 && !TextUtils.isEmpty(delayDesc)) {
                                helper.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                helper.setVisible(R.id.delay_info, true);
                                helper.setText(R.id.delay_info, delayDesc);
                            } else if (ConfigSettingAction.isShowCountdown()) {
                                // The countdown to start applies only when the task's start day
                                // begins after today ends, meaning the task starts tomorrow or
                                // later.
                                if (DateUtils.getDayEndTime(System.currentTimeMillis()) < DateUtils.getDayStartTime(task.getStartTime())) {
                                    // 倒计时模式判断
                                    int countDownDayNum = ConfigSettingAction.getCountdownDayLimit();
                                    // Days are counted between day starts, at 86400000 ms per day.
                                    // For example, a start day two day-starts after today's gives
                                    // 2. A limit of 0 means no limit. With a limit of 3, a
                                    // countdown of 5 hides the text.
                                    int countDownDay = (int) ((DateUtils.getDayStartTime(task.getStartTime()) - DateUtils.getDayStartTime(System.currentTimeMillis())) / 86400000L);
                                    if (countDownDayNum == 0 || countDownDay <= countDownDayNum) {
                                        helper.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                        helper.setVisible(R.id.delay_info, true);
                                        helper.setText(R.id.delay_info, DateUtils.getStartCountdownText(getContext(), countDownDay));
                                    } else {
                                        helper.setGone(R.id.delay_info, true);
                                    }
                                } else {
                                    // Once the start day has come, the end countdown uses endTime
                                    // - 1, so an end at exactly midnight counts toward the day
                                    // before. For example, an end at the start of the day after
                                    // tomorrow gives 1.
                                    if (task.getEndTime() > System.currentTimeMillis()) {
                                        int endCountDown = (int) ((DateUtils.getDayStartTime(task.getEndTime() - 1) -
                                                DateUtils.getDayStartTime(System.currentTimeMillis())) / 86400000L);
                                        helper.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                        helper.setVisible(R.id.delay_info, true);
                                        helper.setText(R.id.delay_info, DateUtils.getEndCountdownText(getContext(), endCountDown));
                                    } else {
                                        helper.setGone(R.id.delay_info, true);
                                    }
                                }
                            } else {
                                helper.setGone(R.id.delay_info, true);
                            }
                        }
                    } else {
                        helper.setGone(R.id.delay_info, true);
                    }
                    // Subtracting 1 ms from the end makes a range that ends at the next midnight
                    // count as one day, so it takes the same-day format.
                    String startDay = TimeUtils.millis2String(task.getStartTime(), "yyyy/MM/dd");
                    String endDay = TimeUtils.millis2String(task.getEndTime() - 1, "yyyy/MM/dd");
                    // Quadrant lists use the compact MM/dd format; other lists use
                    // DateUtils.formatTaskTime plus a day label.
                    if (getAdapter() instanceof FourQuadrantsAdapter) {
                        if (startDay.equals(endDay)) {
                            // An end that falls exactly on a day start is shown 1 ms earlier, so
                            // 00:00 of the next day displays as 23:59.
                            helper.setText(R.id.time_info, TimeUtils.millis2String(task.getStartTime(), "MM/dd") + " "
                                    + DateUtils.formatHourMinute(task.getStartTime()) + "~"
                                    + DateUtils.formatHourMinute(DateUtils.isDayStart(task.getEndTime()) ? (task.getEndTime() - 1) : task.getEndTime()));
                        } else {
                            helper.setText(R.id.time_info, TimeUtils.millis2String(task.getStartTime(), "MM/dd")
                                    + "~" + TimeUtils.millis2String(task.getEndTime() - 1, "MM/dd"));
                        }
                    } else {
                        if (startDay.equals(endDay)) {
                            helper.setText(R.id.time_info, DateUtils.formatTaskTime(getContext(), task.getStartTime(), false, false) + " ~ "
                                    + DateUtils.formatHourMinute(task.getCurrentEndTime()) + " " + DateUtils.getDayLabel(getContext(), task.getStartTime()));
                        } else {
                            helper.setText(R.id.time_info, DateUtils.formatTaskTime(getContext(), task.getStartTime(), false, false) + " ~ "
                                    + DateUtils.formatTaskTime(getContext(), task.getEndTime(), true, false) + " " + DateUtils.getDayLabel(getContext(), task.getStartTime()));
                        }
                    }
                } else if (task.getStartTime() != 0) {
                    helper.setVisible(R.id.time_layout, true);
                    if (!task.isComplete()) {
                        // A start-only task becomes overdue at the deadline that
                        // DateUtils.getDeadline derives from its start time, not at the start
                        // itself.
                        long taskEndTime = DateUtils.getDeadline(task.getStartTime());
                        if (taskEndTime < System.currentTimeMillis()) {
                            helper.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                            helper.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                            if (task.getTaskType() == Task.TYPE_NOTE) {
                                helper.setGone(R.id.delay_info, true);
                            } else {
                                helper.setVisible(R.id.delay_info, true);
                                helper.setText(R.id.delay_info, DateUtils.getOverdueText(getContext(), taskEndTime));
                            }
                        } else {
                            helper.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
                            String delayDesc = DateUtils.getDelayText(getContext(), task.getOriginTime(), task.getStartTime());
                            // Unlike the range branch, this branch does not exclude repeating
                            // tasks from the postponed text.
                            if (task.getOriginTime() != 0 && !TextUtils.isEmpty(delayDesc)) {
                                helper.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                helper.setVisible(R.id.delay_info, true);
                                helper.setText(R.id.delay_info, delayDesc);
                            } else {
                                // Start-only tasks get only the start countdown, using the same
                                // day arithmetic and limit rule as above; there is no end
                                // countdown.
                                if (ConfigSettingAction.isShowCountdown() && DateUtils.getDayEndTime(System.currentTimeMillis()) < DateUtils.getDayStartTime(task.getStartTime())) {
                                    // 倒计时模式判断
                                    int countDownDayNum = ConfigSettingAction.getCountdownDayLimit();
                                    int countDownDay = (int) ((DateUtils.getDayStartTime(task.getStartTime()) - DateUtils.getDayStartTime(System.currentTimeMillis())) / 86400000L);
                                    if (countDownDayNum == 0 || countDownDay <= countDownDayNum) {
                                        helper.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                        helper.setVisible(R.id.delay_info, true);
                                        helper.setText(R.id.delay_info, DateUtils.getStartCountdownText(getContext(), countDownDay));
                                    } else {
                                        helper.setGone(R.id.delay_info, true);
                                    }
                                } else {
                                    helper.setGone(R.id.delay_info, true);
                                }
                            }
                        }
                    } else {
                        helper.setGone(R.id.delay_info, true);
                    }
                    if (getAdapter() instanceof FourQuadrantsAdapter) {
                        helper.setText(R.id.time_info, DateUtils.formatQuadrantTime(getContext(), task.getStartTime()));
                    } else {
                        // The final true argument to formatTaskTime differs from the range
                        // branch's false; its effect is decided inside DateUtils.
                        helper.setText(R.id.time_info, DateUtils.formatTaskTime(getContext(), task.getStartTime(), false, true));
                    }
                } else {
                    helper.setGone(R.id.time_layout, true);
                }
            }
        } else {
            helper.setGone(R.id.ic_task_repeat, true);
        }
    }

    /**
     * Project labels appear only in a TaskListAdapter in edit mode or a TaskListAdapter3 with
     * showProject set, and only on rows with marginLeft 0. That margin is written by bindIndent or
     * bindBackground, so the value left by their latest run decides.
     */
    public void bindProjectName(BaseViewHolder helper, Task task) {
        if ((getAdapter() instanceof TaskListAdapter && ((TaskListAdapter) getAdapter()).editMode)
                || (getAdapter() instanceof TaskListAdapter3 && ((TaskListAdapter3) getAdapter()).showProject)) {
            if (task.getMarginLeft() == 0) {
                // Local calendar events show their calendar name instead of a project, and hide
                // the label when the name is empty.
                if (task.isLocalCalendar()) {
                    helper.setGone(R.id.project_name_more, true);
                    if (TextUtils.isEmpty(task.getCalendarName())) {
                        helper.setGone(R.id.project_name, true);
                    } else {
                        helper.setVisible(R.id.project_name, true);
                        helper.setText(R.id.project_name, task.getCalendarName());
                    }
                } else {
                    // An empty or missing project name hides both label views.
                    String projectName = ProjectRepository.getProjectName(task.getProjectId());
                    if (TextUtils.isEmpty(projectName)) {
                        helper.setGone(R.id.project_name, true);
                        helper.setGone(R.id.project_name_more, true);
                    } else {
                        // Tasks with children put the name in project_name_more instead of
                        // project_name.
                        if (task.getChildTask() != null && task.getChildTask().size() > 0) {
                            helper.setGone(R.id.project_name, true);
                            helper.setVisible(R.id.project_name_more, true);
                            helper.setText(R.id.project_name_more, projectName);
                        } else {
                            helper.setGone(R.id.project_name_more, true);
                            helper.setVisible(R.id.project_name, true);
                            helper.setText(R.id.project_name, projectName);
                        }
                    }
                }
            } else {
                helper.setGone(R.id.project_name, true);
                helper.setGone(R.id.project_name_more, true);
            }
        } else {
            helper.setGone(R.id.project_name, true);
            helper.setGone(R.id.project_name_more, true);
        }
    }

    /**
     * Walks backwards from the row above pos to find the parent row. It stops at the matching
     * task, at a top-level task or at a header, and leaves parentItem null when no match comes
     * first. For example, with rows [Group, A, B(parent A), C(parent B)], calling it for C at 3
     * matches B at 2.
     */
    public void findParentTask(int pos, Task task) {
        // Cleared first so a row whose parent is not found does not inherit the previous row's
        // parent.
        parentItem = null;
        if (task.getParentTaskId() != 0) {
            // 倒序查找
            for (int i = pos - 1; i >= 0; i--) {
                Object object = getAdapter().getItem(i);
                if (object instanceof Task) {
                    if (((Task) object).getTaskId() == task.getParentTaskId()) {
                        parentItem = object;
                        return;
                    }
                    if (((Task) object).getParentTaskId() == 0) {
                        return;
                    }
                } else if (object instanceof CommonGroup) {
                    return;
                }
            }
        }
    }

    // 逐级向上查找父任务，每找到一级累加一次缩进
    private int computeIndent(Task task, int pos) {
        // Each ancestor found adds SWIPE_ACTION_WIDTH (W), and the search restarts upward from
        // that ancestor's position. For example, for C whose parent B has top-level parent A, B
        // adds W, A adds W, and A's parent id 0 ends the loop at 2W. The walk stops early when an
        // ancestor is missing, or when a top-level task or a header comes first.
        int indent = 0;
        while (task.getParentTaskId() != 0) {
            boolean found = false;
            for (int i = pos - 1; i >= 0; i--) {
                Object object = getAdapter().getItem(i);
                if (object instanceof Task) {
                    if (((Task) object).getTaskId() == task.getParentTaskId()) {
                        indent += TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                        found = true;
                        pos = i;
                        task = (Task) object;
                        break;
                    }
                    if (((Task) object).getParentTaskId() == 0) {
                        return indent;
                    }
                } else if (object instanceof CommonGroup) {
                    return indent;
                }
            }
            if (!found) {
                return indent;
            }
        }
        return indent;
    }

    /**
     * Gives a child row its parent's margin plus W, and gives a row with no found parent 0. For
     * example, a parent at W gives 2W. The value is stored on the Task and applied as left padding
     * on total_layout.
     */
    public void bindIndent(BaseViewHolder helper, Task task) {
        if (parentItem instanceof Task) {
            // A nested parent with margin 0 has no indent stored yet, so its depth is computed
            // from the rows above before the child's margin is derived from it.
            if (((Task) parentItem).getParentTaskId() != 0 && ((Task) parentItem).getMarginLeft() == 0) {
                ((Task) parentItem).setMarginLeft(computeIndent((Task) parentItem, helper.getLayoutPosition() - 1));
            }
            task.setMarginLeft(((Task) parentItem).getMarginLeft() + TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH);
        } else {
            task.setMarginLeft(0);
        }
        helper.findView(R.id.total_layout).setPadding(task.getMarginLeft(), 0, 0, 0);
    }

    /**
     * Repeats the indent calculation from bindIndent, then picks the drawable from the first and
     * last flags: one, top, bottom or middle. TaskListAdapter with hide-completed on uses the
     * "_home" drawables loaded through SkinCompatResources.
     */
    public void bindBackground(BaseViewHolder helper, Task task) {
        if (parentItem instanceof Task) {
            if (((Task) parentItem).getParentTaskId() != 0 && ((Task) parentItem).getMarginLeft() == 0) {
                ((Task) parentItem).setMarginLeft(computeIndent((Task) parentItem, helper.getLayoutPosition() - 1));
            }
            task.setMarginLeft(((Task) parentItem).getMarginLeft() + TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH);
        } else {
            task.setMarginLeft(0);
        }
        int position = helper.getLayoutPosition();
        boolean first = isFirstInGroup(position);
        boolean last = isLastInGroup(task, position);
        // 任务背景
        if (getAdapter() instanceof TaskListAdapter && ((TaskListAdapter) getAdapter()).isHideCompleted()) {
            if (first && last) {
                // Padding is set after the background in every branch, because a drawable that has
                // its own padding replaces the view's padding when it is set as the background.
                helper.findView(R.id.total_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_task_one_home));
                helper.findView(R.id.total_layout).setPadding(task.getMarginLeft(), 0, 0, 0);
            } else if (first) {
                helper.findView(R.id.total_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_task_top_home));
                helper.findView(R.id.total_layout).setPadding(task.getMarginLeft(), 0, 0, 0);
            } else if (last) {
                helper.findView(R.id.total_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_task_bottom_home));
                helper.findView(R.id.total_layout).setPadding(task.getMarginLeft(), 0, 0, 0);
            } else {
                helper.findView(R.id.total_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_task_middle_home));
                helper.findView(R.id.total_layout).setPadding(task.getMarginLeft(), 0, 0, 0);
            }
        } else {
            if (first && last) {
                helper.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_one);
                helper.findView(R.id.total_layout).setPadding(task.getMarginLeft(), 0, 0, 0);
            } else if (first) {
                helper.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_top);
                helper.findView(R.id.total_layout).setPadding(task.getMarginLeft(), 0, 0, 0);
            } else if (last) {
                helper.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_bottom);
                helper.findView(R.id.total_layout).setPadding(task.getMarginLeft(), 0, 0, 0);
            } else {
                helper.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_middle);
                helper.findView(R.id.total_layout).setPadding(task.getMarginLeft(), 0, 0, 0);
            }
        }

    }

    public void bindChildCount(BaseViewHolder helper, Task task) {
        // The count shows only direct children. The arrow points up when the task is expanded.
        if (task.getChildTask() != null && task.getChildTask().size() > 0) {
            helper.setVisible(R.id.more_layout, true);
            helper.setText(R.id.child_count, "" + task.getChildTask().size());
            if (task.isExpand()) {
                helper.setImageResource(R.id.arrow, R.mipmap.ic_more_up);
            } else {
                helper.setImageResource(R.id.arrow, R.mipmap.ic_more_down);
            }
        } else {
            helper.setGone(R.id.more_layout, true);
        }
        // The listener is attached even when more_layout is hidden.
        helper.findView(R.id.more_layout).setOnClickListener(v -> onExpandClick(task, helper, v));
    }

    public void bindMembers(BaseViewHolder helper, Task task) {
        // Avatars are hidden for completed tasks, for tasks whose parent is complete, and when
        // there are no executors.
        if (!task.isComplete() && !task.isParentComplete() && task.getExecutors() != null && task.getExecutors().size() > 0) {
            helper.setVisible(R.id.member_layout, true);
            // Shows at most three avatars: executors 0, 1 and 2, by list index. A fourth executor
            // and later ones are not shown.
            if (task.getExecutors().size() > 2) {
                helper.setVisible(R.id.member_three, true);
                LanguageUtils.loadImage(getContext(), UserInfoAction.getUserAvatar(task.getExecutors().get(2)), ((RoundedImageView) helper.findView(R.id.member_three)));
            } else {
                helper.setGone(R.id.member_three, true);
            }
            if (task.getExecutors().size() > 1) {
                helper.setVisible(R.id.member_two, true);
                LanguageUtils.loadImage(getContext(), UserInfoAction.getUserAvatar(task.getExecutors().get(1)), ((RoundedImageView) helper.findView(R.id.member_two)));
            } else {
                helper.setGone(R.id.member_two, true);
            }
            LanguageUtils.loadImage(getContext(), UserInfoAction.getUserAvatar(task.getExecutors().get(0)), ((RoundedImageView) helper.findView(R.id.member_one)));
        } else {
            helper.setGone(R.id.member_layout, true);
        }
    }

    /**
     * Clears the listener before setChecked, so binding a recycled row to a new task does not fire
     * onCompleteChanged with that task's stored state. The listener is reattached afterwards.
     */
    public void bindCheckBox(BaseViewHolder helper, Task task) {
        ((CheckBox) helper.findView(R.id.check_box)).setOnCheckedChangeListener(null);
        ((CheckBox) helper.findView(R.id.check_box)).setChecked(task.isComplete());
        ((CheckBox) helper.findView(R.id.check_box)).setOnCheckedChangeListener((buttonView, isChecked) ->
                onCompleteChanged(task, helper, buttonView, isChecked));
    }

    /**
     * Casts the adapter to TaskListAdapter without a check, so it requires that adapter type.
     */
    public void bindClickListeners(BaseViewHolder helper, Task task) {
        View.OnClickListener editCheckListener = v -> onEditCheckClick(task, helper, v);
        helper.findView(R.id.edit_check).setOnClickListener(editCheckListener);

        // In select-all mode the row shows the selection mark in place of every leading widget,
        // and a tap anywhere on the row toggles selection.
        if (((TaskListAdapter) getAdapter()).isAllSelected()) {
            helper.setVisible(R.id.edit_check, true);
            helper.setVisible(R.id.check_box, false);
            helper.setVisible(R.id.habit_check, false);
            helper.setVisible(R.id.task_type, false);
            if (((TaskListAdapter) getAdapter()).getSelectedTasks().contains(task)) {
                ((ImageView) helper.findView(R.id.edit_check)).setImageResource(R.mipmap.ic_check);
            } else {
                ((ImageView) helper.findView(R.id.edit_check)).setImageResource(R.mipmap.ic_not_check);
            }
            helper.findView(R.id.total_layout).setOnClickListener(editCheckListener);
        } else {
            helper.setGone(R.id.edit_check, true);
            // Outside select-all mode, a tap opens the task.
            helper.findView(R.id.total_layout).setOnClickListener(v -> onItemClick(task, v));
        }
    }

    /**
     * Defaults to today's day start. An adapter that carries its own date overrides it; the types
     * are tested in this order and the first match wins.
     */
    public long getCurrentTime() {
        long currentTime = DateUtils.getDayStartTime(System.currentTimeMillis());
        if (getAdapter() instanceof TaskListAdapter3) {
            currentTime = ((TaskListAdapter3) getAdapter()).getDayTime();
        } else if (getAdapter() instanceof TaskListAdapter) {
            currentTime = ((TaskListAdapter) getAdapter()).getCustomDate();
        } else if (getAdapter() instanceof FourQuadrantsAdapter) {
            currentTime = ((FourQuadrantsAdapter) getAdapter()).getDate();
        } else if (getAdapter() instanceof TaskMultiAdapter) {
            currentTime = ((TaskMultiAdapter) getAdapter()).getDate();
        }
        return currentTime;
    }

    /**
     * Prefers the cached TaskDetailLoader state from a TaskListAdapter. Otherwise it queries the
     * clocked history for the adapter's day. Tasks that are not habits always give false.
     */
    public boolean isHabitClockedToday(Task task) {
        if (getAdapter() instanceof TaskListAdapter) {
            TaskDetailLoader loader = ((TaskListAdapter) getAdapter()).getTaskState(task.getTaskId());
            if (loader != null) {
                return task.getTaskType() == Task.TYPE_HABIT && loader.hasClocked;
            }
        }
        return task.getTaskType() == Task.TYPE_HABIT
                && ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), getCurrentTime());
    }

    // ---- Event handlers ----

    private void onCompleteChanged(Task task, BaseViewHolder helper, CompoundButton buttonView, boolean isChecked) {
        // Without edit permission the box is set back and nothing is saved. CompoundButton does
        // not rebroadcast a change made from inside its own listener, so reverting does not
        // recurse.
        if (!task.canEdit()) {
            ToastUtils.showShort(R.string.no_authority_edit_task);
            ((CheckBox) helper.findView(R.id.check_box)).setChecked(!isChecked);
            return;
        }
        // The boolean result of setComplete chooses a full RefreshEvent further down instead of
        // moving rows.
        boolean hasRepeat = task.setComplete(isChecked);
        TaskRepository.updateTaskState(task, false);
        // Casts the adapter to TaskListAdapter5 unconditionally. displayMode 4 only redraws this
        // row and plays the sound.
        int type = ((TaskListAdapter5) getAdapter()).displayMode;
        if (type == 4) {
            getAdapter().notifyItemChanged(helper.getLayoutPosition());
            if (isChecked) {
                SoundManager.getInstance().playVoice();
            }
        } else {
            // Builds the affected list in this order: completed parents, nearest first, then the
            // task, then its incomplete descendants from the in-memory tree.
            List<Task> addTaskList = getIncompleteChildren(task);
            addTaskList.add(0, task);
            if (isChecked) {
                // Completes every stored descendant through the repository, including ones missing
                // from the in-memory child list.
                completeChildren(task);
                List<Task> completedParents = completeParents(task);
                addTaskList.addAll(0, completedParents);
                SoundManager.getInstance().playVoice();
                // One TaskListEvent carries every affected task before any row moves.
                org.greenrobot.eventbus.EventBus.getDefault().post(new TaskListEvent(addTaskList));
                if (hasRepeat) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
                } else if (ConfigSettingAction.isRefreshWholeList()) {
                    // Each follow-up step runs after 350 ms. A repeating task refreshes at once,
                    // the whole-list setting refreshes later, listed modes that keep completed
                    // tasks visible move the rows, and all other cases remove the row.
                    DelayUtils.postDelayed(TaskProvider::postUpdateEvent, 350);
                } else if ((type == 1 && TaskConfigAction.isTodayShowComplete())
                        || (type == 2 && TaskConfigAction.isNextShowComplete())
                        || (type == 5 && TaskConfigAction.isFirstQuadrantShowComplete())
                        || (type == 6 && TaskConfigAction.isFourthQuadrantShowComplete())
                        || (type == 3 && TaskConfigAction.isProjectShowComplete())
                        || (type == 7 && ((TaskListAdapter5) getAdapter()).editable)) {
                    DelayUtils.postDelayed(() -> addSubTasks(task, addTaskList), 350);
                } else {
                    DelayUtils.postDelayed(() -> refreshTaskPosition(task), 350);
                }
            } else {
                // Unchecking reopens completed parents. The whole-list setting just refreshes.
                // Otherwise, if the adapter has a dataProvider, each reopened task's index in the
                // provider's items is recorded as its target, and the rows move there after the
                // delay.
                if (ConfigSettingAction.isRefreshWholeList()) {
                    TaskRepository.reopenCompletedParents(task);
                    DelayUtils.postDelayed(TaskProvider::postRefreshEvent, 350);
                } else if (((TaskListAdapter5) getAdapter()).dataProvider != null) {
                    List<Task> reopenParents = TaskRepository.reopenCompletedParents(task);
                    reopenParents.add(task);
                    List<Object> path = ((TaskListAdapter5) getAdapter()).dataProvider.getItems();
                    HashMap<Long, Integer> positionMap = new HashMap<>();
                    // The scan stops once every reopened task has an index. A task absent from the
                    // items gets no entry, so moveTasksToPositions removes its row instead.
                    for (int i = 0; i < path.size(); i++) {
                        Object object = path.get(i);
                        if (object instanceof Task && reopenParents.contains(object)) {
                            positionMap.put(((Task) object).getTaskId(), i);
                        }
                        if (positionMap.size() == reopenParents.size()) {
                            break;
                        }
                    }
                    DelayUtils.postDelayed(() -> moveTasksToPositions(reopenParents, positionMap), 350);
                }
            }
        }
    }

    /**
     * Permission and local-calendar checks come first. Then the task's membership in the adapter's
     * selected list is toggled, and the mark image is updated to match.
     */
    private void onEditCheckClick(Task task, BaseViewHolder helper, View v) {
        if (!task.canEdit()) {
            ToastUtils.showShort(R.string.no_authority_edit_task);
            return;
        }
        if (task.isLocalCalendar()) {
            ToastUtils.showShort(R.string.edit_system_calendar_task_tip);
            return;
        }
        if (((TaskListAdapter) getAdapter()).getSelectedTasks().contains(task)) {
            ((TaskListAdapter) getAdapter()).removeTask(task);
            ((ImageView) helper.findView(R.id.edit_check)).setImageResource(R.mipmap.ic_not_check);
        } else {
            ((TaskListAdapter) getAdapter()).addTask(task);
            ((ImageView) helper.findView(R.id.edit_check)).setImageResource(R.mipmap.ic_check);
        }
    }

    /**
     * A local calendar event opens the system calendar's view of that event; the task id is used
     * as the event id, and the begin and end times are passed as extras. Any other task opens the
     * habit or task detail screen with its id and with the adapter's current filter text as
     * searchKey, when that text is not empty.
     */
    private void onItemClick(Task task, View v) {
        if (task.isLocalCalendar()) {
            long eventId = task.getTaskId();
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(uri)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, task.getStartTime())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, task.getEndTime());
            context.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("taskId", task.getTaskId());
            String searchKey = ((TaskListAdapter) getAdapter()).getFilterText();
            if (!TextUtils.isEmpty(searchKey)) {
                bundle.putString("searchKey", searchKey);
            }
            if (task.getTaskType() == Task.TYPE_HABIT) {
                IntentUtils.startActivityWithBundle(getContext(), HabitExpandActivity.class, bundle);
            } else {
                IntentUtils.startActivityWithBundle(getContext(), TaskExpandActivity.class, bundle);
            }
        }
    }

    /**
     * Toggles the expanded state, saves it, then redraws this row and every descendant below it.
     * For example, 3 descendants give a range of 4 rows starting here.
     */
    private void onExpandClick(Task task, BaseViewHolder helper, View v) {
        task.setExpand(!task.isExpand());
        TaskRepository.saveAndSyncTask(task, false);
        int addNum = countDescendants(task);
        getAdapter().notifyItemRangeChanged(helper.getLayoutPosition(), addNum + 1);
    }

    private void onHabitClockClick(HabitCheckView habitCheckView, Task task, long currentTime, View v) {
        ClockedHistoryRepository.clockHabit(getContext(), habitCheckView, task.getTaskId(), currentTime);
    }

    /**
     * Counts the whole in-memory subtree. For example, a task with children X and Y, where X has
     * one child, gives 1 + 1 + 1 = 3.
     */
    public int countDescendants(Task task) {
        int count = 0;
        List<Task> childTask = task.getChildTask();
        if (childTask != null && task.getChildTask().size() > 0) {
            for (Task child : task.getChildTask()) {
                count = count + 1;
                count += countDescendants(child);
            }
        }
        return count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Loads the subtasks from the repository, marks each complete through
     * setCompleteNotCheckRepeat, saves it, and recurses while isHasChild reports more levels.
     */
    public void completeChildren(Task task) {
        List<Task> subTasks = TaskRepository.findSubTasks(task.getTaskId(), "", 0);
        for (Task child : subTasks) {
            child.setCompleteNotCheckRepeat(true);
            TaskRepository.updateTaskState(child, false);
            if (child.isHasChild()) {
                completeChildren(child);
            }
        }
    }

    /**
     * Static no-argument helper so it can be passed as a method reference to
     * DelayUtils.postDelayed; the other two post the same RefreshEvent.
     */
    private static void postUpdateEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
    }

    private static void postRemoveEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
    }

    private static void postRefreshEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Runs only when the auto-complete-parent setting is on. It completes the parent when
     * TaskRepository.hasNoChildren is true for it, then recurses upward. For example, completing C
     * whose parent B and grandparent A both qualify returns [B, A].
     */
    public List<Task> completeParents(Task task) {
        List<Task> needAddTask = new ArrayList<>();
        if (task.getParentTaskId() != 0 && ConfigSettingAction.isAutoCompleteParent()) {
            Task parent = TaskRepository.findTaskById(task.getParentTaskId());
            if (parent != null && TaskRepository.hasNoChildren(parent.getTaskId())) {
                parent.setComplete(true);
                TaskRepository.updateTaskState(parent, false);
                needAddTask.add(parent);
                needAddTask.addAll(completeParents(parent));
            }
        }
        return needAddTask;
    }

    /**
     * Collects incomplete descendants from the in-memory tree in depth-first order. A completed
     * child's whole subtree is skipped, even if it holds incomplete tasks.
     */
    public List<Task> getIncompleteChildren(Task task) {
        List<Task> needAddTask = new ArrayList<>();
        if (task.getChildTask() != null && task.getChildTask().size() > 0) {
            for (Task child : task.getChildTask()) {
                if (!child.isComplete()) {
                    needAddTask.add(child);
                    needAddTask.addAll(getIncompleteChildren(child));
                }
            }
        }
        return needAddTask;
    }

    /**
     * Same walk as getIncompleteChildren, but it reads the children from the repository and only
     * descends into tasks whose isHasChild flag is set.
     */
    public List<Task> getIncompleteDescendants(Task task) {
        List<Task> needAddTask = new ArrayList<>();
        if (task.isHasChild()) {
            List<Task> subTasks = TaskRepository.findSubTasks(task.getTaskId(), "", 0);
            for (Task child : subTasks) {
                if (!child.isComplete()) {
                    needAddTask.add(child);
                    needAddTask.addAll(getIncompleteDescendants(child));
                }
            }
        }
        return needAddTask;
    }

    /**
     * Positions are looked up only when the delayed call runs, because the list may have changed
     * in the meantime. If the task or the complete group is missing, the method falls back to a
     * full refresh.
     */
    private void addSubTasks(Task task, List<Task> needAddList) {
        TaskListAdapter5 adapter = (TaskListAdapter5) getAdapter();
        int parentTaskPosition = adapter.getItemPosition(task);
        int completePosition = adapter.getCompleteGroupPosition();
        if (parentTaskPosition < 0 || completePosition < 0) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
            return;
        }
        adapter.moveTasks(needAddList, parentTaskPosition, completePosition);
    }

    /**
     * Removes the row when it is still present, and always posts a RefreshEvent afterwards.
     */
    private void refreshTaskPosition(Task task) {
        TaskListAdapter5 adapter5 = (TaskListAdapter5) getAdapter();
        int position = adapter5.getItemPosition(task);
        if (position < 0) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
            return;
        }
        adapter5.removeTask(task, position);
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Moves each task with a recorded target index from where it sits now. A task without a target
     * has its row removed and a refresh is scheduled 300 ms later; if that task is not in the list
     * at all, the refresh is posted at once.
     */
    private void moveTasksToPositions(List<Task> taskList, HashMap<Long, Integer> positionMap) {
        for (Task t : taskList) {
            int removePosition = getAdapter().getItemPosition(t);
            if (positionMap.containsKey(t.getTaskId())) {
                int addPosition = positionMap.get(t.getTaskId());
                // The target is capped at size - 2. For example, with 10 items, a target of 9 or
                // more becomes 8.
                if (addPosition >= getAdapter().getData().size() - 1) {
                    addPosition = getAdapter().getData().size() - 2;
                }

                if (removePosition != -1) {
                    ((TaskListAdapter5) getAdapter()).moveTask(t, removePosition, addPosition);
                }
            } else {
                if (removePosition >= 0 && removePosition < getAdapter().getData().size()) {
                    getAdapter().getData().remove(removePosition);
                    getAdapter().notifyItemRemoved(removePosition);
                    DelayUtils.postDelayed(TaskProvider::postRemoveEvent, 300);
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
                }
            }
        }
    }

}
