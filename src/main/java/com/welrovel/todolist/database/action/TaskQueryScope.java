/*
 * Provides a per-thread cache for task queries over one date range: while a scope is open on a
 * thread, clocked summaries, repeat settings and task lists are loaded at most once and reused.
 * enter and exit must pair up, and runWithin does the pairing in a finally block. ClockedSummary
 * condenses a task's ClockedHistory rows into sets, sorted arrays and totals that support
 * binary-search counts over a range.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.LitePal;

/**
 * Thread-bound scope that caches task-related lookups (clocked records, repeat
 * settings and task lists) for a given date range.
 */
public final class TaskQueryScope {

    /**
     * Each thread sees its own scope, so caches are not shared between threads.
     */
    private static final ThreadLocal<TaskQueryScope> currentScope = new ThreadLocal<>();

    final long rangeStart;
    final long rangeEnd;

    private final Map<Long, ClockedSummary> summaryCache = new HashMap<>();
    private final Map<Long, TaskRepeat> repeatCache = new HashMap<>();
    /**
     * Task ids known to have no TaskRepeat row, so a miss is not queried again.
     */
    private final Set<Long> noRepeatIds = new HashSet<>();
    private final Map<String, List<Task>> tasksByKey = new HashMap<>();

    private TaskQueryScope(long rangeStart, long rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    /**
     * Attempts to enter a prefetch scope for the given range. If a scope is already
     * active on the current thread, the call is ignored and {@code false} is returned.
     */
    public static boolean enter(long rangeStart, long rangeEnd) {
        if (currentScope.get() != null) {
            return false;
        }
        currentScope.set(new TaskQueryScope(rangeStart, rangeEnd));
        return true;
    }

    /**
     * Exits the current scope; no-op if none is active.
     */
    public static void exit() {
        currentScope.remove();
    }

    static TaskQueryScope current() {
        return currentScope.get();
    }

    /**
     * Convenience helper to run prefetched logic within a scope and ensure cleanup.
     */
    public static void runWithin(long rangeStart, long rangeEnd, Runnable runnable) {
        // When an outer scope is already open, opened is false and this call reuses it without
        // closing it, so nested calls keep the outer caches until the outer exit.
        boolean opened = enter(rangeStart, rangeEnd);
        try {
            runnable.run();
        } finally {
            if (opened) {
                exit();
            }
        }
    }

    /**
     * Inclusive from the start of rangeStart's day to the end of rangeEnd's day, so two times at
     * midday still cover both whole days.
     */
    boolean inRange(long taskTime) {
        return taskTime >= DateUtils.getDayStartMillis(rangeStart) && taskTime <= DateUtils.getDayEndMillis(rangeEnd);
    }

    /**
     * Loads only the time, complete and completeNum columns of the task's clocked records once,
     * then serves the cached summary; records added later within the same scope are not seen.
     */
    ClockedSummary getSummary(long taskId) {
        ClockedSummary summary = summaryCache.get(taskId);
        if (summary == null) {
            List<ClockedHistory> histories = LitePal.select("time", "complete", "completeNum")
                    .where("taskId = ?", taskId + "")
                    .find(ClockedHistory.class);
            summary = new ClockedSummary(histories);
            summaryCache.put(taskId, summary);
        }
        return summary;
    }

    /**
     * Returns null when no list was stored for the key, which callers can tell apart from a stored
     * empty list.
     */
    List<Task> getTasksForKey(String key) {
        return tasksByKey.get(key);
    }

    /**
     * Both outcomes are cached, found rows in repeatCache and misses in noRepeatIds, so each task
     * id reaches the database at most once per scope.
     */
    TaskRepeat getRepeat(long taskId) {
        TaskRepeat repeat = repeatCache.get(taskId);
        if (repeat == null && !noRepeatIds.contains(taskId)) {
            repeat = LitePal.where("taskId = ?", taskId + "").findFirst(TaskRepeat.class);
            if (repeat == null) {
                noRepeatIds.add(taskId);
            } else {
                repeatCache.put(taskId, repeat);
            }
        }
        return repeat;
    }

    void putTasksForKey(String key, List<Task> tasks) {
        // A null list is stored as empty, so getTasksForKey returns non-null for any key that was
        // put.
        tasksByKey.put(key, tasks == null ? new ArrayList<>() : tasks);
    }

    /**
     * Snapshot of a task's clocked records: clocked and completed times, the total
     * complete amount and the number of distinct clocked days.
     */
    static final class ClockedSummary {
        final Set<Long> clockedTimes = new HashSet<>();
        final long[] sortedClockedTimes;
        final long[] sortedCompletedTimes;
        final Set<Long> completedTimes = new HashSet<>();
        final double totalCompleteNum;
        final int clockedDayCount;

        /**
         * A record counts as clocked only when completeNum > 0, and as completed when its complete
         * flag is set; the two checks are independent. Example: on one day, a record with
         * completeNum 2 and complete set plus one with 1 and not complete give totalCompleteNum 3,
         * clockedDayCount 1 and one completed time.
         */
        ClockedSummary(List<ClockedHistory> histories) {
            double totalComplete = 0;
            List<Long> clockedTimesList = new ArrayList<>();
            Set<Long> dayStarts = new HashSet<>();
            List<Long> completedTimesList = new ArrayList<>();
            if (histories != null) {
                for (ClockedHistory history : histories) {
                    long time = history.getTime();
                    if (history.getCompleteNum() > 0) {
                        clockedTimes.add(time);
                        clockedTimesList.add(time);
                        dayStarts.add(DateUtils.getDayStartMillis(time));
                        totalComplete += history.getCompleteNum();
                    }
                    if (history.isComplete()) {
                        completedTimes.add(time);
                        completedTimesList.add(time);
                    }
                }
            }
            sortedClockedTimes = toSortedArray(clockedTimesList);
            sortedCompletedTimes = toSortedArray(completedTimesList);
            totalCompleteNum = totalComplete;
            clockedDayCount = dayStarts.size();
        }

        /**
         * Counts distinct days among dates in the half-open range [rangeStart, rangeEnd);
         * sortedDates must be ascending. Binary search finds the first date at or after
         * rangeStart, and the scan stops at the first date reaching rangeEnd.
         */
        static int countDaysInRange(long[] sortedDates, long rangeStart, long rangeEnd) {
            int start = lowerBound(sortedDates, rangeStart);
            Set<Long> days = new HashSet<>();
            for (int i = start; i < sortedDates.length; i++) {
                long date = sortedDates[i];
                if (date >= rangeEnd) {
                    break;
                }
                days.add(DateUtils.getDayStartMillis(date));
            }
            return days.size();
        }

        /**
         * Returns the first index whose value is at least value, or the length when none is.
         * Example: dates [10, 20, 30] with value 20 give 1, with 35 give 3.
         */
        private static int lowerBound(long[] dates, long value) {
            int low = 0;
            int high = dates.length;
            int ans = dates.length;
            while (low < high) {
                // The unsigned shift keeps the midpoint non-negative even if low + high overflows
                // int.
                int mid = (low + high) >>> 1;
                if (dates[mid] >= value) {
                    ans = mid;
                    high = mid;
                } else {
                    low = mid + 1;
                }
            }
            return ans;
        }

        private static long[] toSortedArray(List<Long> list) {
            long[] arr = new long[list.size()];
            for (int i = 0; i < list.size(); i++) {
                arr[i] = list.get(i);
            }
            Arrays.sort(arr);
            return arr;
        }
    }
}
