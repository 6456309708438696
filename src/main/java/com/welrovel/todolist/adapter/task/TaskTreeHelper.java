/*
 * Static recursive helpers for the task tree. completeChildren and getCompletedParents read and
 * save through TaskRepository. The counting and incomplete-descendant helpers only walk the
 * childTask lists already loaded on each Task.
 */
package com.welrovel.todolist.adapter.task;

import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 子任务树形工具 — 递归统计、完成等操作。
 */
public class TaskTreeHelper {

    /**
     * 递归将所有子任务标记为完成
     */
    public static void completeChildren(Task task) {
        // Children are reloaded from the repository at each level. Each child is saved with the
        // false flag before its own subtree is descended.
        List<Task> children = TaskRepository.findSubTasks(task.getTaskId(), "", 0);
        for (Task child : children) {
            child.setCompleteNotCheckRepeat(true);
            TaskRepository.updateTaskState(child, false);
            if (child.isHasChild()) {
                completeChildren(child);
            }
        }
    }

    /**
     * 子任务全完成后递归检查父任务
     * @return 向上完成的父任务列表
     */
    public static List<Task> getCompletedParents(Task task) {
        List<Task> completedList = new ArrayList<>();
        // Returns the nearest parent first: completing C under B under A yields [B, A] when both
        // pass the checks. The walk stops at the first parent that is missing or for which
        // hasNoChildren returns false. It returns an empty list at once when there is no parent or
        // auto-complete is off.
        if (task.getParentTaskId() == 0 || !ConfigSettingAction.isTaskAutoComplete()) {
            return completedList;
        }
        Task parentTask = TaskRepository.findTaskById(task.getParentTaskId());
        if (parentTask == null) {
            return completedList;
        }
        if (!TaskRepository.hasNoChildren(parentTask.getTaskId())) {
            return completedList;
        }
        // 父任务所有子任务都已完成，执行完成
        parentTask.setComplete(true);
        TaskRepository.updateTaskState(parentTask, false);
        completedList.add(parentTask);
        completedList.addAll(getCompletedParents(parentTask));
        return completedList;
    }

    /**
     * 递归统计任务的所有子孙后代数量
     */
    public static int countChildren(Task task) {
        int count = 0;
        // Counts every descendant, not just direct children: A with children B and C, where B has
        // child D, gives 3.
        if (task.getChildTask() != null && task.getChildTask().size() > 0) {
            for (Task child : task.getChildTask()) {
                count++;
                count += countChildren(child);
            }
        }
        return count;
    }

    /**
     * 返回所有未完成的子孙任务（递归，扁平列表）
     */
    public static List<Task> getIncompleteChildren(Task task) {
        List<Task> result = new ArrayList<>();
        if (task.getChildTask() == null || task.getChildTask().size() <= 0) {
            return result;
        }
        // A completed child is skipped together with its whole subtree, so incomplete tasks
        // beneath it are not returned.
        for (Task child : task.getChildTask()) {
            if (!child.isComplete()) {
                result.add(child);
                result.addAll(getIncompleteChildren(child));
            }
        }
        return result;
    }
}
