/*
 * Renders a task's time row, plus its reminder and repeat rows, from a TaskTime and its Task.
 * updateTime, also reached through bind, picks the layout by which times are set: a start and end
 * range, a start only, or neither. It also picks the status line under the time: overdue,
 * postponed, countdown to start, countdown to end, or hidden. Colours follow completion and the
 * current clock. The constructor must bind the views before any update, and each update overwrites
 * only the visibility and colours it touches on the shared views.
 */
package com.welrovel.todolist.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.utils.DateUtils;

import skin.support.content.res.SkinCompatResources;

public class TaskTimeManager {
    private Context context;
    /**
     * The last TaskTime passed to updateTime; null when the row was cleared.
     */
    private TaskTime taskTime;

    @BindView(R.id.time_info)
    TextView timeInfo;
    @BindView(R.id.delay_info)
    TextView delayInfo;
    @BindView(R.id.task_notice_layout)
    LinearLayout taskNoticeLayout;
    @BindView(R.id.task_notice_info)
    TextView taskNoticeInfo;
    @BindView(R.id.task_repeat_layout)
    LinearLayout taskRepeatLayout;
    @BindView(R.id.task_repeat_info)
    TextView taskRepeatInfo;

    public TaskTimeManager(Context context, LinearLayout linearLayout) {
        this.context = context;
        ButterKnife.bind(this,linearLayout);
    }

    public void updateTime(Task task, TaskTime taskTime) {
        this.taskTime = taskTime;
        // With no time data, every secondary row is hidden and the grey placeholder prompt is
        // shown, without reading task at all.
        if (taskTime == null) {
            taskNoticeLayout.setVisibility(View.GONE);
            taskRepeatLayout.setVisibility(View.GONE);
            delayInfo.setVisibility(View.GONE);
            timeInfo.setTextColor(SkinCompatResources.getColor(context, R.color.grey));
            timeInfo.setText(R.string.date_and_repeat);
            return;
        }
        // Reminders are joined with a full-width comma and none after the last. A null or empty
        // list hides the row.
        if (taskTime.getTaskNotices() == null || taskTime.getTaskNotices().size() == 0) {
            taskNoticeLayout.setVisibility(View.GONE);
        } else {
            taskNoticeLayout.setVisibility(View.VISIBLE);
            StringBuilder noticeMsg = new StringBuilder();
            for (int i = 0; i < taskTime.getTaskNotices().size(); i++) {
                noticeMsg.append(taskTime.getTaskNotices().get(i).getMsg());
                if (i < taskTime.getTaskNotices().size() - 1) {
                    noticeMsg.append("，");
                }
            }
            taskNoticeInfo.setText(noticeMsg.toString());
        }

        // A null repeat hides the repeat row. Otherwise the text is the repeat message plus an end
        // part: for END_MODE_NUM, a comma, the count and a literal times suffix; for
        // END_MODE_DATE, the end date as yyyy.MM.dd and a literal end suffix.
        if (taskTime.getTaskRepeat() == null) {
            taskRepeatLayout.setVisibility(View.GONE);
        } else {
            taskRepeatLayout.setVisibility(View.VISIBLE);
            StringBuilder repeatMsg = new StringBuilder();
            repeatMsg.append(taskTime.getTaskRepeat().getMsg());
            if (taskTime.getTaskRepeat().getEndMode() == TaskRepeat.END_MODE_NUM) {
                repeatMsg.append("，");
                repeatMsg.append(taskTime.getTaskRepeat().getRepeatEndTimes());
                repeatMsg.append("次");
            } else if (taskTime.getTaskRepeat().getEndMode() == TaskRepeat.END_MODE_DATE) {
                repeatMsg.append("，");
                repeatMsg.append(TimeUtils.millis2String(taskTime.getTaskRepeat().getRepeatEndDate(), "yyyy.MM.dd"));
                repeatMsg.append("结束");
            }
            taskRepeatInfo.setText(repeatMsg.toString());
        }

        // A null task counts as not complete. Completion of the task or of its parent greys the
        // time and hides the status line in both timed branches.
        boolean isComplete = task != null && (task.isComplete() || task.isParentComplete());

        // An end time of 0 means no end. Then a non-zero start alone drives the second branch, and
        // with neither set the placeholder branch runs.
        if (taskTime.getEndTime() != 0L) {
            // 存在结束时间时的处理
            if (isComplete) {
                timeInfo.setTextColor(SkinCompatResources.getColor(context, R.color.grey));
                delayInfo.setVisibility(View.GONE);
            } else if (taskTime.getEndTime() < System.currentTimeMillis()) {
                timeInfo.setTextColor(SkinCompatResources.getColor(context, R.color.colorOverdue));
                delayInfo.setTextColor(SkinCompatResources.getColor(context, R.color.colorOverdue));
                // TYPE_NOTE tasks keep the overdue colour but get no overdue text.
                if (task != null && task.getTaskType() == Task.TYPE_NOTE) {
                    delayInfo.setVisibility(View.GONE);
                } else {
                    delayInfo.setVisibility(View.VISIBLE);
                    delayInfo.setText(DateUtils.formatOverdue(context,taskTime.getEndTime()));
                }
            } else {
                timeInfo.setTextColor(SkinCompatResources.getColor(context, R.color.colorPrimaryText));
                // This local String shadows the delayInfo field, which is why the view is reached
                // as this.delayInfo in this block.
                String delayInfo = DateUtils.getPostponeInfo(context,taskTime.getOriginTime(), taskTime.getStartTime());
                // Postponement text wins over any countdown. It shows only when an original time
                // is recorded and getPostponeInfo returns non-empty text.
                if (taskTime.getOriginTime() != 0 && !TextUtils.isEmpty(delayInfo)) {
                    this.delayInfo.setTextColor(SkinCompatResources.getColor(context, R.color.colorWarn));
                    this.delayInfo.setVisibility(View.VISIBLE);
                    this.delayInfo.setText(delayInfo);
                } else if (ConfigSettingAction.isCountdownDays()){
                    // The countdown to the start applies only when the start day lies after today.
                    if (DateUtils.getDayStartSeconds(System.currentTimeMillis()) < DateUtils.getDayStartTime(taskTime.getStartTime())) {
                        int dayNum = ConfigSettingAction.getCountDownDayNum();
                        // Counts whole days between the two day starts: a start three days ahead
                        // gives (3 × 86400000) / 86400000 = 3.
                        int dayBetween = (int) ((DateUtils.getDayStartTime(taskTime.getStartTime()) - DateUtils.getDayStartTime(System.currentTimeMillis())) / 86400000L);
                        // A configured limit of 0 means no limit. Otherwise the countdown shows
                        // only within the limit: 3 days shows with a limit of 7, and 10 days does
                        // not.
                        if (dayNum == 0 || dayBetween <= dayNum) {
                            this.delayInfo.setTextColor(SkinCompatResources.getColor(context, R.color.colorWarn));
                            this.delayInfo.setVisibility(View.VISIBLE);
                            this.delayInfo.setText(DateUtils.formatCountdownDay(context,dayBetween));
                        } else {
                            this.delayInfo.setVisibility(View.GONE);
                        }
                    } else {
                        // Once the range has started, a countdown to its end shows while the
                        // task's end time is still in the future.
                        if (task != null && task.getEndTime() > System.currentTimeMillis()) {
                            // Subtracting 1 ms moves an end at exactly midnight back onto the
                            // previous day. A range ending at the start of the day after tomorrow
                            // therefore counts as 1 day from today.
                            int dayBetween = (int) ((DateUtils.getDayStartTime(taskTime.getEndTime() - 1) - DateUtils.getDayStartTime(System.currentTimeMillis())) / 86400000L);
                            this.delayInfo.setTextColor(SkinCompatResources.getColor(context, R.color.colorWarn));
                            this.delayInfo.setVisibility(View.VISIBLE);
                            this.delayInfo.setText(DateUtils.formatCountdownEnd(context,dayBetween));
                        } else {
                            this.delayInfo.setVisibility(View.GONE);
                        }
                    }
                } else {
                    this.delayInfo.setVisibility(View.GONE);
                }
            }
            // Comparing calendar days with the end minus 1 ms treats a range ending exactly at the
            // next midnight, such as 09:00 to 00:00, as a single day.
            if (TimeUtils.millis2String(taskTime.getStartTime(), "yyyy/MM/dd").equals(TimeUtils.millis2String(taskTime.getEndTime() - 1, "yyyy/MM/dd"))) {
                // 开始结束为同一天时结束部分只显示时间
                timeInfo.setText(DateUtils.formatDateWithTime(context,taskTime.getStartTime(), false, false) + "~"
                        + DateUtils.formatTimeHhMm(taskTime.getCurrentEndTime()) + " "
                        + DateUtils.formatRelativeWeekLabel(context,taskTime.getStartTime()));
            } else {
                timeInfo.setText(DateUtils.formatDateWithTime(context,taskTime.getStartTime(), false, false) + "~"
                        + DateUtils.formatDateWithTime(context,taskTime.getEndTime(), true, false) + " "
                        + DateUtils.formatRelativeWeekLabel(context,taskTime.getStartTime()));

            }
        } else if (taskTime.getStartTime() != 0) {
            // 只有开始时间存在时的处理

            long endTime = DateUtils.getDayEndOrSelf(taskTime.getStartTime());

            // For a start-only time, the deadline is getDayEndOrSelf of the start, computed above.
            // That one value drives both the overdue test and the overdue text.
            if (isComplete) {
                timeInfo.setTextColor(SkinCompatResources.getColor(context, R.color.grey));
                delayInfo.setVisibility(View.GONE);
            } else if (endTime < System.currentTimeMillis()) {
                timeInfo.setTextColor(SkinCompatResources.getColor(context, R.color.colorOverdue));
                delayInfo.setTextColor(SkinCompatResources.getColor(context, R.color.colorOverdue));
                if (task != null && task.getTaskType() == Task.TYPE_NOTE) {
                    delayInfo.setVisibility(View.GONE);
                } else {
                    delayInfo.setVisibility(View.VISIBLE);
                    delayInfo.setText(DateUtils.formatOverdue(context,endTime));
                }
            } else {
                timeInfo.setTextColor(SkinCompatResources.getColor(context, R.color.colorPrimaryText));
                String delayInfo = DateUtils.getPostponeInfo(context,taskTime.getOriginTime(), taskTime.getStartTime());
                if (taskTime.getOriginTime() != 0 && !TextUtils.isEmpty(delayInfo)) {
                    this.delayInfo.setTextColor(SkinCompatResources.getColor(context, R.color.colorWarn));
                    this.delayInfo.setVisibility(View.VISIBLE);
                    this.delayInfo.setText(delayInfo);
                } else if (ConfigSettingAction.isCountdownDays()){
                    // 开始日期在今天之后时显示倒计时天数
                    if (DateUtils.getDayStartSeconds(System.currentTimeMillis()) < DateUtils.getDayStartTime(taskTime.getStartTime())) {
                        // Same countdown rule as the range case. A start-only time has no end
                        // countdown, so when the start day is not ahead the line is hidden.
                        int dayNum = ConfigSettingAction.getCountDownDayNum();
                        int dayBetween = (int) ((DateUtils.getDayStartTime(taskTime.getStartTime()) - DateUtils.getDayStartTime(System.currentTimeMillis())) / 86400000L);
                        if (dayNum == 0 || dayBetween <= dayNum) {
                            this.delayInfo.setTextColor(SkinCompatResources.getColor(context, R.color.colorWarn));
                            this.delayInfo.setVisibility(View.VISIBLE);
                            this.delayInfo.setText(DateUtils.formatCountdownDay(context,dayBetween));
                        } else {
                            this.delayInfo.setVisibility(View.GONE);
                        }
                    } else {
                        this.delayInfo.setVisibility(View.GONE);
                    }
                } else {
                    this.delayInfo.setVisibility(View.GONE);
                }
            }
            timeInfo.setText(DateUtils.formatDateWithTime(context,taskTime.getStartTime(), false, true));
        } else {
            // 开始结束时间都不存在
            timeInfo.setTextColor(SkinCompatResources.getColor(context, R.color.grey));
            // Neither time is set. The reminder and repeat rows set above still apply, and the
            // time falls back to the grey placeholder.
            timeInfo.setText(R.string.date_and_repeat);
        }
    }

    /**
     * 同 {@link #updateTime(Task, TaskTime)}
     */
    public void bind(Task task, TaskTime taskTime) {
        // A second entry point with the same effect as updateTime.
        updateTime(task, taskTime);
    }
}
