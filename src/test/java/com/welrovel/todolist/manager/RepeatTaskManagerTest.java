/*
 * These tests complete repeating tasks and check, through TaskRepository, the occurrence that
 * follows. They also ask RepeatTaskManager.isRepeatOnDate whether a rule falls on a given day.
 * Every task starts at 9:00 a set number of days from today, computed by dayAt. addRepeatingTask
 * stores the task and then a TaskTime carrying the rule, and returns the task reloaded from the
 * database.
 */
package com.welrovel.todolist.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.entity.TaskTime;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Completing a repeating task creates its next occurrence, as the repeat rule says. */
@RunWith(RobolectricTestRunner.class)
public class RepeatTaskManagerTest {

    @Test
    public void completingADailyTaskCreatesTomorrowsOccurrenceWithTheRule() {
        SignedIn.asFreeUser(7);
        long start = dayAt(1, 9);
        Task task = addRepeatingTask(start, new TaskRepeat("每天", TaskRepeat.MODE_EVERY_DAY));

        // setComplete answers true here, while the next test expects false for the last occurrence
        // its rule allows. updateTaskState then stores the change.
        assertTrue(task.setComplete(true));
        TaskRepository.updateTaskState(task, false);

        Task next = onlyPendingTask();
        // A daily rule moves a day-1 start to day 2, keeping the 9:00 time.
        assertEquals(dayAt(2, 9), next.getStartTime());
        assertEquals(task.getTitle(), next.getTitle());
        assertTrue(TaskCloudSync.hasRepeat(next));
        // Once completed, the original task no longer carries the rule; only its successor does.
        assertFalse(TaskCloudSync.hasRepeat(TaskRepository.findTaskById(task.getTaskId())));
    }

    @Test
    public void aRepeatLimitedToOneMoreTimeEndsAfterIt() {
        SignedIn.asFreeUser(7);
        TaskRepeat rule = new TaskRepeat("每天", TaskRepeat.MODE_EVERY_DAY);
        rule.setEndMode(TaskRepeat.END_MODE_NUM);
        // One more time means exactly one occurrence after the original.
        rule.setRepeatEndTimes(1);
        Task task = addRepeatingTask(dayAt(1, 9), rule);
        assertTrue(task.setComplete(true));
        TaskRepository.updateTaskState(task, false);

        Task last = onlyPendingTask();
        assertFalse(last.setComplete(true));
        TaskRepository.updateTaskState(last, false);
        // Completing that occurrence leaves nothing pending in the default project.
        assertEquals(0, TaskRepository.countPendingByProject(Project.getDefaultId()));
    }

    @Test
    public void aRuleWithAnIntervalCountsWholeDaysAndWeeksFromAMorningStart() {
        SignedIn.asFreeUser(7);
        RepeatTaskManager manager = RepeatTaskManager.getInstance();
        TaskRepeat everyThreeDays = new TaskRepeat("每3天", TaskRepeat.MODE_EVERY_DAY);
        everyThreeDays.setInterval(3);
        Task daily = addRepeatingTask(dayAt(1, 9), everyThreeDays);
        // Every 3 days from day 1 gives days 4, 7 and so on. Day 3 is not among them, even though
        // a midnight is checked against a 9:00 start.
        assertTrue(manager.isRepeatOnDate(daily, dayAt(4, 0)));
        assertFalse(manager.isRepeatOnDate(daily, dayAt(3, 0)));

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(dayAt(1, 9));
        // Calendar numbers Sunday 1 and Monday to Saturday 2 to 7. The rule is given Sunday as 8,
        // so Sunday counts after Saturday.
        int weekday = start.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 8 : start.get(Calendar.DAY_OF_WEEK);
        TaskRepeat everyOtherWeek = new TaskRepeat(TaskRepeat.MODE_EVERY_WEEK, "每2周", weekday);
        everyOtherWeek.setInterval(2);
        Task weekly = addRepeatingTask(dayAt(1, 9), everyOtherWeek);
        // Every other week from day 1 gives day 15 (1+14) but not day 8 (1+7).
        assertTrue(manager.isRepeatOnDate(weekly, dayAt(15, 0)));
        assertFalse(manager.isRepeatOnDate(weekly, dayAt(8, 0)));
    }

    private static Task addRepeatingTask(long start, TaskRepeat rule) {
        Task task = new Task();
        task.setTitle("Water the plants");
        task.setProjectId(Project.getDefaultId());
        task.setStartTime(start);
        // The origin time is set equal to the start time.
        task.setOriginTime(start);
        long taskId = TaskRepository.addTask(task);
        TaskTime taskTime = new TaskTime();
        taskTime.setStartTime(start);
        taskTime.setTaskRepeat(rule);
        taskTime.setTaskId(taskId);
        // The rule is stored through the TaskTime linked by the task's id, not on the Task itself.
        TaskCloudSync.uploadTaskTime(taskTime);
        return TaskRepository.findTaskById(taskId);
    }

    private static Task onlyPendingTask() {
        Task found = null;
        for (Task task : TaskRepository.getProjectTasks(MyApplication.getInstance().getDefaultProject())) {
            if (!task.isComplete()) {
                // A second pending task fails the test. If none is pending, the method returns
                // null.
                assertNull(found);
                found = task;
            }
        }
        return found;
    }

    private static long dayAt(int daysFromToday, int hour) {
        Calendar calendar = Calendar.getInstance();
        // The result is today plus the given number of days, at hour:00:00.000 in the default time
        // zone.
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
