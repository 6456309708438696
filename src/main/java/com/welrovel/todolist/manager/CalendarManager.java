/*
 * Caches per-day calendar data (task lists, empty flags and count arrays) in static concurrent
 * maps and builds the flat item lists a day view shows. Views call requestDay; the days collect in
 * pendingDays, a main-thread post hands them to a background preloadDays and loadDays, and the
 * registered Views are invalidated when the batch ends. invalidateDay and clearAllCaches bump a
 * version counter, which makes a loadDays that is already running discard its batch. The instance
 * builders merge repeat instances, top tasks, habits, child trees, absorbed items and completed
 * tasks into lists of Task, Absorbed and CommonGroup objects. Groups are collected per thread and
 * published to groups when the outermost build returns. The filter SQL fragment is built once and
 * reused until clearFilterSql or refresh drops it.
 */
package com.welrovel.todolist.manager;

import android.view.View;

import filter.CalendarFilter;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskQueryScope;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.filter.FilterCalendar;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.utils.CalendarHelper;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All cache and scheduling state is static and shared by every instance; only groups and
 * threadState belong to an instance.
 */
public class CalendarManager {

    /**
     * 日期 -> 任务列表
     */
    public static final ConcurrentHashMap<Long, List<Task>> taskCache = new ConcurrentHashMap<>();

    /**
     * 日期 -> 是否已从 DB 加载过
     */
    public static final ConcurrentHashMap<Long, Boolean> requestedDays = new ConcurrentHashMap<>();

    /**
     * 日期 -> 任务 ID 列表
     */
    public static final ConcurrentHashMap<Long, List<Long>> dayKeys = new ConcurrentHashMap<>();

    /**
     * 日期 -> 任务统计计数
     */
    public static final ConcurrentHashMap<Long, int[]> dayCounts = new ConcurrentHashMap<>();

    /**
     * 日期 -> 是否无任务
     */
    public static final ConcurrentHashMap<Long, Boolean> emptyFlags = new ConcurrentHashMap<>();

    /**
     * Read by loadDays when it starts and checked again before each day is written, so a load that
     * overlaps invalidateDay or clearAllCaches stores nothing from that point on.
     */
    private static final AtomicInteger version = new AtomicInteger();
    /**
     * Serialises loadDays, so only one batch queries the repository and writes the caches at a
     * time.
     */
    private static final Object lock = new Object();
    /**
     * Days requested since the last flush; requestDay adds to it and flushPendingDays copies and
     * empties it on the main thread.
     */
    private static final Set<Long> pendingDays = new HashSet<>();
    /**
     * Backed by a WeakHashMap, so a View that is no longer referenced elsewhere drops out without
     * being removed; invalidateViews empties the set after each batch.
     */
    private static final Set<View> dirtyViews = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Set by requestDay when it posts a flush and reset when flushPendingDays starts, so a burst
     * of requests before the flush runs produces one post.
     */
    private static boolean flushScheduled = false;
    /**
     * Days handed to a background load; requestDay skips them, and preloadDays removes them in its
     * finally block whether the load succeeded or failed.
     */
    private static final Set<Long> loadingDays = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Cached filter fragment; null tells getFilterSql to rebuild it. The hidden-project filter is
     * appended on every call and is never stored here.
     */
    public static String filterSql = null;

    /**
     * Groups collected by the last outermost build call on any thread; exitDepth replaces the
     * whole list, and volatile lets another thread see the new list.
     */
    public volatile List<CommonGroup> groups = new ArrayList<>();

    /**
     * 每个线程独立的分组列表和嵌套深度；最外层调用结束时（depth 回零）
     * 把本线程的列表赋给 groups。
     */
    private static final class ThreadState {
        final List<CommonGroup> groups = new ArrayList<>();
        int depth;
    }
    /**
     * Holds a ThreadState only while a build call runs on that thread; exitDepth removes it, so
     * outside a build currentGroups falls back to groups.
     */
    private final ThreadLocal<ThreadState> threadState = new ThreadLocal<>();

    /**
     * 开启本地日历时，异步更新日历任务
     */
    public static void updateWidgetIfNeeded() {
        if (TaskConfigAction.isShowLocalCalendar()) {
            CalendarHelper.updateCalendarTasksAsync(MyApplication.getInstance());
        }
    }

    /**
     * Drops only the cached fragment; the task caches still hold results queried with the old
     * filter, which is why refresh also calls clearAllCaches.
     */
    public static void clearFilterSql() {
        filterSql = null;
    }

    /**
     * Marks one day stale. The version is bumped first, so a loadDays already running abandons its
     * whole batch, not just this day.
     */
    public static void invalidateDay(long dayStart) {
        version.incrementAndGet();
        taskCache.remove(dayStart);
        dayCounts.remove(dayStart);
        emptyFlags.remove(dayStart);
        // Setting the flag instead of removing it sends the next load of this day through
        // refreshTaskCache rather than getCachedTasks in loadTasksForDay.
        requestedDays.put(dayStart, true);
        TaskRepository.clearTaskListCache(dayStart);
    }

    /**
     * Called on the main thread after each batch. The set is copied and cleared before any View is
     * touched, so Views registered afterwards wait for the next batch.
     */
    private static void invalidateViews() {
        if (dirtyViews.isEmpty()) {
            return;
        }
        List<View> local = new ArrayList<>(dirtyViews);
        dirtyViews.clear();
        for (View v : local) {
            if (v != null) {
                v.invalidate();
            }
        }
    }

    /**
     * On a miss it asks the repository and stores the answer, so later calls for the day return
     * the cached flag until the day is invalidated or every cache is cleared.
     */
    public static boolean isDayEmpty(long day) {
        Boolean v = emptyFlags.get(day);
        if (v != null) {
            return v;
        }

        boolean isEmpty = !TaskRepository.hasTasksForDayCached(day, getFilterSql(),
                TaskConfigAction.isCalendarHideHabit(),
                TaskConfigAction.isCalendarShowRepeat(),
                TaskConfigAction.isShowLocalCalendar());
        emptyFlags.put(day, isEmpty);
        return isEmpty;
    }

    /**
     * A day counts as loaded when its list and its empty flag are cached, and either counts are
     * not needed or a counts entry exists. Example: showProgress true with list and flag present
     * but no counts entry gives false, so loadDays queries the counts.
     */
    private static boolean isDayLoaded(long dayStartMillis, boolean showProgress) {
        List<Task> list = taskCache.get(dayStartMillis);
        Boolean empty = emptyFlags.get(dayStartMillis);

        if (list == null || empty == null) {
            return false;
        }

        if (!needsReload(showProgress, list, empty)) {
            return true;
        }
        return dayCounts.containsKey(dayStartMillis);
    }

    /**
     * Background half of requestDay. On failure the defaults are written with putIfAbsent, so
     * values the batch already stored stay. With an empty list, a false flag and a zero counts
     * array, isDayLoaded then reports the day as loaded, and it is not retried until it is
     * invalidated or cleared.
     */
    private static void preloadDays(List<Long> days) {
        try {
            loadDays(days);
        } catch (Exception e) {
            LogUtils.e("CalendarManager", "preloadCalendarDays failed", e);
            // 加载失败时写入占位数据
            for (Long d : days) {
                taskCache.putIfAbsent(d, new ArrayList<>());
                emptyFlags.putIfAbsent(d, false);
                dayCounts.putIfAbsent(d, new int[]{0, 0, 0});
            }
        } finally {
            // The finally block runs on both paths, so a failed batch still releases its days from
            // loadingDays and still posts the redraw for the waiting Views.
            loadingDays.removeAll(days);
            DelayUtils.runOnMainThread(CalendarManager::invalidateViews);
        }
    }

    /**
     * Ascending by start time: returns -1 when item starts earlier. Only the sign of the long
     * difference is returned, so the result is always -1, 0 or 1.
     */
    private static int compareByStartTime(Task item, Task t1) {
        if (t1.getStartTime() - item.getStartTime() > 0) {
            return -1;
        } else if (t1.getStartTime() - item.getStartTime() < 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Top tasks come first. When b's level is higher, a goes after b; when it is lower, a goes
     * before b. Equal levels fall through to start time. Start times are compared ascending.
     */
    private static int compareTopThenLevel(Task a, Task b) {
        if (a.isTop() && !b.isTop()) {
            return -1;
        }
        if (!a.isTop() && b.isTop()) {
            return 1;
        }
        // Example: a.level 1 and b.level 3 gives b - a = 2 > 0, so the method returns 1 and a
        // sorts after b, putting higher levels first among tasks of the same top state.
        if (b.getLevel() - a.getLevel() > 0) {
            return 1;
        } else if (b.getLevel() - a.getLevel() < 0) {
            return -1;
        } else if (b.getStartTime() - a.getStartTime() > 0) {
            return -1;
        } else if (b.getStartTime() - a.getStartTime() < 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Descending by complete time. Example: a completed at 100 and b at 200 gives 200 - 100 > 0,
     * so the method returns 1 and the later completion b comes first.
     */
    private static int compareByCompleteTime(Task a, Task b) {
        if (b.getCompleteTime() - a.getCompleteTime() > 0) {
            return 1;
        } else if (b.getCompleteTime() - a.getCompleteTime() < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Accepts Task and Absorbed entries of the mixed list and sorts them ascending by start time.
     * Any other type counts as start 0 and so sorts before positive times.
     */
    private static int compareMixedByStartTime(Object a, Object b) {
        long ta = a instanceof Task ? ((Task) a).getStartTime() :
                a instanceof Absorbed ? ((Absorbed) a).getStartTime() : 0;
        long tb = b instanceof Task ? ((Task) b).getStartTime() :
                b instanceof Absorbed ? ((Absorbed) b).getStartTime() : 0;
        if (tb - ta > 0) {
            return -1;
        } else if (tb - ta < 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Same ascending start-time order as compareByStartTime; used to re-sort the day list after
     * repeat instances are merged in buildDayItemsWithTopInner.
     */
    private static int compareTopByStartTime(Task item, Task t1) {
        if (t1.getStartTime() - item.getStartTime() > 0) {
            return -1;
        } else if (t1.getStartTime() - item.getStartTime() < 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Same ascending start-time order as compareByStartTime; used by getTopGroupItems after repeat
     * instances are merged into the top list.
     */
    private static int compareSetTopByStartTime(Task item, Task t1) {
        if (t1.getStartTime() - item.getStartTime() > 0) {
            return -1;
        } else if (t1.getStartTime() - item.getStartTime() < 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Same ascending start-time order as compareByStartTime; used by getTopSectionItems.
     */
    private static int compareSectionByStartTime(Task item, Task t1) {
        if (t1.getStartTime() - item.getStartTime() > 0) {
            return -1;
        } else if (t1.getStartTime() - item.getStartTime() < 0) {
            return 1;
        }
        return 0;
    }

    /**
     * The first call for a day reads through getCachedTasks; any later call, or one after
     * invalidateDay set the flag, goes through refreshTaskCache. A null result becomes an empty
     * list so that loadDays always has a non-null list to cache.
     */
    private static List<Task> loadTasksForDay(long day, boolean showProgress, String filterSql,
                                               boolean hideHabit, boolean showRepeat, boolean showLocalCalendar) {
        if (requestedDays.containsKey(day)) {
            // 已请求过或被 invalidateDay 标记的日期：重新加载
            List<Task> list = TaskRepository.refreshTaskCache(day, showProgress, filterSql,
                    hideHabit, showRepeat, showLocalCalendar);
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        } else {
            // The day is marked before the query runs, so if the query throws the next attempt
            // already takes the refresh branch.
            requestedDays.put(day, true);
            List<Task> list = TaskRepository.getCachedTasks(day, showProgress, filterSql,
                    hideHabit, showRepeat, showLocalCalendar);
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        }
    }

    /**
     * 判断缓存的任务列表是否需要统计计数。
     *   - 进度模式下一律需要。
     *   - 否则仅在任务列表为空且标记为无任务时需要。
     */
    private static boolean needsReload(boolean showProgress, List<Task> list, boolean isEmpty) {
        // Example: showProgress false with an empty list and isEmpty true gives true; the same
        // with one task in the list gives false, and no counts query is made.
        return showProgress || (list != null && list.isEmpty() && isEmpty);
    }

    /**
     * 任务（或其祖先任务）的时间落在当天时返回 true
     */
    private boolean isInDayRange(long taskId, long dayStart) {
        // Walks up the parent chain. A task that neither starts within the day nor spans the day's
        // start passes the question to its parent; the walk gives false at a root with parent id
        // 0, at a missing task or at a habit-type task.
        Task t = TaskRepository.findTaskById(taskId);
        if (t != null && t.getTaskType() != Task.TYPE_HABIT) {
            // Both bounds are inclusive, so a task starting exactly at the day's start or end is
            // in range.
            if (t.getStartTime() >= DateUtils.getDayStartMillis(dayStart)
                    && t.getStartTime() <= DateUtils.getDayEndMillis(dayStart)) {
                return true;
            } else if (t.getStartTime() < DateUtils.getDayStartMillis(dayStart)
                    && t.getEndTime() > DateUtils.getDayStartMillis(dayStart)) {
                return true;
            } else {
                if (t.getParentTaskId() != 0) {
                    return isInDayRange(t.getParentTaskId(), dayStart);
                }
            }
        }

        return false;
    }

    /**
     * Returns null when the day has not been loaded; no load is started. getDayTasks reads the
     * same map.
     */
    public static List<Task> getCachedTasks(long dayStart) {
        return taskCache.get(dayStart);
    }

    /**
     * null means the day has not been checked yet, which differs from false (the day has tasks).
     */
    public static Boolean getCachedEmpty(long dayStart) {
        return emptyFlags.get(dayStart);
    }

    public static int[] getCachedCounts(long dayStart) {
        return dayCounts.get(dayStart);
    }

    /**
     * 加载任务，不触发 View 刷新
     */
    public static void loadDays(Collection<Long> daysStart) {
        // Null or empty input returns before the lock is taken.
        if (daysStart == null || daysStart.isEmpty()) {
            return;
        }
        // Every setting is read once under the lock, so all days in the batch are queried with the
        // same filter and flags.
        synchronized (lock) {
            int startVersion = version.get();
            boolean showProgress = TaskConfigAction.isCalendarShowComplete();
            String filterSql = CalendarManager.getFilterSql();
            boolean showRepeat = TaskConfigAction.isCalendarShowRepeat();
            boolean hideHabit = TaskConfigAction.isCalendarHideHabit();
            boolean showLocalCalendar = TaskConfigAction.isShowLocalCalendar();
            boolean showCounts = TaskConfigAction.isCalendarShowProgress();

            // Days in the batch that still need work, with duplicates and null entries dropped;
            // minDay and maxDay span them for the query scope.
            List<Long> dayCache = new ArrayList<>();
            long minDay = Long.MAX_VALUE;
            long maxDay = Long.MIN_VALUE;
            for (Long day : daysStart) {
                if (day == null) {
                    continue;
                }
                // The loaded test uses showCounts (the progress setting), while showProgress (the
                // show-complete setting) drives the task query.
                if (isDayLoaded(day, showCounts) || dayCache.contains(day)) {
                    continue;
                }
                dayCache.add(day);
                minDay = Math.min(minDay, day);
                maxDay = Math.max(maxDay, day);
            }
            if (dayCache.isEmpty()) {
                return;
            }

            // Entered once for the whole batch; the finally block calls exit only when enter
            // returned true.
            boolean scopeEntered = TaskQueryScope.enter(minDay, maxDay);
            try {
                for (long dayStart : dayCache) {

                    // A list that is already cached is reused. A day reaches this loop with a list
                    // but without its flag or its counts, and only the missing parts are queried.
                    List<Task> allTasks = taskCache.get(dayStart);
                    if (allTasks == null) {
                        // Arguments go in the order (showRepeat, hideHabit), although
                        // loadTasksForDay names them (hideHabit, showRepeat). It passes them on in
                        // that position to the repository, which declares (showRepeat,
                        // hidePastHabit), so each flag arrives in its own slot. Any change to
                        // either signature must keep this order in view.
                        allTasks = loadTasksForDay(dayStart, showProgress, filterSql,
                                showRepeat, hideHabit, showLocalCalendar);
                    }

                    // 空标注：缓存命中走内存 emptyFlags，未命中查询 hasTask
                    Boolean isEmpty = emptyFlags.get(dayStart);
                    if (isEmpty == null) {
                        isEmpty = !TaskRepository.hasTasksForDayCached(dayStart, filterSql, hideHabit,
                                showRepeat, showLocalCalendar);
                    }

                    // 统计：缓存未命中且需要统计时查询
                    int[] counts = dayCounts.get(dayStart);
                    // Counts are queried only when they are missing and needsReload says they
                    // matter. Otherwise counts stays null and nothing is stored, which isDayLoaded
                    // accepts when counts are not needed.
                    if (counts == null && needsReload(showCounts, allTasks, isEmpty)) {
                        counts = TaskRepository.countDayTaskStats(dayStart, filterSql, hideHabit);
                    }

                    // 加载期间缓存被清除：丢弃本次结果
                    if (version.get() != startVersion) {
                        // Clears the repository cache of every day in the batch, including days
                        // written in earlier iterations, then returns; the finally block still
                        // exits the query scope.
                        for (long clearDay : dayCache) {
                            TaskRepository.clearTaskListCache(clearDay);
                        }
                        return;
                    }
                    // putIfAbsent keeps any value that isDayEmpty or getOrLoadCounts stored
                    // outside the lock while this batch was running.
                    taskCache.putIfAbsent(dayStart, allTasks);
                    emptyFlags.putIfAbsent(dayStart, isEmpty);
                    if (counts != null) {
                        dayCounts.putIfAbsent(dayStart, counts);
                    }
                }
            } finally {
                if (scopeEntered) {
                    TaskQueryScope.exit();
                }
            }
        }
    }

    /**
     * 登记待加载的日期，批量加载完成后刷新登记的 View
     */
    public static void requestDay(long dayStart, View view) {
        // The View is registered even when its day is already loading, so it is redrawn when that
        // load's preloadDays finishes.
        if (view != null) {
            dirtyViews.add(view);
        }
        if (loadingDays.contains(dayStart)) {
            return;
        }
        // Days that are already loaded are not filtered here; loadDays skips them when the batch
        // runs.
        pendingDays.add(dayStart);
        // Only the first request since the last flush posts flushPendingDays; later ones just add
        // their day to pendingDays.
        if (!flushScheduled) {
            flushScheduled = true;
            DelayUtils.runOnMainThread(CalendarManager::flushPendingDays);
        }
    }

    /**
     * 判断缓存中的任务列表是否包含可展示的内容。
     * 任务列表为空时，仅在 checkCounts 为 true 时回退到 counts 判断。
     */
    public static boolean hasContent(List<Task> tasks, boolean checkCounts, int[] counts) {
        // Example: an empty task list with checkCounts true and counts {0, 0, 2} gives true,
        // because the third slot is positive; with checkCounts false it gives false.
        if (tasks != null && !tasks.isEmpty()) {
            return true;
        }
        if (!checkCounts) {
            return false;
        }
        // 回退：用 counts 判断是否有任务
        return counts != null && counts[2] > 0;
    }

    /**
     * Appends each accepted child right after its parent, then that child's descendants, so the
     * flat list is the tree in preorder. A habit child is kept only when it repeats on currentTime
     * and, unless nonComplete is set, has not been clocked that day. When repeatMap holds the
     * child's id, that instance is listed instead, but the recursion and setChildTask use the
     * repository child.
     */
    private void addSubTasks(List<Object> list, Task item, HashMap<Long, Task> repeatMap, long currentTime, boolean nonComplete) {
        List<Task> subTasks;
        // The child-complete-follows-parent setting chooses which repository query supplies the
        // children.
        if (ConfigSettingAction.isChildCompleteFollowParent()) {
            subTasks = TaskRepository.findNonTopChildren(item.getTaskId(), getFilterSql(), 0);
        } else {
            subTasks = TaskRepository.findChildPendingTasks(item.getTaskId(), getFilterSql(), 0);
        }
        List<Task> addTasks = new ArrayList<>();
        if (subTasks != null && !subTasks.isEmpty()) {
            for (Task subTask : subTasks) {
                if (subTask.getTaskType() == Task.TYPE_HABIT) {
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(subTask, currentTime)) {
                        continue;
                    }
                    if (!nonComplete) {
                        if (ClockedHistoryRepository.isCompletedOnDay(subTask.getTaskId(), currentTime)) {
                            continue;
                        }
                    }
                }
                // Only this walk copies the repeat flag to the children; the flag is set on the
                // repository child, not on a repeatMap substitute.
                if (item.isRepeat()) {
                    subTask.setRepeat(true);
                }
                if (repeatMap != null) {
                    list.add(repeatMap.getOrDefault(subTask.getTaskId(), subTask));
                } else {
                    list.add(subTask);
                }
                if (subTask.isHasChild()) {
                    addSubTasks(list, subTask, repeatMap, currentTime, nonComplete);
                }
                addTasks.add(subTask);
            }
            // setChildTask runs only when the query returned children, and it records only the
            // children that passed the habit checks.
            item.setChildTask(addTasks);
        }
    }

    /**
     * Preorder walk over every child returned by findChildrenByWeight, each marked
     * parent-complete, with no habit or repeat filtering. setChildTask runs even when the result
     * is null or empty.
     */
    private void addCompletedChildren(List<Object> list, Task item) {
        List<Task> subTasks = TaskRepository.findChildrenByWeight(item.getTaskId(), getFilterSql());
        item.setChildTask(subTasks);
        if (subTasks != null && subTasks.size() > 0) {
            for (Task subTask : subTasks) {
                subTask.setParentComplete(true);
                list.add(subTask);
                if (subTask.isHasChild()) {
                    addCompletedChildren(list, subTask);
                }
            }
        }
    }

    /**
     * Same walk as addSubTasks, but with different repository queries and without copying the
     * repeat flag to the children. It is used for the top-task lists.
     */
    private void addChildTasks(List<Object> list, Task item, HashMap<Long, Task> repeatMap, long currentTime, boolean nonComplete) {
        List<Task> subTasks;
        if (ConfigSettingAction.isChildCompleteFollowParent()) {
            subTasks = TaskRepository.findUndeletedChildren(item.getTaskId(), getFilterSql(), 0);
        } else {
            subTasks = TaskRepository.findSubTasks(item.getTaskId(), getFilterSql(), 0);
        }
        List<Task> addTasks = new ArrayList<>();
        if (subTasks != null && subTasks.size() > 0) {
            for (Task subTask : subTasks) {
                if (subTask.getTaskType() == Task.TYPE_HABIT) {
                    if (!RepeatTaskManager.getInstance().isRepeatOnDate(subTask, currentTime)) {
                        continue;
                    }
                    if (!nonComplete) {
                        if (ClockedHistoryRepository.isCompletedOnDay(subTask.getTaskId(), currentTime)) {
                            continue;
                        }
                    }
                }
                if (repeatMap != null) {
                    list.add(repeatMap.getOrDefault(subTask.getTaskId(), subTask));
                } else {
                    list.add(subTask);
                }
                if (subTask.isHasChild()) {
                    addChildTasks(list, subTask, repeatMap, currentTime, nonComplete);
                }
                addTasks.add(subTask);
            }
            item.setChildTask(addTasks);
        }
    }

    /**
     * Only habit-type tasks are moved: their start time becomes findNextNoticeTime from
     * currentTime when that is positive. The Task objects are changed in place, so the day-range
     * split in buildDayItemsSortedInner sees the moved times.
     */
    private void adjustRepeatStartTimes(List<Task> tasks, long currentTime) {
        if (tasks == null || tasks.isEmpty()) return;
        for (Task task : tasks) {
            if (task.getTaskType() != Task.TYPE_HABIT) continue;
            long nextTime = TaskCloudSync.findNextNoticeTime(task, currentTime);
            if (nextTime > 0) {
                task.setStartTime(nextTime);
            }
        }
    }

    /**
     * The first, outermost call on a thread creates its state; nested calls on the same thread
     * only raise depth and add to the same groups list.
     */
    private void enterDepth() {
        ThreadState st = threadState.get();
        if (st == null) {
            st = new ThreadState();
            threadState.set(st);
        }
        st.depth++;
    }

    /**
     * The version is bumped first so that a running loadDays discards its batch. requestedDays and
     * loadingDays are kept, so a day loaded before goes through refreshTaskCache the next time.
     */
    public static void clearAllCaches() {
        version.incrementAndGet();
        // The repository caches are cleared while the keys are still present, before the maps are
        // emptied.
        for (Long day : taskCache.keySet()) {
            if (day != null) {
                TaskRepository.clearTaskListCache(day);
            }
        }
        taskCache.clear();
        dayCounts.clear();
        emptyFlags.clear();
    }

    /**
     * Inside a build this returns the thread's own list; outside one it returns the shared groups,
     * so a group added there goes straight into the published list.
     */
    private List<CommonGroup> currentGroups() {
        ThreadState st = threadState.get();
        return st != null ? st.groups : groups;
    }

    /**
     * When depth reaches zero the thread state is removed and its list replaces groups rather than
     * being merged into it. A call without a matching enterDepth does nothing.
     */
    private void exitDepth() {
        ThreadState st = threadState.get();
        if (st == null) return;
        st.depth--;
        if (st.depth <= 0) {
            threadState.remove();
            // 顶层退出：把本线程 list 赋给共享 groups
            groups = st.groups;
        }
    }

    /**
     * 把 pendingDays 拷贝一份后清空，交给后台线程加载。
     */
    private static void flushPendingDays() {
        // Cleared first, so a requestDay made after this point posts a new flush.
        flushScheduled = false;
        if (pendingDays.isEmpty()) {
            return;
        }
        List<Long> days = new ArrayList<>(pendingDays);
        pendingDays.clear();
        // The days are marked as loading before the background task starts, so requestDay ignores
        // them until preloadDays releases them.
        loadingDays.addAll(days);
        DelayUtils.runInBackground(() -> {
            preloadDays(days);
        });
    }

    public static List<Task> getDayTasks(long dayStartMillis) {
        return taskCache.get(dayStartMillis);
    }

    /**
     * 获取日期的任务数量，缓存未命中时查询并缓存
     */
    public static int[] getOrLoadCounts(long dayStartMillis) {
        // Runs outside the lock, and the put replaces any entry that loadDays wrote between the
        // get and the store.
        int[] counts = dayCounts.get(dayStartMillis);
        if (counts == null) {
            // A null result is not stored. The next call finds the entry missing and queries
            // again.
            counts = TaskRepository.countDayTaskStats(dayStartMillis, getFilterSql(), TaskConfigAction.isCalendarHideHabit());
            if (counts != null) {
                dayCounts.put(dayStartMillis, counts);
            }
        }
        return counts;
    }

    /**
     * Builds the fragment once and caches it, then appends the hidden-project filter on every
     * call. Each clause starts with " and ", so the result can follow an existing condition;
     * within a category the ids are joined with or, and the categories are joined with and. With
     * no active criteria the cached part is empty.
     */
    public static String getFilterSql() {
        if (filterSql == null) {
            LogUtils.d("CalendarManager", "getFilterSql");
            StringBuilder stringBuilder = new StringBuilder();
            if (CalendarFilter.getFilterType() == FilterCalendar.FILTER_MODE_SELF) {
                // 标签
                List<Long> tagIds = CalendarFilter.getTagIds();
                if (tagIds != null && tagIds.size() > 0) {
                    // Example: tag ids [3, 5] produce " and (id in (select task_id from
                    // task_taglist where tagList in (select tagid from tag where (tagId = 3) or
                    // (tagId = 5))))", and the last id closes the three open parentheses.
                    stringBuilder.append(" and (id in (select task_id from task_taglist where tagList in (select tagid from tag where ");
                    for (int i = 0; i < tagIds.size(); i++) {
                        stringBuilder.append("(tagId = ");
                        stringBuilder.append(tagIds.get(i));
                        stringBuilder.append(")");
                        if (i < tagIds.size() - 1) {
                            stringBuilder.append(" or ");
                        } else {
                            stringBuilder.append(")))");
                        }
                    }
                }
                // 项目
                List<Long> projectIds = CalendarFilter.getProjectIds();
                if (projectIds != null && projectIds.size() > 0) {
                    List<Long> toRemove = new ArrayList<>();
                    for (Long projectId : projectIds) {
                        // The removal is made on the list that CalendarFilter returned, not on a
                        // copy.
                        if (ProjectRepository.isProjectIdUnused(projectId)) {
                            toRemove.add(projectId);
                        }
                    }
                    // 移除未使用的
                    projectIds.removeAll(toRemove);
                }

                // Checked again after the removal: if every project id was unused, no project
                // clause is added.
                if (projectIds != null && projectIds.size() > 0) {
                    stringBuilder.append(" and (");
                    // Example: project ids [7, 9] produce " and (projectId = 7 or projectId = 9)";
                    // the type and level clauses below follow the same pattern.
                    for (int i = 0; i < projectIds.size(); i++) {
                        stringBuilder.append("projectId = ");
                        stringBuilder.append(projectIds.get(i));
                        if (i < projectIds.size() - 1) {
                            stringBuilder.append(" or ");
                        } else {
                            stringBuilder.append(")");
                        }
                    }
                }
                // 执行者
                List<Integer> executors = CalendarFilter.getExecutorIds();
                if (executors != null && executors.size() > 0) {
                    stringBuilder.append(" and (id in (select task_id from task_executors where executors in (select userid from userinfo where ");
                    for (int i = 0; i < executors.size(); i++) {
                        stringBuilder.append("(userId = ");
                        stringBuilder.append(executors.get(i));
                        stringBuilder.append(")");
                        if (i < executors.size() - 1) {
                            stringBuilder.append(" or ");
                        } else {
                            stringBuilder.append(")))");
                        }
                    }
                }

                // 任务类型
                List<Integer> taskTypes = CalendarFilter.getTaskTypes();
                if (taskTypes != null && taskTypes.size() > 0) {
                    stringBuilder.append(" and (");
                    for (int i = 0; i < taskTypes.size(); i++) {
                        stringBuilder.append("taskType = ");
                        stringBuilder.append(taskTypes.get(i));
                        if (i < taskTypes.size() - 1) {
                            stringBuilder.append(" or ");
                        } else {
                            stringBuilder.append(")");
                        }
                    }
                }

                // level
                List<Integer> levels = CalendarFilter.getLevels();
                if (levels != null && levels.size() > 0) {
                    stringBuilder.append(" and (");
                    for (int i = 0; i < levels.size(); i++) {
                        stringBuilder.append("level = ");
                        stringBuilder.append(levels.get(i));
                        if (i < levels.size() - 1) {
                            stringBuilder.append(" or ");
                        } else {
                            stringBuilder.append(")");
                        }
                    }
                }


            } else if (CalendarFilter.getFilterType() == FilterCalendar.FILTER_MODE_GIVE_ME) {
                // 执行者
                stringBuilder.append(" and (id in (select task_id from task_executors where executors = ");
                // In this mode the only clause restricts to tasks whose executors value equals the
                // current user's id.
                stringBuilder.append(MyApplication.getInstance().getCurrentUser().getUserId());
                stringBuilder.append("))");
            }
            // Any other filter type caches an empty fragment.
            filterSql = stringBuilder.toString();
        }
        // Example: with an empty cached fragment the result is just what buildHiddenProjectFilter
        // returns on this call.
        return filterSql + ProjectRepository.buildHiddenProjectFilter();
    }

    /**
     * enterDepth and exitDepth sit in try/finally, so the depth is restored even when the build
     * throws. No helper on this path adds a CommonGroup, so the published groups list is empty
     * afterwards.
     */
    public List<Object> buildDayItemsWithTop(long day, boolean allComplete, boolean hasRepeat, boolean hideHabit, boolean showLocalCalendar) {
        enterDepth();
        try {
            return buildDayItemsWithTopInner(day, allComplete, hasRepeat, hideHabit, showLocalCalendar);
        } finally {
            exitDepth();
        }
    }

    /**
     * Produces a flat list: top items without a header, then the day's tasks with their child
     * trees, then completed tasks without a header.
     */
    private List<Object> buildDayItemsWithTopInner(long day, boolean allComplete, boolean hasRepeat, boolean hideHabit, boolean showLocalCalendar) {
        List<Object> list = new ArrayList<>();
        List<Task> tasks;
        HashMap<Long, Task> repeatMap = null;
        if (hasRepeat) {
            // Repeat instances are split: top ones go to the top section, and the rest are merged
            // into the day list and substituted for children in addSubTasks.
            List<Task> repeatTasks = RepeatTaskManager.getInstance().queryRepeatTasks(day, 0, getFilterSql(), false);
            HashMap<Long, Task> repeatTopMap = new HashMap<>();
            repeatMap = new HashMap<>();
            for (Task t : repeatTasks) {
                if (t.isTop()) {
                    repeatTopMap.put(t.getTaskId(), t);
                } else {
                    repeatMap.put(t.getTaskId(), t);
                }
            }
            list.addAll(getTopSectionItems(day, repeatTopMap, allComplete, hideHabit));
            tasks = TaskRepository.findDayTasksWithTags(day, getFilterSql(), showLocalCalendar);
            if (repeatMap.size() > 0) {
                for (Map.Entry<Long, Task> entry : repeatMap.entrySet()) {
                    Task item = entry.getValue();
                    if (item.getParentTaskId() == 0) {
                        if (!tasks.contains(item)) {
                            tasks.add(item);
                        }
                    } else {
                        // A child instance is added by itself only when its parent is not another
                        // repeat instance and no task in the list equals, by Task.equals, a probe
                        // holding the parent's task id and user id.
                        Task t = new Task();
                        t.setUserId(item.getUserId());
                        t.setTaskId(item.getParentTaskId());
                        if (!repeatMap.containsKey(item.getParentTaskId()) && !tasks.contains(t)) {
                            tasks.add(item);
                        }
                    }
                }
                // Re-sorted only when repeat instances were merged; otherwise the repository order
                // is kept.
                tasks.sort((Comparator<Task>) (item, t1) -> compareTopByStartTime(item, t1));
            }
        } else {
            list.addAll(getTopSectionItems(day, null, allComplete, hideHabit));
            tasks = TaskRepository.findDayTasksWithTags(day, getFilterSql(), showLocalCalendar);
        }

        // Habits are added for today and earlier unless hidden, or whenever TimeUtils.isToday(day) is true,
        // whatever the hide setting.
        if ((!hideHabit && day <= DateUtils.getDayStartMillis(System.currentTimeMillis()))
                || TimeUtils.isToday(day)) {
            tasks.addAll(TaskRepository.findNonTopHabits(day, allComplete, getFilterSql()));
        }

        if (tasks.size() > 0) {
            // Normalised to the day start here; the queries above received the value as passed in.
            day = DateUtils.getDayStartMillis(day);
            for (Task item : tasks) {
                // A child whose parent, or an ancestor, lies in the day is left out at top level;
                // a child whose parent lies elsewhere is shown at top level with its own subtree.
                if (item.getParentTaskId() != 0) {
                    if (!isInDayRange(item.getParentTaskId(), day)) {
                        list.add(item);
                        if (item.isHasChild()) {
                            addSubTasks(list, item, repeatMap, day, allComplete);
                        }
                    }
                } else {
                    list.add(item);
                    if (item.isHasChild()) {
                        addSubTasks(list, item, repeatMap, day, allComplete);
                    }
                }
            }
        }
        list.addAll(getCompletedItems(day, allComplete));
        return list;
    }

    /**
     * 获取已吸纳分组的项目
     */
    public List<Object> getAbsorbedGroup(long day, boolean absorbedShow) {
        // A header is added only when there are absorbed items. Its count is the number of
        // absorbed items, and its expand state comes from GroupExpandAction.
        List<Object> list = new ArrayList<>();
        if (absorbedShow) {
            List<Absorbed> absorbedList = com.welrovel.todolist.database.action.AbsorbedAction.findAbsorbedInRange(DateUtils.getDayStartMillis(day), DateUtils.getDayEndMillis(day));
            if (absorbedList != null && absorbedList.size() > 0) {
                CommonGroup group = new CommonGroup(MyApplication.getInstance().getString(R.string.absorbed), absorbedList.size(), CommonGroup.TYPE_ABSORBED);
                boolean expand = com.welrovel.todolist.database.action.GroupExpandAction.isGroupExpanded(group);
                group.setExpand(expand);
                currentGroups().add(group);
                list.add(group);
                list.addAll(absorbedList);
            }
        }
        return list;
    }

    /**
     * 获取已完成分组的项目
     */
    public List<Object> getCompletedGroupItems(long day, boolean completeShow) {
        // Unlike getAbsorbedGroup, the header is added whenever completeShow is true, even when
        // there are no completed tasks, in which case its count stays 0.
        List<Object> list = new ArrayList<>();
        if (completeShow) {
            List<Task> taskList = TaskRepository.findCompletedDayTasks(day, getFilterSql());
            // 过滤孤立子任务
            taskList = TaskRepository.filterOrphanSubTasks(taskList);
            CommonGroup completeGroup = new CommonGroup(MyApplication.getInstance().getString(R.string.is_complete), 0, CommonGroup.TYPE_COMPLETE);
            boolean expand = com.welrovel.todolist.database.action.GroupExpandAction.isGroupExpanded(completeGroup);
            completeGroup.setExpand(expand);
            currentGroups().add(completeGroup);
            list.add(completeGroup);
            if (taskList != null && taskList.size() > 0) {
                // Counts the rows added after the header, children included. Example: two
                // completed tasks, one of them with three completed children, give 5.
                int count = list.size();
                for (Task item : taskList) {
                    list.add(item);
                    if (item.isHasChild()) {
                        addCompletedChildren(list, item);
                    }
                }
                count = list.size() - count;
                completeGroup.setTaskNumber(count);
            }
        }
        return list;
    }

    public List<Object> getCompletedItems(long day, boolean completeShow) {
        // Same rows as getCompletedGroupItems, but without a header, so nothing is added to
        // groups.
        List<Object> list = new ArrayList<>();
        if (completeShow) {
            List<Task> taskList = TaskRepository.findCompletedDayTasks(day, getFilterSql());
            // 过滤孤立子任务
            taskList = TaskRepository.filterOrphanSubTasks(taskList);
            if (taskList != null && taskList.size() > 0) {
                for (Task item : taskList) {
                    list.add(item);
                    if (item.isHasChild()) {
                        addCompletedChildren(list, item);
                    }
                }
            }
        }
        return list;
    }

    public List<Object> getTopGroupItems(long day, HashMap<Long, Task> repeatMap, boolean allComplete, boolean hideHabit) {
        List<Object> list = new ArrayList<>();
        List<Task> topTaskList = TaskRepository.findTopTasksForDay(day, getFilterSql());
        // Same habit rule as the day lists: for past days and today unless habits are hidden, and
        // always for today.
        if ((!hideHabit && day <= DateUtils.getDayStartMillis(System.currentTimeMillis()))
                || TimeUtils.isToday(day)) {
            topTaskList.addAll(TaskRepository.findTopHabits(day, allComplete, getFilterSql()));
        }

        // The builders pass the top-only repeat map here, so the isTop test passes every entry
        // they pass in; the parent check follows the same probe rule as the day list.
        if (repeatMap != null) {
            for (Map.Entry<Long, Task> entry : repeatMap.entrySet()) {
                Task item = entry.getValue();
                if (item.isTop()) {
                    if (item.getParentTaskId() == 0) {
                        if (!topTaskList.contains(item)) {
                            topTaskList.add(item);
                        }
                    } else {
                        Task t = new Task();
                        t.setUserId(item.getUserId());
                        t.setTaskId(item.getParentTaskId());
                        if (!repeatMap.containsKey(item.getParentTaskId()) && !topTaskList.contains(t)) {
                            topTaskList.add(item);
                        }
                    }
                }
            }
            // 重建排序
            topTaskList.sort((Comparator<Task>) (item, t1) -> compareSetTopByStartTime(item, t1));
        }

        if (topTaskList.size() > 0) {
            CommonGroup topGroup = new CommonGroup(MyApplication.getInstance().getString(R.string.set_top), 0, CommonGroup.TYPE_TOP);
            boolean expand = com.welrovel.todolist.database.action.GroupExpandAction.isGroupExpanded(topGroup);
            topGroup.setExpand(expand);
            currentGroups().add(topGroup);
            list.add(topGroup);
            long dayStart = DateUtils.getDayStartMillis(day);
            for (Task item : topTaskList) {
                list.add(item);
                if (item.isHasChild()) {
                    addChildTasks(list, item, repeatMap, dayStart, allComplete);
                }
            }
            // size - 1 leaves out the header; child rows are included. Example: two top tasks, one
            // with one child, give 3.
            topGroup.setTaskNumber(list.size() - 1);
        }
        return list;
    }

    /**
     * 置顶区域式：直接平铺在日程流程中，不作为独立分组。
     * 按开始时间升序排列。
     */
    public List<Object> getTopSectionItems(long day, HashMap<Long, Task> repeatMap, boolean allComplete, boolean hideHabit) {
        // Same assembly as getTopGroupItems but without a header, so it adds nothing to groups.
        List<Object> list = new ArrayList<>();
        List<Task> topTaskList = TaskRepository.findTopTasksForDay(day, getFilterSql());
        if ((!hideHabit && day <= DateUtils.getDayStartMillis(System.currentTimeMillis()))
                || TimeUtils.isToday(day)) {
            topTaskList.addAll(TaskRepository.findTopHabits(day, allComplete, getFilterSql()));
        }

        if (repeatMap != null) {
            for (Map.Entry<Long, Task> entry : repeatMap.entrySet()) {
                Task item = entry.getValue();
                if (item.isTop()) {
                    if (item.getParentTaskId() == 0) {
                        if (!topTaskList.contains(item)) {
                            topTaskList.add(item);
                        }
                    } else {
                        Task t = new Task();
                        t.setUserId(item.getUserId());
                        t.setTaskId(item.getParentTaskId());
                        if (!repeatMap.containsKey(item.getParentTaskId()) && !topTaskList.contains(t)) {
                            topTaskList.add(item);
                        }
                    }
                }
            }
            topTaskList.sort((Comparator<Task>) (item, t1) -> compareSectionByStartTime(item, t1));
        }

        if (topTaskList.size() > 0) {
            long dayStart = DateUtils.getDayStartMillis(day);
            for (Task item : topTaskList) {
                list.add(item);
                if (item.isHasChild()) {
                    addChildTasks(list, item, repeatMap, dayStart, allComplete);
                }
            }
        }
        return list;
    }

    public List<Object> getDayItems(long day) {
        // The time setting selects the sorted flat layout; otherwise the grouped layout is used.
        // Local calendar events need both the setting and the calendar permission.
        if (TaskConfigAction.isShowCalendarTime()) {
            return buildDayItemsSorted(day,
                    TaskConfigAction.isCalendarShowComplete(),
                    TaskConfigAction.isCalendarShowRepeat(),
                    TaskConfigAction.isCalendarHideHabit(),
                    TaskConfigAction.isShowLocalCalendar() && PermissionManager.getInstance().hasCalendarPermission());
        } else {
            return buildDayItemsWithDefault(day,
                    TaskConfigAction.isCalendarShowComplete(),
                    TaskConfigAction.isCalendarShowRepeat(),
                    TaskConfigAction.isCalendarHideHabit(),
                    TaskConfigAction.isShowLocalCalendar() && PermissionManager.getInstance().hasCalendarPermission());
        }
    }

    /**
     * Same depth bracket as buildDayItemsWithTop; this path adds the top, default, absorbed and
     * completed groups through currentGroups.
     */
    public List<Object> buildDayItemsWithDefault(long day, boolean allComplete, boolean hasRepeat, boolean hideHabit, boolean showLocalCalendar) {
        enterDepth();
        try {
            return buildDayItemsWithDefaultInner(day, allComplete, hasRepeat, hideHabit, showLocalCalendar);
        } finally {
            exitDepth();
        }
    }

    /**
     * Produces the top group, a default group holding the day's tasks, the absorbed group and the
     * completed group, each header followed by its rows.
     */
    private List<Object> buildDayItemsWithDefaultInner(long day, boolean allComplete, boolean hasRepeat, boolean hideHabit, boolean showLocalCalendar) {
        List<Object> list = new ArrayList<>();
        List<Task> tasks;
        HashMap<Long, Task> repeatMap = null;
        if (hasRepeat) {
            // 包含重复任务
            List<Task> repeatTasks = RepeatTaskManager.getInstance().queryRepeatTasks(day, 0, getFilterSql(), false);
            HashMap<Long, Task> repeatTopMap = new HashMap<>();
            repeatMap = new HashMap<>();
            for (Task t : repeatTasks) {
                if (t.isTop()) {
                    repeatTopMap.put(t.getTaskId(), t);
                } else {
                    repeatMap.put(t.getTaskId(), t);
                }
            }
            // 置顶项
            list.addAll(getTopGroupItems(day, repeatTopMap, allComplete, hideHabit));
            tasks = TaskRepository.findDayTasksWithTags(day, getFilterSql(), showLocalCalendar);
            if (repeatMap.size() > 0) {
                // 父任务去重
                for (Map.Entry<Long, Task> entry : repeatMap.entrySet()) {
                    Task item = entry.getValue();
                    if (item.getParentTaskId() == 0) {
                        if (!tasks.contains(item)) {
                            tasks.add(item);
                        }
                    } else {
                        Task t = new Task();
                        t.setUserId(item.getUserId());
                        t.setTaskId(item.getParentTaskId());
                        if (!repeatMap.containsKey(item.getParentTaskId()) && !tasks.contains(t)) {
                            tasks.add(item);
                        }
                    }
                }
                // 重建排序
                tasks.sort((Comparator<Task>) (item, t1) -> compareByStartTime(item, t1));
            }
        } else {
            // 置顶项
            list.addAll(getTopGroupItems(day, null, allComplete, hideHabit));
            tasks = TaskRepository.findDayTasksWithTags(day, getFilterSql(), showLocalCalendar);
        }

        // 处理习惯样式，未来日期不显示
        if ((!hideHabit && day <= DateUtils.getDayStartMillis(System.currentTimeMillis()))
                || TimeUtils.isToday(day)) {
            tasks.addAll(TaskRepository.findNonTopHabits(day, allComplete, getFilterSql()));
        }

        if (tasks.size() > 0) {
            // The default group is always expanded; its state is not read from GroupExpandAction
            // as the other groups are.
            CommonGroup defaultGroup = new CommonGroup(MyApplication.getInstance().getString(R.string.default_str), 0, CommonGroup.TYPE_NORMAL);
            defaultGroup.setExpand(true);
            currentGroups().add(defaultGroup);
            list.add(defaultGroup);
            int count = list.size();
            day = DateUtils.getDayStartMillis(day);
            for (Task item : tasks) {
                if (item.getParentTaskId() != 0) {
                    if (!isInDayRange(item.getParentTaskId(), day)) {
                        list.add(item);
                        if (item.isHasChild()) {
                            addSubTasks(list, item, repeatMap, day, allComplete);
                        }
                    }
                } else {
                    list.add(item);
                    if (item.isHasChild()) {
                        addSubTasks(list, item, repeatMap, day, allComplete);
                    }
                }
            }
            // Rows added after the default header, children included, skipping any tasks left out
            // by the parent-range check.
            count = list.size() - count;
            defaultGroup.setTaskNumber(count);
        }
        // day has already been normalised to the day start at this point, so both calls receive
        // the start of the day.
        list.addAll(getAbsorbedGroup(day, TaskConfigAction.isCalendarShowAbsorbed()));
        list.addAll(getCompletedGroupItems(day, allComplete));
        return list;
    }

    /**
     * 按时间排序模式：平铺展示，不使用置顶和已完成分组。
     * <p>
     * 任务分类：
     *   A) 开始时间不在当天的未完成任务 → 置顶优先，再按优先级、开始时间排序
     *   C) 开始时间在当天的任务及已吸纳项 → 按开始时间升序
     *   B) 开始时间不在当天的已完成任务 → 按完成时间降序
     */
    public List<Object> buildDayItemsSorted(long day, boolean allComplete, boolean hasRepeat, boolean hideHabit, boolean showLocalCalendar) {
        // Same depth bracket as the other builders; this path adds no CommonGroup, so the
        // published groups list is empty afterwards.
        enterDepth();
        try {
            return buildDayItemsSortedInner(day, allComplete, hasRepeat, hideHabit, showLocalCalendar);
        } finally {
            exitDepth();
        }
    }

    private List<Object> buildDayItemsSortedInner(long day, boolean allComplete, boolean hasRepeat, boolean hideHabit, boolean showLocalCalendar) {
        List<Object> list = new ArrayList<>();

        // 1. 查询当天任务，并合并重复任务
        List<Task> tasks;
        if (hasRepeat) {
            // All repeat instances are merged regardless of top state, only whole-task equality is
            // checked, and no child trees are built on this path.
            List<Task> repeatTasks = RepeatTaskManager.getInstance().queryRepeatTasks(day, 0, getFilterSql(), false);
            HashMap<Long, Task> repeatMap = new HashMap<>();
            for (Task t : repeatTasks) {
                repeatMap.put(t.getTaskId(), t);
            }
            tasks = TaskRepository.findDayTasksSorted(day, getFilterSql(), showLocalCalendar);
            if (repeatMap.size() > 0) {
                for (Map.Entry<Long, Task> entry : repeatMap.entrySet()) {
                    Task item = entry.getValue();
                    if (!tasks.contains(item)) {
                        tasks.add(item);
                    }
                }
            }
        } else {
            tasks = TaskRepository.findDayTasksSorted(day, getFilterSql(), showLocalCalendar);
        }

        // 处理习惯样式，未来日期不显示
        if ((!hideHabit && day <= DateUtils.getDayStartMillis(System.currentTimeMillis()))
                || TimeUtils.isToday(day)) {
            tasks.addAll(TaskRepository.findNonTopHabits(day, allComplete, getFilterSql()));
        }

        // Runs before the completed tasks are added and before the split, so only the habit tasks
        // gathered so far have their times moved.
        adjustRepeatStartTimes(tasks, day);

        if (allComplete) {
            tasks.addAll(TaskRepository.findCompletedInRangeUnordered(day, getFilterSql()));
        }

        // 2. 一次遍历分类为 A(未完成) / B(已完成) / C(开始时间在当天)
        long dayStartMillis = DateUtils.getDayStartMillis(day);
        long dayEndMillis = DateUtils.getDayEndMillis(day);

        List<Task> aList = new ArrayList<>();
        List<Task> bList = new ArrayList<>();
        List<Object> cList = new ArrayList<>();
        for (Task task : tasks) {
            if (task.isComplete()) {
                // Both bounds are strict. Example: a task starting exactly at dayStartMillis goes
                // to B if completed, or to A if not, never to C. Completed tasks that start inside
                // the day go to C, not B.
                if (task.getStartTime() > dayStartMillis && task.getStartTime() < dayEndMillis) {
                    cList.add(task);
                } else {
                    bList.add(task);
                }
            } else {
                if (task.getStartTime() > dayStartMillis && task.getStartTime() < dayEndMillis) {
                    cList.add(task);
                } else {
                    aList.add(task);
                }
            }
        }

        // 3. 已吸纳合并到 C
        if (TaskConfigAction.isCalendarShowAbsorbed()) {
            List<Absorbed> absorbedList = com.welrovel.todolist.database.action.AbsorbedAction.findAbsorbedInRange(
                    DateUtils.getDayStartMillis(day), DateUtils.getDayEndMillis(day));
            // Absorbed items join C and are sorted with the tasks by start time in
            // compareMixedByStartTime.
            cList.addAll(absorbedList);
        }

        // 4. 分别排序
        aList.sort((a, b) -> compareTopThenLevel(a, b));
        bList.sort((a, b) -> compareByCompleteTime(a, b));
        cList.sort((o1, o2) -> compareMixedByStartTime(o1, o2));

        // 5. A + C + B
        list.addAll(aList);
        list.addAll(cList);
        list.addAll(bList);

        return list;
    }

    /**
     * Always uses the flat top-section layout with the current settings; local calendar events
     * need both the setting and the permission.
     */
    public List<Object> getTaskItems(long day) {
        return buildDayItemsWithTop(day,
                TaskConfigAction.isCalendarShowComplete(),
                TaskConfigAction.isCalendarShowRepeat(),
                TaskConfigAction.isCalendarHideHabit(),
                TaskConfigAction.isShowLocalCalendar() && PermissionManager.getInstance().hasCalendarPermission());
    }

    /**
     * 当天是否已全部完成（没有未完成任务）；未加载时为 null。同 {@link #getCachedEmpty(long)}
     */
    public static Boolean getCachedFinished(long dayStart) {
        // Returns the empty flag unchanged: true, false, or null when the day has not been
        // checked.
        return getCachedEmpty(dayStart);
    }

    /**
     * 当天的任务数量统计；未加载时为 null。同 {@link #getCachedCounts(long)}
     */
    public static int[] getCachedSummary(long dayStart) {
        return getCachedCounts(dayStart);
    }

    /**
     * 登记加载当天数据，加载完成后刷新 view；同 {@link #requestDay(long, View)}
     */
    public static void loadDay(long dayStart, View view) {
        requestDay(dayStart, view);
    }

    /**
     * 是否显示当天的完成状态圆点：有任务时显示；没有任务时，仅在已完成且统计中有任务时显示
     */
    public static boolean shouldShowDot(List<Task> tasks, Boolean dayFinish, int[] summary) {
        // Example: an empty task list, dayFinish true and a summary with 1 in its third slot give
        // true; with dayFinish null or false it gives false whatever the summary holds.
        return hasContent(tasks, dayFinish != null && dayFinish, summary);
    }

    /**
     * 同 {@link #clearAllCaches()}
     */
    public static void clearAll() {
        clearAllCaches();
    }

    /**
     * 清单变化后刷新：清除筛选条件与缓存，日历在下次绘制时重新加载
     */
    public static void refresh() {
        // The filter is cleared first, so the next load rebuilds it from the current settings
        // before querying; requestedDays is kept, so those days are refreshed instead of read from
        // the repository cache.
        clearFilterSql();
        clearAllCaches();
    }

    /**
     * 当天的任务列表项，同 {@link #getDayItems(long)}
     */
    public List<Object> getTasksOfDay(long day) {
        return getDayItems(day);
    }

    /**
     * 日期 -> 当天进度（任务统计计数），与 {@link #dayCounts} 为同一缓存
     */
    public static final ConcurrentHashMap<Long, int[]> dayProgressCache = dayCounts;
}
