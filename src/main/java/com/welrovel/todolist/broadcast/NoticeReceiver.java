/*
 * Turns scheduled alarm broadcasts into task and daily reminder notifications, with sound,
 * vibration and a floating window, and handles the complete, ignore and other actions those
 * notifications send back. onReceive dispatches on the intent action. ACTION_ALARM_NOTICE posts
 * one notification per task through showTaskNotice, or a single summary through showDailyNotice,
 * and then asks NoticeScheduler for the next alarm. ACTION_TASK_CHECK and ACTION_TASK_IGNORE close
 * a notification, and a check also completes the task or clocks the habit. The static
 * noticeTaskIds list is the shared state: alarm handling and showNotice add ids to it, and the
 * check, ignore and cancel paths remove them. Each task notification is posted and cancelled under
 * (int) task.getId(), which is separate from the task id carried in intent extras.
 */
package com.welrovel.todolist.broadcast;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import androidx.appcompat.app.AppCompatActivity;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.shortcut.DelayNoticeActivity;
import com.welrovel.todolist.activities.widget.habit.HabitClockedActivity;
import com.welrovel.todolist.activities.widget.habit.HabitLogActivity;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.NoticeConfigActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.manager.DailyNoticeManager;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.manager.VoicePlayer;
import com.welrovel.todolist.manager.FloatingViewManager;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.utils.ProgressIconDrawer;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.utils.DateUtils;

import event.TaskNoticeEvent;
import event.RefreshEvent;
import event.DismissEvent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class NoticeReceiver extends BroadcastReceiver {

    /**
     * Broadcast sent by tapping the check box of a task notification; showTaskNotice puts the task
     * id in the "taskId" extra.
     */
    public static final String ACTION_TASK_CHECK = "com.yimu.task.check";

    /**
     * Broadcast sent by the ignore button of a task notification; it dismisses the notification
     * and stops the sound without changing the task.
     */
    public static final String ACTION_TASK_IGNORE = "com.yimu.task.ignore";

    /**
     * Broadcast that only makes NoticeScheduler arm its next alarm; nothing is shown.
     */
    public static final String ACTION_ALARM_REFRESH = "com.yimu.alarm.refresh";

    /**
     * Reminder alarm: a non-empty "content" extra marks a daily summary, otherwise the "taskIds"
     * long array lists the tasks to remind about.
     */
    public static final String ACTION_ALARM_NOTICE = "com.yimu.alarm.notice";

    /**
     * Cached on the first onReceive of this instance and reassigned by showTaskNotice; the static
     * helpers look the service up themselves instead.
     */
    private NotificationManager notificationManager;

    /**
     * Last notification built by showTaskNotice; it is only written in this class.
     */
    private Notification notification;

    /**
     * Created lazily the first time a habit notification needs a progress icon, then reused for
     * later habit tasks on this instance.
     */
    private ProgressIconDrawer habitIconHelper;

    /**
     * Task ids whose reminder is still outstanding, in the order they arrived; every add path here
     * checks contains first, so no id is listed twice. Several methods guard against null, and
     * getNoticeTaskIds re-creates the list when it is null.
     */
    public static List<Long> noticeTaskIds = new ArrayList<>();

    /**
     * 取消任务通知
     */
    public static void cancelTaskNotice(Task task) {
        // The notification service is reached through the application instance, so nothing is done
        // before that instance exists.
        if (task == null || MyApplication.getInstance() == null) {
            return;
        }
        boolean removed = false;
        // remove(Object) is chosen because getTaskId() is autoboxed to Long. removed is true only if
        // the id was actually in the list.
        if (task.getTaskId() != 0 && noticeTaskIds != null) {
            removed = noticeTaskIds.remove(task.getTaskId());
        }
        // The notification id is the task's row id truncated to int, the same id showTaskNotice
        // posts under, so a zero means there is nothing to cancel.
        if ((int) task.getId() != 0) {
            NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel((int) task.getId());
            }
        }
        // The sound stops only when this call removed the last outstanding id, so closing one of
        // several reminders leaves the others ringing; a task that was not in the list never stops
        // it.
        if (removed && (noticeTaskIds == null || noticeTaskIds.isEmpty())) {
            VoicePlayer.getInstance().stop();
        }
    }

    /**
     * 取消任务通知
     */
    public static void cancelNotice(Context context, int noticeId, long taskId) {
        // Both ids zero means the caller has neither a notification nor a listed task to close.
        if (noticeId == 0 && taskId == 0) {
            return;
        }
        // Unlike cancelTaskNotice, the sound stops here whenever either id is set, even if other
        // reminders are still listed.
        VoicePlayer.getInstance().stop();
        if (taskId != 0 && noticeTaskIds != null) {
            // taskId is a primitive long, so it is boxed to Long and remove(Object) drops the
            // matching element instead of treating the value as an index.
            noticeTaskIds.remove(taskId);
        }
        if (noticeId != 0) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(noticeId);
            }
        }
    }

    /**
     * Re-creates the shared list when it is null, so callers always receive a usable list.
     */
    public static List<Long> getNoticeTaskIds() {
        if (noticeTaskIds == null) {
            noticeTaskIds = new ArrayList<>();
        }
        return noticeTaskIds;
    }

    /**
     * 点击任务通知打开主页面后，显示该任务的提醒弹窗。任务加入待显示列表后由
     * NoticeScheduler 弹出，它也会清除已显示的通知；没有任务时只取消这条通知。
     */
    public static void showNotice(AppCompatActivity activity, int noticeId, long taskId) {
        // Without a task id there is no dialog to show, so only the notification is closed.
        if (taskId == 0) {
            cancelNotice(activity, noticeId, taskId);
            return;
        }
        // The contains check keeps the list free of duplicates when the same notification is
        // opened twice.
        if (!getNoticeTaskIds().contains(taskId)) {
            getNoticeTaskIds().add(taskId);
        }
        NoticeScheduler.getInstance().showTaskNoticeDialog(activity);
    }

    /**
     * Cancels the notification of every listed task; the list itself and the playing sound are
     * left as they are.
     */
    public static void cancelAllNotices() {
        if (noticeTaskIds != null) {
            NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            for (Long taskId : noticeTaskIds) {
                // Each task id is looked up to get the row id the notification was posted under;
                // ids with no stored task are skipped.
                Task task = TaskRepository.getTask(taskId);
                if (task != null) {
                    notificationManager.cancel((int) task.getId());
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("NoticeService", "action:" + intent.getAction());
        // Fetched once per receiver instance and reused by the check and ignore branches below.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        switch (intent.getAction()) {
            case ACTION_TASK_CHECK: {
                // DismissEvent and the sound stop run before the id is checked, so they happen
                // even when no task id was sent.
                EventBus.getDefault().post(new DismissEvent());
                // 停止提示音
                VoicePlayer.getInstance().stop();
                long taskId = intent.getLongExtra("taskId", 0);
                if (taskId != 0) {
                    // The id leaves the shared list before the lookup, so it is dropped even when
                    // the task no longer exists.
                    noticeTaskIds.remove(taskId);
                    Task task = TaskRepository.getTask(taskId);
                    if (task != null) {
                        // 判断编辑权限
                        if (!task.canEdit()) {
                            ToastUtils.showShort(R.string.no_authority_edit_task);
                            // Returning here skips the cancel at the end of this branch, so the
                            // notification stays visible after the toast.
                            return;
                        }
                        // 习惯打卡处理
                        if (task.getTaskType() == Task.TYPE_HABIT) {
                            // Habit records are keyed by the start of the current day.
                            long today = DateUtils.getDayStart(System.currentTimeMillis());
                            // Guards against a day start later than the current time, which would
                            // clock a day that has not begun.
                            if (today > System.currentTimeMillis()) {
                                return;
                            }
                            // Today's record is reused when present; otherwise a new one takes the
                            // daily target as totalNum and is not stored until a branch below
                            // saves it.
                            ClockedHistory clockedHistory = ClockedHistoryRepository.getClockedHistory(taskId, today);
                            HabitInfo habitInfo = TaskCloudSync.getHabitInfo(taskId);
                            if (clockedHistory == null) {
                                clockedHistory = new ClockedHistory();
                                clockedHistory.setTaskId(taskId);
                                clockedHistory.setTime(today);
                                clockedHistory.setTotalNum(habitInfo.getHabitDayNum());
                            }
                            // Only an unfinished day can be clocked from the notification; a day
                            // already at its target just opens the clocking screen.
                            if (clockedHistory.getCompleteNum() < clockedHistory.getTotalNum()) {
                                if (habitInfo.getHabitType() == HabitInfo.HABIT_TYPE_AUTO) {
                                    // 计数打卡，直接增加打卡次数
                                    SoundManager.getInstance().playVoice();
                                    // Each tap adds habitOnceNum. For example, with totalNum 3 and
                                    // habitOnceNum 1, successive taps take completeNum from 0 to
                                    // 1, 2 and 3, and only the third marks the day complete and
                                    // can open the log.
                                    clockedHistory.setCompleteNum(clockedHistory.getCompleteNum() + habitInfo.getHabitOnceNum());
                                    clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
                                    // 增加打卡记录
                                    clockedHistory.addClockedDetail();
                                    // The record is saved before RefreshEvent is posted, so the
                                    // event always follows the stored change.
                                    ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                                    EventBus.getDefault().post(new RefreshEvent());
                                    // 判断当前是否是最后一次打卡
                                    if (habitInfo.isAutoShowLog() && clockedHistory.isComplete()) {
                                        // 打开打卡日志列表
                                        Intent clockedLogIntent = new Intent(context, HabitLogActivity.class);
                                        clockedLogIntent.putExtra("taskId", taskId);
                                        clockedLogIntent.putExtra("time", today);
                                        // The widget id is forwarded as appWidgetId; the check
                                        // intent built by showTaskNotice puts no widgetId, so from
                                        // a notification this is 0.
                                        clockedLogIntent.putExtra("appWidgetId", intent.getIntExtra("widgetId", 0));
                                        clockedLogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(clockedLogIntent);
                                    }
                                } else if (habitInfo.getHabitType() == HabitInfo.HABIT_TYPE_ALL) {
                                    // 直接完成当日打卡
                                    SoundManager.getInstance().playVoice();
                                    // Jumps straight to the daily target. A new record took the
                                    // same target as totalNum, so it ends complete; an existing
                                    // record with a larger totalNum would stay incomplete.
                                    clockedHistory.setCompleteNum(habitInfo.getHabitDayNum());
                                    clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
                                    // 增加打卡记录
                                    clockedHistory.addClockedDetail();
                                    ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                                    EventBus.getDefault().post(new RefreshEvent());
                                    // 判断当前是否是最后一次打卡
                                    if (habitInfo.isAutoShowLog() && clockedHistory.isComplete()) {
                                        // 打开打卡日志列表
                                        Intent clockedLogIntent = new Intent(context, HabitLogActivity.class);
                                        clockedLogIntent.putExtra("taskId", taskId);
                                        clockedLogIntent.putExtra("time", today);
                                        clockedLogIntent.putExtra("appWidgetId", intent.getIntExtra("widgetId", 0));
                                        clockedLogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(clockedLogIntent);
                                    }
                                } else {
                                    // 创建打卡历史
                                    if (clockedHistory.getClockedHistoryId() == 0) {
                                        // A record that was never stored (id 0) is saved first, so
                                        // a row for today exists before HabitClockedActivity is
                                        // started with the same taskId and time.
                                        ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                                    }
                                    // 跳转打卡界面
                                    Intent clockedIntent = new Intent(context, HabitClockedActivity.class);
                                    clockedIntent.putExtra("taskId", taskId);
                                    clockedIntent.putExtra("time", today);
                                    clockedIntent.putExtra("appWidgetId", intent.getIntExtra("widgetId", 0));
                                    // NEW_TASK is required because the context here is not an
                                    // activity; CLEAR_TOP clears any activities above an existing
                                    // copy of the screen instead of stacking another one.
                                    clockedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(clockedIntent);
                                }
                            } else {
                                // 跳转打卡界面
                                Intent clockedIntent = new Intent(context, HabitClockedActivity.class);
                                clockedIntent.putExtra("taskId", taskId);
                                clockedIntent.putExtra("time", today);
                                clockedIntent.putExtra("appWidgetId", intent.getIntExtra("widgetId", 0));
                                clockedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(clockedIntent);
                            }
                        } else if (task.getTaskType() == Task.TYPE_TASK) {
                            // 完成普通任务
                            task.setComplete(true);
                            TaskRepository.updateTask(task, true);
                            TaskRepository.onTaskComplete(task);
                            TaskRepository.afterTaskComplete(task);
                            ToastUtils.showShort("已完成任务");
                        }
                        // Reached for every task type that passed the edit check, including notes,
                        // which get no other handling in this branch.
                        notificationManager.cancel((int) task.getId());
                    }
                }
                break;
            }
            case ACTION_TASK_IGNORE: {
                // Same opening as the check action, but the task itself is never modified.
                EventBus.getDefault().post(new DismissEvent());
                // 停止提示音
                VoicePlayer.getInstance().stop();
                long taskId = intent.getLongExtra("taskId", 0);
                LogUtils.d("NoticeService", "ignore taskId:" + taskId);
                if (taskId != 0) {
                    noticeTaskIds.remove(taskId);
                    Task task = TaskRepository.getTask(taskId);
                    if (task != null) {
                        // The task is looked up only to get the id its notification was posted
                        // under.
                        notificationManager.cancel((int) task.getId());
                    }
                }
                break;
            }
            case ACTION_ALARM_REFRESH: {
                LogUtils.d("NoticeService", "refresh heartbeat");
                // Only re-arms the next alarm; no notice is shown.
                NoticeScheduler.getInstance().scheduleNext();
                break;
            }
            case ACTION_ALARM_NOTICE: {
                String dailyContent = intent.getStringExtra("content");
                long[] taskIdArray = intent.getLongArrayExtra("taskIds");
                if (TextUtils.isEmpty(dailyContent)) {
                    // Task reminders need at least one id; an alarm with neither content nor ids
                    // does nothing, not even scheduling the next alarm.
                    if (taskIdArray != null && taskIdArray.length > 0) {
                        // 去重
                        taskIdArray = distinctNonZeroIds(taskIdArray);
                        if (!TextUtils.isEmpty(NoticeConfigActions.getNoticeSound())) {
                            long interval = LanguageUtils.getAudioDuration(NoticeConfigActions.getNoticeSound());
                            // interval > 0 guards the division below; a sound whose length is not
                            // positive falls back to a count of 0.
                            if (shouldContinueNotice(taskIdArray) && interval > 0) {
                                // The repeat count is the configured duration divided by one play
                                // of the sound, truncated: a duration of 60000 and a sound length
                                // of 4000 give 15, and 10000 over 3000 gives 3.
                                int times = (int) (NoticeConfigActions.getNoticeDuration() / interval);
                                VoicePlayer.getInstance().play(context, NoticeConfigActions.getNoticeSound(), times, NoticeConfigActions.isVibrate());
                            } else {
                                VoicePlayer.getInstance().play(context, NoticeConfigActions.getNoticeSound(), 0, NoticeConfigActions.isVibrate());
                            }
                        } else if (NoticeConfigActions.isVibrate() && (NoticeConfigActions.getVibrateMode() == 0 || !LanguageUtils.isSoundEnabled(MyApplication.getInstance()))) {
                            if (shouldContinueNotice(taskIdArray)) {
                                // The duration is split into 1000 ms entries, which Android reads
                                // as alternating off and on spans starting with off; 10000 gives
                                // ten entries, that is five one-second buzzes, and -1 plays the
                                // pattern once without repeating.
                                int times = (int) (NoticeConfigActions.getNoticeDuration() / 1000);
                                long[] pattern = new long[times];
                                for (int i = 0; i < times; i++) {
                                    pattern[i] = 1000;
                                }
                                VibrateUtils.vibrate(pattern, -1);
                            } else {
                                // Fallback for a short notice: six 1000 ms entries give three
                                // one-second buzzes separated by pauses.
                                VibrateUtils.vibrate(new long[] {1000, 1000, 1000, 1000, 1000, 1000}, -1);
                            }
                        }
                        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                        boolean isScreenLocked = keyguardManager != null && keyguardManager.isKeyguardLocked();
                        // True only when the display is on and the overlay permission is granted.
                        boolean hasNotificationPermission = powerManager != null && powerManager.isInteractive() && PermissionUtils.isGrantedDrawOverlays();
                        // True when the unlocked MainActivity is in the foreground with the screen
                        // on; it decides below whether the floating window is skipped.
                        boolean hasWindowPermission = powerManager != null && powerManager.isInteractive() && !isScreenLocked && AppUtils.isAppForeground()
                                && ActivityUtils.getTopActivity() instanceof MainActivity;
                        // 是否开启悬浮窗
                        boolean openFloatWindow = NoticeConfigActions.getFloatWindowMode() == 1 || (NoticeConfigActions.getFloatWindowMode() == 0 && ScreenUtils.isLandscape());
                        // The screen is woken only when the display is not interactive or PermissionUtils.isGrantedDrawOverlays()
                        // is false, and the float window will be used.
                        if (!hasNotificationPermission && openFloatWindow) {
                            wakeScreen();
                        }
                        // Each id is recorded in the shared list once, but a notification is
                        // posted for every id here, replacing any earlier one under the same
                        // notification id.
                        for (long taskId : taskIdArray) {
                            if (!noticeTaskIds.contains(taskId)) {
                                noticeTaskIds.add(taskId);
                            }
                            showTaskNotice(context, taskId);
                        }
                        // 未在主页面显示悬浮窗
                        if (!hasWindowPermission && openFloatWindow) {
                            FloatingViewManager.getInstance(context).show(taskIdArray);
                        }
                        // Posted after the loop has filled the list, so any subscriber reading
                        // noticeTaskIds finds every id of this alarm.
                        EventBus.getDefault().post(new TaskNoticeEvent());
                        // 安排后续通知
                        NoticeScheduler.getInstance().scheduleNext();
                    }
                } else {
                    // Daily summaries get their own notification; the id array only supplies the
                    // pending count.
                    showDailyNotice(context, dailyContent, taskIdArray);
                    // 安排后续通知
                    NoticeScheduler.getInstance().scheduleNext();
                }
                break;
            }
            case DailyNoticeManager.PRE_ACTION: {
                // The daily time extra defaults to 0 when absent and is passed unchanged to
                // DailyNoticeManager, as in the skip branch below.
                DailyNoticeManager.scheduleNotice(context, intent.getLongExtra(DailyNoticeManager.EXTRA_DAILY_TIME, 0),
                        intent.getStringExtra(DailyNoticeManager.EXTRA_CONTENT));
                break;
            }
            case DailyNoticeManager.SKIP_ACTION: {
                DailyNoticeManager.skipDaily(context, intent.getLongExtra(DailyNoticeManager.EXTRA_DAILY_TIME, 0));
                break;
            }
            case Intent.ACTION_USER_PRESENT: {
                // 屏幕解锁，停止提示音
                VoicePlayer.getInstance().stop();
                break;
            }
        }
    }

    /**
     * 去掉并非属于任务id的值，并去重处理
     */
    private long[] distinctNonZeroIds(long[] taskIds) {
        // LinkedHashSet drops repeats while keeping first-seen order, so {5, 0, 3, 5} becomes {5,
        // 3}; zero is left out because it means no task throughout this class.
        Set<Long> ids = new LinkedHashSet<>();
        for (long id : taskIds) {
            if (id != 0) {
                ids.add(id);
            }
        }
        // The array is sized from the set, so it is shorter than the input whenever zeros or
        // repeats were removed.
        long[] result = new long[ids.size()];
        int index = 0;
        for (long id : ids) {
            result[index] = id;
            index++;
        }
        return result;
    }

    /**
     * 唤醒屏幕
     */
    private void wakeScreen() {
        PowerManager powerManager = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        // 亮屏
        if (!powerManager.isInteractive()) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; releasing it
            // right away means the lock only triggers the wake, and the 1000 ms timeout would end
            // it anyway.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.SCREEN_DIM_WAKE_LOCK, "cyg_wake");
            wakeLock.acquire(1000);
            wakeLock.release();
        }
    }

    /**
     * Decides whether this alarm rings for the full configured duration. A task whose notice
     * settings enable continuous notice wins at once. Otherwise any task whose raw notice info
     * mentions continueNotice while the option is off vetoes it, and without a veto the global
     * setting decides. With task A set explicitly off and task B having no notice info, the result
     * is false even when the global setting is on; an empty array falls through to the global
     * setting.
     */
    public boolean shouldContinueNotice(long[] taskIdArray) {
        boolean follow = true;
        for (long id : taskIdArray) {
            // Ids with no task found are ignored and neither allow nor veto.
            Task checkTask = TaskRepository.findTask(id);
            if (checkTask != null) {
                // 任务设置优先
                if (checkTask.getNoticeInfoEntity().isContinueNotice()) {
                    return true;
                } else if (!TextUtils.isEmpty(checkTask.getNoticeInfo())) {
                    if (checkTask.getNoticeInfo().contains("continueNotice")) {
                        follow = false;
                    }
                }
            }
        }
        return follow && NoticeConfigActions.isContinueNotice();
    }

    /**
     * 显示日常通告
     */
    @SuppressLint("WrongConstant")
    public static void showDailyNotice(Context context, String dailyContent, long[] taskIdArray) {
        // 播放提示音
        VoicePlayer.getInstance().play(context, NoticeConfigActions.getNoticeSound(), 0, false);
        Intent clickIntent = new Intent(context, MainActivity.class);
        // The fixed request code 0 and notification id 9999 make each daily summary replace the
        // previous one, and FLAG_UPDATE_CURRENT refreshes the stored intent.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                PendingIntent.FLAG_IMMUTABLE);
        // Android accepts creating an existing channel again and keeps the user's importance
        // setting, so this runs on every call.
        NotificationChannel notificationChannel = new NotificationChannel("yimu_task_daily_notice",
                context.getString(R.string.task_notice), NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        Notification.Builder builder = new Notification.Builder(MyApplication.getInstance(), "yimu_task_daily_notice");
        builder.setContentTitle(dailyContent);
        // The pending count is the array length as sent, with zeros and repeats included, since
        // this path does not pass through distinctNonZeroIds.
        builder.setContentText("待完成" + taskIdArray.length + "条任务，快来看看吧");
        builder.setCategory(Notification.CATEGORY_REMINDER);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        builder.setContentIntent(mainPendingIntent);
        notificationManager.notify(9999, builder.build());
    }

    /**
     * 显示通知
     */
    @SuppressLint("WrongConstant")
    public void showTaskNotice(Context context, long taskId) {
        // An id with no stored task gets no notification and no pending intents.
        Task task = TaskRepository.getTask(taskId);
        if (task != null) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notify_task_notice);
            // 日期显示
            remoteViews.setTextViewText(R.id.task_title, task.getTitle());
            remoteViews.setTextViewText(R.id.task_time, DateUtils.formatTaskTime(context, task.getStartTime(), false, true));
            // 详细内容
            TaskContent taskContent = TaskContentAction.getTaskContent(task.getContentId());
            if (taskContent != null) {
                // Only the first text of the content is shown; the row is hidden when there is no
                // content or that text is empty.
                String firstContent = taskContent.getFirstText(new Gson());
                if (!TextUtils.isEmpty(firstContent)) {
                    remoteViews.setViewVisibility(R.id.task_content, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.task_content, firstContent);
                } else {
                    remoteViews.setViewVisibility(R.id.task_content, View.GONE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.task_content, View.GONE);
            }
            // Night mode comes from the current configuration and is used only for the habit
            // progress icon.
            boolean isDarkMode = (context.getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            // Default tint for pending icons; done and given-up icons use doneIconColor, and an
            // unfinished plain task overrides the tint by level below.
            int iconColor = ContextCompat.getColor(context, R.color.notifyTitleColor);
            int doneIconColor = ContextCompat.getColor(context, R.color.notifyContentColor);
            if (task.getTaskType() == Task.TYPE_NOTE) {
                // 笔记图标显示
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_type_note).copy(Bitmap.Config.ARGB_8888, true);
                ImageUtils.applyFadeGradient(bitmap,iconColor);
                remoteViews.setImageViewBitmap(R.id.check_box, bitmap);
            } else if (task.getTaskType() == Task.TYPE_HABIT) {
                if (habitIconHelper == null) {
                    habitIconHelper = new ProgressIconDrawer();
                }
                // habitStatus becomes -1 when today is already clocked and 0 otherwise, and the
                // icon choice below follows from it.
                task.setHabitStatus(RepeatTaskManager.getInstance().isClocked(task) ? -1 : 0);
                if (task.getHabitStatus() == -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_habit_clocked).copy(Bitmap.Config.ARGB_8888, true);
                    ImageUtils.applyFadeGradient(bitmap,doneIconColor);
                    remoteViews.setImageViewBitmap(R.id.check_box, bitmap);
                } else {
                    // Progress is today's completeNum as a percentage of totalNum, capped at 100:
                    // 1 of 3 gives 33 and 4 of 3 gives 100. It stays 0 when there is no record for
                    // today or the repeat mode is MODE_HABIT_NONE.
                    ClockedHistory clockedHistory = ClockedHistoryRepository.getClockedHistory(task.getTaskId(), DateUtils.getDayStart(System.currentTimeMillis()));
                    TaskRepeat taskRepeat = TaskCloudSync.getTaskRepeat(task.getTaskId());
                    int progress = 0;
                    if ((taskRepeat == null || taskRepeat.getRepeatMode() != TaskRepeat.MODE_HABIT_NONE) && clockedHistory != null) {
                        progress = (int) (clockedHistory.getCompleteNum() * 100F / clockedHistory.getTotalNum());
                        progress = Math.min(progress, 100);
                    }
                    // A given-up record for today is passed as a flag to the progress icon.
                    remoteViews.setImageViewBitmap(R.id.check_box, habitIconHelper.drawProgressIcon(context, progress, isDarkMode, clockedHistory != null && clockedHistory.isGiveUp()));
                }
            } else {
                if (task.isGiveUp()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_give_up).copy(Bitmap.Config.ARGB_8888, true);
                    ImageUtils.applyFadeGradient(bitmap,doneIconColor);
                    remoteViews.setImageViewBitmap(R.id.check_box, bitmap);
                } else if (task.isComplete()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_task_check).copy(Bitmap.Config.ARGB_8888, true);
                    ImageUtils.applyFadeGradient(bitmap,doneIconColor);
                    remoteViews.setImageViewBitmap(R.id.check_box, bitmap);
                } else {
                    if (task.isRepeat()) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_repeat).copy(Bitmap.Config.ARGB_8888, true);
                        ImageUtils.applyFadeGradient(bitmap,iconColor);
                        remoteViews.setImageViewBitmap(R.id.check_box, bitmap);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_task_not_check).copy(Bitmap.Config.ARGB_8888, true);
                        // Levels other than the three listed keep the default tint.
                        switch (task.getLevel()) {
                            case Task.LEVEL_LOW:
                                iconColor = ContextCompat.getColor(context, R.color.levelLow);
                                break;
                            case Task.LEVEL_MIDDLE:
                                iconColor = ContextCompat.getColor(context, R.color.levelMiddle);
                                break;
                            case Task.LEVEL_HIGH:
                                iconColor = ContextCompat.getColor(context, R.color.levelHigh);
                                break;
                        }
                        ImageUtils.applyFadeGradient(bitmap,iconColor);
                        remoteViews.setImageViewBitmap(R.id.check_box, bitmap);
                    }
                }
            }
            // All four pending intents use the row id as request code. Check and ignore target the
            // same receiver but differ by action, so they stay separate pending intents, and
            // FLAG_UPDATE_CURRENT puts in the current extras.
            Intent checkIntent = new Intent(context, NoticeReceiver.class);
            checkIntent.setAction(NoticeReceiver.ACTION_TASK_CHECK);
            checkIntent.putExtra("taskId", taskId);
            PendingIntent checkPendingIntent = PendingIntent.getBroadcast(context, (int) task.getId(), checkIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                    PendingIntent.FLAG_IMMUTABLE);
            Intent ignoreIntent = new Intent(context, NoticeReceiver.class);
            ignoreIntent.setAction(NoticeReceiver.ACTION_TASK_IGNORE);
            ignoreIntent.putExtra("taskId", taskId);
            PendingIntent ignorePendingIntent = PendingIntent.getBroadcast(context, (int) task.getId(), ignoreIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                    PendingIntent.FLAG_IMMUTABLE);
            Intent delayIntent = new Intent(context, DelayNoticeActivity.class);
            delayIntent.putExtra("taskId", taskId);
            PendingIntent delayPendingIntent = PendingIntent.getActivity(context, (int) task.getId(), delayIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                    PendingIntent.FLAG_IMMUTABLE);
            // Tapping the body opens MainActivity with the notification id and task id, the same
            // pair of values that showNotice takes.
            Intent clickIntent = new Intent(context, MainActivity.class);
            clickIntent.putExtra("noticeId", (int) task.getId());
            clickIntent.putExtra("noticeTaskId", taskId);
            PendingIntent mainPendingIntent = PendingIntent.getActivity(context, (int) task.getId(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                    PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.check_box, checkPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.delay_task, delayPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.ignore_task, ignorePendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.total_layout, mainPendingIntent);
            NotificationChannel notificationChannel = new NotificationChannel("yimu_task_notice",
                    context.getString(R.string.task_notice), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Re-fetched here so the method also works on an instance whose onReceive has not
            // cached the service.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(MyApplication.getInstance(), "yimu_task_notice");
            builder.setCategory(Notification.CATEGORY_REMINDER);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            // The same RemoteViews serves the collapsed, heads-up and expanded layouts.
            builder.setCustomContentView(remoteViews);
            builder.setCustomHeadsUpContentView(remoteViews);
            builder.setCustomBigContentView(remoteViews);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setOngoing(false);
            // Auto-cancel removes it when the body is tapped; the check and ignore actions cancel
            // it through the same row id.
            builder.setAutoCancel(true);
            builder.setContentIntent(mainPendingIntent);
            notification = builder.build();
            // Posting under the row id replaces any earlier notice for the same task instead of
            // adding a second one.
            notificationManager.notify((int) task.getId(), notification);
        }
    }

}
