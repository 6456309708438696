/*
 * Keeps one flat list that mixes CommonGroup header rows and Task rows. A group is the run of rows
 * up to the next group. Parent and child links come from row order: a subtask's parent is searched
 * for backward from its row, and the search stops at the first group, so a parent has to sit above
 * its children inside the same group. Moves and removals edit getData() directly and then send the
 * matching RecyclerView notifications. Each move also posts a RefreshEvent on the default EventBus
 * 300 ms later. Subclasses register item providers and override getItemType.
 */
package com.welrovel.todolist.adapter.task;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.utils.DelayUtils;

import java.util.ArrayList;
import java.util.List;

import event.RefreshEvent;

/**
 * 任务列表数据适配器
 */
public class TaskListAdapter5 extends BaseProviderMultiAdapter<Object> {
    /**
     * View type ids run consecutively from 1 to 8; FourQuadrantsAdapter uses the first three for
     * group, visible task and collapsed task rows.
     */
    public static final int ITEM_TYPE_1 = 1;
    public static final int ITEM_TYPE_2 = ITEM_TYPE_1 + 1;
    public static final int ITEM_TYPE_3 = ITEM_TYPE_2 + 1;
    public static final int ITEM_TYPE_4 = ITEM_TYPE_3 + 1;
    public static final int ITEM_TYPE_5 = ITEM_TYPE_4 + 1;
    public static final int ITEM_TYPE_6 = ITEM_TYPE_5 + 1;
    public static final int ITEM_TYPE_7 = ITEM_TYPE_6 + 1;
    public static final int ITEM_TYPE_8 = ITEM_TYPE_7 + 1;

    public boolean editable;
    public ItemListProvider dataProvider;
    public int displayMode = 1;

    /**
     * Returns 0 for every row; FourQuadrantsAdapter overrides this so each row maps to one of its
     * registered providers.
     */
    @Override
    protected int getItemType(@NonNull List<?> list, int position) {
        return 0;
    }

    /**
     * 获取指定位置之后、下一个分组之前的所有任务
     *
     * @param targetIndex 起始位置（不包含）
     * @return 当前分组内所有任务
     */
    public List<Task> getTasksInGroup(int targetIndex) {
        List<Task> tasks = new ArrayList<>();
        // The scan below covers targetIndex + 1 up to the second-to-last item, so it would be
        // empty exactly when targetIndex >= getItemCount() - 2; this returns early in that case.
        if (targetIndex >= getItemCount() - 2) {
            return tasks;
        }

        // Collects Task rows in order and stops at the first CommonGroup; other row kinds are
        // skipped without ending the scan.
        for (int i = targetIndex + 1; i < getItemCount() - 1; i++) {
            Object item = getData().get(i);
            if (item instanceof Task) {
                tasks.add((Task) item);
            } else if (item instanceof CommonGroup) {
                break;
            }
        }
        return tasks;
    }

    /**
     * 获取@param task 的所有子任务（包含子任务的子任务）
     *
     * @param task 需要获取子任务的主任务
     * @return 返回所有子任务
     */
    public List<Task> getAllChildTasks(Task task) {
        // Result is depth-first, each child followed by its own descendants: A with children B
        // (which has child D) and C yields [B, D, C].
        List<Task> tasks = new ArrayList<>();
        // 递归终止条件：如果当前任务没有子任务，则直接返回空列表
        if (task.getChildTask() == null || task.getChildTask().size() <= 0) {
            return tasks;
        }
        // 遍历当前任务的子任务列表
        for (Task child : task.getChildTask()) {
            // 将子任务本身添加到结果列表中
            tasks.add(child);
            // 递归调用，查找当前子任务的所有子任务，并将其添加到总列表中
            tasks.addAll(getAllChildTasks(child));
        }
        return tasks;
    }

    /**
     * 获取已完成分组位置
     *
     * @return 已完成分组位置
     */
    public int getCompleteGroupPosition() {
        // Builds a probe group with the complete-group name, count 0 and TYPE_COMPLETE and asks
        // getItemPosition for its index, so a match depends on how CommonGroup compares equality.
        return getItemPosition(new CommonGroup(getContext().getString(R.string.is_complete), 0,
                CommonGroup.TYPE_COMPLETE));
    }

    public ItemListProvider getDataProvider() {
        return dataProvider;
    }

    /**
     * Walks backward to the nearest CommonGroup above index; removeTask uses it to keep that
     * group's task count current.
     */
    public CommonGroup findGroupBefore(int index) {
        for (int i = index - 1; i >= 0; i--) {
            Object item = getData().get(i);
            if (item instanceof CommonGroup) {
                CommonGroup group = (CommonGroup) item;
                // A normal-type group ends the search with null rather than letting it continue to
                // an earlier group.
                if (group.getType() == CommonGroup.TYPE_NORMAL) {
                    return null;
                }
                return group;
            }
        }
        return null;
    }

    /**
     * 找到任务应该归属于的父任务 并加入
     *
     * @param index 子任务位置
     * @return 父任务位置
     */
    public int attachToParent(int index) {
        Object item = getData().get(index);
        if (item instanceof Task) {
            for (int i = index - 1; i >= 0; i--) {
                Object beforeItem = getData().get(i);
                if (beforeItem instanceof Task) {
                    Task task = (Task) beforeItem;
                    // A match marks the parent as having children and expanded before appending
                    // the child, so the parent renders open with the new subtask under it.
                    if (task.getTaskId() == ((Task) item).getParentTaskId()) {
                        task.setHasChild(true);
                        task.setExpand(true);
                        task.addChildTask((Task) item);
                        return i;
                    }
                } else if (beforeItem instanceof CommonGroup) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * 在指定位置之前查找任务的父任务，遇到分组即停止
     *
     * @param task 目标任务
     * @param index 目标任务位置
     * @return 目标任务的父任务，找不到时为 null
     */
    public Task findParentTask(Task task, int index) {
        for (int i = index - 1; i >= 0; i--) {
            Object item = getData().get(i);
            if (item instanceof Task) {
                Task task1 = (Task) item;
                if (task1.getTaskId() == task.getParentTaskId()) {
                    return task1;
                }
            } else if (item instanceof CommonGroup) {
                return null;
            }
        }
        return null;
    }

    /**
     * 移动单个任务
     *
     * @param task        移动的任务
     * @param currentPos  初始位置
     * @param targetIndex 目标位置
     */
    public void moveTask(Task task, int currentPos, int targetIndex) {
        if (currentPos < 0 || targetIndex < 0) {
            return;
        }

        // Out-of-range positions are ignored, while an oversized target is clamped to the last row
        // instead.
        if (currentPos >= getData().size()) {
            return;
        }

        if (targetIndex >= getData().size()) {
            targetIndex = getData().size() - 1;
        }

        // Moving down inserts at targetIndex + 1 before removing the old row, so the shift caused
        // by the removal lands the task on targetIndex. Example: currentPos 2, targetIndex 5
        // inserts at 6, removes index 2, and the task ends at 5.
        if (currentPos < targetIndex) {
            // 向下移动
            getData().add(targetIndex + 1, task);
            getData().remove(currentPos);
            notifyItemMoved(currentPos, targetIndex);
            notifyItemChanged(targetIndex);
        } else {
            // 向上移动
            getData().remove(currentPos);
            getData().add(targetIndex, task);
            notifyItemMoved(currentPos, targetIndex);
            notifyItemChanged(targetIndex);
        }
        // A RefreshEvent is posted after 300 ms rather than immediately.
        DelayUtils.postDelayed(TaskListAdapter5::postMoveEvent, 300L);
    }

    /**
     * 移动多个任务，多选移动时使用
     *
     * @param tasks       移动的任务
     * @param currentPos  初始位置
     * @param targetIndex 目标位置
     * 向下移动时，任务依次插入到目标位置之后；向上移动时，任务依次插入到目标位置
     */
    public void moveTasks(List<Task> tasks, int currentPos, int targetIndex) {
        if (targetIndex < 0 || tasks == null || tasks.isEmpty()) {
            return;
        }
        // The selection is expected to be a contiguous block of tasks.size() rows starting at
        // currentPos; if that block would run past the list, nothing moves and only a refresh is
        // posted.
        if (currentPos < 0 || currentPos + tasks.size() > getData().size()) {
            // 位置越界时直接发送刷新事件
            DelayUtils.postDelayed(TaskListAdapter5::postRefreshEvent, 300L);
            return;
        }
        if (currentPos < targetIndex) {
            // 向下移动
            if (targetIndex >= getData().size()) {
                targetIndex = getData().size() - 1;
            }
            // When moving down, the originals are removed first from the highest index downward,
            // then the block is inserted after the target, never above its old position.
            for (int i = tasks.size() - 1; i >= 0; i--) {
                getData().remove(currentPos + i);
            }
            // After removal, the insert index puts the block's last task on targetIndex, but never
            // above currentPos. Example: 10 rows, currentPos 2, 3 tasks, targetIndex 6 leaves 7
            // rows after removal and inserts at max(2, 4) = 4, so the tasks occupy 4 to 6.
            getData().addAll(Math.max(currentPos, targetIndex + 1 - tasks.size()), tasks);
            for (int i = 0; i < tasks.size(); i++) {
                notifyItemMoved(currentPos, targetIndex);
                notifyItemChanged(targetIndex);
            }
        } else {
            // 向上移动
            for (int i = tasks.size() - 1; i >= 0; i--) {
                getData().remove(currentPos + i);
            }
            // Removing the block can shrink the list below targetIndex; clamping to size turns
            // that case into an append.
            if (targetIndex > getData().size()) {
                targetIndex = getData().size();
            }
            getData().addAll(targetIndex, tasks);
            for (int i = 0; i < tasks.size(); i++) {
                // Each moved row is notified as going from currentPos + i to targetIndex + i.
                // Example: currentPos 5, 2 tasks, target 1 reports 5→1 and 6→2.
                notifyItemMoved(currentPos + i, targetIndex + i);
                notifyItemChanged(targetIndex + i);
            }
        }
        DelayUtils.postDelayed(TaskListAdapter5::postInsertEvent, 300L);
    }

    /**
     * All three helpers post the same RefreshEvent on the default EventBus; they run via
     * DelayUtils after the move notifications.
     */
    private static void postMoveEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
    }

    private static void postInsertEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
    }

    private static void postRefreshEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
    }

    public void removeTask(Task task, int index) {
        // The row is located by indexOf on the task rather than by the index argument; an absent
        // task makes this a no-op.
        int taskIndex = getData().indexOf(task);

        if (taskIndex < 0) {
            return;
        }

        List<Task> allChildTasks = getAllChildTasks(task);
        int itemCount = 1;
        // Counts the rows directly after the task that are its descendants. Example: a task
        // followed by its two subtasks gives itemCount 3, and the first unrelated row ends the
        // count.
        while (taskIndex + itemCount < getData().size() && allChildTasks.contains(getData().get(taskIndex + itemCount))) {
            itemCount++;
        }
        // Rows are removed from the back so each remaining index stays valid.
        for (int i = itemCount - 1; i >= 0; i--) {
            getData().remove(taskIndex + i);
        }
        notifyItemRangeRemoved(taskIndex, itemCount);
        // 更新所在分组任务数量
        CommonGroup group = findGroupBefore(taskIndex);
        if (group != null) {
            group.setTaskNumber(group.getTaskNumber() - (allChildTasks.size() + 1));
        }
        // 非一级任务，清除父任务引用
        if (task.getParentTaskId() != 0) {
            // Rows above taskIndex are untouched by the removal, so the backward parent search
            // still sees the same rows it would have seen before.
            Task parentTask = findParentTask(task, taskIndex);
            if (parentTask != null && parentTask.getChildTask() != null) {
                parentTask.getChildTask().remove(task);
            }
        }
    }

    public void setDataProvider(ItemListProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Supplies a list of rows; this adapter only stores and returns the provider through
     * getDataProvider and setDataProvider.
     */
    public interface ItemListProvider {
        List<Object> getItems();
    }
}
