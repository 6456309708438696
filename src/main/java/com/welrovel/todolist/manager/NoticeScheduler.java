/*
 * Finds the single next moment to alert and sets one AlarmManager broadcast to NoticeReceiver for
 * it. Candidates come from stored pending app notices, fixed notices of unfinished habits,
 * repeating notices placed onto upcoming days, and the earliest daily summary time, which wins
 * only when strictly earlier. startCheckNotice runs doCheckNotice in the background. That run
 * filters the candidates, calls scheduleNotice or cancelAlarm, starts or stops NoticeService, and
 * then sets a refresh alarm for 00:05 of the next day. The shared instance from getInstance keeps
 * the alarm manager, the pending intents and the last scheduled time and task ids.
 * isTaskScheduled, getNoticeText and the getters read that state, and showTaskNoticeDialog turns
 * ids queued by NoticeReceiver into a dialog.
 */
package com.welrovel.todolist.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.broadcast.NoticeReceiver;
import com.welrovel.todolist.database.action.NoticeConfigActions;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.dialog.task.TaskNoticeDialog;
import com.welrovel.todolist.entity.CheckNoticeDaily;
import com.welrovel.todolist.http.entity.NoticeDailyInfo;
import com.welrovel.todolist.service.NoticeService;
import com.welrovel.todolist.utils.CalendarHelper;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;

import event.CurdHistoryManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeScheduler {

    /**
     * Actions set on the intents sent to NoticeReceiver. cancelAlarm rebuilds intents with
     * ACTION_NOTICE to find an existing alarm, so the action and the request code must stay as
     * used when scheduling.
     */
    public static final String ACTION_NOTICE = "com.yimu.alarm.notice";
    public static final String ACTION_REFRESH = "com.yimu.alarm.refresh";

    
    private static final int REQUEST_NOTICE = 0;
    private static final int REQUEST_REFRESH = 1;

    /**
     * 在截止时间之后继续按天扫描的天数
     */
    private static final int DAYS_BACK = 61;
    private AlarmManager alarmManager;
    private PendingIntent noticePendingIntent;
    private PendingIntent refreshPendingIntent;
    /**
     * Set while a notification permission request is running and cleared by its callback, so
     * repeated alarm settings do not stack requests.
     */
    private boolean checkPending = false;

    private static NoticeScheduler instance;

    /**
     * Time and ids of the alarm set last. taskIds is set to null at the start of each
     * doCheckNotice run and stays null when nothing gets scheduled.
     */
    private long nextNoticeTime;
    private long[] taskIds;


    /**
     * Returns the earliest daily summary time still ahead today, with the task ids it covers, or
     * null when summaries are off, the config is empty, or every configured time has already
     * passed or was skipped from its pre-notice.
     */
    private CheckNoticeDaily buildDailyNotice() {
        if (!NoticeConfigActions.isNoticeDaily() || TextUtils.isEmpty(NoticeConfigActions.getNoticeDailyInfo())) {
            return null;
        }
        // 添加汇总通知
        List<NoticeDailyInfo> noticeDailyInfoList = new Gson().fromJson(NoticeConfigActions.getNoticeDailyInfo(), new TypeToken<List<NoticeDailyInfo>>() {
        }.getType());
        if (noticeDailyInfoList == null) {
            return null;
        }

        List<Long> taskIds = null;
        long startTime = 0;
        String content = null;
        for (NoticeDailyInfo noticeDailyInfo : noticeDailyInfoList) {
            // Entries without a colon are ignored. "HH:mm" is split into an hour and a minute of
            // today.
            if (TextUtils.isEmpty(noticeDailyInfo.getTime()) || !noticeDailyInfo.getTime().contains(":")) {
                continue;
            }
            long tempStartTime = DateUtils.getTodayTimeMillis(Integer.parseInt(noticeDailyInfo.getTime().split(":")[0]), Integer.parseInt(noticeDailyInfo.getTime().split(":")[1]));
            // Keeps the earliest future time that is not skipped, and taskIds and content are
            // replaced together with it. For example, at 12:00 with entries 08:00 and 20:00 the
            // 20:00 entry is chosen.
            if (tempStartTime > System.currentTimeMillis() && (startTime == 0 || tempStartTime < startTime)
                    && !DailyNoticeManager.isDailySkipped(tempStartTime)) {
                List<Task> tasks;
                taskIds = new ArrayList<>();
                // Type 2 lists yesterday's pending tasks, type 3 tomorrow's, and any other type
                // today's, each over that day's start-to-end range.
                if (noticeDailyInfo.getType() == 2) {
                    tasks = TaskRepository.findPendingTasksInRangeExcluding(DateUtils.getDayStartMillis(DateUtils.addDays(System.currentTimeMillis(), -1)), DateUtils.getDayEndMillis(DateUtils.addDays(System.currentTimeMillis(), -1)), null, 0);
                    content = "昨日未完成";
                } else if (noticeDailyInfo.getType() == 3) {
                    tasks = TaskRepository.findPendingTasksInRangeExcluding(DateUtils.getDayStartMillis(DateUtils.addDays(System.currentTimeMillis(), 1)), DateUtils.getDayEndMillis(DateUtils.addDays(System.currentTimeMillis(), 1)), null, 0);
                    content = "明日待完成";
                } else {
                    tasks = TaskRepository.findPendingTasksInRangeExcluding(DateUtils.getDayStartMillis(System.currentTimeMillis()), DateUtils.getDayEndMillis(System.currentTimeMillis()), null, 0);
                    content = "今日待完成";
                }
                if (tasks != null) {
                    for (Task task : tasks) {
                        taskIds.add(task.getTaskId());
                    }
                }
                startTime = tempStartTime;
            }
        }
        // taskIds is set whenever startTime is, so a chosen time whose query found no tasks still
        // yields a summary with an empty id list.
        if (startTime <= 0 || taskIds == null) {
            return null;
        }
        CheckNoticeDaily checkNoticeDaily = new CheckNoticeDaily();
        checkNoticeDaily.setStartTime(startTime);
        checkNoticeDaily.setTaskIds(taskIds);
        checkNoticeDaily.setContent(content);
        return checkNoticeDaily;
    }
    /**
     * 按天扫描任务的非固定提醒，把最早的提醒加入通知列表，返回其时间
     */
    private long collectNextNoticeTime(List<TaskNotice> taskNotices, long noticeTime, long maxTime) {
        long currentTime = System.currentTimeMillis();
        long resultTime = noticeTime;
        // With an empty list the bound is the later of noticeTime and maxTime. Otherwise it is
        // noticeTime, the time already held, so only notices at or before it can join or replace
        // the list.
        long effectiveMax = taskNotices.isEmpty() ? Math.max(resultTime, maxTime) : resultTime;
        Map<Long, List<TaskNotice>> noticeCache = new HashMap<>();
        // Scans day by day from today's start while the day minus DAYS_BACK days is within the
        // bound. For example, with the bound at the end of today, today and the 61 following days
        // are scanned, and the bound shrinks as earlier notices are found.
        long nextDayStart = DateUtils.getDayStartMillis(currentTime);
        while (DateUtils.addDaysMillis(nextDayStart, -DAYS_BACK) <= effectiveMax) {
            List<Task> tasks = RepeatTaskManager.getInstance().queryRepeatTasks(nextDayStart, 0, "", false);
            for (Task task : tasks) {
                if (!TaskCloudSync.hasNotice(task) || !task.getNoticeInfoEntity().isAppNotice()) {
                    continue;
                }
                // Each task's notices are loaded once and reused for every scanned day.
                List<TaskNotice> notices = noticeCache.get(task.getTaskId());
                if (notices == null) {
                    notices = TaskCloudSync.findNoticesOfTask(task);
                    noticeCache.put(task.getTaskId(), notices);
                }
                for (TaskNotice notice : notices) {
                    if (notice.getMode() == TaskNotice.MODE_FIXED) continue;
                    // Works on a copy so that recomputing its time from the task's start time
                    // leaves the cached notice unchanged.
                    TaskNotice clone = notice.deepCopy();
                    clone.updateNoticeTime(task.getStartTime());
                    long cloneNoticeTime = clone.getTime();
                    if (cloneNoticeTime > currentTime && cloneNoticeTime <= effectiveMax) {
                        // A strictly earlier time drops the earlier candidates, while an equal
                        // time keeps them, so several tasks can share one alarm.
                        if (cloneNoticeTime < effectiveMax) {
                            taskNotices.clear();
                        }
                        // At most one notice per task is kept.
                        if (!containsTask(taskNotices, task.getTaskId())) {
                            taskNotices.add(clone);
                        }
                        resultTime = cloneNoticeTime;
                        // Tightening the bound means later days can only match this time or
                        // earlier.
                        effectiveMax = resultTime;
                    }
                }
            }
            nextDayStart = DateUtils.addDaysMillis(nextDayStart, 1);
        }
        return resultTime;
    }

    /**
     * 通知列表中是否已经包含指定任务
     */
    private boolean containsTask(List<TaskNotice> taskNotices, long taskId) {
        // Compares task ids only, so a second notice of the same task at the same time is not
        // added.
        if (taskNotices == null || taskNotices.isEmpty()) {
            return false;
        }
        for (TaskNotice taskNotice : taskNotices) {
            if (taskNotice.getTaskId() == taskId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lazily creates the one shared instance, which keeps the alarm state between runs.
     */
    public static NoticeScheduler getInstance() {
        if (instance == null) {
            instance = new NoticeScheduler();
        }
        return instance;
    }

    public static boolean containsTaskId(List<Task> tasks, long targetTaskId) {
        if (tasks == null || tasks.isEmpty()) return false;
        for (Task task : tasks) {
            // Null entries are skipped.
            if (task != null && task.getTaskId() == targetTaskId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deleted, completed, parent-completed and given-up tasks are never remindable.
     */
    public static boolean isTaskRemindable(Task task) {
        if (task == null || task.isDataDelete() || task.isComplete() || task.isParentComplete() || task.isGiveUp()) {
            return false;
        }

        // A habit also needs to be unfinished and not ended. Today's clock-in record must be
        // missing, or be neither complete nor given up.
        if (task.getTaskType() == Task.TYPE_HABIT) {
            if (RepeatTaskManager.getInstance().isHabitCompleted(task)
                    || RepeatTaskManager.getInstance().isTaskEnded(task)) {
                return false;
            }

            ClockedHistory ch = ClockedHistoryRepository.findByTaskAndTime(
                    task.getTaskId(), DateUtils.getDayStartMillis(System.currentTimeMillis()));
            return ch == null || (!ch.isComplete() && !ch.isGiveUp());
        }

        return true;
    }

    private static void removeNotice(TaskNotice notice) {
        // Deletes the notice and syncs the deletion through TaskCloudSync.
        TaskCloudSync.deleteNoticeAndSync(notice);
    }

    /**
     * 核心刷新逻辑：查询提醒、设置闹钟、启动/停止 Service、安排下次刷新。
     */
    private void doCheckNotice() {
        // Any failure is only logged. Because scheduleRefreshAlarm is inside this try, a failed
        // run sets no refresh alarm.
        try {
            long currentTime = System.currentTimeMillis();

            // While the run is in progress, isTaskScheduled and hasScheduledTask report false.
            taskIds = null;

            List<TaskNotice> taskNotices = TaskCloudSync.findPendingAppNoticesAfter(currentTime);

            List<Task> habitTasks = TaskRepository.findHabitTasksWithoutEnd();

            // The first pending notice's time is taken as the earliest so far. With no pending
            // notices, the end of today is the starting bound.
            long minNoticeTime = DateUtils.getDayEndMillis(currentTime);
            if (!taskNotices.isEmpty()) {
                minNoticeTime = taskNotices.get(0).getTime();
            }

            // 缓存循环中查询的 TaskNotice，供后续重复时间计算复用
            Map<Long, List<TaskNotice>> noticeMap = new HashMap<>();

            // Habits with no app notice, and ended or finished habits, are left out here and in
            // the main search, because only the notices of the habits kept here are put in
            // noticeMap.
            for (Task habitTask : habitTasks) {
                if (!TaskCloudSync.hasNotice(habitTask)
                        || RepeatTaskManager.getInstance().isTaskEnded(habitTask)
                        || RepeatTaskManager.getInstance().isHabitCompleted(habitTask)
                        || !habitTask.getNoticeInfoEntity().isAppNotice()) {
                    continue;
                }
                List<TaskNotice> habitTaskNotices = TaskCloudSync.findNoticesOfTask(habitTask);
                noticeMap.put(habitTask.getTaskId(), habitTaskNotices);
                for (TaskNotice taskNotice : habitTaskNotices) {
                    // This loop handles only fixed notices, whose stored time is already absolute.
                    if (taskNotice.getMode() != TaskNotice.MODE_FIXED) {
                        continue;
                    }
                    if (taskNotice.getTime() <= currentTime) continue;
                    // Once the list holds something, later fixed times are ignored, an earlier one
                    // replaces the list and an equal one is added beside it.
                    if (!taskNotices.isEmpty() && taskNotice.getTime() > minNoticeTime) {
                        continue;
                    }
                    ClockedHistory ch = ClockedHistoryRepository.findByTaskAndTime(
                            habitTask.getTaskId(), DateUtils.getDayStartMillis(taskNotice.getTime()));
                    // Days already clocked as complete or given up are skipped.
                    if (ch != null && (ch.isComplete() || ch.isGiveUp())) continue;
                    if (!taskNotices.isEmpty() && taskNotice.getTime() < minNoticeTime) {
                        taskNotices.clear();
                    }
                    if (!containsTask(taskNotices, habitTask.getTaskId())) {
                        taskNotices.add(taskNotice);
                    }
                    minNoticeTime = taskNotice.getTime();
                }
            }

            // ── 初始边界计算（主搜索前）──
            long endTime = Math.max(DateUtils.getDayEndMillis(minNoticeTime),
                    DateUtils.getDayEndMillis(DateUtils.addDaysMillis(currentTime, 1)));
            long effectiveMaxTime = taskNotices.isEmpty() ? endTime : minNoticeTime;
            boolean foundEarliest = false;

            // ── 主搜索循环（保留 noticeMap 缓存）──
            long startTime = currentTime;
            // Steps one day at a time from the current time to endTime. It stops after the first
            // day that yields a match, because later days can only give later times.
            for (; startTime < endTime; startTime = DateUtils.addDaysMillis(startTime, 1)) {
                for (Task task : habitTasks) {
                    List<TaskNotice> taskNoticeList = noticeMap.get(task.getTaskId());
                    if (taskNoticeList == null || taskNoticeList.isEmpty() || !RepeatTaskManager.getInstance().isRepeatOnDate(task, DateUtils.getDayStartMillis(startTime))) {
                        continue;
                    }
                    for (TaskNotice taskNotice : taskNoticeList) {
                        if (taskNotice.getMode() == TaskNotice.MODE_FIXED) continue;
                        // Moves the notice's time of day onto the scanned day. The offset within
                        // its own day is added to the scanned day's start, so a notice stored at
                        // 08:30 on an earlier day becomes 08:30 on the scanned day.
                        long nextNoticeTime = DateUtils.getDayStartSeconds(startTime) + (taskNotice.getTime() - DateUtils.getDayStartSeconds(taskNotice.getTime()));
                        if (nextNoticeTime <= currentTime || nextNoticeTime > effectiveMaxTime) continue;
                        ClockedHistory ch = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), DateUtils.getDayStartMillis(nextNoticeTime));
                        // Here only a completed record skips the day, whereas the fixed-notice
                        // loop also skips given-up days.
                        if (ch != null && ch.isComplete()) continue;
                        if (nextNoticeTime < effectiveMaxTime) {
                            taskNotices.clear();
                        }
                        // A copy carries the computed time, so the cached notice keeps its stored
                        // time for the next scanned day.
                        TaskNotice newTaskNotice = taskNotice.deepCopy();
                        newTaskNotice.setTime(nextNoticeTime);
                        if (!containsTask(taskNotices, task.getTaskId())) {
                            taskNotices.add(newTaskNotice);
                        }
                        effectiveMaxTime = nextNoticeTime;
                        foundEarliest = true;
                        minNoticeTime = effectiveMaxTime;
                    }
                }
                if (foundEarliest) {
                    break;
                }
            }

            // ── 按天收集任务的非固定提醒 ──
            collectNextNoticeTime(taskNotices, minNoticeTime, endTime);

            CheckNoticeDaily checkNoticeDaily = buildDailyNotice();

            if (!taskNotices.isEmpty()) {
                List<Long> nextAlarmTaskIds = new ArrayList<>();
                long alarmTime = 0;
                // Picks the earliest time among the notices whose tasks can still alert and groups
                // every task at that time. For example, A at 09:00 and B and C at 08:00 give an
                // 08:00 alarm for B and C.
                for (TaskNotice notice : taskNotices) {
                    Task task = TaskRepository.findTaskById(notice.getTaskId());
                    // 不可提醒的任务跳过，已删除的任务延迟清理其通知
                    if (task == null || task.isComplete() || !task.canNotice()) {
                        // Only notices of tasks that no longer exist are deleted, 5 seconds later.
                        // Notices of completed tasks or tasks that cannot alert are skipped but
                        // kept.
                        if (task == null) {
                            TaskNotice taskNoticeOld = notice;
                            DelayUtils.runDelayedSafely(() -> removeNotice(taskNoticeOld), 5000L);
                        }
                        continue;
                    }
                    if (alarmTime == 0 || notice.getTime() < alarmTime) {
                        nextAlarmTaskIds.clear();
                        alarmTime = notice.getTime();
                    }
                    if (alarmTime == notice.getTime() && !nextAlarmTaskIds.contains(task.getTaskId())) {
                        nextAlarmTaskIds.add(task.getTaskId());
                    }
                }
                // Every candidate was filtered out, so the summary is used if there is one, and
                // otherwise the alarm is cancelled and the service stopped.
                if (nextAlarmTaskIds.isEmpty()) {
                    if (checkNoticeDaily == null) {
                        LogUtils.i("NoticeService", "no notice");
                        cancelAlarm();
                        if (ServiceUtils.isServiceRunning(NoticeService.class)) {
                            ServiceUtils.stopService(NoticeService.class);
                        }
                    } else {
                        long[] taskIdsArray = new long[checkNoticeDaily.getTaskIds().size()];
                        for (int i = 0; i < checkNoticeDaily.getTaskIds().size(); i++) {
                            taskIdsArray[i] = checkNoticeDaily.getTaskIds().get(i);
                        }
                        scheduleNotice(taskIdsArray, checkNoticeDaily.getStartTime(), checkNoticeDaily.getContent());
                    }
                } else if (checkNoticeDaily != null && checkNoticeDaily.getStartTime() < alarmTime) {
                    long[] taskIdsArray = new long[checkNoticeDaily.getTaskIds().size()];
                    for (int i = 0; i < checkNoticeDaily.getTaskIds().size(); i++) {
                        taskIdsArray[i] = checkNoticeDaily.getTaskIds().get(i);
                    }
                    scheduleNotice(taskIdsArray, checkNoticeDaily.getStartTime(), checkNoticeDaily.getContent());
                } else {

                    long[] taskIdsArray = new long[nextAlarmTaskIds.size()];
                    for (int i = 0; i < nextAlarmTaskIds.size(); i++) {
                        taskIdsArray[i] = nextAlarmTaskIds.get(i);
                    }

                    // A null content marks a task alarm, which setNoticeAlarm sets as an alarm
                    // clock.
                    scheduleNotice(taskIdsArray, alarmTime, null);
                }
            } else {
                if (checkNoticeDaily == null) {
                    LogUtils.i("NoticeService", "no notice");
                    cancelAlarm();
                    if (ServiceUtils.isServiceRunning(NoticeService.class)) {
                        ServiceUtils.stopService(NoticeService.class);
                    }
                } else {
                    long[] taskIdsArray = new long[checkNoticeDaily.getTaskIds().size()];
                    for (int i = 0; i < checkNoticeDaily.getTaskIds().size(); i++) {
                        taskIdsArray[i] = checkNoticeDaily.getTaskIds().get(i);
                    }
                    scheduleNotice(taskIdsArray, checkNoticeDaily.getStartTime(), checkNoticeDaily.getContent());
                }
            }

            // The pre-notice follows the daily notice chosen on every run (none cancels it).
            DailyNoticeManager.scheduleDailyPre(checkNoticeDaily);

            // ── 安排下次刷新 ──
            scheduleRefreshAlarm();
        } catch (Throwable e) {
            LogUtils.e("NoticeService", "checkNotice failed", e);
        }
    }

    private void resetChecking() {
        checkPending = false;
    }

    /**
     * 借助当前 Activity 请求通知权限，完成后重置检查标记
     */
    private void scheduleCheckOnActivity() {

        Activity currentActivity = ActivityUtils.getTopActivity();
        // Only an alive AppCompatActivity whose fragment manager has not saved its state is used,
        // and only when no request is already pending.
        if (!checkPending && currentActivity instanceof AppCompatActivity && !currentActivity.isDestroyed() && !currentActivity.isFinishing()) {
            AppCompatActivity activity = (AppCompatActivity) currentActivity;
            if (!activity.getSupportFragmentManager().isStateSaved()) {
                checkPending = true;
                PermissionManager.getInstance().requestNotificationPermission(activity, this::resetChecking);
            }
        }
    }

    /**
     * 每日 00:05 安排一次刷新，确保跨天时重新计算通知。
     */
    private void scheduleRefreshAlarm() {
        if (alarmManager == null)
            alarmManager = (AlarmManager) MyApplication.getContext().getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) return;

        // For example, at 00:03 the alarm goes at 00:05 today, and at 10:00 it goes at 00:05
        // tomorrow.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 5);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        long heartbeatTime = cal.getTimeInMillis();
        Intent intent = new Intent(MyApplication.getContext(), NoticeReceiver.class);
        intent.setAction(ACTION_REFRESH);
        // The same request code, component and action with FLAG_UPDATE_CURRENT reuse one
        // PendingIntent, so each call replaces the previous refresh alarm rather than adding
        // another.
        refreshPendingIntent = PendingIntent.getBroadcast(MyApplication.getContext(), REQUEST_REFRESH, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // An inexact alarm that may still fire in idle mode, so the refresh can come somewhat
            // after 00:05.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, heartbeatTime, refreshPendingIntent);
            LogUtils.i("NoticeService", "scheduleHeartbeat:" + TimeUtils.millis2String(heartbeatTime));
        } catch (Exception e) {
            LogUtils.w("NoticeService", "scheduleHeartbeat failed: " + e.getMessage());
        }
    }

    /**
     * 根据是否获得精确闹钟权限，选择 setAlarmClock、精确唤醒或非精确兜底。
     */
    @SuppressLint("WrongConstant")
    private void setNoticeAlarm(long[] taskIds, long noticeTime, String content, boolean exactAlarmNotPermitted) {

        // Ensures that only one notice alarm exists before the new one is set.
        cancelAlarm();

        Intent intent = new Intent(MyApplication.getContext(), NoticeReceiver.class);
        intent.setAction(ACTION_NOTICE);
        intent.putExtra("taskIds", taskIds);
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("content", content);
        }
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so the receiver
        // gets this run's ids and content.
        noticePendingIntent = PendingIntent.getBroadcast(MyApplication.getContext(), REQUEST_NOTICE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (exactAlarmNotPermitted) {
            // 无精确闹钟权限，使用非精确闹钟作为兜底
            LogUtils.w("NoticeService", "exact alarm not permitted, fallback to setAndAllowWhileIdle");
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, noticeTime, noticePendingIntent);
        } else if (TextUtils.isEmpty(content)) {
            // 任务提醒使用闹钟，闹钟信息指向主界面
            Intent showIntent = new Intent(MyApplication.getContext(), MainActivity.class);
            PendingIntent showPendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0, showIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                // The alarm clock info opens MainActivity. If the platform refuses it, the code
                // tries an exact alarm next and then an inexact one.
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(noticeTime, showPendingIntent), noticePendingIntent);
            } catch (SecurityException e) {
                LogUtils.w("NoticeService", "setAlarmClock failed: " + e.getMessage());
                try {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, noticeTime, noticePendingIntent);
                } catch (SecurityException e2) {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, noticeTime, noticePendingIntent);
                }
            }
        } else {
            // 每日汇总通知使用精确唤醒，不设置闹钟界面
            try {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, noticeTime, noticePendingIntent);
            } catch (SecurityException e) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, noticeTime, noticePendingIntent);
            }
        }
        // 稍后在前台 Activity 中请求通知权限
        DelayUtils.runDelayed(this::scheduleCheckOnActivity, 1000L);
    }

    private void scheduleNotice(long[] taskIds, long noticeTime, String content) {
        if (alarmManager == null)
            alarmManager = (AlarmManager) MyApplication.getContext().getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) return;

        // Exact alarms need no permission check below Android 12 (S).
        boolean canExact = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || alarmManager.canScheduleExactAlarms();
        // Without exact permission a summary is dropped completely and the alarm state is cleared,
        // while task alarms still go ahead as inexact alarms. This path does not stop the service.
        if (!canExact && !TextUtils.isEmpty(content)) {
            // 无精确闹钟权限时不安排每日汇总通知
            LogUtils.w("NoticeService", "exact alarm not permitted, skip daily schedule");
            cancelAlarm();
            this.taskIds = null;
            this.nextNoticeTime = 0;
            return;
        }
        this.nextNoticeTime = noticeTime;
        LogUtils.i("NoticeService", "noticeTime:" + TimeUtils.millis2String(noticeTime), "taskId:" + Arrays.toString(taskIds));
        this.taskIds = taskIds;
        setNoticeAlarm(taskIds, noticeTime, content, !canExact);
        // If the service is already running, an event is posted on EventBus instead of starting it
        // again.
        if (NoticeConfigActions.isServiceEnabled()) {
            if (!ServiceUtils.isServiceRunning(NoticeService.class)) {
                ServiceUtils.startService(NoticeService.class);
            } else {
                EventBus.getDefault().post(new CurdHistoryManager());
            }
        }
    }

    public void cancelAlarm() {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) MyApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        }

        // Cancels the PendingIntent that this instance holds.
        if (noticePendingIntent != null) {
            LogUtils.i("NoticeService", "cancelAlarm");
            if (alarmManager != null) {
                alarmManager.cancel(noticePendingIntent);
            }
            noticePendingIntent.cancel();
            noticePendingIntent = null;
        } else {
            // Without a held PendingIntent, looks up one that was already created with
            // FLAG_NO_CREATE, which returns null instead of creating one. It then cancels both the
            // component-based form and the action-plus-package form, and failures in either lookup
            // are ignored.
            try {
                // 通过显式组件名取消（必须与创建时的 Intent 匹配）
                Intent cancelIntent = new Intent(MyApplication.getContext(), NoticeReceiver.class).setAction(ACTION_NOTICE);
                PendingIntent existing = PendingIntent.getBroadcast(MyApplication.getContext(), REQUEST_NOTICE, cancelIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (existing != null) {
                    if (alarmManager != null) {
                        alarmManager.cancel(existing);
                    }
                    existing.cancel();
                }
            } catch (Exception ignored) {
            }
            // 同时取消以 action 加包名创建的闹钟
            try {
                Intent legacyIntent = new Intent(ACTION_NOTICE).setPackage(MyApplication.getContext().getPackageName());
                PendingIntent legacyExisting = PendingIntent.getBroadcast(MyApplication.getContext(), REQUEST_NOTICE, legacyIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (legacyExisting != null) {
                    if (alarmManager != null) {
                        alarmManager.cancel(legacyExisting);
                    }
                    legacyExisting.cancel();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void startCheckNotice() {
        LogUtils.i("NoticeService", "checkNotice");
        // Returns before the check finishes, so the getters may still show the previous run's
        // values for a while.
        DelayUtils.runInBackground(this::doCheckNotice);
        if (NoticeConfigActions.isNoticeCalendar()) {
            CalendarHelper.rebuildCalendarEventsAsync(MyApplication.getContext());
        }
    }

    /**
     * 在 Activity 中显示任务提醒弹窗。
     */
    public void showTaskNoticeDialog(AppCompatActivity activity) {
        // While the floating notice is showing, the method returns and the queued ids stay queued
        // for a later call.
        if (NoticeReceiver.getNoticeTaskIds().size() > 0) {
            if (FloatingViewManager.getInstance(activity).isNoticeShowing()) {
                return;
            }
            // 过滤掉无效和不可提醒的任务
            List<Long> validTaskIds = new ArrayList<>();
            // Iterates over a copy of the queue. Null and zero ids and duplicates are dropped, and
            // only remindable tasks are kept.
            for (Long taskId : new ArrayList<>(NoticeReceiver.getNoticeTaskIds())) {
                if (taskId == null || taskId == 0L) continue;
                if (validTaskIds.contains(taskId)) continue;
                if (isTaskRemindable(TaskRepository.findTaskById(taskId))) {
                    validTaskIds.add(taskId);
                }
            }
            // 清空待显示列表
            NoticeReceiver.cancelAllNotices();
            NoticeReceiver.getNoticeTaskIds().clear();

            if (!validTaskIds.isEmpty()) {
                // 检查已有弹窗：如果已显示，直接更新现有弹窗的任务，避免重复弹窗
                Fragment existingDialog = activity.getSupportFragmentManager().findFragmentByTag("task_notice");
                // A dialog under the same tag that is still showing is updated in place, so a
                // second dialog is not stacked on top of it.
                if (existingDialog instanceof com.welrovel.todolist.dialog.task.TaskNoticeDialog
                    && existingDialog.isAdded()
                    && ((com.welrovel.todolist.dialog.task.TaskNoticeDialog) existingDialog).getDialog() != null
                    && ((com.welrovel.todolist.dialog.task.TaskNoticeDialog) existingDialog).getDialog().isShowing()) {
                    ((com.welrovel.todolist.dialog.task.TaskNoticeDialog) existingDialog).updateTaskIds(validTaskIds);
                } else {
                    TaskNoticeDialog.newInstance().setTaskIds(validTaskIds).show(activity.getSupportFragmentManager(), "task_notice");
                }
            }
        }
    }

    /**
     * 检查指定任务是否已安排闹钟。
     */
    public boolean isTaskScheduled(long taskId) {
        // Checks against the last scheduled alarm, which for a summary alarm means the summary's
        // tasks.
        if (taskIds == null || taskIds.length <= 0) return false;
        for (long id : taskIds) {
            if (id == taskId) return true;
        }
        return false;
    }

    public boolean hasScheduledTask(List<Task> tasks) {
        if (taskIds == null || taskIds.length <= 0) return false;
        if (tasks == null || tasks.size() <= 0) return false;
        // True if any listed task is among the ids of the last scheduled alarm.
        for (long taskId : taskIds) {
            for (Task task : tasks) {
                if (task.getTaskId() == taskId) return true;
            }
        }
        return false;
    }

    /**
     * Only the first scheduled task's title is shown; a deleted task makes findTaskById's result
     * null here, and then no title is added.
     */
    public String getNoticeText() {
        StringBuilder noticeText = new StringBuilder();
        // The time part is added even when no ids are held.
        noticeText.append("将在").append(TimeUtils.millis2String(nextNoticeTime)).append("提醒：");
        if (taskIds != null && taskIds.length > 0) {
            Task firstTask = TaskRepository.findTaskById(taskIds[0]);
            if (firstTask != null) {
                noticeText.append(firstTask.getTitle());
            }
        }
        return noticeText.toString();
    }

    public long getNextNoticeTime() {
        return nextNoticeTime;
    }

    public long[] getTaskIds() {
        // Returns the internal array itself, so writes to it change the scheduler's state.
        return taskIds;
    }

    /**
     * 任务是否仍需提醒，同 {@link #isTaskRemindable(Task)}
     */
    public static boolean needNotice(Task task) {
        return isTaskRemindable(task);
    }

    /**
     * 列表中是否有已安排闹钟的任务，同 {@link #hasScheduledTask(List)}
     */
    public boolean containsTasks(List<Task> tasks) {
        return hasScheduledTask(tasks);
    }

    /**
     * 任务是否已安排闹钟，同 {@link #isTaskScheduled(long)}
     */
    public boolean containsTask(long taskId) {
        return isTaskScheduled(taskId);
    }

    /**
     * 重新计算并安排下一次提醒，同 {@link #startCheckNotice()}
     */
    public void refresh() {
        startCheckNotice();
    }

    /**
     * 任务变化后重新安排提醒，同 {@link #startCheckNotice()}
     */
    public void refreshNotices() {
        startCheckNotice();
    }

    /**
     * 提醒触发后安排下一次提醒，同 {@link #startCheckNotice()}
     */
    public void scheduleNext() {
        startCheckNotice();
    }
}
