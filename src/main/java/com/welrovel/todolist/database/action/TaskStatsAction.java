package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.Task;

import java.util.List;

/**
 * Task counts for the review statistics over all projects, without a filter.
 */
public class TaskStatsAction {

    /**
     * The plain tasks completed in [startTime, endTime), newest first.
     */
    public static List<Task> getCompleteTaskList(long startTime, long endTime) {
        return TaskRepository.findCompletedNormalTasksInRange(startTime, endTime, "");
    }

    /**
     * The open plain tasks planned in the span.
     */
    public static int getUnCompleteTaskNum(long startTime, long endTime) {
        // Unlike getCompleteTaskList, this returns a count, not the tasks.
        return TaskRepository.countNormalTasksInRange(startTime, endTime, "");
    }

    /**
     * The totals take no time span, unlike the two methods above.
     */
    public static int getTotalCompleteNum() {
        return TaskRepository.countCompletedNormalTasks("");
    }

    public static int getTotalUnCompleteNum() {
        return TaskRepository.countPendingNormalTasks("");
    }
}
