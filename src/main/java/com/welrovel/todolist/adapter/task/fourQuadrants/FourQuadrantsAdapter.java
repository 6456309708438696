/*
 * Renders one quadrant's rows, which are group headers and tasks, through three registered
 * providers. getItemType maps non-task rows to the group provider. It maps a task row to the full
 * or collapsed task provider, depending on whether its group and every ancestor task are expanded.
 * A date of 0 stands for the start of today.
 */
package com.welrovel.todolist.adapter.task.fourQuadrants;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.welrovel.todolist.adapter.task.TaskListAdapter5;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.manager.FourQuadrantsManager;
import com.welrovel.todolist.utils.DateUtils;

import java.util.List;

public class FourQuadrantsAdapter extends TaskListAdapter5 implements LoadMoreModule {
    /**
     * 分组 type
     */
    public static final int ITEM_TYPE_GROUP = TaskListAdapter5.ITEM_TYPE_1;
    /**
     * 展开显示的任务 type
     */
    public static final int ITEM_TYPE_TASK = TaskListAdapter5.ITEM_TYPE_2;

    /**
     * 被折叠隐藏的任务 type
     */
    public static final int ITEM_TYPE_TASK_NOT_EXPAND = TaskListAdapter5.ITEM_TYPE_3;


    public int quadrant;
    private long date;

    /**
     * Every type that getItemType can return gets a provider registered here.
     */
    public FourQuadrantsAdapter(int quadrant) {
        super();
        this.quadrant = quadrant;
        addItemProvider(new FourQuadrantsGroupProvider());
        addItemProvider(new FourQuadrantsTaskProvider());
        addItemProvider(new FourQuadrantsNotExpandProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends Object> data, int position) {
        if (data.get(position) instanceof Task) {
            if (isTaskExpanded(position, (Task) data.get(position))) {
                return ITEM_TYPE_TASK;
            } else {
                return ITEM_TYPE_TASK_NOT_EXPAND;
            }
        }
        return ITEM_TYPE_GROUP;
    }

    public long getDate() {
        // An unset date of 0 falls back to the start of the current day each time it is read.
        if (date == 0) {
            return DateUtils.getDayStartMillis(System.currentTimeMillis());
        } else {
            return date;
        }
    }

    /**
     * 判断任务是否展开（是否有折叠的父任务或分组）
     *
     * @param position target item position
     * @param task     target Item
     */
    public boolean isTaskExpanded(int position, Task task) {
        // A top-level task is visible only if the group FourQuadrantsManager finds for this
        // quadrant and position is expanded; no group counts as expanded.
        if (task.getParentTaskId() == 0) {
            CommonGroup parentGroup = FourQuadrantsManager.findGroupAt(quadrant, position);
            if (parentGroup == null) {
                return true;
            }
            return parentGroup.isExpand();
        }

        long parentTaskId = task.getParentTaskId();
        // Walks up the ancestry: each time the current ancestor's row is found, a collapsed
        // ancestor hides the task, and an expanded one moves the search on to its own parent.
        // Example: for G, A, B (child of A, collapsed), C (child of B), checking C finds B
        // collapsed and returns false.
        for (int i = position - 1; i >= 0; i--) {
            Object item = getItem(i);
            if (item instanceof Task) {
                Task targetItem = ((Task) item);
                if (targetItem.getTaskId() == parentTaskId) {
                    if (!targetItem.isExpand()) {
                        return false;
                    } else {
                        parentTaskId = targetItem.getParentTaskId();
                    }
                }

                // The first top-level task met ends the walk, and the answer then comes from the
                // group's expand flag.
                if (targetItem.getParentTaskId() == 0) {
                    CommonGroup parentGroup = FourQuadrantsManager.findGroupAt(quadrant, position);
                    if (parentGroup == null) {
                        return true;
                    }
                    return parentGroup.isExpand();
                }
            } else if (item instanceof CommonGroup) {
                // A group header reached during the walk decides the answer directly.
                return ((CommonGroup) item).isExpand();
            }
        }

        return true;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
