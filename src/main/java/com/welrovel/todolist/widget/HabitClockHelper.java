/*
 * Records a habit check-in tapped from a widget for a task on a given day, or sends the user to a
 * habit screen when the check-in needs their input. clockHabit moves the time to its day start,
 * then loads or creates that day's ClockedHistory. It then branches on the habit type: the two
 * counting types update the record, play a sound, save it and post a RefreshEvent, and any other
 * type opens HabitClockedActivity. The two start helpers build the same intent for different
 * activities, carrying taskId, the day-start time and the widget id.
 */
package com.welrovel.todolist.widget;

import android.content.Context;
import android.content.Intent;

import com.welrovel.todolist.activities.widget.habit.HabitClockedActivity;
import com.welrovel.todolist.activities.widget.habit.HabitLogActivity;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.utils.DateUtils;

import event.RefreshEvent;

public class HabitClockHelper {

    /**
     * 习惯打卡逻辑
     */
    public static void clockHabit(Context context, long taskId, long time, int appWidgetId) {
        // 打卡当日起始时间
        long dayTime = DateUtils.getDayStartMillis(time);
        // Taps on days whose start lies in the future are ignored; today and past days go on.
        if (dayTime > System.currentTimeMillis()) {
            return;
        }
        // 获取打卡记录
        ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(taskId, dayTime);
        HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(taskId);
        if (habitInfo == null) {
            return;
        }
        // No record means no check-in yet for that day, so a new one takes its target from the
        // habit's daily number; it stays unsaved (id 0) until one of the saves below.
        if (clockedHistory == null) {
            clockedHistory = new ClockedHistory();
            clockedHistory.setTaskId(taskId);
            clockedHistory.setTime(dayTime);
            clockedHistory.setTotalNum(habitInfo.getHabitDayNum());
        }
        TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(taskId);

        // More check-ins are accepted while the day's target is not reached, or with no limit when
        // the task repeats in MODE_HABIT_NONE.
        boolean bulkEntry = clockedHistory.getCompleteNum() < clockedHistory.getTotalNum()
                || (taskRepeat != null && taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE);

        if (bulkEntry) {
            if (habitInfo.getHabitType() == HabitInfo.HABIT_TYPE_AUTO) {
                // 按单次数量累加
                SoundManager.getInstance().playVoice();
                // Adds one step per tap, e.g. target 8, done 6 and step 2 give 8, which marks the
                // day complete; in MODE_HABIT_NONE the count can pass the target.
                clockedHistory.setCompleteNum(clockedHistory.getCompleteNum() + habitInfo.getHabitOnceNum());
                clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
                clockedHistory.addClockedDetail();
                ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                postClockRefresh(context);
                if (habitInfo.isAutoShowLog() && clockedHistory.isComplete()) {
                    startLogActivity(context, taskId, dayTime, appWidgetId);
                }
            } else if (habitInfo.getHabitType() == HabitInfo.HABIT_TYPE_ALL) {
                // 完成习惯
                SoundManager.getInstance().playVoice();
                // Jumps straight to the full daily number, so a single tap completes the day.
                clockedHistory.setCompleteNum(habitInfo.getHabitDayNum());
                clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
                clockedHistory.addClockedDetail();
                ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                postClockRefresh(context);
                if (habitInfo.isAutoShowLog() && clockedHistory.isComplete()) {
                    startLogActivity(context, taskId, dayTime, appWidgetId);
                }
            } else {
                // 打卡习惯
                if (clockedHistory.getClockedHistoryId() == 0) {
                    ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                }
                startClockedActivity(context, taskId, dayTime, appWidgetId);
            }
        } else {
            // 已完成时打开打卡页面
            startClockedActivity(context, taskId, dayTime, appWidgetId);
        }
    }

    private static void postClockRefresh(Context context) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
    }

    private static void startClockedActivity(Context context, long taskId, long dayTime, int appWidgetId) {
        Intent intent = new Intent(context, HabitClockedActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("time", dayTime);
        intent.putExtra("appWidgetId", appWidgetId);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context such
        // as a widget provider; CLEAR_TOP closes activities above an existing instance in the
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private static void startLogActivity(Context context, long taskId, long dayTime, int appWidgetId) {
        Intent intent = new Intent(context, HabitLogActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("time", dayTime);
        intent.putExtra("appWidgetId", appWidgetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
