/*
 * Shows one reminder notification ahead of a long-term event's start time, and tracks occurrences
 * the user chose to skip. scheduleDailyPre picks one of three outcomes: clear everything when
 * there is no future event or exact alarms are not allowed, post the notice at once when the
 * reminder time has already passed, or set an exact alarm 30 minutes before the start. That alarm
 * broadcasts PRE_ACTION to NoticeReceiver with the start time and content. Shared preferences hold
 * two values: the start time of the notice now showing, which stops reposting and detects a
 * changed event, and a comma-separated list of skipped start times. skipDaily adds to that list
 * and asks NoticeScheduler to check again, and scheduleNotice refuses skipped or past times.
 */
package com.welrovel.todolist.manager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.broadcast.NoticeReceiver;
import com.welrovel.todolist.entity.CheckNoticeDaily;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 长期事件通知管理类
 * 长期事件起始时间前 30 分钟提醒、跳过当天通知。
 */
public class DailyNoticeManager {
    public static final String PRE_ACTION = "com.yimu.daily.pre";
    public static final String SKIP_ACTION = "com.yimu.daily.skip";
    public static final String EXTRA_DAILY_TIME = "dailyTime";
    public static final String EXTRA_CONTENT = "content";
    /**
     * 30 × 60 × 1000 = 1,800,000 ms; the alarm fires this long before the event starts.
     */
    public static final long PRE_NOTICE_OFFSET_MS = 30 * 60 * 1000L;
    /**
     * Every pre-notice uses this one id, so a new notify replaces the old notice and
     * cancelPreNotice removes whichever one is showing.
     */
    public static final int NOTICE_ID = 9998;

    private static final String CHANNEL_ID = "yimu_task_daily_pre_notice";
    /**
     * The alarm broadcast and the notice's open-activity intent both use this code, but a
     * broadcast and an activity PendingIntent never match each other.
     */
    private static final int REQUEST_PRE = 2;
    private static final int REQUEST_SKIP = 3;
    private static final String SKIP_TIMES_KEY = "notice_daily_skip_times";
    private static final String PRE_SHOWN_TIME_KEY = "notice_daily_pre_shown_time";
    /**
     * Skipped times older than this, measured back from now, are dropped when the list is read.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static void scheduleDailyPre(CheckNoticeDaily dailyNotice) {
        Context context = MyApplication.getContext();
        // 0 means no pre-notice is recorded as showing; any other value is the start time of the
        // notice on screen.
        long preNoticeTime = SPUtils.getInstance().getLong(PRE_SHOWN_TIME_KEY, 0L);

        // 没有长期事件或起始时间已过
        if (dailyNotice == null || dailyNotice.getStartTime() <= System.currentTimeMillis()) {
            // With no event, or an event that has already started, no reminder may stay pending or
            // visible.
            cancelPreAlarm(context);
            if (preNoticeTime != 0L) {
                cancelPreNotice(context);
            }
            return;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 没有精确闹钟权限，则移除现有的通知
        if (alarmManager == null || !canScheduleExactAlarms(alarmManager)) {
            cancelPreAlarm(context);
            if (preNoticeTime != 0L) {
                cancelPreNotice(context);
            }
            return;
        }

        long noticeTime = dailyNotice.getStartTime();
        // 已显示的通知对应的时间与本次不一致，则取消
        if (preNoticeTime != 0L && preNoticeTime != noticeTime) {
            cancelPreNotice(context);
            preNoticeTime = 0L;
        }

        // Example: a 09:00 start gives an 08:30 trigger.
        long preTriggerAt = noticeTime - PRE_NOTICE_OFFSET_MS;
        // 已经过了提醒时间(preTriggerAt)，则取消闹钟，尚未显示时直接显示通知
        if (preTriggerAt <= System.currentTimeMillis()) {
            cancelPreAlarm(context);
            if (preNoticeTime != noticeTime) {
                showPreNotice(context, noticeTime, dailyNotice.getContent());
            }
            return;
        }

        // 设定提前提醒的闹钟
        PendingIntent preIntent = PendingIntent.getBroadcast(
                context,
                REQUEST_PRE,
                buildPreIntent(context, noticeTime, dailyNotice.getContent()),
                getPendingFlags()
        );
        // Setting an alarm with a matching PendingIntent replaces the earlier alarm, so calling
        // this again reschedules rather than adding a second alarm. If exact scheduling still
        // throws SecurityException, the code falls back to an inexact alarm for the same time,
        // which the system may defer.
        try {
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    preTriggerAt,
                    preIntent
            );
        } catch (SecurityException e) {
            alarmManager.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    preTriggerAt,
                    preIntent
            );
        }
        LogUtils.d("NoticeService", "daily pre notice:" + TimeUtils.millis2String(preTriggerAt));
    }

    /**
     * Clearing the stored start time lets a later scheduleDailyPre post the notice again.
     */
    public static void cancelPreNotice(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTICE_ID);
        }
        SPUtils.getInstance().remove(PRE_SHOWN_TIME_KEY);
    }

    /**
     * Also forgets every skipped occurrence, unlike cancelPreNotice.
     */
    public static void cancelAllNotices(Context context) {
        cancelPreAlarm(context);
        cancelPreNotice(context);
        SPUtils.getInstance().remove(SKIP_TIMES_KEY);
    }

    /**
     * getSkippedTimes has already pruned entries older than a day, so saving here also drops them
     * from storage. Adding a time that is already present changes nothing.
     */
    public static void skipDaily(Context context, long dailyTime) {
        Set<Long> times = getSkippedTimes();
        times.add(dailyTime);
        saveSkippedTimes(times);
        cancelPreNotice(context);
        LogUtils.d("NoticeService", "skip daily notice:" + TimeUtils.millis2String(dailyTime));
        // 重新检查通知
        NoticeScheduler.getInstance().startCheckNotice();
    }

    public static void scheduleNotice(Context context, long dailyTime, String content) {
        // Past start times and skipped occurrences produce no notice.
        if (dailyTime <= System.currentTimeMillis() || isDailySkipped(dailyTime)) {
            return;
        }
        showPreNotice(context, dailyTime, content);
    }

    /**
     * Creating the channel on each call is harmless, because creating an existing channel id does
     * not reset the user's settings for it.
     */
    public static void showPreNotice(Context context, long dailyTime, String content) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.daily_pre_notice_channel),
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);

        PendingIntent openIntent = PendingIntent.getActivity(
                context,
                REQUEST_PRE,
                new Intent(context, MainActivity.class),
                getPendingFlags()
        );
        // The skip action carries the start time so NoticeReceiver can tell which occurrence to
        // skip.
        Intent skipIntent = new Intent(context, NoticeReceiver.class);
        skipIntent.setAction(SKIP_ACTION);
        skipIntent.putExtra(EXTRA_DAILY_TIME, dailyTime);
        PendingIntent skipPendingIntent = PendingIntent.getBroadcast(
                context,
                REQUEST_SKIP,
                skipIntent,
                getPendingFlags()
        );

        String startTime = TimeUtils.millis2String(dailyTime, "HH:mm");
        // When content is empty, a generic title is used; otherwise the content is placed into the
        // title format.
        String title = TextUtils.isEmpty(content)
                ? context.getString(R.string.daily_pre_notice_title)
                : context.getString(R.string.daily_pre_notice_title_content, content);
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.daily_pre_notice_text, startTime))
                .setCategory(Notification.CATEGORY_REMINDER)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setContentIntent(openIntent)
                .addAction(new Notification.Action.Builder(
                        Icon.createWithResource(context, R.mipmap.ic_launcher),
                        context.getString(R.string.daily_pre_notice_skip),
                        skipPendingIntent
                ).build());
        // Example: a notice shown at 08:30 for a 09:00 start gets a timeout of 1,800,000 ms and
        // dismisses itself at 09:00. If the start time has already passed, no timeout is set.
        long timeoutAfter = dailyTime - System.currentTimeMillis();
        if (timeoutAfter > 0) {
            // 在长期事件真正开始时消失
            builder.setTimeoutAfter(timeoutAfter);
        }
        notificationManager.notify(NOTICE_ID, builder.build());
        // The start time is stored only after notify, so scheduleDailyPre will not post the same
        // notice again.
        SPUtils.getInstance().put(PRE_SHOWN_TIME_KEY, dailyTime);
    }

    private static int getPendingFlags() {
        // FLAG_UPDATE_CURRENT swaps the extras of an existing matching PendingIntent, and
        // FLAG_IMMUTABLE is mandatory on Android 12 and later.
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * FLAG_NO_CREATE returns null when no matching PendingIntent exists. Intent matching ignores
     * extras, so this finds the one built by buildPreIntent under REQUEST_PRE. Cancelling the
     * PendingIntent as well makes the next lookup return null.
     */
    private static void cancelPreAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent preIntent = PendingIntent.getBroadcast(
                context,
                REQUEST_PRE,
                new Intent(context, NoticeReceiver.class).setAction(PRE_ACTION),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE
        );
        if (preIntent != null) {
            if (alarmManager != null) {
                alarmManager.cancel(preIntent);
            }
            preIntent.cancel();
        }
    }

    private static boolean canScheduleExactAlarms(AlarmManager alarmManager) {
        // Below Android 12 exact alarms need no special grant.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || alarmManager.canScheduleExactAlarms();
    }

    private static Intent buildPreIntent(Context context, long dailyTime, String content) {
        Intent intent = new Intent(context, NoticeReceiver.class);
        intent.setAction(PRE_ACTION);
        intent.putExtra(EXTRA_DAILY_TIME, dailyTime);
        intent.putExtra(EXTRA_CONTENT, content);
        return intent;
    }

    public static boolean isDailySkipped(long dailyTime) {
        // Matching is exact to the millisecond, so the value must equal the start time passed to
        // skipDaily.
        return getSkippedTimes().contains(dailyTime);
    }

    private static Set<Long> getSkippedTimes() {
        Set<Long> times = new LinkedHashSet<>();
        // The stored format is "t1,t2,...". Unparsable items are ignored. Example: with now =
        // 100,000,000, minTime = 13,600,000, so 10,000,000 is dropped and 20,000,000 is kept.
        String value = SPUtils.getInstance().getString(SKIP_TIMES_KEY, "");
        if (TextUtils.isEmpty(value)) {
            return times;
        }

        long minTime = System.currentTimeMillis() - DAY_MILLIS;
        for (String item : value.split(",")) {
            try {
                long time = Long.parseLong(item.trim());
                if (time > minTime) {
                    times.add(time);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return times;
    }

    private static void saveSkippedTimes(Set<Long> times) {
        // The LinkedHashSet keeps insertion order in the joined string.
        SPUtils.getInstance().put(SKIP_TIMES_KEY, TextUtils.join(",", times));
    }
}
