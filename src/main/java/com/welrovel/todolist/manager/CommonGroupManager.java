/*
 * Flattens one tag's tasks into the mixed list of group headers and tasks that the list screen
 * shows. The order is a pinned group, an ungrouped group of pending tasks and a completed group,
 * and a group with nothing to show is left out (the completed group is left out only when its
 * setting is off). Each header is followed by its tasks, and each task's descendants are inserted
 * depth-first right after it. getTaskListItems clears the static commonGroups first and then calls
 * getSetTopItems and getCompletedTaskItems, so the headers are registered in display order.
 * Calling those two methods on their own appends to commonGroups without clearing it.
 */
package com.welrovel.todolist.manager;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.GroupExpandAction;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.CommonGroup;

import java.util.ArrayList;
import java.util.List;

public class CommonGroupManager {

    /**
     * Static, so it is shared by every instance and holds the headers created by the builders
     * since the last clear in getTaskListItems.
     */
    public static List<CommonGroup> commonGroups = new ArrayList<>();

    // 添加不分组的子任务
    private void addNotGroupChildren(List<Object> taskItems, Task parentTask, long tagId) {
        List<Task> childTasks;
        if (ConfigSettingAction.isChildCompleteFollowParent()) {
            childTasks = TaskRepository.findNonTopChildrenByTag(parentTask.getTaskId(), tagId);
        } else {
            childTasks = TaskRepository.findChildTasksByTagNonTop(parentTask.getTaskId(), tagId);
        }

        parentTask.setChildTask(childTasks);

        if (childTasks != null && childTasks.size() > 0) {
            for (Task childTask : childTasks) {
                taskItems.add(childTask);
                if (childTask.isHasChild()) {
                    addNotGroupChildren(taskItems, childTask, tagId);
                }
            }
        }
    }

    // 添加子任务
    private void addCompletedChildren(List<Object> taskItems, Task parentTask, long tagId) {
        // Uses the same query whatever the follow-parent setting is.
        List<Task> childTasks = TaskRepository.findChildrenByTag(parentTask.getTaskId(), tagId);
        parentTask.setChildTask(childTasks);
        if (childTasks != null && childTasks.size() > 0) {
            for (Task childTask : childTasks) {
                // 标记子任务的父任务已完成
                childTask.setParentComplete(true);
                taskItems.add(childTask);
                if (childTask.isHasChild()) {
                    addCompletedChildren(taskItems, childTask, tagId);
                }
            }
        }
    }

    // 添加子任务
    private void addSetTopChildren(List<Object> taskItems, Task parentTask, long tagId) {
        List<Task> childTasks;
        // Same walk as addNotGroupChildren, but the follow-parent setting chooses between two
        // other queries.
        if (ConfigSettingAction.isChildCompleteFollowParent()) {
            childTasks = TaskRepository.findChildrenByTag(parentTask.getTaskId(), tagId);
        } else {
            childTasks = TaskRepository.findChildTasksByTagPending(parentTask.getTaskId(), tagId);
        }

        parentTask.setChildTask(childTasks);

        if (childTasks != null && childTasks.size() > 0) {
            for (Task childTask : childTasks) {
                taskItems.add(childTask);
                if (childTask.isHasChild()) {
                    addSetTopChildren(taskItems, childTask, tagId);
                }
            }
        }
    }

    /**
     * 构建已完成任务分组项列表。
     * 该方法会根据标签配置决定是否显示“已完成”分组，并附带已完成任务及其子任务。
     *
     * @param tagId 标签id
     * @return 已完成分组及其任务项列表
     */
    public List<Object> getCompletedTaskItems(long tagId) {
        // 标签列表中是否显示已完成分组需要根据设置判断
        List<Object> taskItems = new ArrayList<>();
        // When the setting is off, an empty list is returned and no header is registered.
        if (TaskConfigAction.isTagShowComplete()) {
            // 查询已完成任务
            List<Task> completeTasks = TaskRepository.findCompletedTasksByTag(tagId);
            completeTasks = TaskRepository.filterOrphanSubTasks(completeTasks);
            // 已完成分组
            CommonGroup completeGroup = new CommonGroup(MyApplication.getContext().getString(R.string.is_complete), 0, CommonGroup.TYPE_COMPLETE);
            // The header is added even when there are no completed tasks, and its count then stays
            // 0.
            commonGroups.add(completeGroup);
            completeGroup.setExpand(GroupExpandAction.isSpecialGroupExpanded(completeGroup));
            taskItems.add(completeGroup);

            if (completeTasks != null && completeTasks.size() > 0) {
                // Taken after the header is added, so the count covers only tasks. For example,
                // two completed tasks, one of them with three descendants, give 5.
                int preSize = taskItems.size();
                for (Task task : completeTasks) {
                    taskItems.add(task);
                    if (task.isHasChild()) {
                        addCompletedChildren(taskItems, task, tagId);
                    }
                }

                completeGroup.setTaskNumber(taskItems.size() - preSize);
            }
        }
        return taskItems;
    }

    /**
     * 构建置顶任务分组项列表。
     * 当指定标签存在置顶任务时，会生成“置顶”分组并展开其包含的任务树。
     *
     * @param tagId 标签id
     * @return 置顶分组及其展开后的任务项列表
     */
    public List<Object> getSetTopItems(long tagId) {
        // 设置置顶
        List<Object> taskItems = new ArrayList<>();
        List<Task> topTasks = TaskRepository.findTopTasksByTag(tagId);
        if (topTasks != null && topTasks.size() > 0) {
            CommonGroup topGroup = new CommonGroup(MyApplication.getContext().getString(R.string.set_top), 0, CommonGroup.TYPE_TOP);
            commonGroups.add(topGroup);
            topGroup.setExpand(GroupExpandAction.isSpecialGroupExpanded(topGroup));
            taskItems.add(topGroup);
            for (Task task : topTasks) {
                taskItems.add(task);

                if (task.isHasChild()) {
                    addSetTopChildren(taskItems, task, tagId);
                }
            }
            // Only the header is in this fresh list before the tasks, so subtracting 1 leaves
            // every pinned task and descendant. For example, one pinned task with two children
            // gives 3.
            topGroup.setTaskNumber(taskItems.size() - 1);
        }
        return taskItems;
    }

    /**
     * 构建通用任务列表项列表。
     * 该方法会按置顶、未分组待办与已完成分组顺序组装任务列表，
     * 并在过程中重新构建可展开分组集合。
     *
     * @param tagId 标签id
     * @return 列表渲染所需的任务项与分组项
     */
    public List<Object> getTaskListItems(long tagId) {
        // Without this clear the static list would keep growing with duplicate headers on every
        // rebuild.
        commonGroups.clear();
        // 设置置顶
        List<Object> taskItems = new ArrayList<>(getSetTopItems(tagId));
        // 查询未分组的待办任务
        List<Task> tasks = TaskRepository.findTasksByTag(tagId);
        if (tasks.size() > 0) {
            CommonGroup notGroup = new CommonGroup(MyApplication.getContext().getString(R.string.not_group), 0, CommonGroup.TYPE_NORMAL);
            commonGroups.add(notGroup);
            notGroup.setExpand(GroupExpandAction.isSpecialGroupExpanded(notGroup));
            taskItems.add(notGroup);
            // Taken after the pinned items and this header, so the subtraction counts only this
            // group's tasks.
            int preSize = taskItems.size();
            for (Task task : tasks) {
                taskItems.add(task);
                if (task.isHasChild()) {
                    addNotGroupChildren(taskItems, task, tagId);
                }
            }
            notGroup.setTaskNumber(taskItems.size() - preSize);
        }

        taskItems.addAll(getCompletedTaskItems(tagId));
        return taskItems;
    }
}
