package com.welrovel.todolist.manager;

import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.HabitAction;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;

import java.util.Calendar;

/**
 * Answers whether a habit is done: today, or within its current cycle. A habit of "n times a
 * week/month/year" is done for the cycle once it has n completed days in it; any other habit only
 * for the day.
 */
public class HabitManager {

    private static HabitManager instance;

    /**
     * Lazy and unsynchronized; the habit list calls it from one loader thread.
     */
    public static HabitManager getInstance() {
        if (instance == null) {
            instance = new HabitManager();
        }
        return instance;
    }

    public boolean isCompletedToday(Task task) {
        // Uses the current moment, so only completions on today's date count.
        return ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), System.currentTimeMillis());
    }

    /**
     * Whether the habit is done within the cycle that holds time; 0 means now.
     */
    public boolean isCompletedWithin(Task task, long time) {
        if (time == 0L) {
            time = System.currentTimeMillis();
        }
        TaskRepeat taskRepeat = HabitAction.getTaskRepeat(task.getTaskId());
        // No repeat record, or a cycle count of 0 or less, falls back to the single-day check.
        if (taskRepeat == null || taskRepeat.getHabitCycleNum() <= 0) {
            return ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), time);
        }
        int field;
        if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_WEEK) {
            field = Calendar.WEEK_OF_YEAR;
        } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_MONTH) {
            field = Calendar.MONTH;
        } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_YEAR) {
            field = Calendar.YEAR;
        } else {
            // Other repeat modes ignore the cycle count and use the day check as well.
            return ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), time);
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(time);
        // Cut to local midnight first, so the cycle begins at the start of a day.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (field == Calendar.WEEK_OF_YEAR) {
            // Weeks start on Monday.
            int daysFromMonday = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            // DAY_OF_WEEK runs Sunday 1 to Saturday 7: Monday 2 gives (2+5)%7 = 0 days back,
            // Sunday 1 gives 6.
            start.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        } else if (field == Calendar.MONTH) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            start.set(Calendar.DAY_OF_YEAR, 1);
        }
        Calendar end = (Calendar) start.clone();
        // end is start plus one unit of field, for example Monday 00:00 to the next Monday 00:00.
        end.add(field, 1);
        int completedDays = ClockedHistoryRepository.countCompletedBetween(task.getTaskId(),
                start.getTimeInMillis(), end.getTimeInMillis());
        // Reaching the count is enough; completions beyond the target still read as done.
        return completedDays >= taskRepeat.getHabitCycleNum();
    }
}
