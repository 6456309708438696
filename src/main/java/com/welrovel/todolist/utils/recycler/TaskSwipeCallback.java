/*
 * Handles swipe and long-press drag for a FastTaskAdapter list that mixes tasks with CommonGroup
 * headers. A right swipe past 50dp arms a completion toggle (or a habit clock-in). A left swipe
 * past 100dp arms a soft delete of the task tree. Both run only in clearView after the finger
 * lifts, and only for VIP users. A drag lifts the task's descendant rows out of the list, moves
 * the row through onMove, and works out a target indent level from the horizontal offset on every
 * draw frame. When the drag ends, clearView writes the new parent, position weight and group
 * fields, saves the task and posts a RefreshEvent. actionState, task, itemBackground and the
 * trigger flags are set in onSelectedChanged, changed while drawing and reset in clearView, so one
 * gesture relies on that order of calls.
 */
package com.welrovel.todolist.utils.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.haibin.calendarview.CalendarLayout;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.fast.FastTaskAdapter;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.HabitCheckView;

import org.greenrobot.eventbus.EventBus;

import event.RefreshEvent;
import event.TaskListEvent;
import skin.support.content.res.SkinCompatResources;

import java.util.ArrayList;
import java.util.List;

public class TaskSwipeCallback extends ItemTouchHelper.Callback {

    /**
     * One nesting level in pixels; a task's level is its marginLeft divided by this, so a
     * marginLeft of 2 × INDENT_WIDTH is level 2.
     */
    public static final int INDENT_WIDTH = ConvertUtils.dp2px(25);

    private Context context;

    private FastTaskAdapter adapter;

    /**
     * 是否已达到完成的滑动距离
     */
    private boolean completeTriggered = false;

    /**
     * 是否已达到删除的滑动距离
     */
    private boolean deleteTriggered = false;

    /**
     * 是否处于拖动模式
     */
    private boolean inDragMode = false;


    /**
     * Shared by swipe and drag drawing. Its colour is switched per state: whiteAlpha50 for drag,
     * complete, uncomplete or red once a threshold is crossed, and blackAlpha10 when the swipe
     * falls back below it.
     */
    private Paint backgroundPaint;
    private Paint iconPaint;

    /**
     * 位图
     */
    private Bitmap completeIcon;
    /**
     * The swipe icons are loaded from resources on the first swipe frame that needs them and
     * cached here afterwards.
     */
    private Bitmap uncompleteIcon;
    private Bitmap deleteIcon;

    /**
     * 拖动时被移除的子项目
     */
    private List<Object> childItems;

    /**
     * 拖动对象
     */
    private Task task;

    /**
     * Last non-idle state accepted by onSelectedChanged. It blocks handling the same state twice,
     * tells clearView which gesture ended, and is set back to idle at the end of clearView.
     */
    private int actionState;

    /**
     * Background of parent_layout captured when a gesture starts, so clearView can set it back.
     */
    private Drawable itemBackground;

    /**
     * Indent level computed afresh on each active drag frame; updateParentTask reads the last
     * value when the drop is handled.
     */
    private int targetLevel;

    private ItemsProvider itemsProvider;

    /**
     * Optional; its gesture mode is set to 2 while a drag is running and back to 0 when the drag
     * ends.
     */
    private CalendarLayout calendarLayout;

    public TaskSwipeCallback(Context context, FastTaskAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        backgroundPaint = new Paint();
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setFilterBitmap(true);
        // Starts with the drag highlight colour; the swipe code switches it to other colours as
        // thresholds are crossed.
        backgroundPaint.setColor(SkinCompatResources.getColor(context, R.color.whiteAlpha50));
    }

    /**
     * 移除拖动任务的子项目，并将拖动任务从父任务中移除
     * @param viewHolder 拖动ViewHolder
     */
    private void removeChildItems(RecyclerView.ViewHolder viewHolder) {
        // 记录子项目并从集合中移除
        childItems = null;
        // Depends on task having been set by onSelectedChanged for this same row.
        if (!(adapter.getData().get(viewHolder.getLayoutPosition()) instanceof Task)) {
            return;
        }
        // Counts descendants at every depth, and they are taken to be the rows directly below the
        // dragged row. For example, two children, one of which has a child of its own, give 3 rows
        // at positions p+1 to p+3.
        int allChildTaskCount = countChildren(task);
        if (allChildTaskCount > 0) {
            childItems = new ArrayList<>();
            for (int i = 1; i <= allChildTaskCount; i++) {
                childItems.add(adapter.getData().get(viewHolder.getLayoutPosition() + i));
            }
            // The removed rows stay in childItems, so applyGroupChange can later give them the
            // task's new group id.
            adapter.getData().removeAll(childItems);
            // Notifies after the data change, using the range starting just below the dragged row.
            adapter.notifyItemRangeRemoved(viewHolder.getLayoutPosition() + 1, allChildTaskCount);
        }
        // A task with a parent is detached from that parent's in-memory child list, and the parent
        // row is redrawn so it no longer shows the task as its child.
        if (task.getParentTaskId() != 0 && viewHolder.getLayoutPosition() > 0) {
            Task parentTask = adapter.findParentTask(task, viewHolder.getLayoutPosition());
            if (parentTask != null && parentTask.getChildTask() != null) {
                parentTask.getChildTask().remove(task);
                adapter.notifyItemChanged(adapter.getItemPosition(parentTask));
            }
        }
    }

    /**
     * 修改任务分组
     * 分组类型：1 分组，2 已完成，3 置顶，4 日期，5 优先级，6 标签
     */
    private void applyGroupChange(CommonGroup group) {
        // Any drop outside the completed group clears the completed flag.
        if (group == null || group.getType() != CommonGroup.TYPE_COMPLETE) {
            task.setComplete(false);
        }
        // Because && binds tighter than ||, the top flag is cleared unless the target group is the
        // top group or the completed group. A pinned task dropped into the completed group
        // therefore stays pinned.
        if (group == null || group.getType() != CommonGroup.TYPE_TOP && group.getType() != CommonGroup.TYPE_COMPLETE) {
            task.setTop(false);
        }
        // Completing the task also completes every uncompleted descendant and saves each one right
        // away; the task itself is saved afterwards by clearView.
        if (group != null && group.getType() == CommonGroup.TYPE_COMPLETE) {
            task.setComplete(true);
            // 将任务的所有未完成的子任务标记为完成
            List<Task> uncompletedChildren = getUncompletedChildren(task);
            // The list is built in pre-order, and it skips the whole subtree under any child that
            // is already complete.
            for (Task uncompletedChild : uncompletedChildren) {
                uncompletedChild.setCompleteNotCheckRepeat(true);
                TaskRepository.updateTaskState(uncompletedChild, false);
            }
        } else if (group != null && group.getType() == CommonGroup.TYPE_TOP) {
            task.setTop(true);
        }
        if (group != null) {
            if (group.getType() == CommonGroup.TYPE_GROUP) {
                // The group id is copied only when it actually changes. It also goes to the
                // detached descendants, since they were taken out of the list for the drag.
                if (task.getGroupId() != group.getGroupId()) {
                    task.setGroupId(group.getGroupId());
                    if (childItems != null && childItems.size() > 0) {
                        for (Object item : childItems) {
                            if (item instanceof Task) {
                                ((Task) item).setGroupId(group.getGroupId());
                                TaskRepository.updateTaskState((Task) item, false);
                            }
                        }
                    }
                }
            } else if (group.getType() == CommonGroup.TYPE_LEVEL) {
                if (group.getLevel() != task.getLevel()) {
                    task.setLevel(group.getLevel());
                }
            } else if (group.getType() == CommonGroup.TYPE_TAG) {
                // The tag is added only when it is missing, so dropping into the same tag group
                // twice does not add it twice.
                if (task.getTagList() == null || !task.getTagList().contains(group.getTagId())) {
                    task.addTag(group.getTagId());
                }
            } else if (group.getType() == CommonGroup.TYPE_DATE) {
                // Runs when the task has no start time or falls on a different day from the group.
                // A task starting at 14:30 on one day, dropped into another day's group, gets that
                // day's start plus 14h30m.
                if (task.getStartTime() == 0
                        || DateUtils.getDayStart(group.getStartTime()) != DateUtils.getDayStart(task.getStartTime())) {
                    // A group start time of 0 stands for the undated group. Only top-level tasks
                    // then lose their start, origin and end times and their notice; subtasks keep
                    // their times.
                    if (group.getStartTime() != 0) {
                        if (task.getStartTime() != 0) {
                            task.setStartTime(DateUtils.getDayStart(group.getStartTime()) + (task.getStartTime() - DateUtils.getDayStart(task.getStartTime())));
                            task.setOriginTime(task.getStartTime());
                        } else {
                            // An undated task moved into a dated group starts at the very
                            // beginning of that day.
                            task.setStartTime(DateUtils.getDayStart(group.getStartTime()));
                            task.setOriginTime(DateUtils.getDayStart(group.getStartTime()));
                        }
                    } else if (task.getParentTaskId() == 0) {
                        task.setStartTime(0);
                        task.setOriginTime(0);
                        task.setEndTime(0);
                        task.setNoticeInfo(null);
                    }
                }
            }
        }
    }

    /**
     * 更新父任务，并处理层级变化
     */
    private void updateParentTask(int position) {
        // 拖动位置上方最近的目标层级的任务
        Task previousTask = adapter.findPreviousTaskAtLevel(targetLevel, position);
        // The old parent is checked only when it is not the same as the new parent found above the
        // drop position.
        if (task.getParentTaskId() != 0) {
            // 原父任务，若已经没有其他子任务，hasChild 设置为 false
            Task originalParentTask = TaskRepository.findTaskById(task.getParentTaskId());
            if (previousTask == null || originalParentTask.getTaskId() != previousTask.getTaskId()) {
                // The old parent's hasChild flag is cleared, and saved, only when
                // TaskRepository.hasMultipleChildren reports false for it.
                if (originalParentTask.isHasChild() && !TaskRepository.hasMultipleChildren(task.getParentTaskId())) {
                    originalParentTask.setHasChild(false);
                    TaskRepository.updateTaskState(originalParentTask, false);
                }
            }
        }
        // The new parent is forced into the expanded, has-children state, and it is saved only if
        // either flag was off.
        if (previousTask != null) {
            if (!previousTask.isExpand() || !previousTask.isHasChild()) {
                previousTask.setExpand(true);
                previousTask.setHasChild(true);
                TaskRepository.updateTaskState(previousTask, false);
            }
            task.setParentTask(previousTask);
            task.setProjectId(previousTask.getProjectId());
            // The task is indented one level deeper than its new parent; a parent with marginLeft
            // INDENT_WIDTH puts the task at 2 × INDENT_WIDTH.
            task.setMarginLeft(previousTask.getMarginLeft() + INDENT_WIDTH);
        } else if (task.getMarginLeft() != 0) {
            task.setParentTask(null);
            task.setMarginLeft(0);
        }
    }

    /**
     * 根据相邻任务更新拖动任务的位置权重
     */
    private void updatePositionWeight(int position) {
        if (task != null) {
            // The parent is looked up by id among the rows above the drop position; the sibling is
            // the next task at the same level below it.
            Object parentTask = adapter.findParentTask(task.getParentTaskId(), position);
            Object siblingTask = adapter.findNextSiblingTask(task, position);
            // With only a parent, the weight is parent − 1. With only a sibling, it is sibling +
            // 1. With both, it is their integer average, e.g. 100 and 90 give 95. With neither,
            // the weight is left unchanged.
            if (parentTask != null && siblingTask == null) {
                task.setPositionWeight(((Task) parentTask).getPositionWeight() - 1);
            } else if (parentTask == null && siblingTask != null) {
                task.setPositionWeight(((Task) siblingTask).getPositionWeight() + 1);
            } else if (parentTask != null && siblingTask != null) {
                task.setPositionWeight((((Task) parentTask).getPositionWeight() + ((Task) siblingTask).getPositionWeight()) / 2);
            }
        }
    }

    /**
     * 执行震动
     */
    private void performVibration(View view) {
        // FLAG_IGNORE_GLOBAL_SETTING makes the tap play even when the system haptic feedback
        // setting is off.
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * @param recyclerView    RecyclerView
     * @param source          拖动的ViewHolder
     * @param target          目标位置的ViewHolder
     * @return 始终返回 false
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // inDragMode turns on only at the first active drag frame in onChildDraw, after the child
        // rows are removed; any move reported before that is ignored.
        if (!inDragMode) {
            return false;
        }

        int from = source.getLayoutPosition();
        int to = target.getLayoutPosition();

        // The last adapter position can be neither source nor target; with 10 items, position 9 is
        // excluded.
        if (from >= adapter.getItemCount() - 1 || to >= adapter.getItemCount() - 1) {
            return false;
        }

        Object targetItem = adapter.getData().get(to);
        // A group header at position 0 cannot be displaced, so nothing is ever moved above the
        // first header.
        if (targetItem instanceof CommonGroup
                && to == 0) {
            return false;
        }

        if (targetItem instanceof Task) {
            Task targetTask = (Task) targetItem;
            // When moving down onto a collapsed task with children, the target index is advanced
            // by its full descendant count; for example, target 5 with 3 descendants becomes 8.
            if (from < to) {
                // 向下拖动的时候，将位置移到子项目下面
                int childCount =  countChildren(targetTask);
                if (targetTask.getChildTask() != null
                        && targetTask.getChildTask().size() > 0
                        && !targetTask.isExpand()) {
                    // 子项目非展开状态需要加上子项目的数量
                    to += childCount;
                }
            }
        }

        // Removing and then inserting at the target index moves the item in the data list;
        // notifyItemMoved then uses the same two indices.
        adapter.getData().add(to, adapter.getData().remove(from));
        adapter.notifyItemMoved(from, to);

        // The move is already applied to the adapter above, so false is returned and
        // ItemTouchHelper does not call onMoved.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Comparing with the stored actionState ignores repeated notices of the same state. The
        // idle notice at the end of a gesture matches neither branch.
        if (this.actionState != actionState && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            Object o = adapter.getData().get(viewHolder.getLayoutPosition());
            // task is cleared first, so a non-Task row leaves it null.
            task = null;
            if (o instanceof Task) {
                task = (Task) o;
            }
            this.actionState = actionState;
            completeTriggered = false;
            deleteTriggered = false;
            // Stored so that clearView can restore the row's background after a swipe.
            itemBackground = viewHolder.itemView.findViewById(R.id.parent_layout).getBackground();
        } else if (this.actionState != actionState && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            Object o = adapter.getData().get(viewHolder.getLayoutPosition());
            task = null;
            if (o instanceof Task) {
                task = (Task) o;
                // The task's move mode stays off until the first active drag frame sets it in
                // onChildDraw.
                task.setInMoveMode(false);
            }
            // Reset so that the next active drag frame runs the one-time setup, including
            // removeChildItems.
            inDragMode = false;
            this.actionState = actionState;
            itemBackground = viewHolder.itemView.findViewById(R.id.parent_layout).getBackground();
            // Lifts the row 5dp so it draws above its neighbours while dragged; clearView sets it
            // back to 0.
            viewHolder.itemView.setTranslationZ(ConvertUtils.dp2px(5));
            if (calendarLayout != null) {
                calendarLayout.setGestureMode(2);
            }
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // 滑动结果在 clearView 中处理
    }

    public ItemsProvider getItemsProvider() {
        return itemsProvider;
    }

    /**
     * 返回子任务的总数量
     * @param task 父任务
     * @return 子任务数量
     */
    public int countChildren(Task task) {
        // Recursive: each child counts as 1 plus its own descendants. If A has B and C, and B has
        // D, the count is 3. A null or empty child list gives 0.
        List<Task> childTask = task.getChildTask();
        if (childTask == null || task.getChildTask().size() <= 0) {
            return 0;
        }
        int count = 0;
        for(Task childItem : task.getChildTask()) {
            count++;
            count += countChildren(childItem);
        }
        return count;
    }

    /**
     * 获取未完成的子任务
     */
    public List<Task> getUncompletedChildren(Task parentTask) {
        List<Task> uncompletedChildren = new ArrayList<>();
        if (parentTask.getChildTask() == null || parentTask.getChildTask().size() <= 0) {
            return uncompletedChildren;
        }
        for (Task childItem : parentTask.getChildTask()) {
            if (!childItem.isComplete()) {
                uncompletedChildren.add(childItem);
                uncompletedChildren.addAll(getUncompletedChildren(childItem));
            }
        }
        return uncompletedChildren;
    }

    public void setCalendarLayout(CalendarLayout calendarLayout) {
        this.calendarLayout = calendarLayout;
    }

    public void setItemsProvider(ItemsProvider itemsProvider) {
        this.itemsProvider = itemsProvider;
    }


    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super clears the translation ItemTouchHelper applied to the row.
        super.clearView(recyclerView, viewHolder);
        // Adapter changes cannot be notified while RecyclerView computes layout, so in that case
        // only the state is reset and the drop or swipe is not applied.
        if (recyclerView.isComputingLayout()) {
            actionState = ItemTouchHelper.ACTION_STATE_IDLE;
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // 拖动结束，更新任务的父任务、位置权重和分组
            if (itemBackground != null) {
                viewHolder.itemView.findViewById(R.id.parent_layout).setBackground(itemBackground);
            }
            viewHolder.itemView.setTranslationZ(ConvertUtils.dp2px(0));
            // The drop is handled only if an active drag frame turned drag mode on and the row
            // held a Task.
            if (inDragMode && task != null) {
                task.setInMoveMode(false);
                int position = viewHolder.getLayoutPosition();
                CommonGroup group = adapter.getGroupAt(position);
                // A drop into the completed group changes neither parent nor weight. A drop into
                // the top group updates the weight but not the parent.
                if (group == null || group.getType() != CommonGroup.TYPE_COMPLETE) {
                    if (group == null || group.getType() != CommonGroup.TYPE_TOP) {
                        updateParentTask(position);
                    }
                    // 修改位置权重
                    updatePositionWeight(position);
                }
                // Group changes are applied before the single save below, so every field changed
                // during the drop is persisted together.
                applyGroupChange(group);
                TaskRepository.updateTaskState(task, false);
                EventBus.getDefault().post(new RefreshEvent());
            }
            if (calendarLayout != null) {
                calendarLayout.setGestureMode(0);
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // 滑动结束，恢复背景，并处理数据
            if (itemBackground != null) {
                viewHolder.itemView.findViewById(R.id.parent_layout).setBackground(itemBackground);
            }
            // Swipe actions need VIP. Other users see a tip, and the row only slides back without
            // any data change.
            if (!VipUtils.isVip()) {
                VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(),
                        context.getString(R.string.vip_fast_task_title),
                        context.getString(R.string.vip_fast_task_content));
            } else if (completeTriggered) {
                // 滑动到完成后，进行数据处理
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    ClockedHistoryRepository.clockHabit(context, (HabitCheckView) viewHolder.itemView.findViewById(R.id.habit_check),
                            task.getTaskId(), adapter.getCurrentTimeMillis());
                } else {
                    CheckBox checkBox = viewHolder.itemView.findViewById(R.id.check_box);
                    checkBox.setChecked(!task.isComplete());
                }
            } else if (deleteTriggered) {
                // The whole task tree is soft-deleted, and the row is removed from the adapter.
                // The returned list of deleted tasks is posted in a TaskListEvent after the
                // RefreshEvent.
                List<Task> deletedTaskList = TaskRepository.softDeleteTaskTree(task, false);
                adapter.removeTask(task, adapter.getItemPosition(task));
                EventBus.getDefault().post(new RefreshEvent());
                EventBus.getDefault().post(new TaskListEvent(deletedTaskList));
            }
        }
        // Reset so that the next onSelectedChanged treats any state as a new gesture.
        this.actionState = ItemTouchHelper.ACTION_STATE_IDLE;
    }

    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Every ItemTouchHelper animation, such as the row settling back, lasts 200ms.
        return 200;
    }

    /**
     * 设置拖动和滑动的方向
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // 限制为可以编辑的
        if (viewHolder.getLayoutPosition() >= adapter.getData().size()) {
            return makeMovementFlags(0, 0);
        }
        // Only rows of view type 2 or 3 that hold non-repeating tasks, outside edit mode, in a
        // project that allows editing can move, in all four directions. The swipe flags of type 1
        // tasks leave out RIGHT, so they cannot be swiped to complete.
        if (viewHolder.getItemViewType() == 2
                || viewHolder.getItemViewType() == 3) {
            // Only view types 2 and 3 can hold a movable task; every other row falls through to
            // zero flags.
            Object o = adapter.getData().get(viewHolder.getLayoutPosition());
            if (o instanceof Task) {
                Task task = (Task) o;
                if (!task.isEditMode()) {
                    // The project is looked up from the repository each time ItemTouchHelper asks
                    // for flags.
                    Project project = ProjectRepository.findActiveProjectById(task.getProjectId());
                    if (project.onlyPreview()) {
                        // 仅预览的任务禁止拖动
                        return makeMovementFlags(0, 0);
                    }
                    if (project.onlyEditSelf() && !task.isSelf()) {
                        // 仅编辑自己的任务且不是自己发布的，禁止拖动
                        return makeMovementFlags(0, 0);
                    }
                    // Repeating tasks get zero flags, so they can be neither dragged nor swiped.
                    if (!((Task) o).isRepeat()) {
                        // Note tasks leave RIGHT out of their swipe flags, so they can be swiped
                        // left to delete but not right to complete.
                        int swipeFlags = task.getTaskType() == Task.TYPE_NOTE
                                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                                : ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, swipeFlags);
                    }
                }
            }
        }
        return makeMovementFlags(0, 0);
    }

    @Override
    public float getSwipeEscapeVelocity(float ignored) {
        // 设置为极大值，防止快速滑动触发滑动完成
        return 99999f;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // 阈值很大，滑动不会被判定为完成
        return 10f;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A drag starts on long press; swipes start from the swipe flags above.
        return true;
    }

    /**
     * 监听拖动变化，绘制不同的背景
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Right swipes arm completion at 50dp; left swipes arm deletion at 100dp.
            int swipeLeftThreshold = ConvertUtils.dp2px(50);
            int deleteLeftThreshold = ConvertUtils.dp2px(100);
            View view = viewHolder.itemView.findViewById(R.id.parent_layout);
            View contentView;
            // The detail layout uses parent_content_layout when it exists and falls back to
            // content_layout.
            if (FastConfigActions.isShowFastDetail()) {
                contentView = viewHolder.itemView.findViewById(R.id.parent_content_layout);
                if (contentView == null) {
                    contentView = viewHolder.itemView.findViewById(R.id.content_layout);
                }
            } else {
                contentView = viewHolder.itemView.findViewById(R.id.content_layout);
            }
            if (dX > 0) {
                // 向右滑动（完成）
                Bitmap uncompleteIcon = this.uncompleteIcon;
                // The bitmaps are decoded on first use and cached in the fields.
                if (uncompleteIcon == null) {
                    this.uncompleteIcon = uncompleteIcon = ImageUtils.getBitmap(R.mipmap.ic_uncomplete);
                }
                Bitmap completeIcon = this.completeIcon;
                if (completeIcon == null) {
                    this.completeIcon = completeIcon = ImageUtils.getBitmap(R.mipmap.ic_complete_white);
                }
                // The flag flips each time dX crosses 50dp in either direction, with a vibration
                // each time. For example, dX moving 30→60 arms it and 60→40 disarms it. The colour
                // depends on whether the swipe will complete or reopen the task.
                if (isCurrentlyActive && !completeTriggered && dX >= swipeLeftThreshold && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    completeTriggered = true;
                    performVibration(view);
                    if (task.isComplete()) {
                        backgroundPaint.setColor(SkinCompatResources.getColor(context, R.color.colorUnComplete));
                    } else {
                        backgroundPaint.setColor(SkinCompatResources.getColor(context, R.color.colorComplete));
                    }
                } else if (isCurrentlyActive && completeTriggered && dX < swipeLeftThreshold && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    completeTriggered = false;
                    performVibration(view);
                    backgroundPaint.setColor(SkinCompatResources.getColor(context, R.color.blackAlpha10));
                }
                // The highlight spans from the content's left edge to its right edge plus dX.
                // Detail mode uses 10dp corners to the bottom; the compact mode uses 250dp corners
                // and a 5dp bottom inset.
                if (FastConfigActions.isShowFastDetail()) {
                    c.drawRoundRect(view.getLeft() + contentView.getLeft(), view.getTop() + ConvertUtils.dp2px(5),
                            contentView.getRight() + dX, view.getBottom(), ConvertUtils.dp2px(10), ConvertUtils.dp2px(10), backgroundPaint);
                    if (completeTriggered) {
                        if (task.isComplete()) {
                            // The icon's right edge sits at the content's left edge plus dX, so it
                            // trails the sliding row, and it is centred vertically on the row.
                            c.drawBitmap(uncompleteIcon, contentView.getLeft() + dX - uncompleteIcon.getWidth(),
                                    view.getTop() + view.getHeight() / 2 - uncompleteIcon.getHeight() / 2, iconPaint);
                        } else {
                            c.drawBitmap(completeIcon, contentView.getLeft() + dX - completeIcon.getWidth(),
                                    view.getTop() + view.getHeight() / 2 - completeIcon.getHeight() / 2, iconPaint);
                        }
                    }
                } else {
                    c.drawRoundRect(view.getLeft() + contentView.getLeft(), view.getTop() + ConvertUtils.dp2px(5),
                            contentView.getRight() + dX, view.getBottom() - ConvertUtils.dp2px(5),
                            ConvertUtils.dp2px(250), ConvertUtils.dp2px(250), backgroundPaint);
                    if (completeTriggered) {
                        if (task.isComplete()) {
                            c.drawBitmap(uncompleteIcon, contentView.getLeft() + dX - uncompleteIcon.getWidth(),
                                    view.getTop() + view.getHeight() / 2 - uncompleteIcon.getHeight() / 2, iconPaint);
                        } else {
                            c.drawBitmap(completeIcon, contentView.getLeft() + dX - completeIcon.getWidth(),
                                    view.getTop() + view.getHeight() / 2 - completeIcon.getHeight() / 2, iconPaint);
                        }
                    }
                }
                // Only the inner parent_layout is moved by hand, and super.onChildDraw is not
                // called, so the highlight drawn behind stays in view.
                view.setTranslationX(dX);
            } else if (dX < 0) {
                // 向左滑动（删除）
                Bitmap deleteIcon = this.deleteIcon;
                if (deleteIcon == null) {
                    this.deleteIcon = deleteIcon = ImageUtils.getBitmap(R.mipmap.ic_fast_delete);
                }
                // The same arm and disarm logic as for completion, mirrored at −100dp.
                if (isCurrentlyActive && !deleteTriggered && dX <= -deleteLeftThreshold && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    deleteTriggered = true;
                    performVibration(view);
                    backgroundPaint.setColor(SkinCompatResources.getColor(context, R.color.red));
                } else if (isCurrentlyActive && deleteTriggered && dX > -deleteLeftThreshold && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    deleteTriggered = false;
                    performVibration(view);
                    backgroundPaint.setColor(SkinCompatResources.getColor(context, R.color.blackAlpha10));
                }
                if (FastConfigActions.isShowFastDetail()) {
                    // The highlight grows leftward from the content's right edge as dX becomes
                    // more negative.
                    c.drawRoundRect(view.getLeft() + contentView.getLeft() + dX, view.getTop() + ConvertUtils.dp2px(5),
                            contentView.getRight(), view.getBottom(), ConvertUtils.dp2px(10), ConvertUtils.dp2px(10), backgroundPaint);
                } else {
                    c.drawRoundRect(view.getLeft() + contentView.getLeft() + dX, view.getTop() + ConvertUtils.dp2px(5),
                            contentView.getRight(), view.getBottom() - ConvertUtils.dp2px(5),
                            ConvertUtils.dp2px(250), ConvertUtils.dp2px(250), backgroundPaint);
                }
                if (deleteTriggered) {
                    // The delete icon sits 10dp to the right of the content's shifted right edge,
                    // inside the red area uncovered by the swipe.
                    c.drawBitmap(deleteIcon, contentView.getRight() + dX + ConvertUtils.dp2px(10),
                            view.getTop() + view.getHeight() / 2 - deleteIcon.getHeight() / 2, iconPaint);
                }
                view.setTranslationX(dX);
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            // One-time setup on the first active drag frame: turn on drag mode, mark the task, and
            // detach its descendant rows.
            if (!inDragMode) {
                inDragMode = true;
                task.setInMoveMode(true);
                removeChildItems(viewHolder);
            }
            if (inDragMode) {
                // Starts at level 0 each frame, so position 0 and drops into the completed or top
                // group always stay at level 0.
                targetLevel = 0;
                backgroundPaint.setColor(SkinCompatResources.getColor(context, R.color.whiteAlpha50));
                if (viewHolder.getLayoutPosition() > 0) {
                    int nextLevel = 0;
                    CommonGroup group = adapter.getGroupAt(viewHolder.getLayoutPosition());
                    if (group == null || group.getType() != CommonGroup.TYPE_COMPLETE) {
                        if (group == null || group.getType() != CommonGroup.TYPE_TOP) {
                            // currentLevel comes from the nearest visible task above. nextLevel
                            // comes from the next visible item below, and it is read only when the
                            // row is not in the last two positions.
                            Object currentObject = adapter.findPreviousVisibleTask(viewHolder.getLayoutPosition());
                            if (currentObject instanceof Task) {
                                int currentLevel = ((Task) currentObject).getMarginLeft() / INDENT_WIDTH;
                                if (viewHolder.getLayoutPosition() < adapter.getItemCount() - 2) {
                                    Object nextObject = adapter.findNextVisibleItem(viewHolder.getLayoutPosition());
                                    if (nextObject instanceof Task) {
                                        nextLevel = ((Task) nextObject).getMarginLeft() / INDENT_WIDTH;
                                    }
                                }
                                // When the indent is drawn from the right (left display off and
                                // style 0), dragging left deepens the level; otherwise dragging
                                // right does.
                                if (!FastConfigActions.isShowLeft() && FastConfigActions.getTaskStyle() == 0) {
                                    // 向左拖动每超过一个缩进宽度，层级+1
                                    if (dX < 0) {
                                        // Each INDENT_WIDTH of drag adds a level, capped at one
                                        // level deeper than the task above. A drag of 2.4 ×
                                        // INDENT_WIDTH under a level-0 task gives min(1, 2) = 1.
                                        targetLevel = Math.min(currentLevel + 1, (int) (Math.abs(dX) / INDENT_WIDTH));
                                    }
                                } else {
                                    // 向右拖动每超过一个缩进宽度，层级+1
                                    if (dX > 0) {
                                        targetLevel = Math.min(currentLevel + 1, (int) (dX / INDENT_WIDTH));
                                    }
                                }
                                // Raises the level so it fits its neighbours. With equal neighbour
                                // levels, it is at least that level. With a deeper row below, it
                                // is at least the lower row's level. With a shallower row below,
                                // it is at least that row's level. For example, above 1 and below
                                // 2 gives at least 2.
                                if (currentLevel == nextLevel && targetLevel < currentLevel) {
                                    targetLevel = currentLevel;
                                } else if (currentLevel < nextLevel && targetLevel < nextLevel) {
                                    targetLevel = nextLevel;
                                } else if (currentLevel > nextLevel && targetLevel < nextLevel) {
                                    targetLevel = nextLevel;
                                }
                            }
                        }
                    }
                }
                // Leftward offsets are clamped after the level is worked out, so the row itself
                // never slides left while dragged.
                if (dX < 0) {
                    dX = 0;
                }
                // The highlight is inset by targetLevel × INDENT_WIDTH on the indent side, which
                // previews the level the drop will produce.
                if (FastConfigActions.isShowFastDetail()) {
                    if (!FastConfigActions.isShowLeft() && FastConfigActions.getTaskStyle() == 0) {
                        RectF rect = new RectF(viewHolder.itemView.getLeft() + ConvertUtils.dp2px(10), viewHolder.itemView.getTop() + ConvertUtils.dp2px(5),
                                viewHolder.itemView.getRight() - ConvertUtils.dp2px(10) - targetLevel * INDENT_WIDTH,
                                viewHolder.itemView.getBottom());
                        c.drawRoundRect(rect, ConvertUtils.dp2px(10), ConvertUtils.dp2px(10), backgroundPaint);
                    } else {
                        RectF rect = new RectF(viewHolder.itemView.getLeft() + targetLevel * INDENT_WIDTH + ConvertUtils.dp2px(10), viewHolder.itemView.getTop() + ConvertUtils.dp2px(5),
                                viewHolder.itemView.getRight() - ConvertUtils.dp2px(10),
                                viewHolder.itemView.getBottom());
                        c.drawRoundRect(rect, ConvertUtils.dp2px(10), ConvertUtils.dp2px(10), backgroundPaint);
                    }
                } else {
                    if (!FastConfigActions.isShowLeft() && FastConfigActions.getTaskStyle() == 0) {
                        RectF rect = new RectF(viewHolder.itemView.getLeft() + ConvertUtils.dp2px(10), viewHolder.itemView.getTop() + ConvertUtils.dp2px(5),
                                viewHolder.itemView.getRight() - ConvertUtils.dp2px(10) - targetLevel * INDENT_WIDTH,
                                viewHolder.itemView.getBottom() - ConvertUtils.dp2px(5));
                        c.drawRoundRect(rect, ConvertUtils.dp2px(250), ConvertUtils.dp2px(250), backgroundPaint);
                    } else {
                        RectF rect = new RectF(viewHolder.itemView.getLeft() + targetLevel * INDENT_WIDTH + ConvertUtils.dp2px(10), viewHolder.itemView.getTop() + ConvertUtils.dp2px(5),
                                viewHolder.itemView.getRight() - ConvertUtils.dp2px(10),
                                viewHolder.itemView.getBottom() - ConvertUtils.dp2px(5));
                        c.drawRoundRect(rect, ConvertUtils.dp2px(250), ConvertUtils.dp2px(250), backgroundPaint);
                    }
                }
            }
            // super applies the drag offset to the row itself, so it follows the finger over the
            // highlight.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } else {
            // In idle and inactive frames, leftward offsets are clamped to 0 before the default
            // drawing.
            if (dX < 0) {
                dX = 0;
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    public interface ItemsProvider {
        List<Object> getItems();
    }

}
