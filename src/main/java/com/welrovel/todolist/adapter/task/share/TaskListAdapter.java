/*
 * Adapter for the shared task list. It holds group headers and tasks in one flat list and
 * registers a provider for each of three view types. getItemType sends every non-Task item to the
 * group header and every Task to either the full row or a folded row, using isTaskVisible.
 * Visibility comes from the static groups list, where each group takes one header position
 * followed by its getTaskNumber task positions. It also uses the expand flags of a task's ancestor
 * tasks.
 */
package com.welrovel.todolist.adapter.task.share;

import com.welrovel.todolist.adapter.task.TaskNotExpandAdapter;
import com.welrovel.todolist.adapter.task.TaskListAdapter5;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.CommonGroup;

import java.util.List;

public class TaskListAdapter extends TaskListAdapter5 {

    public static final int TYPE_GROUP = 1;
    public static final int TYPE_TASK = 2;

    public static final int TYPE_TASK_FOLDED = 5;

    /**
     * This list is static, so all instances share it, and it must match the flat list's layout for
     * findGroup to be right. When it is null, findGroup returns null and top-level tasks count as
     * visible.
     */
    public static List<CommonGroup> groups;

    public TaskListAdapter() {
        super();
        addItemProvider(new GroupItemProvider());
        addItemProvider(new TaskItemProvider());
        addItemProvider(new TaskNotExpandAdapter());
    }

    @Override
    protected int getItemType(@org.jetbrains.annotations.NotNull List<? extends Object> list, int position) {
        if (list.get(position) instanceof Task) {
            if (isTaskVisible(position, (Task) list.get(position))) {
                return TYPE_TASK;
            } else {
                return TYPE_TASK_FOLDED;
            }
        } else {
            return TYPE_GROUP;
        }
    }

    /**
     * offset holds the position of the current group's first task. Example: groups of 2 and 3
     * tasks put A's tasks at 1 and 2 and B's at 4 to 6. For p=4, A fails (1+2>4 is false), offset
     * becomes 4, and B matches (4+3>4). A position past the last group returns null.
     */
    public CommonGroup findGroup(int p) {
        if (groups != null) {
            int offset = 1;
            for (CommonGroup group : groups) {
                if (offset + group.getTaskNumber() > p) {
                    return group;
                }
                offset = offset + group.getTaskNumber() + 1;
            }
        }
        return null;
    }

    /**
     * A top-level task follows its group's flag. A child walks back up the list: on each ancestor
     * it finds, it returns false if that ancestor is collapsed, then climbs to that ancestor's
     * parent. The walk stops at the first top-level task, using the group's flag, or at a header,
     * using the header's flag.
     */
    public boolean isTaskVisible(int position, Task task) {
        long parentTaskId = task.getParentTaskId();
        if (parentTaskId == 0) {
            CommonGroup group = findGroup(position);
            if (group == null) {
                return true;
            }
            return group.isExpand();
        } else {
            int a = position - 1;
            while (a >= 0) {
                Object object = getItem(a);
                if (object instanceof Task) {
                    if (((Task) object).getTaskId() == parentTaskId) {
                        if (!((Task) object).isExpand()) {
                            return false;
                        }
                        parentTaskId = ((Task) object).getParentTaskId();
                    }
                    if (((Task) object).getParentTaskId() == 0) {
                        CommonGroup group = findGroup(position);
                        if (group == null) {
                            return true;
                        }
                        return group.isExpand();
                    }
                } else if (object instanceof CommonGroup) {
                    return ((CommonGroup) object).isExpand();
                }
                a--;
            }
        }
        // This is reached only when the backward walk passes position 0 without meeting a
        // top-level task or a header.
        return true;
    }
}
