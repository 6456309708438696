/*
 * Keeps a countdown notification up to date through a one-second loop on the main thread. onCreate
 * creates the channel that the notification must use, then tries to go foreground. Each start
 * command restarts the loop. Every tick rebuilds the notification from the manager's remaining
 * time and paused state, and reposts it under the same id. onDestroy ends the loop before the
 * notification is dropped.
 */
package com.welrovel.todolist.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.manager.AbsorbedRuntimeManager;

import java.util.Locale;

/**
 * Keeps a running focus session alive while the app is in the background: a foreground
 * notification that shows the time left and is refreshed every second from
 * AbsorbedRuntimeManager, which starts the service and stops it when the session ends.
 */
public class CountDownService extends Service {

    private static final String CHANNEL_ID = "yimu_task_count_down";
    /**
     * The same id is used for startForeground, every notify and the PendingIntent request code, so
     * each update replaces the one notification.
     */
    private static final int NOTIFICATION_ID = 0x4344;
    private static final long TICK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held as one instance so removeCallbacks can find the exact runnable that was posted.
     */
    private final Runnable tick = this::onTick;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.absorbed),
                NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
        try {
            startForeground(NOTIFICATION_ID, buildNotification());
        } catch (RuntimeException e) {
            // Where the system refuses a foreground service, the service runs in the background.
            LogUtils.w("CountDownService", "startForeground failed: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the pending tick first keeps repeated start commands from running two loops,
        // which would refresh twice a second.
        handler.removeCallbacks(tick);
        handler.post(tick);
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void onTick() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, buildNotification());
        // The tick reschedules itself, so only removeCallbacks in onStartCommand or onDestroy
        // stops it.
        handler.postDelayed(tick, TICK);
    }

    private Notification buildNotification() {
        AbsorbedRuntimeManager manager = AbsorbedRuntimeManager.getInstance();
        // A negative remaining time shows as 00:00. For example, 125,400 ms gives 125 s, which
        // shows as "02:05". Minutes do not roll into hours, so 3,700 s shows as "61:40".
        long seconds = Math.max(0, manager.getRemainingTime()) / 1000;
        String time = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        String text = manager.isPaused() ? getString(R.string.pause) + " " + time : time;
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.absorbed))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        // Stopping the loop first keeps a pending tick from posting the notification again after
        // it is removed.
        handler.removeCallbacks(tick);
        stopForeground(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
