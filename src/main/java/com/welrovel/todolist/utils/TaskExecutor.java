package com.welrovel.todolist.utils;

import com.blankj.utilcode.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queued background work one job at a time, in the order it was added, on a single worker
 * thread. Jobs that touch the same outside store (the system calendar) therefore never overlap.
 */
public class TaskExecutor {

    /**
     * One worker serves the whole process, and its thread is never shut down.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    /**
     * Queues the job behind those already added. An exception thrown by one job is logged and
     * does not stop the jobs after it.
     */
    public static void addPendingTask(Runnable task) {
        if (task == null) {
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                LogUtils.e("TaskExecutor", e);
            }
        });
    }
}
