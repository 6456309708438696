/*
 * Decides when repeating tasks and habits occur and creates the next concrete task of a series.
 * generateNextTask reloads a task and takes the next start time from its TaskRepeat, using the
 * nextRepeatTime, nextWeeklyTime, nextMonthlyTime and nextYearlyTime helpers or the Ebbinghaus
 * stage table. It then saves a copied task and moves the notices, repeat rule, child tasks and
 * widget bindings onto it. queryRepeatTasks projects unsaved copies of repeating tasks onto one
 * day from a lazily loaded repeatCache and taskCache, while isRepeatOnDate answers the same
 * question per task and also reads clock-in history. The instance keeps mutable state between
 * calls (the two caches, the noticesChanged flag, and the cursorDate shared by nextMonthlyTime and
 * getNextMonthDays), and several helpers change the TaskRepeat they are given.
 */
package com.welrovel.todolist.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.haibin.calendarview.LunarInfo;
import com.haibin.calendarview.LunarUtil;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.HabitAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskLockAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RepeatTaskManager {

    /**
     * Holds the lazily created shared instance; it is public and non-final, so other code can read
     * or replace it directly.
     */
    public static RepeatTaskManager instance;
    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static RepeatTaskManager getInstance() {
        if (instance == null) {
            instance = new RepeatTaskManager();
        }
        return instance;
    }

    /** Gson instance used for lunar metadata parsing. */
    private static final Gson gson = new Gson();

    /**
     * Set to false at the start of each generateNextTask run and to true whenever notices are
     * copied there or in copyChildTasks. It decides whether NoticeScheduler is asked to recheck
     * notices at the end of that run, so its value only matters within one call.
     */
    private boolean noticesChanged = false;

    /**
     * Caps the catch-up loop in generateNextTask that steps past occurrences earlier than today.
     * With a daily rule this covers 5000 skipped days, after which the loop stops and keeps the
     * last time it reached.
     */
    private static final int MAX_LOOP_COUNT = 5000;
    /**
     * Caps the holiday and rest-day skipping loops in nextRepeatTime and
     * nextYearlyTimeSkipHolidays at 100 extra steps. After that the last candidate is used even if
     * it still falls on a skipped day.
     */
    private static final int MAX_RECURSE_COUNT = 100;

    /**
     * Pending tasks keyed by task id, filled by getTaskById for queryRepeatTasks; within this
     * class entries are only added, so a cached task object is reused across queries.
     */
    public ConcurrentHashMap<Long, Task> taskCache = new ConcurrentHashMap<>();
    /** 重复配置缓存，避免重复查询数据库。 */
    public ConcurrentHashMap<Long, TaskRepeat> repeatCache;
    /**
     * Month cursor shared by nextMonthlyTime and getNextMonthDays. nextMonthlyTime seeds it with
     * its base time, and each getNextMonthDays call moves it forward by the repeat interval in
     * months, so the two must run in that order within one lookup.
     */
    long cursorDate;

    /**
     * A null or empty filter accepts every task. Otherwise the task passes only if the repository
     * finds it as a pending task under the given SQL condition, which costs one query per call.
     */
    private boolean matchesFilter(long taskId, String filterSql) {
        if (filterSql == null || filterSql.isEmpty()) {
            return true;
        }
        return TaskRepository.findPendingTaskById(taskId, filterSql) != null;
    }

    /**
     * Returns the cached task when present. Otherwise it loads the task as a pending task with no
     * extra filter and caches only a non-null result, so a missing or non-pending task is queried
     * again on every call.
     */
    private Task getTaskById(long taskId) {
        Task task = taskCache.get(taskId);
        if (task != null) {
            return task;
        }
        taskCache.remove(taskId);
        task = TaskRepository.findPendingTaskById(taskId, "");
        if (task != null) {
            taskCache.put(taskId, task);
        }
        return task;
    }

    /**
     * 从缓存中移除重复配置。
     */
    public void removeRepeatCache(TaskRepeat taskRepeat) {
        // The cache stays null until queryRepeatTasks first loads it. Until then these updates are
        // skipped, because that first load reads the repeats from the database anyway.
        if (repeatCache != null) {
            repeatCache.remove(taskRepeat.getTaskId());
        }
    }

    /**
     * Replaces any cached rule for the same task id, so once the cache is loaded it holds at most
     * one rule per task.
     */
    public void putRepeatCache(TaskRepeat taskRepeat) {
        if (repeatCache != null) {
            repeatCache.put(taskRepeat.getTaskId(), taskRepeat);
        }
    }

    /**
     * 任务已完成且 isRepeatActive 为 false 时，清除时间信息中的重复配置。
     */
    public static void clearRepeatOfCompletedTask(Task task, TaskTime taskTime) {
        // All conditions must hold: an incomplete task, or a completed one whose repeat
        // TaskCloudSync still reports as active, keeps its repeat. Only the in-memory TaskTime is
        // changed here; nothing is saved.
        if (task != null && taskTime != null && taskTime.getTaskRepeat() != null && task.isComplete()
                && !TaskCloudSync.isRepeatActive(task)) {
            taskTime.setTaskRepeat(null);
        }
    }

    /**
     * 判断任务是否为习惯重复类型。
     */
    public boolean isHabitTask(Task task) {
        if (task == null) return false;
        // Looks the rule up through the habit-specific finder, so a task with no such rule yields
        // false, as does a rule in any mode other than MODE_HABIT_NONE.
        TaskRepeat taskRepeat = TaskCloudSync.findHabitRepeatByTaskId(task.getTaskId());
        return taskRepeat != null && taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE;
    }

    /**
     * 判断习惯任务是否已完成 n 次。
     */
    public boolean isHabitCompleted(Task task) {
        // Only habit-type tasks whose rule is MODE_HABIT_NONE with an END_MODE_TIMES end can be
        // completed by count; every other combination returns false.
        if (task == null || task.getTaskType() != Task.TYPE_HABIT) {
            return false;
        }
        TaskRepeat taskRepeat = TaskCloudSync.findRepeatEndByTaskId(task.getTaskId());
        if (taskRepeat == null || taskRepeat.getRepeatMode() != TaskRepeat.MODE_HABIT_NONE
                || taskRepeat.getEndMode() != TaskRepeat.END_MODE_TIMES) {
            return false;
        }
        // Sums the recorded completion amounts instead of counting days. For example, a target of
        // 10 with clock-ins of 4, 3 and 3 sums to 10 and returns true. The sum is narrowed from
        // long to int.
        int completeNum = (int) ClockedHistoryRepository.sumCompleteNumOfTask(task.getTaskId());
        return taskRepeat.getRepeatEndHabitTimes() <= completeNum;
    }

    /**
     * 判断重复任务是否已经结束（达到最大重复数或超过结束日期）。
     */
    public boolean isRepeatFinished(Task task) {
        if (task == null) return false;
        // Today is taken as the start of the current day, so an end date or fixed day equal to
        // today still counts as not finished.
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
        if (taskRepeat == null) return false;
        // Fixed-day rules end once no listed day is today or later; an empty or missing list
        // counts as finished, and null entries are ignored.
        if (taskRepeat.getStartMode() == TaskRepeat.START_MODE_FIXED) {
            List<Long> fixedDays = taskRepeat.getFixedDays();
            if (fixedDays == null || fixedDays.isEmpty()) {
                return true;
            }
            for (Long date : fixedDays) {
                if (date != null && date >= today) {
                    return false;
                }
            }
            return true;
        }
        // A date end counts as finished only when the end date lies before today's start.
        if (taskRepeat.getEndMode() == TaskRepeat.END_MODE_DATE && taskRepeat.getRepeatEndDate() < today) {
            return true;
        }
        // A times end compares the habit target with the summed completion amounts, the same test
        // isHabitCompleted uses.
        if (taskRepeat.getEndMode() == TaskRepeat.END_MODE_TIMES
                && taskRepeat.getRepeatEndHabitTimes() <= ClockedHistoryRepository.sumCompleteNumOfTask(task.getTaskId())) {
            return true;
        }
        // A count end compares the target with the number of clocked days, but a task clocked
        // today is still reported as unfinished. For example, with 5 required days and the fifth
        // clock-in made today, the series shows as running until tomorrow.
        return taskRepeat.getEndMode() == TaskRepeat.END_MODE_NUM
                && taskRepeat.getRepeatEndTimes() <= ClockedHistoryRepository.countClockedDays(task.getTaskId())
                && !ClockedHistoryRepository.hasClockedOnDay(task.getTaskId(), today);
    }

    /**
     * 判断重复任务在指定日期是否应该生成实例。
     */
    public boolean isRepeatOnDate(Task task, long date) {
        if (task == null) return false;
        // A zero date means today, normalised to the start of the day. Other dates are used as
        // given, so callers pass day starts for the fixed-day lookup below to match.
        if (date == 0) {
            date = DateUtils.getDayStart(System.currentTimeMillis());
        }

        // A clock-in on the day takes precedence over every later rule, so history stays visible
        // even after the task or its repeat has ended.
        if (ClockedHistoryRepository.hasClockedOnDay(task.getTaskId(), date)) {
            return true;
        }

        // The end time is an exclusive bound: a day starting at or after it falls outside the
        // task, and zero means no end.
        if (task.getEndTime() > 0 && date >= task.getEndTime()) {
            return false;
        }

        // The comparison uses the full start timestamp, so on the start day itself a day-start
        // date is earlier than a start that carries a time of day, and the method returns false.
        if (date < task.getStartTime()) {
            return false;
        }

        TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
        if (taskRepeat == null) return false;

        // Intervals of zero or below are treated as 1, so the modulo tests below never divide by
        // zero and every matching day qualifies.
        int interval = Math.max(1, taskRepeat.getInterval());

        //固定日期
        if (taskRepeat.getStartMode() == TaskRepeat.START_MODE_FIXED) {
            // Fixed-day rules ignore the repeat mode and the interval; the date must equal one of
            // the stored Long values exactly, through boxed equality.
            List<Long> fixedDays = taskRepeat.getFixedDays();
            if (fixedDays != null && fixedDays.size() > 0) {
                return fixedDays.contains(date);
            }
            return false;
        }

        // 重复已结束且当天未打卡
        //noinspection RedundantIfStatement
        if (!(taskRepeat.getEndMode() == TaskRepeat.END_MODE_NEVER || (taskRepeat.getEndMode() == TaskRepeat.END_MODE_DATE && taskRepeat.getRepeatEndDate() >= date) ||
                (taskRepeat.getEndMode() == TaskRepeat.END_MODE_TIMES && taskRepeat.getRepeatEndHabitTimes() > ClockedHistoryRepository.sumCompleteNumOfTask(task.getTaskId())) ||
                (taskRepeat.getEndMode() == TaskRepeat.END_MODE_NUM &&
                        taskRepeat.getRepeatEndTimes() > ClockedHistoryRepository.countClockedDays(task.getTaskId())))
                && !ClockedHistoryRepository.hasClockedOnDay(task.getTaskId(), date)) {
            // Reached when the end rule is used up: a past end date, a habit sum that has reached
            // its target, or clocked days that have reached the required count. An end mode not
            // named in the condition also lands here.
            return false;
        }

        // Count-per-period habits repeat on every day of a week, month or year whose clock-ins are
        // still below habitCycleNum. For example, a 3-per-week habit with 2 clock-ins this week
        // shows on each remaining day. Other repeat modes leave the count at 0.
        if (taskRepeat.getStartMode() == TaskRepeat.START_MODE_NUM) {
            // 按周期内已打卡次数判断
            int clockNum = 0;
            if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_WEEK) {
                clockNum = ClockedHistoryRepository.countClockedBetween(task.getTaskId(), DateUtils.getWeekStartOffset(date, 0), DateUtils.getWeekEndMillis(date));
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_MONTH) {
                clockNum = ClockedHistoryRepository.countClockedBetween(task.getTaskId(), DateUtils.getMonthStartDay(date), DateUtils.getMonthEndDate(date));
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_YEAR) {
                clockNum = ClockedHistoryRepository.countClockedBetween(task.getTaskId(), DateUtils.getYearStartDate(date), DateUtils.getYearEndMillis(date));
            }
            return clockNum < taskRepeat.getHabitCycleNum();
        } else {
            if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                // Habits without a cycle appear only on the actual current day, whatever date is
                // asked.
                return TimeUtils.isToday(date);
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_DAY) {
                // 每天
                // 跳过节假日 & 跳过休息日
                if ((taskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(date)) ||
                        (taskRepeat.isJumpWeekend() && LegalHolidayManager.getInstance().isRestDay(date))) {
                    return false;
                }
                // Counts whole days from the start day at 86,400,000 ms per day. For example,
                // starting on day 0 with interval 3 shows the task on days 0, 3 and 6.
                long daysBetweenDays = (date - DateUtils.getDayStart(task.getStartTime())) / (24 * 60 * 60 * 1000);
                return daysBetweenDays % interval == 0;
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WEEK) {
                // 每周
                // 跳过节假日
                if (taskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(date)) {
                    return false;
                }
                if (taskRepeat.getWeekdays() == null || taskRepeat.getWeekdays().size() <= 0) {
                    return false;
                }
                // Renumbers day value 1 to 8 to match the weekday list, in which nextWeeklyTime
                // stores that day as 8 so it sorts last.
                int weekDay = DateUtils.getDayOfWeekValue(date);
                if (weekDay == 1) {
                    weekDay += 7;
                }
                if (taskRepeat.getWeekdays().contains(weekDay)) {
                    // Aligns both ends to the same weekday. It takes the day in date's week with
                    // the start's weekday value and subtracts the start day, which gives whole
                    // weeks. For example, 14 days gives 2 weeks, which passes interval 2 but not
                    // interval 3.
                    int startWeekDay = DateUtils.getDayOfWeekValue(task.getStartTime());
                    long startWeekDayTime = DateUtils.getWeekdayStartMillis(date, startWeekDay);
                    long weeksBetweenDays = (startWeekDayTime - DateUtils.getDayStart(task.getStartTime())) / (7 * 24 * 60 * 60 * 1000L);
                    return weeksBetweenDays % interval == 0;
                }
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_MONTH) {
                // 每月
                // 跳过节假日 & 跳过休息日
                if ((taskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(date)) ||
                        (taskRepeat.isJumpWeekend() && LegalHolidayManager.getInstance().isRestDay(date))) {
                    return false;
                }
                if ((taskRepeat.getMonthDays() != null && taskRepeat.getMonthDays().size() > 0) || taskRepeat.isMonthLast()) {
                    // 固定时间
                    int day = DateUtils.getDayOfMonth(date);
                    int maxDay = DateUtils.getMaxDayOfMonth(date);
                    if (taskRepeat.getMonthDays().contains(day) || (taskRepeat.isMonthLast() && day == maxDay)) {
                        int startYear = DateUtils.getYearOf(task.getStartTime());
                        int startMonth = DateUtils.getMonthOf(task.getStartTime());
                        int year = DateUtils.getYearOf(date);
                        int nowMonth = DateUtils.getMonthOf(date);
                        // Counts calendar months between start and date. For example, a start in
                        // November 2023 and a date in February 2024 gives 12 + 2 - 11 = 3, which
                        // passes interval 3.
                        int monthsBetweenDays = ((year - startYear) * 12) + nowMonth - startMonth;
                        return monthsBetweenDays % interval == 0;
                    }
                }
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_YEAR) {
                // 每年
                // 跳过节假日 & 跳过休息日
                if ((taskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(date)) ||
                        (taskRepeat.isJumpWeekend() && LegalHolidayManager.getInstance().isRestDay(date))) {
                    return false;
                }
                if (taskRepeat.getFixedLunarDays() != null && taskRepeat.getFixedLunarDays().size() > 0) {
                    // 固定农历日期
                    LunarInfo nowLunar = LunarUtil.solarToLunar(DateUtils.getYearOf(date), DateUtils.getMonthOf(date), DateUtils.getDayOfMonth(date));
                    int startYear = DateUtils.getYearOf(task.getStartTime());
                    int year = DateUtils.getYearOf(date);
                    for (String fixedDay : taskRepeat.getFixedLunarDays()) {
                        LunarInfo lunarInfo = parseLunarInfo(fixedDay);
                        if (lunarInfo == null) {
                            continue;
                        }
                        if (nowLunar.getMonth() != lunarInfo.getMonth() || nowLunar.getDay() != lunarInfo.getDay()) {
                            continue;
                        }
                        return (year - startYear) % interval == 0;
                    }
                } else if (taskRepeat.getFixedDays() != null && taskRepeat.getFixedDays().size() > 0) {
                    // 固定日期
                    int year = DateUtils.getYearOf(date);
                    // Each stored fixed day contributes only its month and day, so one stored
                    // timestamp recurs every year; the first month-and-day match decides.
                    int month = DateUtils.getMonthOf(date);
                    int day = DateUtils.getDayOfMonth(date);
                    int startYear = DateUtils.getYearOf(task.getStartTime());
                    for (Long fixedDay : taskRepeat.getFixedDays()) {
                        int fixedMonth = DateUtils.getMonthOf(fixedDay);
                        int fixedDayOfMonth = DateUtils.getDayOfMonth(fixedDay);
                        if (month == fixedMonth && day == fixedDayOfMonth) {
                            return (year - startYear) % interval == 0;
                        }
                    }
                } else {
                    // 起始时间
                    int year = DateUtils.getYearOf(date);
                    // Without lunar or fixed days, the rule's own yearMonth and yearDay give the
                    // yearly date.
                    int month = DateUtils.getMonthOf(date);
                    int day = DateUtils.getDayOfMonth(date);
                    int startYear = DateUtils.getYearOf(task.getStartTime());
                    if (month == taskRepeat.getYearMonth() && day == taskRepeat.getYearDay()) {
                        return (year - startYear) % interval == 0;
                    }
                }
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WORK_DAY) {
                // 仅工作日
                int dayOfWeek = DateUtils.getDayOfWeekValue(date);
                // Day values 2 to 6 count as working days here, with no holiday lookup and no use
                // of the interval.
                return dayOfWeek >= 2 && dayOfWeek <= 6;
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WORK_DAY_LEGAL) {
                // 仅法定工作日
                return !LegalHolidayManager.getInstance().isHoliday(date);
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_LEGAL_HOLIDAYS) {
                // 仅法定节假日
                return LegalHolidayManager.getInstance().isHoliday(date);
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EBBINGHAUS) {
                // 艾宾浩斯记忆法
                return isEbbinghausDay(task.getStartTime(), date);
            }
        }
        
        // Reached for an unmatched weekday, month-day or year rule and for any mode not listed
        // above.
        return false;
    }

    /**
     * 生成重复任务的下一个实例。
     */
    public synchronized boolean generateNextTask(Task task) {
        // Synchronized on the instance, so concurrent calls run one at a time; unsaved tasks with
        // id 0 are rejected.
        if (task == null || task.getTaskId() == 0) return false;

        // Reloads the task from the repository rather than using the caller's copy, so the start
        // time and flags come from storage.
        Task currentTask = TaskRepository.findTaskById(task.getTaskId());
        if (currentTask == null) return false;

        // Habits never produce successor tasks; they repeat through clock-in history instead.
        if (currentTask.getTaskType() == Task.TYPE_HABIT) {
            return false;
        }

        // The TaskTime carries the task's repeat rule and notices; without a rule there is nothing
        // to generate.
        TaskTime taskTime = TaskCloudSync.buildTaskTime(currentTask);
        if (taskTime.getTaskRepeat() == null) {
            return false;
        }

        TaskRepeat taskRepeat = taskTime.getTaskRepeat();

        long nextRepeatTime = 0L;
        // Fixed-day rules take the first listed day, in list order, whose day start is later than
        // the current start, and keep the current time of day. For example, a current start on day
        // 3 at 09:00 with fixed days [day 1, day 5] gives day 5 at 09:00.
        if (taskRepeat.getStartMode() == TaskRepeat.START_MODE_FIXED) {
            // 固定日期
            List<Long> fixedDays = taskRepeat.getFixedDays();
            if (fixedDays != null && fixedDays.size() > 0) {
                long next = 0;
                for (long fixed : fixedDays) {
                    if (DateUtils.getDayStart(fixed) > currentTask.getStartTime()) {
                        next = fixed;
                        break;
                    }
                }
                // The chosen day is removed by value from the rule's list before the rule is saved
                // for the new task, so each fixed day yields one task. When no later day exists,
                // the time stays 0 and the else branch below deletes the repeat.
                if (next != 0) {
                    nextRepeatTime = DateUtils.getDayStart(next) + currentTask.getStartTime() - DateUtils.getDayStart(currentTask.getStartTime());
                    // 移除已生成的固定日期
                    taskRepeat.getFixedDays().remove(next);
                }
            }
        } else {
            // Only never, date and count ends with repetitions left reach a new time.
            // END_MODE_TIMES, or a count already at 0, leaves the time at 0, which deletes the
            // repeat below.
            if (taskRepeat.getEndMode() == TaskRepeat.END_MODE_NEVER || taskRepeat.getEndMode() == TaskRepeat.END_MODE_DATE
                    || (taskRepeat.getEndMode() == TaskRepeat.END_MODE_NUM && taskRepeat.getRepeatEndTimes() > 0)) {
                // Repeat-after-completion modes count from today rather than from the old start,
                // and keep the old time of day. For example, interval 2 with a 09:00 start
                // completed today gives the day after tomorrow at 09:00, before
                // LegalHolidayManager adjusts it.
                if (taskRepeat.getStartMode() == TaskRepeat.START_MODE_COMPLETE) {
                    // 完成后n天 / n周...
                    if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_COMPLETE_DAY) {
                        long totalTime = DateUtils.getDayStart(System.currentTimeMillis()) + taskRepeat.getInterval() * 86400000L +
                                currentTask.getStartTime() - DateUtils.getDayStart(currentTask.getStartTime());
                        nextRepeatTime = LegalHolidayManager.getInstance().shiftDate(totalTime, taskRepeat.getInterval(),
                                taskRepeat.isJumpWeekend(), taskRepeat.isJumpHoliday());
                    } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_COMPLETE_WEEK) {
                        long totalTime = DateUtils.getDayStart(System.currentTimeMillis()) + taskRepeat.getInterval() * 604800000L +
                                currentTask.getStartTime() - DateUtils.getDayStart(currentTask.getStartTime());
                        // The weekly variant passes the interval in days and false for the weekend
                        // flag, so only holidays are considered; the monthly and yearly variants
                        // add calendar months or years to now and then use different
                        // LegalHolidayManager adjusters.
                        nextRepeatTime = LegalHolidayManager.getInstance().shiftDate(totalTime, taskRepeat.getInterval() * 7,
                                false, taskRepeat.isJumpHoliday());
                    } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_COMPLETE_MONTH) {
                        long totalTime = DateUtils.getDayStart(DateUtils.addMonths(System.currentTimeMillis(), taskRepeat.getInterval())) +
                                currentTask.getStartTime() - DateUtils.getDayStart(currentTask.getStartTime());
                        nextRepeatTime = LegalHolidayManager.getInstance().shiftDateBack(totalTime, taskRepeat.getInterval(),
                                taskRepeat.isJumpWeekend(), taskRepeat.isJumpHoliday());
                    } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_COMPLETE_YEAR) {
                        long totalTime = DateUtils.getDayStart(DateUtils.addYears(System.currentTimeMillis(), taskRepeat.getInterval())) +
                                currentTask.getStartTime() - DateUtils.getDayStart(currentTask.getStartTime());
                        nextRepeatTime = LegalHolidayManager.getInstance().shiftDateInUnits(totalTime, taskRepeat.getInterval(),
                                taskRepeat.isJumpWeekend(), taskRepeat.isJumpHoliday());
                    }

                } else {
                    // 从原日期重复
                    if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EBBINGHAUS) {
                        // 艾宾浩斯记忆法重复时间
                        nextRepeatTime = nextEbbinghausTime(currentTask.getStartTime(), taskRepeat);
                    } else {
                        // Steps from the old start by the rule, then keeps stepping until the
                        // result is today or later, so a task completed late does not produce a
                        // run of overdue copies. For example, a daily task whose start was five
                        // days ago yields today.
                        nextRepeatTime = nextRepeatTime(currentTask.getStartTime(), taskRepeat);
                        int recurseCount = 0;
                        long currentDate = DateUtils.getDayStart(System.currentTimeMillis());
                        // 跳过早于今天的重复日期
                        while (nextRepeatTime != 0 && nextRepeatTime < currentDate) {
                            if (recurseCount++ >= MAX_LOOP_COUNT) {
                                break;
                            }
                            // With a count end, each skipped occurrence uses up one repetition,
                            // but the loop stops with one left so a new task can still be created;
                            // the usual single decrement still happens when the rule is moved to
                            // the new task.
                            if (taskRepeat.getEndMode() == TaskRepeat.END_MODE_NUM) {
                                if (taskRepeat.getRepeatEndTimes() <= 1) {
                                    break;
                                }
                                taskRepeat.setRepeatEndTimes(taskRepeat.getRepeatEndTimes() - 1);
                            }
                            long nextTime = nextRepeatTime(nextRepeatTime, taskRepeat);
                            // Stops when the rule does not move forward, which also ends the loop
                            // when nextRepeatTime returns 0.
                            if (nextTime <= nextRepeatTime) {
                                break;
                            }
                            nextRepeatTime = nextTime;
                        }
                    }
                }
                // 已经跳过结束日期
                if (taskRepeat.getEndMode() == TaskRepeat.END_MODE_DATE && nextRepeatTime > DateUtils.getDayEndMillis(taskRepeat.getRepeatEndDate())) {
                    // If the next time lies after the last moment of the end date, nothing is
                    // written and the stored repeat is left as it was.
                    return false;
                }
            }
        }

        // A zero time means there is no further occurrence; the else branch then deletes the
        // repeat, ending the series.
        if (nextRepeatTime != 0) {
            long endTime = 0;
            if (currentTask.getEndTime() != 0) {
                // Keeps the original duration; for example, 09:00 to 10:30 becomes the new start
                // plus 90 minutes. A zero end time stays zero.
                endTime = nextRepeatTime + currentTask.getEndTime() - currentTask.getStartTime();
            }

            // 先删除重复数据
            TaskCloudSync.deleteRepeatAndSync(taskRepeat);
            // Reset here so the flag reflects only this run; copyChildTasks may also set it.
            noticesChanged = false;

            // copyTask gives the new task a fresh unique id and copied content; start, origin and
            // end are overwritten before the task is saved.
            Task newTask = copyTask(currentTask);
            newTask.setStartTime(nextRepeatTime);
            newTask.setOriginTime(nextRepeatTime);
            newTask.setEndTime(endTime);
            long newTaskId = TaskRepository.saveOrInsertTask(newTask);

            // The notices loaded with the old task move to the new one: each id is reset to 0, the
            // owner is set to the new task id, and the notice time is recomputed from the new
            // start.
            if (taskTime.getTaskNotices() != null) {
                List<TaskNotice> taskNotices = new ArrayList<>();
                for (TaskNotice taskNotice : taskTime.getTaskNotices()) {
                    taskNotice.assignBaseObjId(0);
                    taskNotice.setTaskId(newTaskId);
                    taskNotice.updateNoticeTime(nextRepeatTime);
                    taskNotices.add(taskNotice);
                    noticesChanged = true;
                }
                if (taskNotices.size() > 0) {
                    TaskCloudSync.addNotices(taskNotices, false);
                }
            }

            // The same rule object, including any Ebbinghaus stage advanced by nextEbbinghausTime,
            // is moved to the new task with its id reset to 0. A positive remaining count drops by
            // one, so 3 left on the old task becomes 2 on the new one.
            taskRepeat.assignBaseObjId(0);
            if (taskRepeat.getRepeatEndTimes() > 0) {
                taskRepeat.setRepeatEndTimes(taskRepeat.getRepeatEndTimes() - 1);
            }
            taskRepeat.setTaskId(newTaskId);
            TaskCloudSync.saveRepeatAndUpload(taskRepeat);
            // 复制子任务
            if (currentTask.isHasChild()) {
                // Children are copied under the new task id, and children on the old start day
                // move to the new date.
                copyChildTasks(currentTask, newTask.getTaskId(), nextRepeatTime);
            }
            // Asks NoticeScheduler to recheck only when this run or the child copying produced
            // notices.
            if (noticesChanged) {
                NoticeScheduler.getInstance().startCheckNotice();
            }
            // Widgets bound to the old task are rebound to the new one so they follow the series.
            List<WidgetConfig> widgetConfigList = WidgetConfigActions.findWidgetConfigsByTaskId(currentTask.getTaskId());
            if (widgetConfigList != null && widgetConfigList.size() > 0) {
                for (WidgetConfig widgetConfig : widgetConfigList) {
                    widgetConfig.setTaskId(newTaskId);
                    WidgetConfigActions.saveWidgetConfig(widgetConfig);
                }
            }
            return true;
        } else {
            // With no next occurrence the repeat is removed and synced, and the old task remains
            // as the last one.
            TaskCloudSync.deleteRepeatAndSync(taskRepeat);
        }
        return false;
    }

    /**
     * 复制任务（包括内容），并生成新的 taskId。
     */
    public Task copyTask(Task task) {
        // Copies display and scheduling fields; fields not set here keep the defaults of a new
        // Task. The returned task is not saved here, so the caller stores it.
        Task newTask = new Task();
        newTask.setUserId(task.getUserId());
        newTask.setParentTaskId(task.getParentTaskId());
        newTask.setProjectId(task.getProjectId());
        newTask.setAddressId(task.getAddressId());
        newTask.setGroupId(task.getGroupId());
        newTask.setTitle(task.getTitle());
        newTask.setLevel(task.getLevel());
        newTask.setPositionWeight(task.getPositionWeight());
        newTask.setExpand(task.isExpand());
        newTask.setTop(task.isTop());
        newTask.setTaskType(task.getTaskType());
        newTask.setTagList(task.getTagList());
        newTask.setMarginLeft(task.getMarginLeft());
        newTask.setParentExpand(task.isParentExpand());
        newTask.setStartTime(task.getStartTime());
        newTask.setOriginTime(task.getOriginTime());
        newTask.setEndTime(task.getEndTime());
        newTask.setHasChild(task.isHasChild());
        // Gets a new id from the repository, generated from the old id.
        newTask.setTaskId(TaskRepository.generateUniqueTaskId(task.getTaskId()));
        newTask.setNoticeInfo(task.getNoticeInfo());
        // Lock state carries over by locking the new id.
        if (TaskLockAction.isTaskLocked(task.getTaskId())) {
            TaskLockAction.lockTask(newTask.getTaskId());
        }
        // Content is duplicated into a newly saved row, so the two tasks point at separate content
        // rows. That row is saved immediately, even though the task itself is not.
        if (task.getContentId() != 0) {
            TaskContent currentContent = TaskContentAction.findTaskContentById(task.getContentId());
            if (currentContent != null) {
                TaskContent newContent = new TaskContent();
                newContent.setContent(currentContent.getContent());
                newContent.setFileList(currentContent.getFileList());
                newTask.setContentId(TaskContentAction.saveTaskContent(newContent));
            }
        }

        return newTask;
    }

    /**
     * Recursively copies a task's children, in the order the repository returns them by weight,
     * under a new parent. Children on the old parent's start day move to the new parent's day and
     * keep their time of day and duration: a parent moved from day 3 to day 10 turns a child at
     * day 3 14:00 into day 10 14:00. Each copy receives the child's notices and repeat, moved to
     * it with reset ids.
     */
    private void copyChildTasks(Task currentTask, long newParentTaskId, long newParentStartTime) {
        List<Task> taskList = TaskRepository.findChildTasksByWeight(currentTask.getTaskId());
        // 更新子任务提醒时间及重复时间
        for (Task task : taskList) {
            Task newTask = copyTask(task);
            // Children with no start time, or on a different day from the old parent, keep the
            // times copyTask gave them.
            if (task.getStartTime() > 0 && DateUtils.isSameDay(currentTask.getStartTime(), task.getStartTime())) {
                long startTime = DateUtils.getDayStart(newParentStartTime) + task.getStartTime() - DateUtils.getDayStart(task.getStartTime());
                long endTime = 0;
                if (task.getEndTime() != 0) {
                    endTime = startTime + task.getEndTime() - task.getStartTime();
                }
                newTask.setStartTime(startTime);
                newTask.setEndTime(endTime);
            }
            newTask.setParentTaskId(newParentTaskId);
            long newTaskId = TaskRepository.saveOrInsertTask(newTask);

            // Notices are moved to the copy with reset ids and are retimed only when the copy has
            // a start time. The flag is set whenever a list comes back, even an empty one.
            List<TaskNotice> taskNotices = TaskCloudSync.findNoticesOfTask(task);
            if (taskNotices != null) {
                List<TaskNotice> newTaskNotices = new ArrayList<>();
                for (TaskNotice taskNotice : taskNotices) {
                    taskNotice.assignBaseObjId(0);
                    taskNotice.setTaskId(newTaskId);
                    if (newTask.getStartTime() != 0) {
                        taskNotice.updateNoticeTime(newTask.getStartTime());
                    }
                    newTaskNotices.add(taskNotice);
                }
                TaskCloudSync.addNotices(newTaskNotices, false);
                noticesChanged = true;
            }

            // The child's repeat is read and saved again for the copy; unlike in generateNextTask,
            // no delete is issued for the original.
            TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
            if (taskRepeat != null) {
                taskRepeat.assignBaseObjId(0);
                taskRepeat.setTaskId(newTaskId);
                TaskCloudSync.saveRepeatAndUpload(taskRepeat);
            }
            // Grandchildren are compared with the old child's start but shifted by the same new
            // parent start.
            if (task.isHasChild()) {
                copyChildTasks(task, newTask.getTaskId(), newParentStartTime);
            }
        }
    }

    /**
     * 计算下一个重复时间(根据其到期/预期时间)
     * @param currentTime 当前任务时间(下次重复时间将基于该时间计算)
     * @param taskRepeat 重复任务对象
     * @return 下一个重复时间，无法计算时返回 0
     */
    private long nextRepeatTime(long currentTime, TaskRepeat taskRepeat) {
        // Dispatches on the repeat mode and returns 0 for any mode not listed, which
        // generateNextTask treats as no further occurrence.
        long nextTime = 0;
        if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_DAY) {
            // 每天
            long totalTime = DateUtils.addDaysMillis(currentTime, taskRepeat.getInterval());
            // Adds interval days, then lets LegalHolidayManager shift the result according to the
            // weekend and holiday flags.
            nextTime = LegalHolidayManager.getInstance().shiftDate(totalTime, taskRepeat.getInterval(),
                    taskRepeat.isJumpWeekend(), taskRepeat.isJumpHoliday());
        } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WEEK) {
            // 每周
            if (taskRepeat.getWeekdays() == null || taskRepeat.getWeekdays().size() <= 0) {
                // 不存在重复规则
                return 0;
            }
            // Weekly steps repeat while the candidate is a holiday and the holiday flag is set, up
            // to MAX_RECURSE_COUNT extra steps; the weekend flag is not used for weekly rules.
            nextTime = nextWeeklyTime(currentTime, taskRepeat);
            int recurseCount = 0;
            // 跳过节假日
            while (taskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(nextTime)) {
                if (recurseCount++ >= MAX_RECURSE_COUNT) {
                    break;
                }
                nextTime = nextWeeklyTime(nextTime, taskRepeat);
            }

        } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_MONTH) {
            // 每月
            if ((taskRepeat.getMonthDays() == null || taskRepeat.getMonthDays().size() <= 0) && !taskRepeat.isMonthLast()) {
                // 不存在重复规则
                return 0;
            }
            // Monthly steps repeat past holidays and rest days according to the two flags, with
            // the same cap.
            nextTime = nextMonthlyTime(currentTime, taskRepeat);
            int recurseCount = 0;
            // 跳过节假日 && 跳过休息日
            while ((taskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(nextTime)) ||
                    (taskRepeat.isJumpWeekend() && LegalHolidayManager.getInstance().isRestDay(nextTime))) {
                if (recurseCount++ >= MAX_RECURSE_COUNT) {
                    break;
                }
                nextTime = nextMonthlyTime(nextTime, taskRepeat);
            }
        } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_YEAR) {
            // 每年
            nextTime = nextYearlyTimeSkipHolidays(currentTime, taskRepeat);
        } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WORK_DAY) {
            // 仅工作日
            int dayOfWeek = DateUtils.getDayOfWeekValue(currentTime);
            // From day values 1 to 5 the next day is used; from 6 the step is 1 + 8 - 6 = 3 days,
            // and from 7 it is 2 days. The interval and holidays are ignored.
            if (dayOfWeek >= 1 && dayOfWeek <= 5) {
                nextTime = DateUtils.addDaysMillis(currentTime, 1);
            } else {
                nextTime = DateUtils.addDaysMillis(currentTime, 1 + 8 - dayOfWeek);
            }
        } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WORK_DAY_LEGAL) {
            // 仅法定工作日
            nextTime = LegalHolidayManager.getInstance().nextWorkday(currentTime);
        } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_LEGAL_HOLIDAYS) {
            // 仅法定节假日
            nextTime = LegalHolidayManager.getInstance().nextRestDay(currentTime);
        }
        return nextTime;
    }

    /**
     * 计算每月重复的下一个日期；本月没有后续重复日时跳到后面的月份。
     *
     * @param currentTime 当前任务时间
     */
    private long nextMonthlyTime(long currentTime, TaskRepeat taskRepeat) {
        // Looks first for a later listed day in the current month; only days within this month's
        // length count, so day 31 is skipped in a 30-day month.
        int current = DateUtils.getDayOfMonth(currentTime);
        int maxDay = DateUtils.getMaxDayOfMonth(currentTime);

        int nextDay = 0;
        // Works on a copy, so adding the month's last day leaves the rule's list unchanged. The
        // search takes the first qualifying entry in list order, so an ascending list yields the
        // nearest day.
        List<Integer> days = new ArrayList<>(taskRepeat.getMonthDays());
        if (taskRepeat.isMonthLast()) {
            days.add(maxDay);   //加上当月最后一天
        }
        for (int day : days) {
            // 下个日期
            if (day > maxDay) {
                // 当月无此日期, 跳过
                continue;
            }
            if (day > current) {
                nextDay = day;
                break;
            }
        }

        // When no later day exists this month, the cursor moves interval months ahead, repeatedly
        // if needed, and the first valid day there is used. For example, days [5, 20] with current
        // day 25 and interval 1 give the 5th of next month.
        if (nextDay == 0) {
            cursorDate = currentTime;   // 使用基准时间
            int day = getNextMonthDays(taskRepeat).get(0);
            return DateUtils.withDayOfMonth(cursorDate, day);
        }
        // The same-month case keeps the time of day; for example, going from the 10th to the 20th
        // adds 10 days.
        int diff = nextDay - current;
        return DateUtils.addDaysMillis(currentTime, diff);
    }

    /**
     * Advances cursorDate by interval months, then keeps the listed days that fit that month, plus
     * its last day when monthLast is set; if none fit, it recurses into the next period. With only
     * day 31 and interval 1 from January, February has no valid day, so the next month with a 31st
     * is tried.
     */
    private List<Integer> getNextMonthDays(TaskRepeat taskRepeat) {
        cursorDate = DateUtils.addMonths(cursorDate, taskRepeat.getInterval());
        List<Integer> nextDays = new ArrayList<>(taskRepeat.getMonthDays());
        int maxDay = DateUtils.getMaxDayOfMonth(cursorDate);
        if (taskRepeat.isMonthLast()) {
            nextDays.add(maxDay);
        }
        List<Integer> invalidDays = new ArrayList<>();
        for (Integer nextDay : nextDays) {
            if (nextDay > maxDay) {
                invalidDays.add(nextDay);
            }
        }
        nextDays.removeAll(invalidDays);
        if (nextDays.size() > 0) {
            return nextDays;
        } else {
            return getNextMonthDays(taskRepeat);
        }
    }

    /**
     * Weekday values follow getDayOfWeekValue, with 1 renumbered to 8 so that day counts as the
     * end of the week. Returns the next listed weekday later in this week, otherwise the first
     * listed weekday interval weeks on, keeping the time of day.
     */
    private long nextWeeklyTime(long currentTime, TaskRepeat taskRepeat) {
        int currentWeekDay = DateUtils.getDayOfWeekValue(currentTime);
        if (currentWeekDay == 1) {
            currentWeekDay = 8;
        }

        // Rewrites the rule's own weekday list by appending 8 after the other entries; the change
        // stays on the rule object for later calls.
        if (taskRepeat.getWeekdays().contains(1)) {
            // 换星期天
            taskRepeat.getWeekdays().remove((Integer) 1);
            taskRepeat.getWeekdays().add(8);
        }
        // 找到下一个星期
        int nextWeekDay = 0;
        // Takes the first entry in list order that is above the current day, so the list order
        // decides which day is chosen.
        for (int weekDay : taskRepeat.getWeekdays()) {
            if (weekDay > currentWeekDay) {
                nextWeekDay = weekDay;
                break;
            }
        }
        int diff;
        // Wrap case: for example, weekdays [2, 4] with current day 4 and interval 2 give 2 + 14 -
        // 4 = 12 days ahead.
        if (nextWeekDay == 0) {
            nextWeekDay = taskRepeat.getWeekdays().get(0);
            diff = nextWeekDay + (7 * taskRepeat.getInterval()) - currentWeekDay;
        } else {
            diff = nextWeekDay - currentWeekDay;
        }

        return DateUtils.addDaysMillis(currentTime, diff);
    }

    /**
     * Returns the next yearly occurrence after currentTime, keeping its time of day, or 0 when no
     * stored day produces one.
     */
    private long nextYearlyTime(long currentTime, TaskRepeat taskRepeat) {
        long nextDay;
        if (taskRepeat.getFixedDays() != null && taskRepeat.getFixedDays().size() > 0) {
            // 固定日期
            int currentYear = DateUtils.getYearOf(currentTime);
            nextDay = 0;
            long timeOffset = 0;
            for (long time : taskRepeat.getFixedDays()) {
                // Rebuilds each fixed day in the current year from its month and day, truncated to
                // a day start; the first one later than currentTime, in list order, wins.
                long fixedDate = DateUtils.getDayStart(DateUtils.getDayEndMillisOf(currentYear, DateUtils.getMonthOf(time), DateUtils.getDayOfMonth(time)));
                if (fixedDate > currentTime) {
                    nextDay = fixedDate;
                    timeOffset = currentTime - DateUtils.getDayStart(currentTime);
                    break;
                }
            }
            // The fallback moves interval years ahead and takes the first listed day there that is
            // later than currentTime.
            if (nextDay == 0) {
                // 找不到符合规则的日期, 只能跳到下一年
                for (long time : taskRepeat.getFixedDays()) {
                    int month = DateUtils.getMonthOf(time);
                    int day = DateUtils.getDayOfMonth(time);
                    long fixedDate = DateUtils.getDayStart(DateUtils.getDayEndMillisOf(currentYear + taskRepeat.getInterval(), month, day));
                    if (fixedDate > currentTime) {
                        nextDay = fixedDate;
                        timeOffset = currentTime - DateUtils.getDayStart(currentTime);
                        break;
                    }
                }
            }
            // With no match both parts stay 0, so 0 is returned.
            return nextDay + timeOffset;
        } else {
            // 默认起始时间
            if (taskRepeat.getFixedLunarDays() != null && taskRepeat.getFixedLunarDays().size() > 0) {
                // 固定农历日期
                LunarInfo currentLunar = LunarUtil.solarToLunar(DateUtils.getYearOf(currentTime), DateUtils.getMonthOf(currentTime), DateUtils.getDayOfMonth(currentTime));
                // Lunar rules work in lunar years. The current solar date gives the lunar year,
                // and each stored lunar month and day is converted back to a solar date in that
                // year, using the leap month only when isLeapMonthMatch agrees.
                int currentYear = currentLunar.getYear();
                nextDay = 0;
                long timeOffset = 0;
                for (String fixedLunarDay : taskRepeat.getFixedLunarDays()) {
                    LunarInfo lunarInfo = parseLunarInfo(fixedLunarDay);
                    if (lunarInfo == null) {
                        continue;
                    }
                    int[] convertLunar = LunarUtil.lunarToSolar(currentYear, lunarInfo.getMonth(), lunarInfo.getDay(), isLeapMonthMatch(currentYear, lunarInfo));
                    long fixedLunarDate = DateUtils.getDayStart(DateUtils.getDayEndMillisOf(convertLunar[0], convertLunar[1], convertLunar[2]));
                    if (fixedLunarDate > currentTime) {
                        nextDay = fixedLunarDate;
                        timeOffset = currentTime - DateUtils.getDayStart(currentTime);
                        break;
                    }
                }
                // Otherwise the same conversion is tried interval lunar years later.
                if (nextDay == 0) {
                    // 找不到符合规则的日期, 只能跳到下一年
                    for (String fixedLunarDay : taskRepeat.getFixedLunarDays()) {
                        LunarInfo lunarInfo = parseLunarInfo(fixedLunarDay);
                        if (lunarInfo == null) {
                            continue;
                        }
                        int[] convertLunar = LunarUtil.lunarToSolar(currentYear + taskRepeat.getInterval(), lunarInfo.getMonth(), lunarInfo.getDay(), isLeapMonthMatch(currentYear + taskRepeat.getInterval(), lunarInfo));
                        long fixedLunarDate = DateUtils.getDayStart(DateUtils.getDayEndMillisOf(convertLunar[0], convertLunar[1], convertLunar[2]));
                        if (fixedLunarDate <= currentTime) {
                            continue;
                        }
                        nextDay = fixedLunarDate;
                        timeOffset = currentTime - DateUtils.getDayStart(currentTime);
                        break;
                    }
                }
                return nextDay + timeOffset;
            } else {
                // 每年固定日期
                nextDay = DateUtils.getDayStart(DateUtils.getDayEndMillisOf(DateUtils.getYearOf(currentTime), taskRepeat.getYearMonth(), taskRepeat.getYearDay()));
                // Plain yearly rules use the rule's month and day; if that date is on or before
                // today's day, interval years are added. For example, yearMonth 3 and yearDay 1
                // with a current date in June and interval 1 give March 1 of the following year.
                if (nextDay <= DateUtils.getDayStart(currentTime)) {
                    nextDay = DateUtils.getDayStart(DateUtils.getDayEndMillisOf(DateUtils.getYearOf(currentTime) + taskRepeat.getInterval(), taskRepeat.getYearMonth(), taskRepeat.getYearDay()));
                }
                long timeOffset = currentTime - DateUtils.getDayStart(currentTime);
                return nextDay + timeOffset;
            }
        }
    }

    /**
     * Steps forward while the occurrence falls on a flagged holiday or rest day. It stops after
     * MAX_RECURSE_COUNT extra steps or when a step does not move later, and a 0 from
     * nextYearlyTime is returned unchanged.
     */
    private long nextYearlyTimeSkipHolidays(long currentTime, TaskRepeat taskRepeat) {
        long nextTime = nextYearlyTime(currentTime, taskRepeat);
        int recurseCount = 0;
        while (nextTime != 0) {
            boolean skipHoliday = taskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(nextTime);
            boolean skipWeekend = taskRepeat.isJumpWeekend() && LegalHolidayManager.getInstance().isRestDay(nextTime);
            if (!(skipHoliday || skipWeekend)) {
                return nextTime;
            }
            if (recurseCount++ >= MAX_RECURSE_COUNT) {
                return nextTime;
            }
            long candidate = nextYearlyTime(nextTime, taskRepeat);
            if (candidate <= nextTime) {
                return nextTime;
            }
            nextTime = candidate;
        }
        return nextTime;
    }

    /**
     * 解析农历日期 JSON，月或日无效时返回 null。
     */
    public static LunarInfo parseLunarInfo(String jsonStr) {
        // Null or empty input returns null before any parsing.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            Gson gson = RepeatTaskManager.gson;
            JsonElement jsonElement = gson.fromJson(jsonStr, JsonElement.class);
            // 内容为字符串时再解析一次
            if (jsonElement != null && jsonElement.isJsonPrimitive()
                    && jsonElement.getAsJsonPrimitive().isString()) {
                // Accepts either a JSON object or a JSON string whose text is itself an object,
                // such as a value stored with its quotes escaped; the inner text is parsed once
                // more.
                jsonElement = gson.fromJson(jsonElement.getAsString(), JsonElement.class);
            }
            if (jsonElement == null || !jsonElement.isJsonObject()) {
                return null;
            }
            // Gson fills the declared fields, and fillLunarInfo then reads the short keys when the
            // year came out as 0.
            LunarInfo lunarInfo = gson.fromJson(jsonElement, LunarInfo.class);
            if (lunarInfo == null) {
                return null;
            }
            fillLunarInfo(lunarInfo, jsonElement.toString());
            // A non-positive month or day makes the entry unusable, and callers skip it; any parse
            // failure is printed and also yields null.
            return lunarInfo.getMonth() > 0 && lunarInfo.getDay() > 0 ? lunarInfo : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 年份为 0 时，从 JSON 的 a/b/c/d 字段填充年、月、日和闰月标记。
     */
    public static void fillLunarInfo(LunarInfo lunarInfo, String jsonStr) {
        // Acts only when the year is 0. getInt and getBoolean throw on a missing key, so fields
        // set before the missing one keep their new values and the rest stay as Gson left them.
        if (lunarInfo.getYear() == 0) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                lunarInfo.setYear(json.getInt("a"));
                lunarInfo.setMonth(json.getInt("b"));
                lunarInfo.setDay(json.getInt("c"));
                lunarInfo.setLeap(json.getBoolean("d"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the stored day is marked leap and the given year's leap month, as
     * LunarUtil.leapMonth reports it, is that same month; otherwise the ordinary month is used.
     */
    private static boolean isLeapMonthMatch(int year, LunarInfo lunarInfo) {
        return lunarInfo.isLeap() && LunarUtil.leapMonth(year) == lunarInfo.getMonth();
    }

    /**
     * 计算艾宾浩斯重复时间，并推进 ebbinghausInterval（距起始的天数）
     * 第 1 次, 1 天后
     * 第 2 次, 2 天后
     * 第 3 次, 4 天后
     * 第 4 次, 7 天后
     * 第 5 次, 15 天后
     */
    private long nextEbbinghausTime(long currentTime, TaskRepeat taskRepeat) {
        // Each call returns the gap for the current stage and stores the next stage: 0 to 1 after
        // 1 day, 1 to 2 after 1, 2 to 4 after 2, 4 to 7 after 3, 7 to 15 after 8, then 15 days
        // each time at stage 15. From day 0 this gives days 1, 2, 4, 7, 15, 30, 45. Any other
        // stage value gives 1 day and stays unchanged.
        if (taskRepeat.getEbbinghausInterval() == 0) {
            taskRepeat.setEbbinghausInterval(1);
            return currentTime + 86400000L;
        } else if (taskRepeat.getEbbinghausInterval() == 1) {
            taskRepeat.setEbbinghausInterval(2);
            return currentTime + 86400000L;
        } else if (taskRepeat.getEbbinghausInterval() == 2) {
            taskRepeat.setEbbinghausInterval(4);
            return currentTime + 2 * 86400000L;
        } else if (taskRepeat.getEbbinghausInterval() == 4) {
            taskRepeat.setEbbinghausInterval(7);
            return currentTime + 3 * 86400000L;
        } else if (taskRepeat.getEbbinghausInterval() == 7) {
            taskRepeat.setEbbinghausInterval(15);
            return currentTime + 8 * 86400000L;
        } else if (taskRepeat.getEbbinghausInterval() == 15) {
            return currentTime + 15 * 86400000L;
        } else {
            return currentTime + 86400000L;
        }
    }

    /**
     * 基于基准时间计算下一次艾宾浩斯时间，不修改 TaskRepeat.ebbinghausInterval。
     */
    private long getEbbinghausNextTime(long baseTime, TaskRepeat taskRepeat) {
        // Reads the stage without advancing it, so repeated calls from getRepeatEndTime add the
        // same gap each time; for example, stage 4 gives 3 days per call.
        int interval = taskRepeat.getEbbinghausInterval();
        if (interval == 0 || interval == 1) {
            return baseTime + 86400000L;
        } else if (interval == 2) {
            return baseTime + 2 * 86400000L;
        } else if (interval == 4) {
            return baseTime + 3 * 86400000L;
        } else if (interval == 7) {
            return baseTime + 8 * 86400000L;
        } else if (interval == 15) {
            return baseTime + 15 * 86400000L;
        }
        return baseTime + 86400000L;
    }

    /**
     * 判断艾宾浩斯重复任务在指定日期是否应显示（仅看 startTime 和目标日期）。
     */
    private boolean isEbbinghausDay(long startTime, long targetDate) {
        // Day 0 passes through the modulo test, as do days 15, 30 and so on.
        return DateUtils.getDaysBetweenDays(startTime, targetDate) == 0
                || DateUtils.getDaysBetweenDays(startTime, targetDate) == 1
                || DateUtils.getDaysBetweenDays(startTime, targetDate) == 2
                || DateUtils.getDaysBetweenDays(startTime, targetDate) == 4
                || DateUtils.getDaysBetweenDays(startTime, targetDate) == 7
                || DateUtils.getDaysBetweenDays(startTime, targetDate) % 15 == 0;
    }

    /**
     * 根据当前艾宾浩斯进度判断任务在指定日期是否应显示。
     */
    private boolean isEbbinghausDue(long startTime, long targetDate, TaskRepeat taskRepeat) {
        // Each stage drops the offsets already passed; at stage 4, for example, only day 7 and
        // multiples of 15 remain. The start day, offset 0, still satisfies the modulo test at
        // every stage, and stage values outside the table return false.
        if (taskRepeat.getEbbinghausInterval() == 0) {
            return DateUtils.getDaysBetweenDays(startTime, targetDate) == 1
                    || DateUtils.getDaysBetweenDays(startTime, targetDate) == 2
                    || DateUtils.getDaysBetweenDays(startTime, targetDate) == 4
                    || DateUtils.getDaysBetweenDays(startTime, targetDate) == 7
                    || DateUtils.getDaysBetweenDays(startTime, targetDate) % 15 == 0;
        } else if (taskRepeat.getEbbinghausInterval() == 1) {
            return DateUtils.getDaysBetweenDays(startTime, targetDate) == 2
                    || DateUtils.getDaysBetweenDays(startTime, targetDate) == 4
                    || DateUtils.getDaysBetweenDays(startTime, targetDate) == 7
                    || DateUtils.getDaysBetweenDays(startTime, targetDate) % 15 == 0;
        } else if (taskRepeat.getEbbinghausInterval() == 2) {
            return DateUtils.getDaysBetweenDays(startTime, targetDate) == 4
                    || DateUtils.getDaysBetweenDays(startTime, targetDate) == 7
                    || DateUtils.getDaysBetweenDays(startTime, targetDate) % 15 == 0;
        } else if (taskRepeat.getEbbinghausInterval() == 4) {
            return DateUtils.getDaysBetweenDays(startTime, targetDate) == 7
                    || DateUtils.getDaysBetweenDays(startTime, targetDate) % 15 == 0;
        } else if (taskRepeat.getEbbinghausInterval() == 7) {
            return DateUtils.getDaysBetweenDays(startTime, targetDate) % 15 == 0;
        } else if (taskRepeat.getEbbinghausInterval() == 15) {
            return DateUtils.getDaysBetweenDays(startTime, targetDate) % 15 == 0;
        }
        return false;
    }

    /**
     * 计算重复配置的首个重复时间（固定日期模式会移除已取用的日期）。
     */
    public long getUpcomingRepeatTime(TaskRepeat taskRepeat) {
        // Defaults to today's start, which is returned whenever no branch below sets another
        // value.
        long repeatTime = DateUtils.getDayStart(System.currentTimeMillis());
        if (taskRepeat.getStartMode() == TaskRepeat.START_MODE_FIXED) {
            // 固定日期
            List<Long> fixedDays = taskRepeat.getFixedDays();
            if (fixedDays != null && fixedDays.size() > 0) {
                // Takes the first listed fixed day as a day start and removes it by value; the
                // Long cast makes the call List.remove(Object) rather than removal by index.
                long currentTime = fixedDays.get(0);
                repeatTime = DateUtils.getDayStart(currentTime);
                // 移除已生成的固定日期
                if (currentTime != 0) {
                    taskRepeat.getFixedDays().remove((Long) currentTime);
                }
            }
        } else {
            // Unlike generateNextTask this also accepts END_MODE_TIMES; a count already at 0 falls
            // through to today's start.
            if (taskRepeat.getEndMode() == TaskRepeat.END_MODE_NEVER || taskRepeat.getEndMode() == TaskRepeat.END_MODE_DATE
                    || taskRepeat.getEndMode() == TaskRepeat.END_MODE_TIMES
                    || (taskRepeat.getEndMode() == TaskRepeat.END_MODE_NUM && taskRepeat.getRepeatEndTimes() > 0)) {
                // 以昨天为基准计算
                long baseTime = DateUtils.addDaysMillis(DateUtils.getDayStart(System.currentTimeMillis()), -1);
                // The rules look strictly after their base, so starting from yesterday lets today
                // be the first occurrence; an every-day rule with interval 1, for example, gives
                // today. Completion-based rules return yesterday's start directly.
                if (taskRepeat.getStartMode() == TaskRepeat.START_MODE_COMPLETE) {
                    // 完成后n天 / n周...
                    return baseTime;
                } else {
                    // 从原日期重复
                    if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_DAY) {
                        // 每天
                        long totalTime = DateUtils.addDaysMillis(baseTime, taskRepeat.getInterval());
                        repeatTime = LegalHolidayManager.getInstance().shiftDate(totalTime, taskRepeat.getInterval(),
                                taskRepeat.isJumpWeekend(), taskRepeat.isJumpHoliday());
                    } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WEEK) {
                        // 每周
                        if (taskRepeat.getWeekdays() != null && taskRepeat.getWeekdays().size() > 0) {
                            // The weekly and monthly lookups here repeat past flagged holidays and
                            // rest days, and nextWeeklyTime may renumber the weekday list on the
                            // rule.
                            repeatTime = nextWeeklyTime(baseTime, taskRepeat);
                            // 跳过节假日
                            while (taskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(repeatTime)) {
                                repeatTime = nextWeeklyTime(repeatTime, taskRepeat);
                            }
                        }

                    } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_MONTH) {
                        // 每月
                        if ((taskRepeat.getMonthDays() != null && taskRepeat.getMonthDays().size() > 0) || taskRepeat.isMonthLast()) {
                            repeatTime = nextMonthlyTime(baseTime, taskRepeat);
                            // 跳过节假日 & 跳过休息日
                            while ((taskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(repeatTime)) ||
                                    (taskRepeat.isJumpWeekend() && LegalHolidayManager.getInstance().isRestDay(repeatTime))) {
                                repeatTime = nextMonthlyTime(repeatTime, taskRepeat);
                            }
                        }
                    } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_YEAR) {
                        // 每年
                        repeatTime = nextYearlyTimeSkipHolidays(baseTime, taskRepeat);
                    } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WORK_DAY) {
                        // 仅工作日
                        int dayOfWeek = DateUtils.getDayOfWeekValue(baseTime);
                        // Uses the same work-day stepping as nextRepeatTime, applied from
                        // yesterday.
                        if (dayOfWeek >= 1 && dayOfWeek <= 5) {
                            repeatTime = DateUtils.addDaysMillis(baseTime, 1);
                        } else {
                            repeatTime = DateUtils.addDaysMillis(baseTime, 1 + 8 - dayOfWeek);
                        }
                    } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WORK_DAY_LEGAL) {
                        // 仅法定工作日
                        repeatTime = LegalHolidayManager.getInstance().nextWorkday(baseTime);
                    } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_LEGAL_HOLIDAYS) {
                        // 仅法定节假日
                        repeatTime = LegalHolidayManager.getInstance().nextRestDay(baseTime);
                    } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EBBINGHAUS) {
                        // 艾宾浩斯记忆法
                        long ebbinghausNext = getEbbinghausNextTime(baseTime, taskRepeat);
                        // Uses the current stage's gap from yesterday without advancing the stage;
                        // stage 0, for example, gives today.
                        repeatTime = ebbinghausNext;
                    }
                }
            }
        }
        return repeatTime;
    }

    /**
     * 查询指定日期的重复任务实例列表，结果按开始时间排序。
     *
     * @param date 目标日期
     * @param resultCount 最多返回多少条重复实例，0 表示不限
     * @param taskFilter 过滤条件，用于过滤重复对应的基础任务
     * @param allDay {@code true} 时使用任务的简化副本
     */
    public List<Task> queryRepeatTasks(long date, int resultCount, String taskFilter, boolean allDay) {
        List<Task> resultList = new ArrayList<>();
        // Loads the non-habit repeats once; later calls reuse the cache, which putRepeatCache and
        // removeRepeatCache keep up to date.
        if (repeatCache == null) {
            // 缓存不存在时从数据库加载
            repeatCache = new ConcurrentHashMap<>();
            List<TaskRepeat> taskRepeats = TaskCloudSync.findNonHabitRepeats();
            for (TaskRepeat taskRepeat : taskRepeats) {
                if (!repeatCache.contains(taskRepeat.getTaskId())) {
                    repeatCache.put(taskRepeat.getTaskId(), taskRepeat);
                }
            }
        }
        for (Map.Entry<Long, TaskRepeat> repeatEntry : repeatCache.entrySet()) {
            TaskRepeat taskRepeat = repeatEntry.getValue();
            // The limit is checked before each entry, so at most resultCount copies are added; the
            // cap applies in map iteration order, before the final sort by start time.
            if (!(resultCount == 0 || resultList.size() < resultCount)) {
                // 达到结果最多数量, 退出
                break;
            }
            // Completion-based repeats have no dates to project, so they are dropped from the
            // cache and later queries skip them without any checks.
            if (taskRepeat.getStartMode() == TaskRepeat.START_MODE_COMPLETE) {
                // 完成后重复
                repeatCache.remove(repeatEntry.getKey());
                continue;
            } else {
                if ((taskRepeat.getEndMode() == TaskRepeat.END_MODE_DATE && date > taskRepeat.getRepeatEndDate())) {
                    // 已超过结束日期
                    continue;
                }
            }
            // Tasks no longer found as pending are also dropped from the cache; habit tasks and
            // filter misses are skipped but stay cached.
            Task task = getTaskById(taskRepeat.getTaskId());
            if (task == null) {
                repeatCache.remove(repeatEntry.getKey());
                continue;
            }
            if (task.getTaskType() == Task.TYPE_HABIT || !matchesFilter(taskRepeat.getTaskId(), taskFilter)) {
                continue;
            }

            // Only days after the task's start day are projected; days up to and including it are
            // skipped.
            if (date <= DateUtils.getDayStartSeconds(task.getStartTime())) {
                // 指定日期不晚于开始时间, 跳过
                continue;
            }

            long taskStartTime = DateUtils.getDayStart(task.getStartTime());

            // For count-ended rules, the last projected date is computed once with
            // getRepeatEndTime and stored on the cached rule so later queries reuse it; days after
            // it are skipped.
            if (taskRepeat.getEndMode() == TaskRepeat.END_MODE_NUM) {
                // 按次数结束时，缓存计算出的截止日期
                if (taskRepeat.getModeNumEndTime() == 0) {
                    taskRepeat.setModeNumEndTime(getRepeatEndTime(taskRepeat, DateUtils.getDayStartSeconds(task.getStartTime())));
                }

                // 当超过到达日期，则这个任务应该结束了
                if (date > taskRepeat.getModeNumEndTime()) {
                    continue;
                }
            }

            // Builds an unsaved copy shifted to the queried date at the same time of day and with
            // the same duration, flagged as a repeat instance. For example, 09:00 to 10:00 on day
            // 3 queried for day 8 gives 09:00 to 10:00 on day 8.
            Task copyTask = allDay ? task.simpleCopy() : task.copy();
            long duration = copyTask.getEndTime() - copyTask.getStartTime();
            copyTask.setStartTime(copyTask.getStartTime() + date - DateUtils.getDayStart(copyTask.getStartTime()));
            if (copyTask.getEndTime() != 0) {
                copyTask.setEndTime(copyTask.getStartTime() + duration);
            }
            copyTask.setRepeat(true);
            int interval = Math.max(1, taskRepeat.getInterval());
            //固定日期重复
            if (taskRepeat.getStartMode() == TaskRepeat.START_MODE_FIXED) {
                // 固定日期
                List<Long> fixedDays = taskRepeat.getFixedDays();
                // Fixed days must equal the queried date exactly.
                if (fixedDays != null && fixedDays.size() > 0) {
                    if (fixedDays.contains(date)) {
                        // 这一天是固定重复日期
                        resultList.add(copyTask);
                    }
                }
            } else {
                // The branches below repeat isRepeatOnDate's date tests. The allDay flag only
                // chooses between simpleCopy and copy, and both sides of each allDay check run the
                // same test.
                if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_DAY) {
                    // 每天
                    // 跳过节假日
                    if (taskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(date)) {
                        continue;
                    }
                    // 跳过休息日
                    if (taskRepeat.isJumpWeekend() && LegalHolidayManager.getInstance().isRestDay(date)) {
                        continue;
                    }
                    if (allDay) {
                        long daysBetweenDays = (date - taskStartTime) / 86400000L;
                        if (daysBetweenDays % interval == 0) {
                            resultList.add(copyTask);
                        }
                    } else {
                        long daysBetweenDays = (date - taskStartTime) / 86400000L;
                        if (daysBetweenDays % interval == 0) {
                            resultList.add(copyTask);
                        }
                    }
                } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WEEK) {
                    // 每周
                    // 跳过节假日
                    if (taskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(date)) {
                        continue;
                    }
                    if (taskRepeat.getWeekdays() == null || taskRepeat.getWeekdays().size() <= 0) {
                        continue;
                    }

                    int weekDay = DateUtils.getDayOfWeekValue(date);
                    if (weekDay == 1) {
                        weekDay += 7;
                    }
                    if (!taskRepeat.getWeekdays().contains(weekDay)) {
                        continue;
                    }

                    if (allDay) {
                        int startWeekDay = DateUtils.getDayOfWeekValue(taskStartTime);

                        long startWeekDayTime = DateUtils.getWeekdayStartMillis(date, startWeekDay);
                        long weeksBetweenDays = (startWeekDayTime - taskStartTime) / 604800000L;
                        if (weeksBetweenDays % interval == 0) {
                            resultList.add(copyTask);
                        }
                    } else {
                        int startWeekDay = DateUtils.getDayOfWeekValue(taskStartTime);

                        long startWeekDayTime = DateUtils.getWeekdayStartMillis(date, startWeekDay);
                        long weeksBetweenDays = (startWeekDayTime - taskStartTime) / 604800000L;
                        if (weeksBetweenDays % interval == 0) {
                            resultList.add(copyTask);
                        }
                    }
                } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_MONTH) {
                    // 每月
                    // 跳过节假日 & 跳过休息日
                    if ((taskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(date)) ||
                            (taskRepeat.isJumpWeekend() && LegalHolidayManager.getInstance().isRestDay(date))) {
                        continue;
                    }
                    if ((taskRepeat.getMonthDays() != null && taskRepeat.getMonthDays().size() > 0)
                            || taskRepeat.isMonthLast()) {
                        // 固定时间
                        int day = DateUtils.getDayOfMonth(date);
                        int maxDay = DateUtils.getMaxDayOfMonth(date);
                        if (taskRepeat.getMonthDays().contains(day) || (taskRepeat.isMonthLast() && day == maxDay)) {
                            if (allDay) {
                                int startYear = DateUtils.getYearOf(taskStartTime);
                                int startMonth = DateUtils.getMonthOf(taskStartTime);
                                int year = DateUtils.getYearOf(date);
                                int nowMonth = DateUtils.getMonthOf(date);
                                int monthsBetweenDays = ((year - startYear) * 12) + nowMonth - startMonth;
                                if (monthsBetweenDays % interval == 0) {
                                    resultList.add(copyTask);
                                }
                            } else {
                                int startYear = DateUtils.getYearOf(taskStartTime);
                                int startMonth = DateUtils.getMonthOf(taskStartTime);
                                int year = DateUtils.getYearOf(date);
                                int nowMonth = DateUtils.getMonthOf(date);
                                int monthsBetweenDays = ((year - startYear) * 12) + nowMonth - startMonth;
                                if (monthsBetweenDays % interval == 0) {
                                    resultList.add(copyTask);
                                }
                            }
                        }
                    }
                } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_YEAR) {
                    // 每年
                    // 跳过节假日 & 跳过休息日
                    if ((taskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(date)) ||
                            (taskRepeat.isJumpWeekend() && LegalHolidayManager.getInstance().isRestDay(date))) {
                        continue;
                    }
                    // Lunar yearly rules here count the interval in lunar years from the lunar
                    // year of the start day. They also require the date's leap status to equal
                    // isLeapMonthMatch for that year, whereas isRepeatOnDate counts solar years
                    // without a leap check.
                    if (taskRepeat.getFixedLunarDays() != null && taskRepeat.getFixedLunarDays().size() > 0) {
                        // 固定农历日期
                        LunarInfo nowLunar = LunarUtil.solarToLunar(DateUtils.getYearOf(date), DateUtils.getMonthOf(date), DateUtils.getDayOfMonth(date));
                        int startYear = LunarUtil.solarToLunar(DateUtils.getYearOf(taskStartTime), DateUtils.getMonthOf(taskStartTime), DateUtils.getDayOfMonth(taskStartTime)).getYear();
                        int year = nowLunar.getYear();
                        for (String fixedDay : taskRepeat.getFixedLunarDays()) {
                            LunarInfo lunarInfo = parseLunarInfo(fixedDay);
                            if (lunarInfo == null) {
                                continue;
                            }
                            if (nowLunar.getMonth() != lunarInfo.getMonth() || nowLunar.getDay() != lunarInfo.getDay() || nowLunar.isLeap() != isLeapMonthMatch(year, lunarInfo)) {
                                continue;
                            }
                            if (allDay) {
                                int monthsBetweenDays = year - startYear;
                                if (monthsBetweenDays % interval == 0) {
                                    resultList.add(copyTask);
                                }
                            } else {
                                int monthsBetweenDays = year - startYear;
                                if (monthsBetweenDays % interval == 0) {
                                    resultList.add(copyTask);
                                }
                            }
                            // Only the first matching lunar entry is evaluated, so one task yields
                            // at most one copy per day.
                            break;
                        }
                    } else if (taskRepeat.getFixedDays() != null && taskRepeat.getFixedDays().size() > 0) {
                        // 固定日期
                        int year = DateUtils.getYearOf(date);
                        int month = DateUtils.getMonthOf(date);
                        int day = DateUtils.getDayOfMonth(date);
                        int startYear = DateUtils.getYearOf(taskStartTime);
                        for (Long fixedDay : taskRepeat.getFixedDays()) {
                            int fixedMonth = DateUtils.getMonthOf(fixedDay);
                            int fixedDayOfMonth = DateUtils.getDayOfMonth(fixedDay);
                            if (month == fixedMonth && day == fixedDayOfMonth) {
                                if (allDay) {
                                    int monthsBetweenDays = year - startYear;
                                    if (monthsBetweenDays % interval == 0) {
                                        resultList.add(copyTask);
                                    }
                                } else {
                                    int monthsBetweenDays = year - startYear;
                                    if (monthsBetweenDays % interval == 0) {
                                        resultList.add(copyTask);
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        // 起始时间
                        int year = DateUtils.getYearOf(date);
                        int month = DateUtils.getMonthOf(date);
                        int day = DateUtils.getDayOfMonth(date);
                        int startYear = DateUtils.getYearOf(taskStartTime);
                        if (month == taskRepeat.getYearMonth() && day == taskRepeat.getYearDay()) {
                            if (allDay) {
                                int monthsBetweenDays = year - startYear;
                                if (monthsBetweenDays % interval == 0) {
                                    resultList.add(copyTask);
                                }
                            } else {
                                int monthsBetweenDays = year - startYear;
                                if (monthsBetweenDays % interval == 0) {
                                    resultList.add(copyTask);
                                }
                            }
                        }
                    }
                } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WORK_DAY) {
                    // 仅工作日
                    int dayOfWeek = DateUtils.getDayOfWeekValue(date);
                    // Working days are day values 2 to 6, the same as in isRepeatOnDate.
                    if (dayOfWeek >= 2 && dayOfWeek <= 6) {
                        resultList.add(copyTask);
                    }
                } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WORK_DAY_LEGAL) {
                    // 仅法定工作日
                    if (!LegalHolidayManager.getInstance().isHoliday(date)) {
                        resultList.add(copyTask);
                    }
                } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_LEGAL_HOLIDAYS) {
                    // 仅法定节假日
                    if (LegalHolidayManager.getInstance().isHoliday(date)) {
                        resultList.add(copyTask);
                    }
                } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EBBINGHAUS) {
                    // 艾宾浩斯记忆法
                    if (isEbbinghausDue(taskStartTime, date, taskRepeat)) {
                        resultList.add(copyTask);
                    }
                }
            }
        }
        // Sorts ascending by start time; equal starts keep their relative order because List.sort
        // is stable.
        if (resultList.size() > 1) {
            // 按开始时间升序
            resultList.sort((t1, t2) -> {
                if (t2.getStartTime() - t1.getStartTime() > 0) {
                    return -1;
                }
                if (t2.getStartTime() - t1.getStartTime() < 0) {
                    return 1;
                }
                return 0;
            });
        }
        return resultList;
    }

    /**
     * 通过不断重复一个任务的规则，计算任务重复 n 次后到达的日期
     * @param mTaskRepeat 重复配置
     * @param startTime 起始时间
     * @return 该任务，第 n 次重复到达的一个日期
     */
    private long getRepeatEndTime(TaskRepeat mTaskRepeat, long startTime) {
        // Every-day rules jump straight to start + interval × count days, so interval 2 with 5
        // repetitions gives 10 days after the start. The holiday and weekend flags are not applied
        // in this shortcut.
        if (mTaskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_DAY) {
            // 基于固定天数，则快速计算最大达成天数
            return startTime + (mTaskRepeat.getInterval() * 86400000L * mTaskRepeat.getRepeatEndTimes());
        } else if (mTaskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WEEK) {
            long repeatTime = startTime;
            // Steps the weekly rule count times; landing on a flagged holiday undoes the
            // increment, so holidays do not use up a repetition.
            for (int i = 0; i < mTaskRepeat.getRepeatEndTimes(); i++) {
                // 每周
                repeatTime = nextWeeklyTime(repeatTime, mTaskRepeat);
                // 跳过的节假日不计次数
                if (mTaskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(repeatTime)) {
                    i--;
                }
            }
            return repeatTime;
        } else if (mTaskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_MONTH) {
            long repeatTime = startTime;
            // Monthly and yearly counts work the same way, leaving flagged holidays and rest days
            // out of the count.
            for (int i = 0; i < mTaskRepeat.getRepeatEndTimes(); i++) {
                // 每月
                repeatTime = nextMonthlyTime(repeatTime, mTaskRepeat);
                // 跳过的节假日 & 休息日不计次数
                if ((mTaskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(repeatTime)) ||
                        (mTaskRepeat.isJumpWeekend() && LegalHolidayManager.getInstance().isRestDay(repeatTime))) {
                    i--;
                }
            }
            return repeatTime;
        } else if (mTaskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_YEAR) {
            long repeatTime = startTime;
            for (int i = 0; i < mTaskRepeat.getRepeatEndTimes(); i++) {
                // 每年
                repeatTime = nextYearlyTime(repeatTime, mTaskRepeat);
                // 跳过的节假日 & 休息日不计次数
                if ((mTaskRepeat.isJumpHoliday() && LegalHolidayManager.getInstance().isHoliday(repeatTime))
                        || (mTaskRepeat.isJumpWeekend() && LegalHolidayManager.getInstance().isRestDay(repeatTime))) {
                    i--;
                }
            }
            return repeatTime;
        } else if (mTaskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WORK_DAY) {
            // 仅工作日
            int dayOfWeek = DateUtils.getDayOfWeekValue(startTime);
            // Work-day counts split into whole five-day blocks of 7 calendar days plus a
            // remainder. For example, 7 repetitions from day value 2 move 7 days, then remainder 2
            // with 2 + 2 ≤ 6 adds 2 more, 9 days in all. A remainder that would pass day value 6
            // adds 2 extra days.
            if (mTaskRepeat.getRepeatEndTimes() > 5) {
                // 5 天为一个循环周期
                startTime = DateUtils.addDaysMillis(startTime, mTaskRepeat.getRepeatEndTimes()/5*7);
            }
            int remain = mTaskRepeat.getRepeatEndTimes() % 5;
            if (dayOfWeek + remain <= 6) {
                // 未超过一个工作周
                return DateUtils.addDaysMillis(startTime, remain);
            } else {
                // 超过一个工作周
                return DateUtils.addDaysMillis(startTime, remain + 2);
            }
        } else if (mTaskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WORK_DAY_LEGAL) {
            // 仅法定工作日
            long repeatTime = startTime;
            // Legal work days and rest days are stepped one at a time through LegalHolidayManager.
            for (int i = 0; i < mTaskRepeat.getRepeatEndTimes(); i++) {
                repeatTime = LegalHolidayManager.getInstance().nextWorkday(repeatTime);
            }
            return repeatTime;
        } else if (mTaskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_LEGAL_HOLIDAYS) {
            // 仅法定节假日
            long repeatTime = startTime;
            for (int i = 0; i < mTaskRepeat.getRepeatEndTimes(); i++) {
                repeatTime = LegalHolidayManager.getInstance().nextRestDay(repeatTime);
            }
            return repeatTime;
        } else if (mTaskRepeat.getRepeatMode() == TaskRepeat.MODE_EBBINGHAUS) {
            // 艾宾浩斯记忆法
            long repeatTime = startTime;
            // The Ebbinghaus stage is not advanced here, so the same gap is added count times.
            for (int i = 0; i < mTaskRepeat.getRepeatEndTimes(); i++) {
                repeatTime = getEbbinghausNextTime(repeatTime, mTaskRepeat);
            }

            return repeatTime;
        }
        // Modes not handled above return the start unchanged.
        return startTime;
    }

    /**
     * Counts consecutive successful repeat days around the last completion, starting at 1 for that
     * day. The forward scan covers the days after it up to yesterday and returns 0 if a required
     * day or a closed count period was missed; it skips uncompleted non-required days without
     * counting them. The backward scan then adds completed days back toward the start and stops at
     * the first miss.
     */
    public int countHabitStreak(Task task) {
        if (task == null || task.getStartTime() <= 0) {
            return 0;
        }
        TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
        if (taskRepeat == null) {
            return 0;
        }
        // No completion at all means no streak.
        long lastCompleteTime = ClockedHistoryRepository.findLastCompleteTime(task.getTaskId());
        if (lastCompleteTime == 0) {
            return 0;
        }
        long startTime = task.getStartTime();
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        int streak = 1;
        long cursor;
        // 从最后完成日向今天推进
        for (cursor = DateUtils.addDaysMillis(lastCompleteTime, 1); cursor < today; cursor = DateUtils.addDaysMillis(cursor, 1)) {
            boolean completed = ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), cursor);
            if (completed) {
                streak++;
            } else {
                // For count-per-period habits an uncompleted day matters only through its period:
                // the period containing now is still open, while a closed period below
                // habitCycleNum ends the streak. For example, 3 per week with 2 done last week
                // returns 0.
                if (taskRepeat.getStartMode() == TaskRepeat.START_MODE_NUM) {
                    boolean current = false;
                    int completeNum = 0;
                    if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_WEEK) {
                        // 每周 n 次
                        current = DateUtils.getWeekStartOffset(cursor, 0) == DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0);
                        completeNum = ClockedHistoryRepository.countCompletedBetween(task.getTaskId(),
                                DateUtils.getWeekStartOffset(cursor, 0), DateUtils.getWeekEndMillis(cursor));
                    } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_MONTH) {
                        // 每月 n 次
                        current = DateUtils.addMonthsFromStart(cursor, 0) == DateUtils.addMonthsFromStart(System.currentTimeMillis(), 0);
                        completeNum = ClockedHistoryRepository.countCompletedBetween(task.getTaskId(),
                                DateUtils.getMonthStartDay(cursor), DateUtils.getMonthEndDate(cursor));
                    } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_YEAR) {
                        // 每年 n 次
                        current = DateUtils.addYearsToYearStart(cursor, 0) == DateUtils.addYearsToYearStart(System.currentTimeMillis(), 0);
                        completeNum = ClockedHistoryRepository.countCompletedBetween(task.getTaskId(),
                                DateUtils.getYearStartDate(cursor), DateUtils.getYearEndMillis(cursor));
                    }
                    if (current) {
                        // 处于当前计数周期, 未完成不算断签
                        if (!completed) {
                            continue;
                        }
                    } else {
                        // 已结束的计数周期未达标则断签
                        if (completeNum < taskRepeat.getHabitCycleNum()) {
                            return 0;
                        }
                        if (!completed) {
                            continue;
                        }
                    }
                } else {
                    // 非重复日期不影响连续
                    if (!isRepeatOnDate(task, cursor)) {
                        continue;
                    }
                    // 应该重复的日期未完成则断签
                    if (!completed) {
                        return 0;
                    }
                }
                streak++;
            }
        }
        // 从最后完成日向过去遍历
        for (cursor = DateUtils.addDaysMillis(lastCompleteTime, -1); cursor >= startTime; cursor = DateUtils.addDaysMillis(cursor, -1)) {
            // Walking back, each completed day adds one. A missed required day, or a closed count
            // period short of its target, returns the count reached so far rather than 0; the scan
            // stops at the task's start time.
            boolean completed = ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), cursor);
            if (taskRepeat.getStartMode() == TaskRepeat.START_MODE_NUM) {
                boolean current = false;
                int completeNum = 0;
                if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_WEEK) {
                    // 每周 n 次
                    current = DateUtils.getWeekStartOffset(cursor, 0) == DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0);
                    completeNum = ClockedHistoryRepository.countCompletedBetween(task.getTaskId(),
                            DateUtils.getWeekStartOffset(cursor, 0), DateUtils.getWeekEndMillis(cursor));
                } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_MONTH) {
                    // 每月 n 次
                    current = DateUtils.addMonthsFromStart(cursor, 0) == DateUtils.addMonthsFromStart(System.currentTimeMillis(), 0);
                    completeNum = ClockedHistoryRepository.countCompletedBetween(task.getTaskId(),
                            DateUtils.getMonthStartDay(cursor), DateUtils.getMonthEndDate(cursor));
                } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_YEAR) {
                    // 每年 n 次
                    current = DateUtils.addYearsToYearStart(cursor, 0) == DateUtils.addYearsToYearStart(System.currentTimeMillis(), 0);
                    completeNum = ClockedHistoryRepository.countCompletedBetween(task.getTaskId(),
                            DateUtils.getYearStartDate(cursor), DateUtils.getYearEndMillis(cursor));
                }
                if (current) {
                    // 处于当前计数周期, 未完成不算断签
                    if (!completed) {
                        continue;
                    }
                } else {
                    // 计数周期未达标则断签
                    if (completeNum < taskRepeat.getHabitCycleNum()) {
                        return streak;
                    }
                    if (!completed) {
                        continue;
                    }
                }
            } else {
                // 非重复日期不影响连续
                if (!isRepeatOnDate(task, cursor)) {
                    continue;
                }
                // 应该重复的日期未完成则中断
                if (!completed) {
                    return streak;
                }
            }
            streak++;
        }
        return streak;
    }

    public boolean isTaskEnded(Task task) {
        if (task == null) {
            return false;
        }
        // Any positive end time counts as ended regardless of date; only tasks without one consult
        // the repeat rule.
        if (task.getEndTime() > 0) {
            return true;
        }
        return isRepeatFinished(task);
    }

    /**
     * 同 {@link #clearRepeatOfCompletedTask(Task, TaskTime)}。
     */
    public static void clearFinishedRepeat(Task task, TaskTime taskTime) {
        clearRepeatOfCompletedTask(task, taskTime);
    }

    /**
     * 同 {@link #queryRepeatTasks(long, int, String, boolean)}。
     */
    public List<Task> findRepeatTasks(long date, int resultCount, String taskFilter, boolean allDay) {
        return queryRepeatTasks(date, resultCount, taskFilter, allDay);
    }

    /**
     * 重复任务（含习惯）在指定日期是否重复；同 {@link #isRepeatOnDate(Task, long)}。
     */
    public boolean isRepeatOnDay(Task task, long date) {
        return isRepeatOnDate(task, date);
    }

    /**
     * 同 {@link #isRepeatOnDate(Task, long)}。
     */
    public boolean isRepeatDay(Task task, long date) {
        return isRepeatOnDate(task, date);
    }

    /**
     * 任务是否落在指定日期：已开始且当天重复。
     */
    public boolean isTaskInDay(Task task, long date) {
        if (task == null) return false;
        // Zero means now, and the day is normalised to its start. The task must start before that
        // day ends, so a task starting at 23:00 counts for that day.
        long dayStart = DateUtils.getDayStart(date == 0 ? System.currentTimeMillis() : date);
        return task.getStartTime() < dayStart + 24 * 60 * 60 * 1000L && isRepeatOnDate(task, dayStart);
    }

    /**
     * 习惯今天是否已打卡。
     */
    public boolean isClocked(Task task) {
        if (task == null) return false;
        // Uses ClockedHistoryRepository.isClocked for today's day start, whereas isRepeatOnDate
        // uses hasClockedOnDay.
        return ClockedHistoryRepository.isClocked(task.getTaskId(), DateUtils.getDayStart(System.currentTimeMillis()));
    }

    /**
     * 习惯一天是否可打卡多次：按次累计（非"全部完成"）且每天目标大于单次次数。
     */
    public boolean isMultiClock(Task task) {
        if (task == null || task.getTaskType() != Task.TYPE_HABIT) return false;
        HabitInfo habitInfo = HabitAction.getHabitInfo(task.getTaskId());
        // For example, a daily target of 3 with 1 per clock-in allows several clock-ins, while a
        // target equal to the single amount does not.
        return habitInfo != null && habitInfo.getHabitType() != HabitInfo.HABIT_TYPE_ALL
                && habitInfo.getHabitDayNum() > habitInfo.getHabitOnceNum();
    }

    /**
     * 习惯是否暂停到下一周期：每周/月/年 n 次的习惯在本周期已完成 n 次，而今天未打卡。
     */
    public boolean isHabitPaused(Task task) {
        if (task == null || task.getTaskType() != Task.TYPE_HABIT) return false;
        TaskRepeat taskRepeat = HabitAction.getTaskRepeat(task.getTaskId());
        // Only count-per-week, count-per-month or count-per-year habits can pause.
        if (taskRepeat == null || (taskRepeat.getRepeatMode() != TaskRepeat.MODE_HABIT_NUM_WEEK
                && taskRepeat.getRepeatMode() != TaskRepeat.MODE_HABIT_NUM_MONTH
                && taskRepeat.getRepeatMode() != TaskRepeat.MODE_HABIT_NUM_YEAR)) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Paused when HabitManager.isCompletedWithin reports true for now and nothing has been
        // completed today; a completion today makes this return false.
        return HabitManager.getInstance().isCompletedWithin(task, now)
                && !ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), now);
    }
}
