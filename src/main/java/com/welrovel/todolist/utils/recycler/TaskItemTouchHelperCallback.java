/*
 * Drives swipe, long-press and drag gestures on the rows of a task RecyclerView and turns them
 * into task edits. A right swipe past a quarter of the threshold arms a complete or uncomplete
 * toggle, which clearView applies on release. A left swipe past 100dp enters or leaves batch edit.
 * A long-press drag first steers the DrawView quick menu, whose picks arrive in handleMenuAction.
 * Once the finger moves far enough down, it becomes a move: descendant rows are detached, onMove
 * reorders the adapter data, and clearView works out parent, weight and group fields before
 * saving. The fields task, actionState, inMoveMode, swipeActionArmed, swipedViewHolder,
 * movingChildren and targetLevel carry one gesture from onSelectedChanged through onChildDraw to
 * clearView.
 */
package com.welrovel.todolist.utils.recycler;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.haibin.calendarview.CalendarLayout;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.TaskListAdapter;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.QuickMenuAction;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.dialog.AddressChoiceDialog;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.dialog.LevelChoiceDialog;
import com.welrovel.todolist.dialog.project.ProjectChoiceDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.dialog.time.DelayDialog;
import com.welrovel.todolist.dialog.time.HabitTimeSetDialog;
import com.welrovel.todolist.dialog.time.TaskTimeSetDialog;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.task.BatchEditManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.view.DrawView;
import com.welrovel.todolist.view.HabitCheckView;

import event.FinishEvent;
import event.RefreshEvent;
import event.TaskListEvent;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the activity and adapter come through the constructor; the other collaborators are set
 * through setters. Uses of batchEditManager, listProvider, drawView, swipeRefreshLayout and
 * calendarLayout are null-checked, except inside setDrawView.
 */
public class TaskItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private static final String TAG = "RecycleItemTouchHelper";

    /**
     * One indentation step in pixels. A row's nesting level is its marginLeft divided by this
     * value, and a child gets its parent's margin plus this value. For example, at density 3 it is
     * 75px, so a margin of 150px means level 2.
     */
    public static final int SWIPE_ACTION_WIDTH = ConvertUtils.dp2px(25);
    private TaskListAdapter taskAdapter;
    private BatchEditManager batchEditManager;
    // 拖拽时的目标层级
    private int targetLevel;
    private CalendarLayout calendarLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The row being swiped, dragged or acted on from the quick menu. onSelectedChanged sets it,
     * and it is null when the touched item is not a Task. Later callbacks and dialog results all
     * act on this shared reference.
     */
    Task task;
    private Drawable originalBackground;
    /**
     * The last state recorded by onSelectedChanged. Repeated callbacks with the same state are
     * ignored, and clearView reads it to pick its cleanup branch before setting it back to idle.
     */
    private int actionState;
    /**
     * Example: on a 1080px-wide screen at density 3 this is 1080 - 90 = 990px, so a right swipe
     * arms at 247.5px.
     */
    private int swipeThreshold; // 滑动距离阈值
    /**
     * One paint fills both the right-swipe background and the drag level highlight, so a colour
     * set while swiping also applies to later drag highlights.
     */
    private Paint fillPaint; // 用于绘制背景
    /**
     * Antialiasing and bitmap filtering smooth the swipe icons, which are drawn at arbitrary
     * fractional offsets.
     */
    private Paint bitmapPaint;
    /**
     * Loaded on first use in onChildDraw and then kept for later swipes.
     */
    private Bitmap uncompleteIcon;
    private Bitmap completeIcon;
    /**
     * True while a right swipe is at or beyond a quarter of swipeThreshold; clearView reads it on
     * release to decide whether to toggle completion.
     */
    private boolean swipeActionArmed = false; // 滑动动作是否已生效
    /**
     * The first holder that crossed 100dp to the left in the current swipe. It makes batch edit
     * enter or exit only once per gesture, and it is cleared when a new swipe starts.
     */
    private RecyclerView.ViewHolder swipedViewHolder = null;
    // 是否已进入拖拽移动模式
    private boolean inMoveMode = false;
    // 是否允许拖拽移动
    private boolean dragEnabled = true;
    /**
     * The quick menu shown during a long-press drag before move mode; its callback is
     * handleMenuAction.
     */
    private DrawView drawView;
    /**
     * Rows detached from the adapter data when move mode starts, so that they travel with their
     * parent. Null when the dragged task has no descendants. applyGroup copies a new group id onto
     * the Task entries here.
     */
    private List<Object> movingChildren;

    /**
     * Supplies the fragment manager for dialogs, string resources and skin colours.
     */
    private AppCompatActivity activity;

    /**
     * Gives toggleTop the list order after the top flag changes, so it can find where the task now
     * belongs.
     */
    private TaskListProvider listProvider;

    /**
     * Only sets up paints and the threshold; the optional collaborators must be set through the
     * setters before the gestures that need them.
     */
    public TaskItemTouchHelperCallback(AppCompatActivity activity, TaskListAdapter taskAdapter) {
        this.activity = activity;
        this.taskAdapter = taskAdapter;
        // 滑动阈值基于屏幕宽度
        swipeThreshold = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        // 初始化画笔
        fillPaint = new Paint();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        // This starting colour is used for the drag highlight and the swipe background until a
        // swipe arms or disarms and replaces it.
        fillPaint.setColor(SkinCompatResources.getColor(activity, R.color.colorPrimaryAlpha10));
    }

    /**
     * 拷贝子任务
     * @param task 父任务
     * @param parentTaskId 父任务id
     * @param copyChild 是否拷贝所有子任务
     * @return 被拷贝的子任务id
     */
    private List<Long> copyChildTasks(Task task, long parentTaskId, boolean copyChild) {
        // Copies a subtree depth-first in the repository's weight order. Each copy is saved before
        // recursing, and its getTaskId() is passed as the parent id for the next level. The
        // returned ids belong to the source children, not the copies. When copyChild is false the
        // loop saves nothing and the list is empty.
        List<Task> childTaskList = TaskRepository.findChildTasksByWeight(task.getTaskId());
        List<Long> childTaskIdList = new ArrayList<>();
        if (childTaskList != null && childTaskList.size() > 0) {
            for (Task child : childTaskList) {
                if (copyChild) {
                    Task newTask = child.copy(false);
                    newTask.setParentTaskId(parentTaskId);
                    TaskRepository.saveOrInsertTask(newTask);
                    // 记录子任务id
                    childTaskIdList.add(child.getTaskId());
                    if (child.isHasChild()) {
                        childTaskIdList.addAll(copyChildTasks(child, newTask.getTaskId(), copyChild));
                    }
                }
            }
        }
        return childTaskIdList;
    }

    /**
     * 拷贝任务
     *
     * @param copyChild 是否拷贝所有子任务
     */
    final void copyTask(boolean copyChild) {
        // Copies the current task only when the repository allows another task in its project;
        // otherwise a toast is shown. In both cases a RefreshEvent is posted and any batch edit
        // mode is left. The menu's copy action calls it directly, or from the dialog, where the
        // cancel button also copies but without children.
        if (TaskRepository.isProjectWithinLimit(task.getProjectId())) {
            // 复制任务
            Task newTask = task.copy(true);
            TaskRepository.saveOrInsertTask(newTask);
            // 如果任务有子任务，也要拷贝其所有子任务
            if (task.isHasChild()) {
                // With copyChild false, copyChildTasks saves nothing, so only the top task is
                // duplicated.
                copyChildTasks(task, newTask.getTaskId(), copyChild);
            }
        } else {
            ToastUtils.showShort(R.string.project_task_much_tip);
        }
        // 发送事件
        EventBus.getDefault().post(new RefreshEvent());
        if (batchEditManager != null) {
            batchEditManager.exitEditMode();
        }
    }

    /**
     * 将任务移动到目标位置
     */
    private void moveTaskToPosition(int targetPosition, List<Task> children, int originalTop) {
        // Zero is toggleTop's default when the task is not found in the provider list, and that
        // value is skipped here.
        if (targetPosition != 0) {
            taskAdapter.moveTasks(children, originalTop, targetPosition);
        }
    }

    /**
     * Flips the top flag and saves it, then moves the task's row block to its new place. The block
     * is the task plus its incomplete descendants, which have rows below it. The new index comes
     * from listProvider, which is expected to already reflect the new order, and the adapter move
     * runs delayed.
     */
    private void toggleTop() {
        task.setTop(!task.isTop());
        TaskRepository.updateTaskState(task, false);
        // 未完成的子任务随任务一起移动
        List<Task> children = getIncompleteChildren(task);
        // With the task first, the block reads parent then descendants in depth-first order,
        // matching how they sit under it in the list.
        children.add(0, task);
        
        List<Object> items = listProvider.getItems();
        int targetPosition = 0;
        // 查找任务在新列表中的位置
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof Task && ((Task) item).getTaskId() == task.getTaskId()) {
                targetPosition = i;
                break;
            }
        }
        // The task's current adapter index, read before anything moves.
        int originalTop = taskAdapter.getItemPosition(task);
        // 向下移动时需要计入一起移动的子任务
        if (originalTop < targetPosition) {
            // A block moving down must account for its own rows. Example: the task is at 2 with
            // two incomplete descendants (block size 3) and its new index is 7, so the target
            // becomes 7 + 2 = 9.
            targetPosition += children.size() - 1;
        }
        int finalTargetPosition = targetPosition;
        // The lambda needs an effectively final copy of the target.
        DelayUtils.runDelayed(() -> moveTaskToPosition(finalTargetPosition, children, originalTop));
    }

    /**
     * 设置任务等级
     */
    private void setTaskLevel(int level) {
        // Result callback of LevelChoiceDialog; the level is saved at once.
        task.setLevel(level);
        TaskRepository.updateTaskState(task, true);
    }

    /**
     * 设置任务标签
     */
    private void setTaskTags(List list) {
        // The dialog hands back a raw List that is cast to List<Tag>, so each element must be a
        // Tag. The task's whole tag list is replaced by the chosen ids, not merged.
        List<Long> tagIdList = new ArrayList<>();
        for (Tag tag : (List<Tag>)list) {
            tagIdList.add(tag.getTagId());
        }
        task.setTagList(tagIdList);
        TaskRepository.updateTaskState(task, true);
    }

    /**
     * 设置任务地点
     */
    private void setTaskAddress(TaskAddress address) {
        // A null choice clears the address by storing id 0.
        if (address == null) {
            task.setAddressId(0L);
        } else {
            task.setAddressId(address.getAddressId());
        }
        TaskRepository.updateTaskState(task, true);
    }

    /**
     * 设置任务所属清单
     */
    private void setTaskProject(Project project) {
        // Picking null or the current project changes nothing. Otherwise the task leaves its
        // group, a subtask becomes top-level, and descendants follow it into the new project
        // before the task itself is saved.
        if (project == null || project.getProjectId() == task.getProjectId()) {
            return;
        }
        task.setProject(project);
        task.setGroupId(0l);
        if (task.getParentTaskId() != 0) {
            task.setParentTaskId(0l);
        }
        // 子任务也要改变所属清单
        if (task.isHasChild()) {
            updateChildProject(task, project);
        }
        TaskRepository.updateTaskState(task, true);
    }

    /**
     * 推迟任务时间
     */
    private void delayTaskTime(TaskTime taskTime, int addDay) {
        // Shifts by whole days of 86,400,000 ms each, so addDay 2 adds 172,800,000 ms. The start
        // moves only when it is still in the future or there is no end. Example: a started task
        // with an end keeps its start, and only the end moves two days. Notice times are
        // recomputed from the shifted TaskTime before the values are copied to the task and saved.
        if (taskTime.getStartTime() > System.currentTimeMillis() || taskTime.getEndTime() == 0) {
            // 开始时间大于当前时间或者没有结束时间才需要处理开始时间，其他情况开始时间可以不用处理
            taskTime.setStartTime(taskTime.getStartTime() + ((long) addDay * 24 * 60 * 60 * 1000));
        }
        if (taskTime.getEndTime() != 0) {
            taskTime.setEndTime(taskTime.getEndTime() + ((long) addDay * 24 * 60 * 60 * 1000));
        }
        TaskCloudSync.updateNoticeTimes(taskTime);
        task.setStartTime(taskTime.getStartTime());
        task.setEndTime(taskTime.getEndTime());
        TaskRepository.updateTaskState(task, true);
    }

    /**
     * 处理任务菜单项点击事件
     *
     * @param type 菜单类型
     */
    private void handleMenuAction(int type) {
        // Dispatches the code chosen in the quick menu; the code's own comments label each branch.
        // Every branch acts on the shared task field, and nothing happens when no Task row was
        // picked.
        if (task == null) {
            return;
        }
        if (type == 5) {
            // 删除操作
            List<Task> afterTasks = TaskRepository.softDeleteTaskTree(task, false);
            taskAdapter.removeTask(task, taskAdapter.getItemPosition(task));
            // 发送事件
            EventBus.getDefault().post(new RefreshEvent());
            EventBus.getDefault().post(new TaskListEvent(afterTasks));
        } else if (type == 3) {
            // 置顶
            if (listProvider != null) {
                // With a provider, the delayed toggleTop also moves the row block; without one,
                // only the flag is flipped and saved.
                DelayUtils.runDelayedTask(this::toggleTop);
            } else {
                // 仅更新状态，如果有子任务不进行处理
                task.setTop(!task.isTop());
                TaskRepository.updateTaskState(task, false);
            }
        } else if (type == 1) {
            // 设置时间
            if (task.getTaskType() == Task.TYPE_HABIT) {
                // 习惯
                HabitTimeSetDialog.newInstance().setTaskTime(TaskCloudSync.buildTaskTimeWithHabit(task))
                        .setListener(new HabitTimeSetDialog.TimeSetListener() {
                            @Override
                            public void onConfirm(TaskTime taskTime, String dateTip) {
                                task.setStartTime(taskTime.getStartTime());
                                task.setOriginTime(taskTime.getStartTime());
                                task.setEndTime(0);
                                task.setNoticeInfo(taskTime.isAppNotice(), taskTime.isNoticeWechat(), taskTime.getEmailAddress(), taskTime.isContinueNotice());
                                // The TaskTime is tied to this task's id before it is saved, so
                                // the stored notice data belongs to the task.
                                taskTime.setTaskId(task.getTaskId());
                                TaskCloudSync.saveTaskTime(taskTime);
                                TaskRepository.updateTaskState(task, true);
                            }

                            @Override
                            public void cancel() {

                            }
                        }).show(activity.getSupportFragmentManager(), "choiceTime");
            } else {
                TaskTimeSetDialog.newInstance().setTaskTime(TaskCloudSync.buildTaskTime(task))
                        .setCallback(new TaskTimeSetDialog.TimeSetCallback() {
                            @Override
                            public void onResult(final TaskTime taskTime, String dateTip) {
                                // The time dialog reports a cleared time as null. Start, end,
                                // origin and notice info are reset, and the task's related time
                                // data is deleted.
                                if (taskTime == null) {
                                    // 清除时间
                                    task.setStartTime(0);
                                    task.setEndTime(0);
                                    task.setOriginTime(0);
                                    task.setNoticeInfo(null);
                                    TaskCloudSync.deleteTaskRelatedData(task);
                                    TaskRepository.updateTaskState(task, true);
                                } else {
                                    task.setStartTime(taskTime.getStartTime());
                                    task.setEndTime(taskTime.getEndTime());
                                    task.setOriginTime(taskTime.getStartTime());
                                    task.setNoticeInfo(taskTime.isAppNotice(), taskTime.isNoticeWechat(), taskTime.getEmailAddress(), taskTime.isContinueNotice());
                                    taskTime.setTaskId(task.getTaskId());
                                    TaskCloudSync.saveTaskTime(taskTime);
                                    TaskRepository.updateTaskState(task, true);
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        }).show(activity.getSupportFragmentManager(), "choiceTime");
            }
        } else if (type == 4) {
            // 设置等级
            LevelChoiceDialog.newInstance().setCallback(this::setTaskLevel)
                    .show(activity.getSupportFragmentManager(), "level_choice");
        } else if (type == 2) {
            // 完成任务
            if (task.isComplete()) {
                // Completion is not done here: a FinishEvent carrying the task is posted for the
                // subscribers to handle, and an already complete task only gets a toast.
                ToastUtils.showShort(R.string.complete_task_absorbed_tip);
            } else {
                FinishEvent finishEvent = new FinishEvent();
                finishEvent.setTask(task);
                EventBus.getDefault().post(finishEvent);
            }
        } else if (type == 6) {
            // 设置标签
            List<Tag> selectedTags = new ArrayList<>();
            // Ids are resolved one by one, and an id whose tag no longer exists is skipped, so the
            // preselected list can be shorter than the task's id list.
            if (task.getTagList() != null && task.getTagList().size() > 0) {
                for (Long tagId : task.getTagList()) {
                    Tag tag = TagActions.findTagById(tagId);
                    if (tag != null) {
                        selectedTags.add(tag);
                    }
                }
            }
            TagChoiceDialog.newInstance(selectedTags)
                    .setCallback(this::setTaskTags)
                    .show(activity.getSupportFragmentManager(), "choice_tag");
        } else if (type == 7) {
            AddressChoiceDialog.newInstance()
                    .setListener(this::setTaskAddress)
                    .show(activity.getSupportFragmentManager(), "choiceProject");
        } else if (type == 8) {
            ProjectChoiceDialog.newInstance()
                    .setChildrenOnly(false)
                    .setCallback(this::setTaskProject)
                    .show(activity.getSupportFragmentManager(), "choiceProject");
        } else if (type == 9) {
            // 拷贝任务
            if (task.isHasChild()) {
                // 存在子任务，弹窗确认是否拷贝子任务
                CommonTipDialog.newInstanceWithCancel(activity.getString(R.string.copy_child_task_tip), activity.getString(R.string.copy_all), activity.getString(R.string.copy_choice))
                        .setListener(new CommonTipDialog.ConfirmListener() {
                            // Confirm copies the subtree; the cancel callback still copies, but
                            // only the parent.
                            @Override
                            public void onConfirm() {
                                copyTask(true);
                            }
                            @Override
                            public void cancel() {
                                copyTask(false);
                            }})
                        .show(activity.getSupportFragmentManager(), "copy");
            } else {
                // 没有子任务，直接拷贝
                copyTask(true);
            }
        } else if (type == 10) {
            // 推迟
            if (task.getTaskType() == Task.TYPE_HABIT) {
                // 习惯不支持推迟
                ToastUtils.showShort(R.string.habit_can_not_delay);
                return;
            }
            // A null TaskTime means the task has no date, so there is nothing to shift.
            TaskTime taskTime = TaskCloudSync.buildTaskTime(task);
            if (taskTime == null) {
                ToastUtils.showShort(R.string.set_date_first);
                return;
            }
            DelayDialog delayDialog = DelayDialog.newInstance();
            // With an end time, the dialog starts one millisecond before it. Example: an end at
            // midnight opening day 5 shows as 23:59:59.999 on day 4.
            long initialTime = taskTime.getEndTime() == 0 ? taskTime.getStartTime() : taskTime.getEndTime() - 1;
            // 设置任务时间
            delayDialog.setInitialTime(initialTime)
                    .setCallback(delay -> delayTaskTime(taskTime, delay))
                    .show(activity.getSupportFragmentManager(), "delay");
        } else if (type == 11) {
            // 放弃任务
            if (task.getTaskType() == Task.TYPE_HABIT) {
                // 习惯在今天结束
                task.setEndTime(DateUtils.getDayStartMillis(System.currentTimeMillis()));
                // Giving up a habit only ends it at the start of today; it is not marked complete
                // or given up.
                TaskRepository.updateTaskAndParent(task);
                EventBus.getDefault().post(new RefreshEvent());
                return;
            }
            // For other tasks the give-up marks both complete and giveUp, then completes the
            // subtasks and lets the repository complete the parent if all its children are now
            // done.
            task.setComplete(true);
            task.setGiveUp(true);
            TaskRepository.updateTaskAndParent(task);
            TaskRepository.completeSubTasks(task);
            // 检查父任务是否需要完成
            TaskRepository.completeParentIfAllChildrenDone(task);
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    /**
     * 从列表中移除任务的所有子任务
     *
     * @param viewHolder 当前移动的任务的viewHolder
     */
    private void removeChildrenFromList(RecyclerView.ViewHolder viewHolder) {
        // Counts descendants in the task's in-memory child tree and assumes they occupy the rows
        // right after the dragged row. Those rows, up to the end of the data, are collected into
        // movingChildren and removed, so the parent drags alone. Uses the task field, which
        // onSelectedChanged set from this same row.
        movingChildren = null;
        Object item = taskAdapter.getData().get(viewHolder.getLayoutPosition());
        if (item instanceof Task) {
            int removeCount = countDescendants(task);
            if (removeCount > 0) {
                // 将所有子任务移除
                movingChildren = new ArrayList<>();
                for (int i = 1; i <= removeCount; i++) {
                    if (viewHolder.getLayoutPosition() + i < taskAdapter.getData().size()) {
                        movingChildren.add(taskAdapter.getData().get(viewHolder.getLayoutPosition() + i));
                    }
                }
                taskAdapter.getData().removeAll(movingChildren);
                taskAdapter.notifyItemRangeRemoved(viewHolder.getLayoutPosition() + 1, removeCount);
            }
            // 更新父任务子任务
            if (task.getParentTaskId() != 0 && viewHolder.getLayoutPosition() > 0) {
                Task parentTask = taskAdapter.findParentTask(task, viewHolder.getLayoutPosition());
                if (parentTask != null && parentTask.getChildTask() != null) {
                    // 移除当前任务
                    parentTask.getChildTask().remove(task);
                    taskAdapter.notifyItemChanged(taskAdapter.getItemPosition(parentTask));
                }
            }
        }
    }

    /**
     * 更新所有的子任务的清单
     *
     * @param task        父级任务
     * @param newProject  新的清单
     */
    private void updateChildProject(Task task, Project newProject) {
        // Walks the stored subtree in weight order and saves each child with the new project. A
        // child coming from another project also loses its group id.
        List<Task> childTaskList = TaskRepository.findChildTasksByWeight(task.getTaskId());
        if (childTaskList == null || childTaskList.size() == 0) {
            return;
        }
        for (Task child : childTaskList) {
            if (child.getProjectId() != newProject.getProjectId()) {
                child.setGroupId(0);
            }
            child.setProject(newProject);
            TaskRepository.updateTaskState(child, false);
            if (child.isHasChild()) {
                updateChildProject(child, newProject);
            }
        }
    }

    /**
     * 根据目标分组更新任务属性
     */
    private void applyGroup(CommonGroup commonGroup) {
        // 离开已完成或置顶分组时清除对应状态
        if (commonGroup == null || commonGroup.getType() != CommonGroup.TYPE_COMPLETE) {
            // Maps the drop group onto task fields. A task dropped outside the complete group
            // becomes incomplete, and it loses the top flag unless the group is top or complete.
            // The task itself is saved by clearView, but descendants changed here are saved one by
            // one.
            task.setComplete(false);
        }
        if (commonGroup == null || (commonGroup.getType() != CommonGroup.TYPE_TOP && commonGroup.getType() != CommonGroup.TYPE_COMPLETE)) {
            task.setTop(false);
        }
        // Only an incomplete task dropped into the complete group gets completed. Its incomplete
        // descendants are completed through setCompleteNotCheckRepeat and saved individually.
        if (commonGroup != null && commonGroup.getType() == CommonGroup.TYPE_COMPLETE && !task.isComplete()) {
            // 标记完成
            task.setComplete(true);
            // 将未完成的子任务同样标记完成
            List<Task> children = getIncompleteChildren(task);
            for (Task child : children) {
                child.setCompleteNotCheckRepeat(true);
                TaskRepository.updateTaskState(child, false);
            }
        } else if (commonGroup != null && commonGroup.getType() == CommonGroup.TYPE_TOP) {
            // 置顶
            task.setTop(true);
        }
        
        if (commonGroup != null) {
            if (commonGroup.getType() == CommonGroup.TYPE_GROUP) {
                // 分组
                if (task.getGroupId() != commonGroup.getGroupId()) {
                    task.setGroupId(commonGroup.getGroupId());
                    // 同步移动中的子任务分组
                    if (movingChildren != null && movingChildren.size() > 0) {
                        for (Object moving : movingChildren) {
                            if (moving instanceof Task) {
                                Task t = (Task) moving;
                                t.setGroupId(commonGroup.getGroupId());
                                TaskRepository.updateTaskState(t, false);
                            }
                        }
                    }
                }
            } else if (commonGroup.getType() == CommonGroup.TYPE_LEVEL) {
                // 等级
                if (commonGroup.getLevel() != task.getLevel()) {
                    task.setLevel(commonGroup.getLevel());
                }
            } else if (commonGroup.getType() == CommonGroup.TYPE_TAG) {
                // 标签
                if (task.getTagList() == null || !task.getTagList().contains(commonGroup.getTagId())) {
                    task.addTag(commonGroup.getTagId());
                }
            } else if (commonGroup.getType() == CommonGroup.TYPE_DATE) {
                // 日期
                if (task.getStartTime() == 0 || DateUtils.getDayStartMillis(commonGroup.getStartTime()) != DateUtils.getDayStartMillis(task.getStartTime())) {
                    // 日期不同才操作
                    if (commonGroup.getStartTime() != 0) {
                        if (task.getStartTime() != 0) {
                            // 保留之前的时分，只修改日期
                            task.setStartTime(DateUtils.getDayStartMillis(commonGroup.getStartTime()) + (task.getStartTime() - DateUtils.getDayStartMillis(task.getStartTime())));
                            task.setOriginTime(task.getStartTime());
                        } else {
                            task.setStartTime(DateUtils.getDayStartMillis(commonGroup.getStartTime()));
                            task.setOriginTime(DateUtils.getDayStartMillis(commonGroup.getStartTime()));
                        }
                    } else {
                        // 无日期，清除任务时间
                        if (task.getParentTaskId() == 0) {
                            task.setStartTime(0);
                            task.setOriginTime(0);
                            task.setEndTime(0);
                            task.setNoticeInfo(null);
                        }
                    }
                }
            } else if (commonGroup.getType() == CommonGroup.TYPE_PROJECT) {
                // 清单
                task.setProjectId(commonGroup.getProjectId());
                task.setGroupId(0);
            }
        }
    }

    /**
     * 更新父任务
     */
    private void updateParentTask(int position) {
        // 查找目标位置之上的父任务
        Task aboveTask = taskAdapter.findExpandedTaskAbove(targetLevel, position);
        // 原父任务不再有子任务时更新其状态
        if (task.getParentTaskId() != 0) {
            Task oldParent = TaskRepository.findTaskById(task.getParentTaskId());
            if (aboveTask == null || oldParent.getTaskId() != aboveTask.getTaskId()) {
                // When the repository does not report several children for the old parent, the
                // moving task was its only child, so hasChild is cleared.
                if (oldParent.isHasChild() && !TaskRepository.hasMultipleChildren(task.getParentTaskId())) {
                    oldParent.setHasChild(false);
                    TaskRepository.updateTaskState(oldParent, false);
                }
            }
        }
        if (aboveTask != null) {
            // The new parent is expanded and marked as having children, so the dropped task is
            // shown under it.
            if (!aboveTask.isExpand() || !aboveTask.isHasChild()) {
                // 父任务没有展开
                aboveTask.setExpand(true);
                aboveTask.setHasChild(true);
                TaskRepository.updateTaskState(aboveTask, false);
            }
            task.setParentTask(aboveTask);
            task.setProjectId(aboveTask.getProjectId());
            // Example: parent margin 0 gives the child one step of SWIPE_ACTION_WIDTH; parent
            // margin 25dp gives 50dp.
            task.setMarginLeft(aboveTask.getMarginLeft() + SWIPE_ACTION_WIDTH);
        } else if (task.getMarginLeft() != 0) {
            task.setParentTask(null);
            task.setMarginLeft(0);
        }
    }

    /**
     * 确定移动的权重
     *
     * @param position            目标位置
     */
    private void updatePositionWeight(int position) {
        // Weights grow toward the top of the sibling list: below a prev sibling a task gets prev -
        // 1, above a next sibling it gets next + 1. Between two siblings it takes their mean.
        // Example: prev 10 and next 4 give 7. With neither sibling found, the weight is left as it
        // was.
        if (task == null) {
            return;
        }
        Object prevItem = taskAdapter.findChildItemAbove(task.getParentTaskId(), position);
        Object nextItem = taskAdapter.findSiblingTaskBelow(task, position);
        // 计算任务权重
        if (prevItem != null && nextItem == null) {
            // 无下方兄弟任务，权重减一
            task.setPositionWeight(((Task) prevItem).getPositionWeight() - 1);
        } else if (prevItem == null && nextItem != null) {
            // 无上方兄弟任务，权重加一
            task.setPositionWeight(((Task) nextItem).getPositionWeight() + 1);
        } else if (prevItem != null && nextItem != null) {
            // 取上下平均值
            task.setPositionWeight((((Task) prevItem).getPositionWeight() + ((Task) nextItem).getPositionWeight()) / 2);
        }
    }

    private void performHapticFeedback(View view) {
        // The ignore-global-setting flag asks for the tick even when the system touch feedback
        // setting is off.
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    // 触摸拖动时，会回调这个方法
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Reorders only in move mode; during the quick-menu phase, hovering over rows must not
        // move them. It always returns false because the data move and notifyItemMoved are done
        // here directly.
        if (!inMoveMode) {
            // 快捷菜单操作时不进行移动操作
            return false;
        }
        // 两个ViewHolder的位置，就是列表中的位置
        int fromPosition = viewHolder.getLayoutPosition();
        int toPosition = target.getLayoutPosition();
        // 移动前原或者目标位置异常，则不处理
        if (fromPosition >= taskAdapter.getData().size() || toPosition >= taskAdapter.getData().size()) {
            return false;
        }
        Object targetItem = taskAdapter.getData().get(toPosition);
        if (targetItem instanceof CommonGroup && toPosition == 0) {
            // 不允许移动到第一个分组之上
            return false;
        }
        // 向下移动时，目标任务未展开则计入其所有子任务
        if (targetItem instanceof Task && fromPosition < toPosition) {
            // Example: moving down onto a collapsed task at 5 that has two descendants sends the
            // dragged row to 7, after that task's subtree.
            Task targetTask = (Task) targetItem;
            if (targetTask.getChildTask() != null && targetTask.getChildTask().size() > 0 && !targetTask.isExpand()) {
                toPosition += countDescendants(targetTask);
            }
        }
        // 移动数据并通知列表
        taskAdapter.getData().add(toPosition, taskAdapter.getData().remove(fromPosition));
        taskAdapter.notifyItemMoved(fromPosition, toPosition);
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // On release this is called with the idle state, and neither branch runs. The state itself
        // goes back to idle in clearView.
        super.onSelectedChanged(viewHolder, actionState);
        // 状态未变化则不处理
        if (this.actionState == actionState) {
            return;
        }
        // 侧滑
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // A new swipe clears the batch-edit marker and the armed flag left from the previous
            // swipe.
            Object item = taskAdapter.getData().get(viewHolder.getLayoutPosition());
            task = null;
            if (item instanceof Task) {
                task = (Task) item;
            }
            this.actionState = actionState;
            swipedViewHolder = null;
            // 重置滑动状态
            swipeActionArmed = false;
            // 保存原始背景
            originalBackground = viewHolder.itemView.findViewById(R.id.total_layout).getBackground();
            viewHolder.itemView.findViewById(R.id.total_layout).setBackground(SkinCompatResources.getDrawable(activity, R.drawable.shape_bg_task_one_stroke));
        }
        // 拖拽
        else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Every drag starts in quick-menu mode. The row is lifted 5dp and pull-to-refresh is
            // disabled. The calendar layout's gesture mode becomes 2, and clearView sets it back
            // to 0.
            Object item = taskAdapter.getData().get(viewHolder.getLayoutPosition());
            task = null;
            if (item instanceof Task) {
                task = (Task) item;
                task.setInMoveMode(false);
            }
            inMoveMode = false;
            this.actionState = actionState;
            originalBackground = viewHolder.itemView.findViewById(R.id.total_layout).getBackground();
            viewHolder.itemView.setTranslationZ(ConvertUtils.dp2px(5));
            viewHolder.itemView.findViewById(R.id.total_layout).setBackground(SkinCompatResources.getDrawable(activity, R.drawable.shape_bg_task_one));
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(false);
            }
            if (calendarLayout != null) {
                calendarLayout.setGestureMode(2);
            }
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    // 重置状态,恢复原先的背景
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Ends a gesture using the state that onSelectedChanged recorded.
        super.clearView(recyclerView, viewHolder);
        // When the RecyclerView reports true for isComputingLayout(), no state is restored here, but actionState
        // is still reset to idle below.
        if (!recyclerView.isComputingLayout()) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // 拖拽移动结束
                if (!inMoveMode) {
                    // The drag ended before move mode, so the quick menu is asked to confirm the
                    // current pick.
                    if (drawView != null) {
                        drawView.confirm();
                    }
                }
                if (originalBackground != null) {
                    viewHolder.itemView.findViewById(R.id.total_layout).setBackground(originalBackground);
                }
                // 恢复视图层级
                viewHolder.itemView.setTranslationZ(ConvertUtils.dp2px(0));
                if (inMoveMode) {
                    if (task != null) {
                        task.setInMoveMode(false);
                        // The row's final position after all the onMove steps.
                        int toPosition = viewHolder.getLayoutPosition();
                        // 获取移动位置的group
                        CommonGroup commonGroup = taskAdapter.findGroupAt(toPosition);
                        // 已完成分组和置顶分组无需调整父任务
                        if (commonGroup == null || commonGroup.getType() != CommonGroup.TYPE_COMPLETE) {
                            if (commonGroup == null || commonGroup.getType() != CommonGroup.TYPE_TOP) {
                                updateParentTask(toPosition);
                            }
                            updatePositionWeight(toPosition);
                        }

                        // Runs after updateParentTask, so a project group overrides the project
                        // taken from the new parent.
                        applyGroup(commonGroup);
                        // 保存任务
                        TaskRepository.updateTaskState(task, false);
                        // Posting RefreshEvent after the save lets list owners reload the saved
                        // order.
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                }
                if (calendarLayout != null) {
                    calendarLayout.setGestureMode(0);
                }
            } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // 恢复原始背景
                if (originalBackground != null) {
                    viewHolder.itemView.findViewById(R.id.total_layout).setBackground(originalBackground);
                }
                // The swipe result is applied on release, not in onSwiped. The escape velocity
                // from getSwipeEscapeVelocity() is very high and the threshold from
                // getSwipeThreshold() is unreachable, so a swipe never completes in the usual way
                // and the row always springs back.
                if (swipeActionArmed) {
                    // Habits are clocked for the adapter's custom date. Other tasks are toggled by
                    // flipping the row's CheckBox rather than by editing the task here.
                    if (task.getTaskType() == Task.TYPE_HABIT) {
                        // 习惯
                        ClockedHistoryRepository.clockHabit(activity, (HabitCheckView) viewHolder.itemView.findViewById(R.id.habit_check), task.getTaskId(), taskAdapter.getCustomDate());
                    } else {
                        CheckBox checkBox = viewHolder.itemView.findViewById(R.id.check_box);
                        // 满足滑动阈值，完成/取消完成任务
                        checkBox.setChecked(!task.isComplete());
                    }
                }
            }
        }
        // Reset in every case, even when layout was being computed, so the next onSelectedChanged
        // is not mistaken for a repeat.
        actionState = ItemTouchHelper.ACTION_STATE_IDLE;
    }

    /**
     * A null manager is ignored and keeps any earlier one. A non-null manager is given the adapter
     * so it can act on rows.
     */
    public void setBatchEditManager(BatchEditManager batchEditManager) {
        if (batchEditManager != null) {
            this.batchEditManager = batchEditManager;
            batchEditManager.setTaskAdapter(taskAdapter);
        }
    }

    public void setCalendarLayout(CalendarLayout calendarLayout) {
        this.calendarLayout = calendarLayout;
    }

    // 设置是否允许拖拽
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * Needs a non-null view. The currently selected quick menus are loaded once here, and picks
     * are routed to handleMenuAction.
     */
    public void setDrawView(DrawView drawView) {
        this.drawView = drawView;
        this.drawView.setQuickMenuList(QuickMenuAction.getSelectedQuickMenus());
        this.drawView.setCallback(this::handleMenuAction);
    }

    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Every recover and settle animation runs in 200 ms, whatever the distance.
        return 200;
    }

    public void setListProvider(TaskListProvider listProvider) {
        this.listProvider = listProvider;
    }

    // 设置滑动刷新，防止与侧滑冲突
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    // 拖动时，需要有提供一个标志，告诉系统，你能往什么方向拖动（4个方向）
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only item view types 2, 3, 7 and 14 can move at all. Tasks in missing or preview-only
        // projects, others' tasks in edit-self projects and repeat tasks are frozen. During batch
        // edit only a left swipe is allowed. Notes never get a right swipe, so they cannot be
        // completed by swiping. Example: a non-note task in view type 2 with drag enabled gets all
        // four directions for both drag and swipe.
        int dragFlags = 0;
        int swipeFlags = 0;
        if (viewHolder.getItemViewType() != 2 && viewHolder.getItemViewType() != 3 && viewHolder.getItemViewType() != 7 && viewHolder.getItemViewType() != 14) {
            // 其他类型的条目禁止所有操作
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        // Indexes the adapter data by layout position, the same way as the other callbacks.
        Object itemAtz = taskAdapter.getData().get(viewHolder.getLayoutPosition());
        if (itemAtz instanceof Task) {
            Task temp = (Task) itemAtz;
            Project project = ProjectRepository.findActiveProjectById(temp.getProjectId());

            if (project == null) {
                // 防止为null
                return makeMovementFlags(dragFlags, swipeFlags);
            } else if (project.onlyPreview()) {
                // 清单仅预览，不可操作
                return makeMovementFlags(dragFlags, swipeFlags);
            } else if (project.onlyEditSelf() && !temp.isSelf()) {
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            // 批量编辑中，不可移动，只可以左滑
            if (batchEditManager != null && batchEditManager.isEditing()) {
                return makeMovementFlags(dragFlags, ItemTouchHelper.LEFT);
            }
            // 如果当前任务为重复任务，则不可进行任何操作
            if (temp.isRepeat()) {
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            // Types 7 and 14 never get DOWN, either for drag or for swipe.
            if (viewHolder.getItemViewType() == 7 || viewHolder.getItemViewType() == 14) {
                if (temp.getTaskType() == Task.TYPE_NOTE) {
                    swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.LEFT;
                } else {
                    swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                if (dragEnabled) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            if (temp.getTaskType() != Task.TYPE_NOTE) {
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            } else {
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT;
            }
            // 上下左右拖动
            if (dragEnabled) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            } else {
                // With dragging disabled, DOWN is dropped, and a drag can no longer go down past
                // the quick menu into move mode.
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public float getSwipeEscapeVelocity(float swipe) {
        return 99999;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return 10;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press starts the drag that first opens the quick menu.
        return true;
    }

    /**
     * 在滑动或移动过程中回调的绘制方法
     *
     * @param c                 画布
     * @param recyclerView      列表
     * @param viewHolder        当前操作的条目
     * @param dX                水平拖动的 距离
     * @param dY                垂直拖动的 距离
     * @param actionState       当前的动作状态（是拖动还是滑动还是静止...）
     * @param isCurrentlyActive 是否由用户正在操作
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Swipes move only the inner total_layout and draw behind it. super.onChildDraw is not
        // called, so the item view itself never translates.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            View totalLayout = itemView.findViewById(R.id.total_layout);
            float absoluteX = Math.abs(dX);
            // Distance in whole pixels, whatever the direction, compared with a quarter of
            // swipeThreshold.
            int layoutWidth = Math.round(absoluteX);
            if (dX > 0) {
                // 右滑完成任务
                if (isCurrentlyActive && !swipeActionArmed && layoutWidth >= swipeThreshold * 0.25F && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    swipeActionArmed = true;
                    // 振动
                    performHapticFeedback(totalLayout);
                    if (task.isComplete()) {
                        // 已完成任务
                        fillPaint.setColor(SkinCompatResources.getColor(activity, R.color.colorUnComplete));
                        if (uncompleteIcon == null) {
                            uncompleteIcon = ImageUtils.getBitmap(R.mipmap.ic_uncomplete);
                        }
                    } else {
                        fillPaint.setColor(SkinCompatResources.getColor(activity, R.color.colorComplete));
                        if (completeIcon == null) {
                            completeIcon = ImageUtils.getBitmap(R.mipmap.ic_complete_white);
                        }
                    }
                } else if (isCurrentlyActive && swipeActionArmed && layoutWidth < swipeThreshold * 0.25F && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // 回退到阈值以下
                    swipeActionArmed = false;
                    performHapticFeedback(totalLayout);
                    fillPaint.setColor(SkinCompatResources.getColor(activity, R.color.blackAlpha10));
                }
                c.drawRect(totalLayout.getLeft(), totalLayout.getTop(), totalLayout.getRight(), totalLayout.getBottom(), fillPaint);
                if (swipeActionArmed) {
                    if (task.isComplete()) {
                        // 已完成任务
                        if (uncompleteIcon == null) {
                            uncompleteIcon = ImageUtils.getBitmap(R.mipmap.ic_uncomplete);
                        }
                        // The icon's right edge follows the finger, vertically centred. Example:
                        // dX 300 and an icon 60px wide draw it at x = 240.
                        c.drawBitmap(uncompleteIcon, dX - uncompleteIcon.getWidth(), totalLayout.getTop() + totalLayout.getHeight() / 2 - uncompleteIcon.getHeight() / 2,  bitmapPaint);
                    } else {
                        if (completeIcon == null) {
                            completeIcon = ImageUtils.getBitmap(R.mipmap.ic_complete_white);
                        }
                        c.drawBitmap(completeIcon, dX - completeIcon.getWidth(), totalLayout.getTop() + totalLayout.getHeight() / 2 - completeIcon.getHeight() / 2,  bitmapPaint);
                    }
                }
                totalLayout.setTranslationX(dX);
            } else if (dX < 0) {
                // 左滑进入或退出批量编辑
                // 记录被滑动的 ViewHolder
                if (dX < -ConvertUtils.dp2px(100) && swipedViewHolder == null) {
                    swipedViewHolder = viewHolder;
                    if (batchEditManager == null || batchEditManager.isEditing()) {
                        performHapticFeedback(totalLayout);
                        if (batchEditManager != null) {
                            batchEditManager.exitEditMode();
                        }
                    } else {
                        // 进入编辑模式
                        performHapticFeedback(totalLayout);
                        batchEditManager.enterEditMode();
                        // 此处同时添加任务
                        taskAdapter.addTask(task);
                    }
                } else if (dX >= -ConvertUtils.dp2px(100) && (swipedViewHolder == null || swipedViewHolder == viewHolder)) {
                    // 仅允许当前被滑动的 item 跟随位移
                    totalLayout.setTranslationX(dX);
                }
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            // The quick menu's vertical reach. Until the finger goes below it, the gesture belongs
            // to the menu.
            float maxDistance = 0;
            if (drawView != null) {
                maxDistance = Math.abs(drawView.getTransferY());
            }
            // 纵向位移超过菜单区域后才进入拖拽移动，避免与快捷菜单冲突
            if (inMoveMode || dY > maxDistance) {
                targetLevel = 0;
                // The row never shifts left, and it cannot shift right until move mode; rightward
                // shift is what chooses a deeper level.
                if (dX < 0) {
                    dX = 0;
                }
                // 未进入移动模式时不允许横向位移
                if (!inMoveMode && dX > 0) {
                    dX = 0;
                }
                // The switch to move mode happens once: the menu is hidden and descendant rows are
                // detached so the parent drags alone.
                if (!inMoveMode && dY > maxDistance + ConvertUtils.dp2px(10)) {
                    inMoveMode = true;
                    // 进入移动模式
                    task.setInMoveMode(true);
                    if (drawView != null) {
                        drawView.hide();
                    }
                    // 从移动视图中移除已展开的子视图
                    removeChildrenFromList(viewHolder);
                }
                // 确定上级任务
                if (viewHolder.getLayoutPosition() > 0) {
                    // 已完成分组和置顶分组无需调整父任务
                    CommonGroup commonGroup = taskAdapter.findGroupAt(viewHolder.getLayoutPosition());
                    // No nesting is computed inside the complete or top groups, and targetLevel
                    // stays 0 there.
                    if (commonGroup == null || (commonGroup.getType() != CommonGroup.TYPE_COMPLETE && commonGroup.getType() != CommonGroup.TYPE_TOP)) {
                        int maxLevel = 0;
                        // 根据上方和下方的任务确定可选层级范围
                        Object upItem = taskAdapter.findVisibleItemAbove(viewHolder.getLayoutPosition());
                        if (upItem instanceof Task) {
                            // 上方元素可能为分组，只有任务需要处理
                            int upLevel = ((Task) upItem).getMarginLeft() / SWIPE_ACTION_WIDTH;
                            int downLevel = 0;
                            if (viewHolder.getLayoutPosition() < taskAdapter.getItemCount() - 2) {
                                Object downItem = taskAdapter.findVisibleItemBelow(viewHolder.getLayoutPosition());
                                if (downItem instanceof Task) {
                                    downLevel = ((Task) downItem).getMarginLeft() / SWIPE_ACTION_WIDTH;
                                }
                            }
                            // The finger's rightward steps ask for a level, but at most one deeper
                            // than the row above; the checks below raise it to fit the row below.
                            // Example with a 75px step: upLevel 1, downLevel 0 and dX 200 give
                            // min(2, 2) = 2. upLevel 1, downLevel 1 and dX 0 give 0, which is
                            // raised to 1. upLevel 2, downLevel 1 and dX 0 give 0, which is raised
                            // to 1.
                            maxLevel = Math.min(upLevel + 1, (int) (dX / SWIPE_ACTION_WIDTH));
                            targetLevel = maxLevel;
                            if (upLevel == downLevel && maxLevel < upLevel) {
                                targetLevel = upLevel;
                            } else if (upLevel < downLevel && maxLevel < downLevel) {
                                // 上级比下级等级低，最少为下级等级
                                targetLevel = downLevel;
                            } else if (upLevel > downLevel && maxLevel < downLevel) {
                                targetLevel = downLevel;
                            }
                        }
                    }
                }
                // 按目标层级绘制背景
                int left = viewHolder.itemView.getLeft() + SWIPE_ACTION_WIDTH * targetLevel + (targetLevel > 0 ? ConvertUtils.dp2px(10) : 0);
                int top = viewHolder.itemView.getTop();
                int right = viewHolder.itemView.getRight();
                int bottom = viewHolder.itemView.getBottom();
                // 仅绘制item区域
                c.drawRoundRect(new RectF(left, top, right, bottom), ConvertUtils.dp2px(5), ConvertUtils.dp2px(5), fillPaint);
                // The default drawing moves the row with the clamped dX.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            } else {
                // 未进入移动模式时，由快捷菜单处理手势
                if (drawView != null) {
                    // The first frame opens the menu, set up with the task's top state; later
                    // frames pass the finger offset so the menu can track the pick.
                    if (!drawView.isShowing()) {
                        drawView.setTop(task.isTop());
                        drawView.show();
                    } else {
                        drawView.setDragPosition(dX, dY);
                    }
                }
            }
        } else if (inMoveMode) {
            // Frames with the finger no longer active, such as the settle after release, still get
            // the default drawing while move mode is set, with leftward shift clamped to 0.
            super.onChildDraw(c, recyclerView, viewHolder, dX < 0 ? 0 : dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * 提供所需的列表信息
     */
    public interface TaskListProvider {
        /**
         * The full current list after a state change, Task rows and others mixed; toggleTop scans
         * it for the task's id.
         */
        List<Object> getItems();
    }

    public TaskListProvider getListProvider() {
        return listProvider;
    }

    /**
     * Counts every level of the in-memory child tree, expanded or not. Example: two children, the
     * first of which has three children, give 2 + 3 = 5.
     */
    public int countDescendants(Task task) {
        List<Task> childTaskList = task.getChildTask();
        int count = 0;
        
        if (childTaskList != null && task.getChildTask().size() > 0) {
            for (Task child : task.getChildTask()) {
                count++; // 统计当前子任务
                count += countDescendants(child); // 递归统计后代
            }
        }
        return count;
    }

    /**
     * Preorder walk that stops at complete children. A complete child is left out with its whole
     * subtree, even incomplete grandchildren under it. Example: an incomplete A with an incomplete
     * child A1, plus a complete B with an incomplete child B1, gives [A, A1].
     */
    public List<Task> getIncompleteChildren(Task task) {
        List<Task> result = new ArrayList<>();

        if (task.getChildTask() != null && task.getChildTask().size() > 0) {
            for (Task child : task.getChildTask()) {
                if (!child.isComplete()) {
                    result.add(child);
                    // 递归查找该子任务的未完成子任务
                    result.addAll(getIncompleteChildren(child));
                }
            }
        }
        return result;
    }

}
