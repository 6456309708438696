/*
 * Runs widget work on one shared background thread and wraps the AppWidgetManager calls that work
 * with RemoteAdapterUpdater. Posted tasks go through a HandlerThread started on first use, so they
 * run one at a time in post order, and their exceptions are logged rather than thrown. postAsync
 * also keeps a broadcast alive through goAsync until its task ends. notifyDataChanged and
 * updateWidgetSafely ask RemoteAdapterUpdater whether to skip notifying item-backed views and
 * whether to recover a failed update, and measureSize gives the byte counts its budget uses.
 */
package com.welrovel.todolist.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.MyApplication;

public final class WidgetUpdateUtils {

    private static volatile Handler backgroundHandler;

    private WidgetUpdateUtils() {}

    /**
     * 执行任务, 捕获异常并记录日志.
     */
    private static void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            // Logging instead of rethrowing keeps the exception out of the looper, so tasks queued
            // after a failing one still run.
            LogUtils.e(t);
        }
    }

    /**
     * 包装 goAsync 场景: 即使 task 抛异常也会 finish PendingResult.
     */
    private static void runAndFinish(Runnable task, BroadcastReceiver.PendingResult pendingResult) {
        try {
            task.run();
        } catch (Throwable t) {
            LogUtils.e(t);
        } finally {
            // goAsync keeps the broadcast pending until finish is called, so finish runs even when
            // the task throws; with no PendingResult, as when there was no receiver or goAsync
            // failed, there is nothing to finish.
            if (pendingResult != null) {
                try {
                    pendingResult.finish();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Skips notifyAppWidgetViewDataChanged when the target view's adapter was set
     * from RemoteCollectionItems.
     */
    public static void notifyDataChanged(AppWidgetManager awm, int widgetId, int viewId) {
        // Item-backed views hold their rows inline and have no factory to reload, so only
        // intent-backed views are notified.
        if (RemoteAdapterUpdater.isItemSelected(widgetId, viewId)) {
            return;
        }
        awm.notifyAppWidgetViewDataChanged(widgetId, viewId);
    }

    /**
     * Returns the byte size of a RemoteViews, or 0 if measurement fails.
     */
    static int measureSize(RemoteViews rv) {
        if (rv == null) return 0;
        Parcel parcel = Parcel.obtain();
        try {
            rv.writeToParcel(parcel, 0);
            // The parcel's data size is used as the size of the RemoteViews; recycle in finally
            // returns the parcel to the pool on every path.
            return parcel.dataSize();
        } catch (Throwable t) {
            return 0;
        } finally {
            parcel.recycle();
        }
    }

    public static void postNow(Runnable action) {
        postDelayed(action, 0);
    }

    /**
     * 延迟在后台线程执行任务.
     */
    public static void postDelayed(Runnable action, long delayMillis) {
        Handler handler = getBackgroundHandler();
        handler.postDelayed(() -> runSafely(action), delayMillis);
    }

    /**
     * 异步派发: 调用 goAsync() 拿 PendingResult, 在工作线程执行完后 finish.
     */
    public static void postAsync(BroadcastReceiver receiver, Runnable action) {
        BroadcastReceiver.PendingResult pendingResult = null;
        try {
            if (receiver != null) {
                // Without a PendingResult the action still runs, just without holding the
                // broadcast open.
                pendingResult = receiver.goAsync();
            }
        } catch (Throwable ignored) {
        }
        Handler handler = getBackgroundHandler();
        final BroadcastReceiver.PendingResult finalPendingResult = pendingResult;
        handler.post(() -> runAndFinish(action, finalPendingResult));
    }

    /** 更新 widget, 失败时尝试恢复. */
    public static void updateWidgetSafely(
            AppWidgetManager appWidgetManager, int widgetId, RemoteViews rv) {
        try {
            appWidgetManager.updateAppWidget(widgetId, rv);
        } catch (RuntimeException e) {
            MyApplication app = MyApplication.getInstance();
            // Rethrows unless the application instance exists and the RemoteViews carried
            // collection items; in that case the widget moves to intent adapters and is redrawn.
            if (app == null
                    || !RemoteAdapterUpdater.recoverFromUpdateFailure(
                            app, appWidgetManager, widgetId, rv, e)) {
                throw e;
            }
        }
    }

    /**
     * 延迟初始化单线程 handler, widget 更新按顺序执行.
     */
    private static Handler getBackgroundHandler() {
        // Double-checked locking on the volatile field starts exactly one HandlerThread; nothing
        // here quits it, so every post shares it for the life of the process.
        Handler local = backgroundHandler;
        if (local != null) {
            return local;
        }
        synchronized (WidgetUpdateUtils.class) {
            local = backgroundHandler;
            if (local == null) {
                HandlerThread thread = new HandlerThread("widget-update", android.os.Process.THREAD_PRIORITY_BACKGROUND);
                thread.start();
                local = new Handler(thread.getLooper());
                backgroundHandler = local;
            }
        }
        return local;
    }
}
