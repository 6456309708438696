/*
 * Builds the flat list that a project's task screen shows: an optional top group, an optional
 * default group of pending tasks and a completed group, each a CommonGroup header followed by its
 * tasks and, depth-first, their subtasks. getTasksForProject must run first, because it clears the
 * static allGroups list of headers and stores the project that the other query methods read.
 * Completed tasks are paged: each batch records the completion time of its last top-level task in
 * lastCompleteTime, and getMoreCompletedTasks loads the tasks before that time and adds their
 * count to the completed header.
 */
package com.welrovel.todolist.manager;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.GroupExpandAction;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建任务分组和子任务结构
 */
public class TaskGroupBuilder {

    /**
     * Set by getTasksForProject. getTopTasks, getCompletedTasks and getMoreCompletedTasks read it
     * without a null check.
     */
    private Project project;
    /**
     * Completion time of the last top-level completed task added, used as the upper bound for the
     * next page. Subtask times never change it.
     */
    private long lastCompleteTime;
    /**
     * Header of the completed group, kept so that later pages can raise its task count.
     */
    private CommonGroup completeGroup;
    /**
     * Static, so every builder instance shares it. Each header created is appended here, and only
     * getTasksForProject clears it.
     */
    public static List<CommonGroup> allGroups = new ArrayList<>();

    /**
     * 递归添加子任务
     */
    private void addChildTasks(List<Object> tasks, Task parent) {
        List<Task> childTasks;
        // The config switch picks which child query is used. Either way, grandchildren are added
        // right after their parent, giving a depth-first order.
        if (ConfigSettingAction.isChildCompleteFollowParent()) {
            childTasks = TaskRepository.findNonTopChildren(parent.getTaskId(), "", 0);
        } else {
            childTasks = TaskRepository.findChildPendingTasks(parent.getTaskId(), "", 0);
        }
        // The parent's child list is set even when the query returns nothing.
        parent.setChildTask(childTasks);
        if (childTasks != null && childTasks.size() > 0) {
            for (Task childTask : childTasks) {
                tasks.add(childTask);
                if (childTask.isHasChild()) {
                    addChildTasks(tasks, childTask);
                }
            }
        }
    }

    /**
     * 递归添加已完成任务的子任务
     */
    private void addCompletedChildTasks(List<Object> tasks, Task parent) {
        List<Task> childTasks = TaskRepository.findChildTasksByWeight(parent.getTaskId());
        parent.setChildTask(childTasks);
        if (childTasks != null && childTasks.size() > 0) {
            for (Task childTask : childTasks) {
                // Every descendant of a completed task is marked parentComplete, at every depth.
                childTask.setParentComplete(true);
                tasks.add(childTask);
                if (childTask.isHasChild()) {
                    addCompletedChildTasks(tasks, childTask);
                }
            }
        }
    }

    /**
     * 递归添加置顶任务的子任务
     */
    private void addChildTasksOfType(List<Object> tasks, Task parent) {
        List<Task> childTasks;
        // The top group uses its own pair of child queries, chosen by the same config switch.
        if (ConfigSettingAction.isChildCompleteFollowParent()) {
            childTasks = TaskRepository.findUndeletedChildren(parent.getTaskId(), "", 0);
        } else {
            childTasks = TaskRepository.findSubTasks(parent.getTaskId(), "", 0);
        }
        parent.setChildTask(childTasks);
        if (childTasks != null && childTasks.size() > 0) {
            for (Task childTask : childTasks) {
                tasks.add(childTask);
                if (childTask.isHasChild()) {
                    addChildTasksOfType(tasks, childTask);
                }
            }
        }
    }

    public long getLastCompleteTime() {
        return lastCompleteTime;
    }

    /**
     * 获取已完成任务的分组列表
     */
    public List<Object> getCompletedTasks() {
        List<Object> result = new ArrayList<>();
        if (TaskConfigAction.isProjectShowComplete()) {
            List<Task> completedTasks;
            // Date projects query by their start–end range. Other projects pass 0 as the time
            // bound.
            if (project.getProjectType() == Project.TYPE_DATE) {
                completedTasks = TaskRepository.findCompletedInRangeParents(
                        DateUtils.getProjectStartMillis(project),
                        DateUtils.getProjectEndMillis(project), "");
            } else {
                completedTasks = TaskRepository.findCompletedProjectTasksBefore(
                        project, 0L, "");
            }
            completedTasks = TaskRepository.filterOrphanSubTasks(completedTasks);
            completeGroup = new CommonGroup(
                    MyApplication.getInstance().getString(R.string.is_complete),
                    0, CommonGroup.TYPE_COMPLETE);
            allGroups.add(completeGroup);
            completeGroup.setExpand(GroupExpandAction.isProjectGroupExpanded(completeGroup, project));
            result.add(completeGroup);
            if (completedTasks != null && completedTasks.size() > 0) {
                int beforeSize = result.size();
                for (Task task : completedTasks) {
                    result.add(task);
                    if (task.isHasChild()) {
                        addCompletedChildTasks(result, task);
                    }
                    // Overwritten on each top-level task, so it ends as the completion time of the
                    // last one in the list.
                    lastCompleteTime = task.getCompleteTime();
                }
                // The count covers completed tasks plus all their descendants, since everything
                // after the header is a task.
                completeGroup.setTaskNumber(result.size() - beforeSize);
            }
        }
        return result;
    }

    /**
     * 获取更多已完成任务
     */
    public List<Object> getMoreCompletedTasks() {
        List<Object> result = new ArrayList<>();
        if (TaskConfigAction.isProjectShowComplete()) {
            List<Task> completedTasks;
            if (project.getProjectType() == Project.TYPE_DATE) {
                // For a date project, stops when the last loaded time is at or before the
                // project's start, because no earlier tasks belong to the range.
                if (lastCompleteTime <= DateUtils.getProjectStartMillis(project)) {
                    return result;
                }
                completedTasks = TaskRepository.findCompletedInRangeParents(
                        DateUtils.getProjectStartMillis(project), lastCompleteTime, "");
            } else {
                completedTasks = TaskRepository.findCompletedProjectTasksBefore(
                        project, lastCompleteTime, "");
            }
            completedTasks = TaskRepository.filterOrphanSubTasks(completedTasks);
            if (completedTasks != null && completedTasks.size() > 0) {
                int beforeSize = result.size();
                for (Task task : completedTasks) {
                    result.add(task);
                    if (task.isHasChild()) {
                        addCompletedChildTasks(result, task);
                    }
                    lastCompleteTime = task.getCompleteTime();
                }
                // Only updates a header that getCompletedTasks created earlier on this instance.
                if (completeGroup != null) {
                    completeGroup.setTaskNumber(completeGroup.getTaskNumber() + result.size() - beforeSize);
                }
            }
        }
        return result;
    }

    /**
     * 获取置顶任务的分组列表
     */
    public List<Object> getTopTasks() {
        List<Object> result = new ArrayList<>();
        List<Task> topTasks;
        if (project.getProjectType() == Project.TYPE_DATE) {
            // Date projects set to tomorrow use a separate top-task query; all other date projects
            // use the range query.
            if (project.getDate() == Project.DATE_TOMORROW) {
                topTasks = TaskRepository.findTopTasksInRangeAll(
                        DateUtils.getProjectStartMillis(project),
                        DateUtils.getProjectEndMillis(project), "", 0);
            } else {
                topTasks = TaskRepository.findTopTasksInRange(
                        DateUtils.getProjectStartMillis(project),
                        DateUtils.getProjectEndMillis(project), "", 0);
            }
        } else {
            topTasks = TaskRepository.findTopProjectTasks(project, "", 0);
        }
        if (topTasks != null && topTasks.size() > 0) {
            CommonGroup topGroup = new CommonGroup(
                    MyApplication.getInstance().getString(R.string.set_top),
                    0, CommonGroup.TYPE_TOP);
            allGroups.add(topGroup);
            topGroup.setExpand(GroupExpandAction.isProjectGroupExpanded(topGroup, project));
            topGroup.setTaskNumber(topTasks.size());
            result.add(topGroup);
            for (Task task : topTasks) {
                result.add(task);
                if (task.isHasChild()) {
                    addChildTasksOfType(result, task);
                }
            }
            // Replaces the count set just above with every entry after the header. Two top tasks
            // with three subtasks in total give 5.
            topGroup.setTaskNumber(result.size() - 1);
        }
        return result;
    }

    public void setLastCompleteTime(long time) {
        lastCompleteTime = time;
    }

    /**
     * 获取项目的全部任务分组列表（包含置顶、默认分组、已完成）
     */
    public List<Object> getTasksForProject(Project project) {
        // Clears the shared header list first, so it only holds this project's groups.
        allGroups.clear();
        this.project = project;
        List<Object> result = new ArrayList<>(getTopTasks());

        List<Task> pendingTasks;
        if (project.getProjectType() == Project.TYPE_DATE) {
            // Pending tasks follow the same tomorrow split as the top tasks.
            if (project.getDate() == Project.DATE_TOMORROW) {
                pendingTasks = TaskRepository.findPendingTasksInRange(
                        DateUtils.getProjectStartMillis(project),
                        DateUtils.getProjectEndMillis(project), "", 0);
            } else {
                pendingTasks = TaskRepository.findPendingTasksInRangeExcluding(
                        DateUtils.getProjectStartMillis(project),
                        DateUtils.getProjectEndMillis(project), "", 0);
            }
        } else {
            pendingTasks = TaskRepository.findTopProjectTasksNoShowAll(project, "", 0);
        }
        if (pendingTasks != null && pendingTasks.size() > 0) {
            CommonGroup commonGroup = new CommonGroup(
                    MyApplication.getInstance().getString(R.string.default_str),
                    0, CommonGroup.TYPE_NORMAL);
            // The default group is always built expanded, whereas the top and completed groups
            // take their state from GroupExpandAction.
            commonGroup.setExpand(true);
            allGroups.add(commonGroup);
            result.add(commonGroup);
            int beforeSize = result.size();
            for (Task task : pendingTasks) {
                result.add(task);
                if (task.isHasChild()) {
                    addChildTasks(result, task);
                }
            }
            commonGroup.setTaskNumber(result.size() - beforeSize);
        }

        result.addAll(getCompletedTasks());
        return result;
    }
}
