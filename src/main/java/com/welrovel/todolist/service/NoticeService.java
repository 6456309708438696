package com.welrovel.todolist.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.manager.NoticeScheduler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.CurdHistoryManager;

/**
 * Resident reminder service, run while reminders are scheduled and the user keeps the service
 * on: it keeps the app alive in the foreground with an ongoing notification that tells the next
 * reminder. NoticeScheduler starts and stops it, and posts a CurdHistoryManager event when the
 * next reminder changes while it runs.
 */
public class NoticeService extends Service {

    /**
     * This channel ID is separate from the countdown's, so the user can mute the two apart.
     */
    private static final String CHANNEL_ID = "yimu_task_service";
    private static final int NOTIFICATION_ID = 0x4e53;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.task_notice),
                NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
        try {
            startForeground(NOTIFICATION_ID, buildNotification());
        } catch (RuntimeException e) {
            // Where the system refuses a foreground service, the service runs in the background.
            LogUtils.w("NoticeService", "startForeground failed: " + e.getMessage());
        }
        // EventBus refuses a second registration of the same subscriber, so onCreate checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateNotification();
        // The system recreates a killed service and may pass a null intent; nothing here reads the
        // intent.
        return START_STICKY;
    }

    /**
     * The next reminder changed while the service runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeChanged(CurdHistoryManager event) {
        updateNotification();
    }

    private void updateNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, buildNotification());
    }

    private Notification buildNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        // The request code matches the notification ID and differs from CountDownService's, so the
        // two PendingIntents stay separate.
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(NoticeScheduler.getInstance().getNoticeText())
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        // This undoes the registration in onCreate; without it EventBus would keep delivering to
        // the destroyed service.
        EventBus.getDefault().unregister(this);
        stopForeground(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
