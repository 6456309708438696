/*
 * Drives a list of quick-entry tasks arranged under group rows, choosing the registered provider
 * that draws each row and answering position queries that the row and drag code rely on.
 * getItemType picks an edit, move, normal or hidden task layout from the task's own flags, the
 * adapter's move-mode flag and whether every ancestor task and the enclosing group are expanded,
 * which in turn goes through getGroupAt over the sort manager's shared groups. A set of backward
 * and forward scans over getData() finds neighbours, siblings and parents by comparing indent
 * levels and parent ids, stopping at group rows, and several of them count a row as visible only
 * when its view is laid out with nonzero height. updateTempPosition combines these scans with the
 * drag point's x coordinate to give a dragged placeholder its parent id and ordering weight. The
 * setters supply the shared state these methods read: listener, edit field, group manager, pinned
 * title index, move and edit flags, and the day.
 */
package com.welrovel.todolist.adapter.fast;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.TaskListAdapter5;
import com.welrovel.todolist.adapter.task.TaskNotExpandAdapter;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.entity.TaskTemp;
import com.welrovel.todolist.fast.FastTaskIconManager;
import com.welrovel.todolist.manager.TaskSortManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;

import java.util.List;

import callback.ContentCallback;

import org.jetbrains.annotations.NotNull;

/**
 * Rows in getData() form one flat list in display order, each CommonGroup row followed by its Task
 * rows, and a task's nesting level is taken as getMarginLeft() divided by
 * TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH, which is the level the scan methods compare.
 */
public class FastTaskAdapter extends TaskListAdapter5 implements LoadMoreModule {

    /**
     * View-type ids that getItemType returns for each row; GroupProvider, for instance, reports
     * TYPE_GROUP so that group rows reach it.
     */
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_TASK = 2;
    public static final int TYPE_TASK_MOVE = 3;
    public static final int TYPE_OTHER = 4;
    public static final int TYPE_TASK_HIDDEN = 5;
    public static final int TYPE_EDIT = 6;

    public FastTaskAdapter.OnChangeListener listener;
    public LinearLayout addTaskLayout;
    private EditText et_title;
    public ContentCallback dragHelper;
    private boolean isEdit = false;
    /**
     * When true, every task row that would otherwise get TYPE_TASK gets TYPE_TASK_MOVE instead;
     * edit and hidden rows are unaffected.
     */
    public boolean isMoveMode = false;
    /**
     * Source of sharedGroups for getGroupAt; while it is null, getGroupAt returns null and root
     * tasks count as visible.
     */
    private TaskSortManager taskSortManager;

    // 固定标题所在位置，0 表示没有
    private int isExistGroup;
    // 当前日期的时间戳
    private long currentTimeMillis;

    /**
     * Each provider binds the view type it reports, so the list here must cover every value that
     * getItemType can return.
     */
    public FastTaskAdapter() {
        // 任务布局
        addItemProvider(new FastTaskProvider());
        // 任务布局2
        addItemProvider(new FastTaskAdapter2());
        // 分组布局
        addItemProvider(new GroupProvider());
        // 拖拽布局
        addItemProvider(new FastTempProvider());
        // 未展开布局
        addItemProvider(new TaskNotExpandAdapter());
        // 编辑布局
        addItemProvider(new FastTaskAddAdapter());
    }

    @Override
    protected int getItemType(@NotNull List<?> data, int position) {
        // Order matters: edit mode wins over everything, then a task flagged as in move mode is
        // shown even under a collapsed parent, and only otherwise does the expansion chain decide
        // between a visible and a hidden layout.
        Object item = data.get(position);
        if (item instanceof Task) {
            Task task = (Task) item;
            if (task.isEditMode()) {
                return TYPE_EDIT;
            }
            if (task.isInMoveMode() || isParentExpanded(position, task)) {
                if (isMoveMode) {
                    return TYPE_TASK_MOVE;
                }
                return TYPE_TASK;
            } else {
                return TYPE_TASK_HIDDEN;
            }
        } else if (item instanceof CommonGroup) {
            return TYPE_GROUP;
        }
        return TYPE_OTHER;
    }

    /**
     * 获取指定位置的分组
     */
    public CommonGroup getGroupAt(int position) {
        // Positions after the pinned title row are shifted down by one so the group counting below
        // lines up with the groups alone.
        if (isExistGroup != 0 && position > isExistGroup) {
            position--;
        }
        // Each group spans its header plus getTaskNumber() rows, and count is the position just
        // after the current group's header; with groups of 3 and 2 tasks, positions 0 to 3 give
        // the first (3 + 1 > position), count then becomes 5 so 4 to 6 give the second (2 + 5 >
        // position), and 7 or more gives null.
        int count = 1;
        List<CommonGroup> groups = null;
        if (taskSortManager != null) {
            // 取共享分组（可能为空）
            groups = taskSortManager.sharedGroups;
        }
        if (groups == null) {
            return null;
        }
        for (CommonGroup group : groups) {
            if (group.getTaskNumber() + count > position) {
                return group;
            }
            count += group.getTaskNumber();
            count++;
        }
        return null;
    }

    public EditText getEditText() {
        return et_title;
    }

    /**
     * 获取第一个任务的位置
     */
    public int getFirstTaskPosition() {
        // An empty list and a list with no normal-type group both give 0.
        if (getItemCount() <= 0) {
            return 0;
        }
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == TYPE_GROUP) {
                CommonGroup commonGroup = (CommonGroup) getData().get(i);
                // The first TYPE_NORMAL group row ends the search, and the row right after it is
                // taken as the first task.
                if (commonGroup.getType() == CommonGroup.TYPE_NORMAL) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * 查找任务列表中的空白任务输入框 EditText
     */
    public EditText findAddTaskEditText() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == TYPE_EDIT) {
                // getViewByPosition looks the view up on the bound row, so the result is null when
                // no view is bound at that position.
                return (EditText) getViewByPosition(i, R.id.add_task_title);
            }
        }
        return null;
    }

    /**
     * 查找指定层级的前一个同级或父级任务（用于父子关系推导）
     */
    public Task findPreviousTaskAtLevel(int targetLevel, int fromPosition) {
        // Level 0 is the root, which has no parent task, so nothing is searched.
        if (targetLevel == 0) {
            return null;
        }
        for (int i = fromPosition - 1; i >= 0; i--) {
            Object obj = getData().get(i);
            if (obj instanceof Task) {
                View itemView = getViewByPosition(i, R.id.parent_layout);
                Task task = (Task) obj;
                // A collapsed task whose row has no view or zero height is treated as hidden and
                // skipped; an expanded task is always considered even if its row is not laid out.
                if (!task.isExpand() && (itemView == null || itemView.getHeight() <= 0)) {
                    continue;
                }
                // Returns the nearest earlier task shallower than targetLevel; for target 2 and
                // earlier rows at levels 2, 3, 1 (nearest first), the level-1 task is returned.
                int taskMargin = task.getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                if (taskMargin < targetLevel) {
                    return task;
                }
                continue;
            }
            if (obj instanceof CommonGroup) {
                // A group row bounds the search, so tasks from an earlier group are never
                // returned.
                return null;
            }
        }
        return null;
    }

    /**
     * 查找当前位置之后的下一个可见元素
     */
    public Object findNextVisibleItem(int fromPosition) {
        int size = getData().size();
        // Any item type counts here, group rows included; visible means a bound parent_layout view
        // with positive height.
        for (int i = fromPosition + 1; i < size; i++) {
            View itemView = getViewByPosition(i, R.id.parent_layout);
            if (itemView != null && itemView.getHeight() > 0) {
                return getData().get(i);
            }
        }
        return null;
    }

    /**
     * 查找当前位置之后的同级任务（不含最后一项）
     */
    public Object findNextSiblingTask(Task task, int fromPosition) {
        // The upper bound getItemCount() - 1 leaves the final row out of the scan.
        for (int i = fromPosition + 1; i < getItemCount() - 1; i++) {
            Object obj = getData().get(i);
            if (obj instanceof Task) {
                Task nextTask = (Task) obj;
                // Raw margins are compared: reaching a shallower task means the subtree has ended
                // with no later sibling.
                if (nextTask.getMarginLeft() < task.getMarginLeft()) {
                    return null;
                }
                // Deeper tasks with another parent belong under earlier siblings and are passed
                // over.
                if (nextTask.getParentTaskId() == task.getParentTaskId()) {
                    return obj;
                }
                continue;
            }
            if (obj instanceof CommonGroup) {
                return null;
            }
        }
        return null;
    }

    /**
     * 查找当前位置之前的下一个可见任务元素
     */
    public Object findPreviousVisibleTask(int fromPosition) {
        // Only Task rows are tested for visibility; other non-group items are skipped, and a group
        // row ends the search with null.
        for (int i = fromPosition - 1; i >= 0; i--) {
            Object obj = getData().get(i);
            if (obj instanceof Task) {
                View itemView = getViewByPosition(i, R.id.parent_layout);
                if (itemView != null && itemView.getHeight() > 0) {
                    return getData().get(i);
                }
                continue;
            }
            if (obj instanceof CommonGroup) {
                return null;
            }
        }
        return null;
    }

    /**
     * 向前查找父任务 id 为指定值的任务，遇到该父任务本身时停止
     */
    public Object findParentTask(long parentId, int fromPosition) {
        for (int i = fromPosition - 1; i >= 0; i--) {
            Object obj = getData().get(i);
            if (obj instanceof Task) {
                Task task = (Task) obj;
                // The result is the nearest earlier task whose parent is parentId, i.e. the
                // previous sibling under that parent; reaching the parent itself or a group row
                // means there is none.
                if (task.getTaskId() == parentId) {
                    return null;
                }
                if (task.getParentTaskId() == parentId) {
                    return obj;
                }
                continue;
            }
            if (obj instanceof CommonGroup) {
                return null;
            }
        }
        return null;
    }

    public long getCurrentTimeMillis() {
        // 当前时间为空，默认为今天
        return currentTimeMillis == 0 ? DateUtils.getDayStartMillis(System.currentTimeMillis()) : currentTimeMillis;
    }

    /**
     * 隐藏输入框键盘
     */
    public void hideKeyboard() {
        if (et_title != null) {
            KeyboardUtils.hideSoftInput(et_title);
        }
    }

    /**
     * 更新拖拽布局位置
     */
    public void updateTempPosition(TaskTemp taskTemp, int position) {
        // The placeholder's level is bounded by two neighbours: left is the level of the nearest
        // visible task above, right the level of the row right after position, which is 0 when
        // that row is missing or not a task.
        Object showTask = findPreviousVisibleTask(position);
        long parentId;
        double positionWeight;
        if (showTask instanceof Task) {
            Task task = (Task) showTask;
            int left = task.getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
            int right;
            // 后一个任务
            Object nextVisibleItem = null;
            // The next row is read straight from getData() with no visibility check.
            if (position < getData().size() - 1) {
                nextVisibleItem = getData().get(position + 1);
                if (nextVisibleItem instanceof Task) {
                    right = ((Task) nextVisibleItem).getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                } else {
                    right = 0;
                }
            } else {
                right = 0;
            }
            // 计算当前相对任务展开层级
            int multiple;
            // The drag x becomes a level: the right-facing layout measures the distance from the
            // right edge beyond half the screen, the other layouts the distance right of the
            // centre; x at half the screen plus 2.5 widths gives 2 by integer division, then the
            // cap of left + 1 lets a task nest at most one level under the task above.
            int screenWidth = FastTaskIconManager.getScreenWidth(getContext());
            if (!FastConfigActions.isShowLeft() && FastConfigActions.getTaskStyle() == 0) {
                // 右向
                multiple = Math.min(left + 1, (screenWidth - taskTemp.getX() - screenWidth / 2) / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH);
            } else {
                multiple = Math.min(left + 1, (taskTemp.getX() - screenWidth / 2) / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH);
            }
            // Dragging past the centre toward the other side gives a negative level, which is
            // clamped to root.
            if (multiple < 0) {
                multiple = 0;
            }
            // 根据后一个任务调整层级
            if (left == right && multiple < left) {
                multiple = left;
            } else if ((left < right && multiple < right && nextVisibleItem instanceof Task) || (left > right && multiple < right && nextVisibleItem instanceof Task)) {
                multiple = right;
            }
            // 计算父任务id、位置权重
            if (multiple == left) {
                parentId = task.getParentTaskId();
                if (nextVisibleItem instanceof Task && right == multiple) {
                    positionWeight = (task.getPositionWeight() + ((Task) nextVisibleItem).getPositionWeight()) / 2d;
                } else {
                    positionWeight = task.getPositionWeight() - 1d;
                }
            } else if (multiple > left) {
                parentId = task.getTaskId();
                positionWeight = 0d;
                if (nextVisibleItem instanceof Task && multiple == right) {
                    positionWeight = ((Task) nextVisibleItem).getPositionWeight() + 1d;
                }
            } else {
                // Shallower: the parent is the nearest earlier visible task above the chosen
                // level, or root (0) when none, and the weight comes from the previous sibling
                // under that parent found by findParentTask.
                Task parentTask = findPreviousTaskAtLevel(multiple, position);
                if (parentTask != null) {
                    parentId = parentTask.getTaskId();
                } else {
                    parentId = 0;
                }
                Object parent = findParentTask(parentId, position);
                if (parent != null) {
                    // Averages with the next task only when that task sits at the sibling's level,
                    // otherwise goes one below the sibling; with no sibling found the weight is 0.
                    if (right == ((Task) parent).getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH && nextVisibleItem instanceof Task) {
                        positionWeight = (((Task) parent).getPositionWeight() + ((Task) nextVisibleItem).getPositionWeight()) / 2d;
                    } else {
                        positionWeight = ((Task) parent).getPositionWeight() - 1d;
                    }
                } else {
                    positionWeight = 0d;
                }
            }
        } else {
            // With no visible task above inside this group, the placeholder goes to root, weighted
            // one more than the next row if that row is a task, else 0.
            parentId = 0;
            // 后一个任务
            Object nextVisibleItem = null;
            if (position < getData().size() - 1) {
                nextVisibleItem = getData().get(position + 1);
            }
            positionWeight = 0d;
            if (nextVisibleItem instanceof Task) {
                positionWeight = ((Task) nextVisibleItem).getPositionWeight() + 1d;
            }
        }

        // Only the placeholder is updated; no task or list data is changed here.
        taskTemp.setParentId(parentId);
        taskTemp.setWeight(positionWeight);
    }

    /**
     * 任务是否为编辑模式
     */
    public boolean isEditMode() {
        return isEdit;
    }

    public boolean isParentExpanded(int fromPosition, Task task) {
        long currentParentId = task.getParentTaskId();
        // A root task is visible exactly when its group is expanded, or when no group can be
        // resolved for the position.
        if (currentParentId == 0) {
            CommonGroup group = getGroupAt(fromPosition);
            return group == null ? true : group.isExpand();
        }
        for (int i = fromPosition - 1; i >= 0; i--) {
            Object obj = getItem(i);
            if (obj instanceof Task) {
                Task parentTask = (Task) obj;
                // Each time the current ancestor is found, a collapsed one hides the task;
                // otherwise the search climbs to that ancestor's own parent.
                if (parentTask.getTaskId() == currentParentId) {
                    if (!parentTask.isExpand()) {
                        return false;
                    }
                    currentParentId = parentTask.getParentTaskId();
                }
                // The first root-level task reached ends the climb and the enclosing group's
                // expansion decides; a group row reached first decides directly, and running off
                // the top counts as visible.
                if (parentTask.getParentTaskId() == 0) {
                    CommonGroup group = getGroupAt(fromPosition);
                    return group == null ? true : group.isExpand();
                }
            } else if (obj instanceof CommonGroup) {
                CommonGroup group = (CommonGroup) obj;
                return group.isExpand();
            }
        }
        return true;
    }

    /**
     * 单条刷新时查找任务所在位置：该位置上是任务时返回该位置，否则返回 -1
     */
    public int findTaskPosition(int position) {
        if (position >= 0 && position < getData().size() && getData().get(position) instanceof Task) {
            return position;
        }
        return -1;
    }

    public void setListener(FastTaskAdapter.OnChangeListener listener) {
        this.listener = listener;
    }

    public void setAddTaskLayout(LinearLayout addTaskLayout) {
        this.addTaskLayout = addTaskLayout;
    }

    public void setEditText(EditText editText) {
        this.et_title = editText;
    }

    public void setDragHelper(ContentCallback dragHelper) {
        this.dragHelper = dragHelper;
    }

    public void setEditMode(boolean editMode) {
        isEdit = editMode;
    }

    public void setMoveMode(boolean moveMode) {
        isMoveMode = moveMode;
    }

    public void setGroupManager(TaskSortManager taskSortManager) {
        this.taskSortManager = taskSortManager;
    }

    public void setExistGroup(int existGroup) {
        isExistGroup = existGroup;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public void postShowKeyboard() {
        if (et_title != null) {
            // The keyboard is shown 300 ms later, and showKeyboard reads et_title at that time, so
            // whatever field is set then receives it.
            DelayUtils.runDelayed(this::showKeyboard, 300L);
        }
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(et_title);
    }

    /**
     * Callback stored by setListener; onChanged carries no data.
     */
    public interface OnChangeListener {

        void onChanged();

    }
}
