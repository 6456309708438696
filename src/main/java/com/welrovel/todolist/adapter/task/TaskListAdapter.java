/*
 * Picks which registered provider draws each row of a mixed list of Task, CommonGroup and Absorbed
 * items. It also answers the tree, group and selection questions the providers ask. getItemType
 * turns item class, viewMode, simpleMode and selectMode into a type number, and hides rows under a
 * collapsed group or ancestor through isTaskVisible and findGroupAt. findGroupAt walks the group
 * list chosen by displayMode, counting each group's header plus its tasks. Neighbour scans read
 * depth as marginLeft divided by SWIPE_ACTION_WIDTH, which computeDropTarget uses to give a
 * dragged task its parent and weight.
 */
package com.welrovel.todolist.adapter.task;

import android.annotation.SuppressLint;
import android.view.View;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.entity.TaskTemp;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.manager.CommonGroupManager;
import com.welrovel.todolist.manager.FourQuadrantsManager;
import com.welrovel.todolist.manager.TaskDetailLoader;
import com.welrovel.todolist.manager.TaskGroupBuilder;
import com.welrovel.todolist.manager.TaskSortManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Multi-provider adapter for the task list; each row type is drawn by one of the providers
 * registered in the constructors, chosen by getItemType.
 */
public class TaskListAdapter extends TaskListAdapter5 implements LoadMoreModule {

    // item类型 分组标题
    public static final int ITEM_TYPE_1 = 1;

    // item类型 普通任务
    public static final int ITEM_TYPE_2 = 2;

    // item类型 可批量操作任务
    public static final int ITEM_TYPE_3 = 3;

    /**
     * Any item that is not a Task, CommonGroup or Absorbed.
     */
    public static final int ITEM_TYPE_4 = 4;

    /**
     * A hidden row: a task under a collapsed group or ancestor, or an Absorbed row in a collapsed
     * group.
     */
    public static final int ITEM_TYPE_5 = 5;

    public static final int ITEM_TYPE_6 = 6;

    /**
     * A task in simple mode when not selecting.
     */
    public static final int ITEM_TYPE_7 = 7;

    /**
     * An Absorbed row outside simple mode whose group is expanded.
     */
    public static final int ITEM_TYPE_8 = 8;

    /**
     * An Absorbed row in simple mode.
     */
    public static final int ITEM_TYPE_9 = 9;

    public static final int ITEM_TYPE_10 = 10;

    /**
     * A task in card view (viewMode 2) that is neither a note nor a habit.
     */
    public static final int ITEM_TYPE_11 = 11;

    /**
     * A note task in card view.
     */
    public static final int ITEM_TYPE_12 = 12;

    /**
     * A habit task in card view.
     */
    public static final int ITEM_TYPE_13 = 13;

    /**
     * A task in simple mode while selecting.
     */
    public static final int ITEM_TYPE_14 = 14;


    /**
     * Per-task loader state keyed by task id; getTaskState returns null while no map is set.
     */
    private Map<Long, TaskDetailLoader> taskMap;

    /**
     * Value 2 makes getItemType use the card types 11, 12 and 13 for tasks.
     */
    private int viewMode = 0;

    private String filterText;

    public boolean selectMode = false;

    public boolean editMode = false;

    private boolean allSelected = false;

    /**
     * Holds -1 until updateTaskCount runs, so the all-selected flag sent to countListener stays
     * false before the first count, since a list size is never negative.
     */
    private int taskCount = -1;

    // 任务计数监听器，通知外部选中的数量以及是否全选
    public TaskCountListener countListener;

    private boolean hideCompleted = false;

    /**
     * Group source for findGroupAt when displayMode matches none of its explicit cases.
     */
    private TaskSortManager customGroupData;

    /**
     * Group source for findGroupAt when displayMode is 2.
     */
    private CalendarManager tagGroupData;

    /**
     * Index into FourQuadrantsManager.groupsByLevel, used when displayMode is 3.
     */
    private int groupIndex;

    // 首条任务所处的位置，用于计算索引
    private int headerPosition;

    // 自定义日期
    private long customDate;

    // 简单模式
    private boolean simpleMode = false;

    // 如果开始时间存在，则使用开始时间
    private boolean useStartTime = false;

    // 树形视图
    private boolean treeMode = false;

    // 树形视图中父任务可展开
    private boolean treeExpandable = false;

    // 四象限展开列表
    private boolean expandMode = false;

    /**
     * Registers the same thirteen providers as the other constructor, in the same order; each
     * provider's own type number decides which rows it draws.
     */
    public TaskListAdapter() {
        addItemProvider(new SimpleTaskProvider());
        addItemProvider(new TaskDetailAdapter());
        addItemProvider(new TaskGroupAdapter());
        addItemProvider(new TaskTempProvider());
        addItemProvider(new TaskNotExpandAdapter());
        addItemProvider(new TaskTimeProvider());
        addItemProvider(new TaskTimeDetailAdapter());
        addItemProvider(new NoteCardProvider());
        addItemProvider(new AbsorbedListAdapter());
        addItemProvider(new AbsorbedTimeAdapter());
        addItemProvider(new TaskCardProvider());
        addItemProvider(new TaskCardAdapter());
        addItemProvider(new HabitCardProvider());
    }

    /**
     * Same providers, with editMode set before any row is bound.
     */
    public TaskListAdapter(boolean editMode) {
        this.editMode = editMode;
        addItemProvider(new SimpleTaskProvider());
        addItemProvider(new TaskDetailAdapter());
        addItemProvider(new TaskGroupAdapter());
        addItemProvider(new TaskTempProvider());
        addItemProvider(new TaskNotExpandAdapter());
        addItemProvider(new TaskTimeProvider());
        addItemProvider(new TaskTimeDetailAdapter());
        addItemProvider(new NoteCardProvider());
        addItemProvider(new AbsorbedListAdapter());
        addItemProvider(new AbsorbedTimeAdapter());
        addItemProvider(new TaskCardProvider());
        addItemProvider(new TaskCardAdapter());
        addItemProvider(new HabitCardProvider());
    }

    /**
     * Copies the group list into an array for iteration; if toArray throws a RuntimeException, the
     * lookup goes on as if there were no groups.
     */
    private CommonGroup[] toCommonGroupArray(List<CommonGroup> list) {
        try {
            return list.toArray(new CommonGroup[0]);
        } catch (RuntimeException e) {
            return new CommonGroup[0];
        }
    }


    /**
     * Selected tasks in the order added; its size is the count reported to countListener.
     */
    private List<Task> selectedTasks = new ArrayList<>();

    /**
     * 设置是否全选
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        if (allSelected) {
            // Recounts the Task rows so taskCount matches the current data before all rows are
            // redrawn.
            updateTaskCount();
        }
        notifyDataSetChanged();
    }

    public void setHideCompleted(boolean hideCompleted) {
        this.hideCompleted = hideCompleted;
    }

    @Override
    protected int getItemType(@NotNull List<? extends Object> data, int position) {
        // In card view, a visible task maps by its task type; a row that is neither Task nor
        // CommonGroup falls through to the general mapping below.
        if (viewMode == 2) {
            if (data.get(position) instanceof Task) {
                Task task = (Task) data.get(position);
                // A task being moved stays drawn even under a collapsed parent or group; any other
                // hidden task becomes type 5.
                if (!task.isInMoveMode() && !isTaskVisible(position, task)) {
                    return ITEM_TYPE_5;
                }
                switch (task.getTaskType()) {
                    case Task.TYPE_NOTE:
                        return ITEM_TYPE_12;
                    case Task.TYPE_HABIT:
                        return ITEM_TYPE_13;
                    default:
                        return ITEM_TYPE_11;
                }
            }
            else if (data.get(position) instanceof CommonGroup) {
                return ITEM_TYPE_1;
            }
        }
        if (data.get(position) instanceof Task) {
            Task task = (Task) data.get(position);
            if (!task.isInMoveMode() && !isTaskVisible(position, task)) {
                return ITEM_TYPE_5;
            }
            // Simple mode is checked before select mode.
            if (simpleMode) {
                return selectMode ? ITEM_TYPE_14 : ITEM_TYPE_7;
            }
            if (selectMode) {
                return ITEM_TYPE_3;
            }
            return ITEM_TYPE_2;
        } else if (data.get(position) instanceof CommonGroup) {
            return ITEM_TYPE_1;
        } else if (data.get(position) instanceof Absorbed) {
            // Absorbed rows skip the task-visibility walk; outside simple mode they hide only when
            // their group is collapsed.
            if (simpleMode) {
                return ITEM_TYPE_9;
            }
            if (isGroupExpanded(position)) {
                return ITEM_TYPE_8;
            } else {
                return ITEM_TYPE_5;
            }
        } else {
            return ITEM_TYPE_4;
        }
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setTaskMap(Map<Long, TaskDetailLoader> taskMap) {
        this.taskMap = taskMap;
    }

    /**
     * 设置选择模式
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setCustomGroupData(TaskSortManager customGroupData) {
        this.customGroupData = customGroupData;
    }

    public void setHeaderPosition(int headerPosition) {
        this.headerPosition = headerPosition;
    }

    public void setCustomDate(long customDate) {
        this.customDate = customDate;
    }

    public void setUseStartTime(boolean useStartTime) {
        this.useStartTime = useStartTime;
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * 是否显示任务详情：不显示详情时使用简单模式
     */
    public void setShowConfig(boolean showDetail) {
        setSimpleMode(!showDetail);
    }

    /**
     * 日历列表中一天内任务的排序方式，0 为按开始时间：此时时间轴按任务的开始时间显示
     */
    public void setSortMode(int sortMode) {
        setUseStartTime(sortMode == 0);
    }

    /**
     * 树形视图（视图模式 3）
     */
    public void setTreeMode(boolean treeMode) {
        this.treeMode = treeMode;
    }

    /**
     * 树形视图中父任务可展开、折叠
     */
    public void setTreeExpandable(boolean treeExpandable) {
        this.treeExpandable = treeExpandable;
    }

    /**
     * 四象限展开列表
     */
    public void setExpandMode(boolean expandMode) {
        this.expandMode = expandMode;
    }

    /**
     * Reports the new size, and whether it equals taskCount, after each addition.
     */
    public void addTask(Task task) {
        selectedTasks.add(task);
        if (countListener != null)
            countListener.onCountChanged(selectedTasks.size(), selectedTasks.size() == taskCount);
    }

    /**
     * Tasks already selected are skipped, and the count is reported once for the whole batch.
     */
    public void addTasks(List<Task> tasks) {
        for (Task t : tasks) {
            if (!selectedTasks.contains(t))
                selectedTasks.add(t);
        }
        if (countListener != null)
            countListener.onCountChanged(selectedTasks.size(), selectedTasks.size() == taskCount);
    }

    /**
     * Rebuilds the selection from every Task row in data, or empties it when select is false, then
     * redraws all rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void selectAllTasks(boolean select) {
        selectedTasks.clear();
        if (select) {
            for (Object o : getData()) {
                if (o instanceof Task) {
                    selectedTasks.add((Task) o);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<Task> getSelectedTasks() {
        return selectedTasks;
    }

    /**
     * Maps a row position to the group whose header or task rows contain it. When a header
     * position is set, rows after it are shifted back by one before counting. For groups of 3 and
     * 2 tasks: position 2 gives the first group (3 + 1 > 2). Position 4 gives the second (4 > 4
     * fails, index becomes 5, then 2 + 5 > 4). Position 7 gives null.
     */
    public CommonGroup findGroupAt(int position) {
        if (headerPosition != 0 && position > headerPosition) {
            // 首条任务所处的位置，用于计算索引
            position = position - 1;
        }
        List<CommonGroup> groups = null;
        // displayMode 6, 2, 3 and 5 each read their own group source; any other value uses
        // customGroupData. A missing source leaves groups null, and the method returns null.
        if (displayMode == 6) {
            groups = CommonGroupManager.commonGroups;
        } else if (displayMode == 2) {
            if (tagGroupData != null) {
                groups = tagGroupData.groups;
            }
        } else if (displayMode == 3) {
            groups = FourQuadrantsManager.groupsByLevel.get(groupIndex);
        } else if (displayMode == 5) {
            groups = TaskGroupBuilder.allGroups;
        } else {
            if (customGroupData != null) {
                groups = customGroupData.sharedGroups;
            }
        }
        if (groups != null) {
            int index = 1;
            CommonGroup[] commonGroups = toCommonGroupArray(groups);
            for (CommonGroup group : commonGroups) {
                // Null entries are skipped without advancing index.
                if (group != null) {
                    if (group.getTaskNumber() + index > position) {
                        return group;
                    }
                    index = index + group.getTaskNumber() + 1;
                }
            }
        }
        return null;
    }

    /**
     * 对某个任务使用开始时间还是全天时间
     */
    public long resolveStartTime(Task task) {
        // The task's own start is used only when useStartTime is on and the start is greater than
        // 0; otherwise the list's day from getCustomDate.
        if (useStartTime && task != null && task.getStartTime() > 0)
            return task.getStartTime();
        return getCustomDate();
    }

    public String getFilterText() {
        return filterText;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    /**
     * Finds the nearest task above position, up to the group header, that can be a parent at depth
     * level. It must be expanded, or laid out with positive height, and be shallower than level.
     * Level 0 returns null at once because a top-level task has no parent. For level 2, an open
     * depth-1 task is found before any depth-0 task further up.
     */
    public Task findExpandedTaskAbove(int level, int position) {
        if (level == 0) {
            return null;
        }
        for (int i = position - 1; i >= 0; i--) {
            // Positions past the end of data are skipped rather than read.
            if (i >= getData().size()) {
                continue;
            }
            Object item = getData().get(i);
            if (item instanceof Task) {
                View totalLayout = getViewByPosition(i, R.id.total_layout);
                if (((Task) item).isExpand() || (totalLayout != null && totalLayout.getHeight() > 0)) {
                    if (((Task) item).getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH < level) {
                        return (Task) item;
                    }
                }
            } else if (item instanceof CommonGroup) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first row below position whose total_layout exists with positive height,
     * crossing group headers; null if none.
     */
    public Object findVisibleItemBelow(int position) {
        for (int i = position + 1; i < getData().size(); i++) {
            View totalLayout = getViewByPosition(i, R.id.total_layout);
            if (totalLayout != null && totalLayout.getHeight() > 0) {
                return getData().get(i);
            }
        }
        return null;
    }

    /**
     * Looks for the next task below that has the same parent as task. A shallower task (smaller
     * marginLeft) or a group header ends that sibling run and gives null.
     */
    public Object findSiblingTaskBelow(Task task, int position) {
        if (position < getItemCount() - 1) {
            for (int i = position + 1; i < getItemCount() - 1; i++) {
                Object item = getData().get(i);
                if (item instanceof Task) {
                    if (((Task) item).getMarginLeft() < task.getMarginLeft()) {
                        return null;
                    }
                    if (((Task) item).getParentTaskId() == task.getParentTaskId()) {
                        return item;
                    }
                } else if (item instanceof CommonGroup) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns the nearest task above position whose total_layout exists with positive height,
     * stopping with null at a group header.
     */
    public Object findVisibleItemAbove(int position) {
        for (int i = position - 1; i >= 0; i--) {
            Object item = getData().get(i);
            if (item instanceof CommonGroup) {
                return null;
            }
            if (item instanceof Task) {
                View totalLayout = getViewByPosition(i, R.id.total_layout);
                if (totalLayout != null && totalLayout.getHeight() > 0) {
                    return getData().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns the closest earlier child of parentId above position. Meeting the parent itself or a
     * group header first means no such child precedes position, so the result is null.
     */
    public Object findChildItemAbove(long parentId, int position) {
        for (int i = position - 1; i >= 0; i--) {
            Object item = getData().get(i);
            if (item instanceof Task) {
                if (((Task) item).getTaskId() == parentId) {
                    return null;
                }
                if (((Task) item).getParentTaskId() == parentId) {
                    return item;
                }
            } else if (item instanceof CommonGroup) {
                return null;
            }
        }
        return null;
    }


    public TaskDetailLoader getTaskState(long taskId) {
        if (taskMap == null) {
            return null;
        }
        return taskMap.get(taskId);
    }

    /**
     * 统计列表中的任务总数
     */
    public void updateTaskCount() {
        // Counts only Task rows; headers and other items are excluded.
        taskCount = 0;
        for (Object o : getData()) {
            if (o instanceof Task) {
                taskCount++;
            }
        }
    }

    public long getCustomDate() {
        // A customDate of 0 stands for today, taken as the start of the current day.
        return customDate == 0 ? DateUtils.getDayStartTime(System.currentTimeMillis()) : customDate;
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Sets the parent id and position weight for a task dropped at index. Rows appear to be
     * ordered by descending weight: placing above a task uses its weight + 1, and placing below
     * one uses its weight - 1.
     */
    public void computeDropTarget(TaskTemp temp, int index) {
        long parentId = 0;
        double weight = 0;
        // Only a visible task above can anchor a depth; a group header or nothing above leads to
        // the top-level branch at the end.
        Object topItem = findVisibleItemAbove(index);
        if (topItem instanceof Task) {
            Task topTask = (Task) topItem;
            int topLevel = topTask.getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
            Object bottomObject = null;
            int bottomLevel = 0;
            // The row after index is the neighbour below; on the last row there is none, and
            // bottomLevel stays 0.
            if (index < getData().size() - 1) {
                bottomObject = getData().get(index + 1);
                if (bottomObject instanceof Task) {
                    bottomLevel = ((Task) bottomObject).getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                }
            }
            // 根据位置判断等级
            int tempLevel = temp.getX() - TaskTemp.CHILD_DISTANCE;
            // 最多比上方任务深一级
            tempLevel = Math.min(topLevel + 1, tempLevel / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH);
            // 最小为0层
            tempLevel = Math.max(0, tempLevel);
            // 上下任务的等级都相同时
            if (topLevel == bottomLevel && tempLevel < topLevel) {
                // The checks here stop the drop from cutting a sibling run in two. With top depth
                // 1, bottom depth 1 and a requested depth of 0, the task is raised to 1 and joins
                // those siblings.
                tempLevel = topLevel;
            } else if (topLevel < bottomLevel && tempLevel < bottomLevel && bottomObject instanceof Task) {
                // 上方等级小于下方
                // 拖拽任务的等级变成下方任务
                tempLevel = bottomLevel;
            } else if (topLevel > bottomLevel && tempLevel < bottomLevel && bottomObject instanceof Task) {
                // 上方等级大于下方
                // 拖拽任务的等级小于下方任务，那么变成下方任务
                tempLevel = bottomLevel;
            }
            // 与上方任务同级
            if (tempLevel == topLevel) {
                // Same depth as the task above, so it shares that task's parent. With top weight 5
                // and a same-depth task below at 3, the weight is 4. If the row below is not a
                // task at that depth, the weight is 5 - 1 = 4.
                parentId = topTask.getParentTaskId();
                if (bottomLevel == tempLevel && bottomObject instanceof Task) {
                    // 设置权重为两个任务权重平均值
                    weight = (topTask.getPositionWeight() + ((Task) bottomObject).getPositionWeight()) / 2.0;
                } else {
                    // 下方任务等级不同，权重为上方任务权重减一
                    weight = topTask.getPositionWeight() - 1.0;
                }
            } else if (tempLevel > topLevel) {
                // 成为其子任务
                parentId = topTask.getTaskId();
                // It becomes the first child of the task above: one weight above the existing
                // child directly below it, or 0 when the row below is not a child at that depth.
                if (bottomObject instanceof Task && tempLevel == bottomLevel) {
                    weight = ((Task) bottomObject).getPositionWeight() + 1.0;
                }
            } else if (tempLevel < topLevel) {
                // 成为其上级的子任务
                Task topParentTask = findExpandedTaskAbove(tempLevel, index);
                // Shallower than the task above. The parent is the nearest open task above that is
                // shallower than tempLevel, or 0 when there is none. The weight then follows the
                // previous child of that parent: it is averaged with the row below if both share a
                // depth, else set one below that child. With no previous child, the weight stays
                // 0.
                if (topParentTask != null) {
                    parentId = topParentTask.getTaskId();
                }
                Object topChildTask = findChildItemAbove(parentId, index);
                if (topChildTask instanceof Task) {
                    int childLevel = ((Task) topChildTask).getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                    if (bottomLevel == childLevel && bottomObject instanceof Task) {
                        weight = (((Task) topChildTask).getPositionWeight() + ((Task) bottomObject).getPositionWeight()) / 2.0;
                    } else {
                        weight = ((Task) topChildTask).getPositionWeight() - 1.0;
                    }
                }
            }
        } else {
            // With no task above, the task goes to the top level, one weight above a task directly
            // below, or 0 if there is none.
            Object bottomObject = null;
            if (index < getData().size() - 1) {
                bottomObject = getData().get(index + 1);
            }
            if (bottomObject instanceof Task) {
                weight = ((Task) bottomObject).getPositionWeight() + 1.0;
            }
        }
        // Results are only written into temp; the list data is unchanged here.
        temp.setParentId(parentId);
        temp.setWeight(weight);
    }

    public boolean isAllSelected() {
        return allSelected;
    }


    /**
     * Rows outside any known group count as expanded.
     */
    public boolean isGroupExpanded(int position) {
        CommonGroup group = findGroupAt(position);
        if (group == null) {
            return true;
        }
        return group.isExpand();
    }

    public boolean isHideCompleted() {
        return hideCompleted;
    }

    /**
     * A top-level task follows its group's expand flag. For a subtask the walk goes upward, and
     * each time it meets the current ancestor it returns false if that ancestor is collapsed, else
     * moves on to the ancestor's parent. The first top-level task or group header met settles the
     * result by the group's flag. Reaching the start of the list gives true.
     */
    public boolean isTaskVisible(int position, Task task) {
        long parentId = task.getParentTaskId();
        if (parentId == 0) {
            CommonGroup group = findGroupAt(position);
            if (group == null) {
                return true;
            }
            return group.isExpand();
        }
        for (int i = position - 1; i >= 0; i--) {
            Object item = getItem(i);
            if (item instanceof Task) {
                if (((Task) item).getTaskId() == parentId) {
                    if (!((Task) item).isExpand()) {
                        return false;
                    }
                    parentId = ((Task) item).getParentTaskId();
                }
                if (((Task) item).getParentTaskId() == 0) {
                    CommonGroup group = findGroupAt(position);
                    if (group == null) {
                        return true;
                    }
                    return group.isExpand();
                }
            } else if (item instanceof CommonGroup) {
                return ((CommonGroup) item).isExpand();
            }
        }
        return true;
    }

    public boolean isSimpleMode() {
        return simpleMode;
    }

    public void removeTask(Task task) {
        selectedTasks.remove(task);
        if (countListener != null)
            countListener.onCountChanged(selectedTasks.size(), selectedTasks.size() == taskCount);
    }

    /**
     * Removes every listed task from the selection, then reports the new count once.
     */
    public void removeTasks(List<Task> tasks) {
        selectedTasks.removeAll(tasks);
        if (countListener != null)
            countListener.onCountChanged(selectedTasks.size(), selectedTasks.size() == taskCount);
    }

    /**
     * 设置分组数据
     */
    public void setTagGroupData(CalendarManager tagGroupData) {
        this.tagGroupData = tagGroupData;
    }

    /**
     * 直接设置已选中的任务列表
     */
    public void setSelectedTasks(List<Task> selectedTasks) {
        // Keeps the caller's list object itself, so later add and remove calls change that list;
        // no count is reported here.
        this.selectedTasks = selectedTasks;
    }

    /**
     * 设置任务计数监听器
     */
    public void setCountListener(TaskCountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * 任务计数监听器接口，用于通知外部更新已选中数量提示
     */
    public interface TaskCountListener {
        /**
         * selectCount is the selection size; isComplete is true when it equals taskCount.
         */
        void onCountChanged(int selectCount, boolean isComplete);
    }
}
