/*
 * Drives two of the app's services end to end under Robolectric. Each test acts through the UI the
 * way a user would, takes the start intent the app queued, runs the service with that intent and
 * reads the notification it posts. The helpers alternate main-looper idles with short sleeps
 * because the reminder check runs off the main thread. nextStartedService drains queued start
 * intents until one for the wanted class appears, and latestNotification takes the last
 * notification Robolectric recorded.
 */
package com.welrovel.todolist.service;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.signedInMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.setting.NoticeAndVoiceActivity;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.AbsorbedRuntimeManager;
import com.welrovel.todolist.manager.NoticeScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

/**
 * The app's own services, started where the app starts them and run with the intent it used:
 * the resident reminder service and the focus countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Sets a reminder an hour ahead and checks that its alarm is set. It then turns the resident
     * service on from the notice settings and expects an ongoing notification ending with the
     * task's title.
     */
    @Test
    public void noticeServiceTellsTheNextReminderOnceSwitchedOn() throws Exception {
        // The scheduler is a singleton that keeps the AlarmManager of the first test's application.
        ReflectionHelpers.setField(NoticeScheduler.getInstance(), "alarmManager", null);
        MainActivity main = signedInMain();
        // A reminder in an hour, set the way the delay-notice screen sets it.
        Task task = new Task();
        task.setTitle("Call the dentist");
        task.setStartTime(System.currentTimeMillis());
        task.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
        TaskRepository.addTask(task);
        // 60 * 60 * 1000L is 3,600,000 ms, and the L keeps the product in long arithmetic; this
        // exact value is matched against the alarm's trigger time.
        long noticeTime = System.currentTimeMillis() + 60 * 60 * 1000L;
        TaskCloudSync.addOrUpdateFixedNotice(task.getTaskId(), noticeTime, "1h");
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // alarmSetFor polls for about ten seconds, since the alarm is set only after work off the
        // main thread.
        assertTrue("reminder alarm set", alarmSetFor(alarms, noticeTime));

        click(main.findViewById(R.id.floating_nav_item_my));
        click(main.findViewById(R.id.notice_and_voice));
        NoticeAndVoiceActivity settings = opens(NoticeAndVoiceActivity.class);
        // The app keeps this service only below Android 15 (NoticeConfigActions.isServiceEnabled),
        // and Robolectric here has SDK 35 only: the switch is used as on an Android 14 phone.
        int sdk = Build.VERSION.SDK_INT;
        // Only SDK_INT is changed, and only around the click and the wait for the start intent.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.UPSIDE_DOWN_CAKE);
        Intent started;
        try {
            click(settings.findViewById(R.id.switch_notice_service));
            started = nextStartedService(NoticeService.class);
        } finally {
            // Restored in finally, so a failed click or a missing start does not leave the faked
            // SDK level for later tests in the same JVM.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // startCommand(0, 1) passes no flags and start id 1, with the very intent the app queued.
        Robolectric.buildService(NoticeService.class, started).create().startCommand(0, 1);
        Notification notification = latestNotification(settings);
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).endsWith("Call the dentist"));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    /**
     * Starts focus from the statistics tab and runs the countdown service. Its notification text
     * must match the remaining time both before and after three seconds pass, and stop must end
     * the run.
     */
    @Test
    public void countDownServiceShowsTheFocusTimeLeft() throws Exception {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.floating_nav_item_statistics));
        click(main.findViewById(R.id.start_btn));
        Intent started = nextStartedService(CountDownService.class);

        Robolectric.buildService(CountDownService.class, started).create().startCommand(0, 1);
        Starters.idle();
        String before = latestNotification(main).extras.getString(Notification.EXTRA_TEXT);
        assertEquals(timeLeft(), before);
        // idleFor moves the paused main looper's clock on by three seconds and runs what falls
        // due, so the countdown advances without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String after = latestNotification(main).extras.getString(Notification.EXTRA_TEXT);
        assertNotEquals(before, after);
        assertEquals(timeLeft(), after);
        click(main.findViewById(R.id.stop_btn));
        assertFalse(AbsorbedRuntimeManager.getInstance().isRunning());
    }

    /**
     * Waits for the reminder check, which runs off the main thread, to set an alarm at the time.
     */
    private static boolean alarmSetFor(AlarmManager alarms, long time) throws InterruptedException {
        // Up to 100 rounds of idling plus a 100 ms sleep, about ten seconds, before giving up.
        for (int i = 0; i < 100; i++) {
            Starters.idle();
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                // Compared exactly, so the alarm must be set for the very millisecond passed in.
                if (alarm.triggerAtTime == time) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static String timeLeft() {
        // Whole seconds, truncated: 1,499,999 ms left gives 1499 s, which the next line formats as
        // 24:59.
        long seconds = AbsorbedRuntimeManager.getInstance().getRemainingTime() / 1000;
        // Minutes are not capped at 59, so 3,600 s gives 60:00.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Waits for the app to start the service (the reminder check runs off the main thread).
     */
    private static Intent nextStartedService(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Starters.idle();
            // getNextStartedService removes each intent it returns, so starts of other services
            // seen here are consumed and dropped.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(type.getSimpleName() + " is not started");
    }

    private static Notification latestNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertFalse("a notification is posted", notifications.isEmpty());
        // The last entry of Robolectric's list is taken as the newest notification.
        return notifications.get(notifications.size() - 1);
    }
}
