package com.welrovel.todolist.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work later or elsewhere: on the main thread through one shared Handler (at once, after a
 * delay, or after {@link #DEFAULT_DELAY} when no delay is given) and off the main thread on a
 * shared background pool. The many names are synonyms that callers of different ages use for the
 * same few operations. Pending main-thread work can be withdrawn one by one, delayed work also all
 * together.
 */
public class DelayUtils {

    /**
     * Delay in milliseconds for the variants that take none.
     */
    private static final long DEFAULT_DELAY = 300L;

    /**
     * One handler on the main looper for every post, so runnables posted from any thread run on
     * the main thread, and the cancel methods find them on this same queue.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Marks the delayed runnables, the ones that {@link #cancelAll()} withdraws.
     */
    private static final Object DELAYED = new Object();

    /**
     * Threads are created as needed with no upper bound and idle ones are reused. Tasks run in
     * parallel, in no guaranteed order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private DelayUtils() {
    }

    private static boolean isMainThread() {
        // A thread without a looper gets null here and so counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // ---- main thread, at once ----

    /**
     * Queues the runnable on the main thread, also when called from it.
     */
    public static void post(Runnable runnable) {
        // Never runs inline, even on the main thread: the runnable waits behind the work already
        // queued.
        HANDLER.post(runnable);
    }

    public static void postOnMain(Runnable runnable) {
        HANDLER.post(runnable);
    }

    /**
     * Runs at once when already on the main thread, otherwise queues it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            // Runs synchronously, so it has finished, or its exception has reached the caller,
            // before this returns.
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void runOnMain(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    // ---- main thread, delayed ----

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The DELAYED token tags the message; without it cancelAll() would not withdraw this
        // runnable.
        HANDLER.postDelayed(runnable, DELAYED, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, DELAYED, delayMillis);
    }

    public static void runOnMainDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, DELAYED, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, DELAYED, delayMillis);
    }

    /**
     * Like {@link #runDelayed(Runnable, long)}, but an exception thrown by the runnable is caught
     * so it cannot take the main thread down.
     */
    public static void runDelayedSafely(Runnable runnable, long delayMillis) {
        // The lambda is what gets queued, not the caller's runnable. cancel(runnable) therefore
        // cannot withdraw it; only cancelAll() can.
        HANDLER.postDelayed(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                // Only RuntimeExceptions are caught; an Error still reaches the main thread.
                e.printStackTrace();
            }
        }, DELAYED, delayMillis);
    }

    public static void runDelayed(Runnable runnable) {
        HANDLER.postDelayed(runnable, DELAYED, DEFAULT_DELAY);
    }

    public static void runWithDelay(Runnable runnable) {
        HANDLER.postDelayed(runnable, DELAYED, DEFAULT_DELAY);
    }

    public static void runDelayedTask(Runnable runnable) {
        HANDLER.postDelayed(runnable, DELAYED, DEFAULT_DELAY);
    }

    // ---- background ----

    public static void runInBackground(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Runs the work off the main thread, after the caller has returned.
     */
    public static void run(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    // ---- withdrawing pending main-thread work ----

    public static void cancel(Runnable runnable) {
        // Matches by instance, so the same Runnable object must be passed. It withdraws its
        // immediate and delayed posts still pending, but not a run already under way.
        HANDLER.removeCallbacks(runnable);
    }

    public static void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }

    /**
     * Withdraws every delayed runnable still waiting; work queued to run at once, such as the
     * results that background loads hand to the main thread, still runs.
     */
    public static void cancelAll() {
        // Only messages carrying the DELAYED token are removed; plain post() work stays queued.
        HANDLER.removeCallbacksAndMessages(DELAYED);
    }

    public static void cancel() {
        cancelAll();
    }
}
