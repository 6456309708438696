/*
 * Binds task rows, view type 2, in a list whose items mix Task objects and CommonGroup headers.
 * For each row, convert first scans upward for the parent task and stores it in the shared
 * parentItem field. It then derives the row's indent from that parent and sets the title, the
 * expand control, the check widget for the task type, and the colours. A checkbox change saves the
 * state, cascades completion down to subtasks and up to auto-completed parents, and announces the
 * change on EventBus. After 350 ms it removes or moves the affected rows through TaskListAdapter5.
 * Habit clocking and checkbox changes require VipUtils.isVip().
 */
package com.welrovel.todolist.adapter.fast;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.TaskListAdapter5;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.fast.FastTaskIconManager;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;
import com.welrovel.todolist.view.HabitCheckView;

import event.RefreshEvent;
import event.RefreshEvent;
import event.TaskListEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class FastTaskProvider extends BaseItemProvider<Object> {

    private final boolean leftLayout;

    /**
     * Set by findParentItem for the row being bound and read by bindIndent. It is shared by every
     * row this provider binds, so it only means something during a single convert call.
     */
    public Object parentItem;

    public FastTaskProvider() {
        // The side is read once per provider instance, so changing the setting only takes effect
        // on a new provider. It must match the choice made in getLayoutId().
        this.leftLayout = FastConfigActions.isShowLeft();
    }

    // Walks up the ancestor chain above the given position and sums one indent step per ancestor level
    private int computeMarginLevel(Task task, int position) {
        // Each ancestor found adds one SWIPE_ACTION_WIDTH. For example, a task whose parent and
        // grandparent both appear above it returns 2 × SWIPE_ACTION_WIDTH.
        int marginLeft = 0;
        Task currentTask = task;
        // Climbs one ancestor per outer pass. If no matching row is found above the start
        // position, the inner loop ends without moving, and the indent found so far is
        // returned.
        while (currentTask.getParentTaskId() != 0) {
            int startPosition = position;
            for (int i = position - 1; i >= 0; i--) {
                Object data = getAdapter().getItem(i);
                if (data instanceof Task) {
                    Task parentTask = (Task) data;
                    if (parentTask.getTaskId() == currentTask.getParentTaskId()) {
                        currentTask = parentTask;
                        position = i;
                        marginLeft = marginLeft + TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                        break;
                    } else if (parentTask.getParentTaskId() == 0) {
                        return marginLeft;
                    }
                } else if (data instanceof CommonGroup) {
                    return marginLeft;
                }
            }
            if (position == startPosition) {
                return marginLeft;
            }
        }
        return marginLeft;
    }

    private void onExpandClick(Task task, BaseViewHolder holder, View v) {
        task.setExpand(!task.isExpand());
        TaskRepository.saveAndSyncTask(task, false);
        // Refreshes the row itself plus every task in its in-memory child tree, whether or not
        // expanded. For example, two children, one of which has a child of its own, give 3 + 1 = 4
        // rows starting at the holder's position.
        int changeNum = countDescendants(task) + 1;
        getAdapter().notifyItemRangeChanged(holder.getLayoutPosition(), changeNum);
    }

    private void onHabitCheckClick(HabitCheckView habitCheckView, Task task, long dateMillis, View view) {
        // Non-VIP users get the upgrade tip and the habit is not clocked.
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(), getContext().getString(R.string.fast_task), getContext().getString(R.string.fast_task_vip_tip));
            return;
        }
        ClockedHistoryRepository.clockHabit(ActivityUtils.getTopActivity(), habitCheckView, task.getTaskId(), dateMillis);
    }

    /**
     * Posts a bare RefreshEvent; what gets refreshed is decided by its subscribers.
     */
    private static void onParentLayoutClick(View v) {
        EventBus.getDefault().post(new RefreshEvent());
    }

    private void onTitleClick(Task task, BaseViewHolder holder, View v) {
        // Edit mode is set and the row rebound before the VIP check. The title therefore becomes
        // editable for every user, and non-VIP users also see the tip.
        task.setEditMode(true);
        getAdapter().notifyItemChanged(holder.getLayoutPosition());
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(), getContext().getString(R.string.fast_task), getContext().getString(R.string.fast_task_vip_tip));
        }
    }

    private void insertChildren(List<Task> children, BaseViewHolder holder) {
        // Moves the given tasks from this row's position to the completed group's position. The
        // adapter must be a TaskListAdapter5, or the cast throws.
        int completedPosition = ((TaskListAdapter5) getAdapter()).getCompleteGroupPosition();
        ((TaskListAdapter5) getAdapter()).moveTasks(children, holder.getLayoutPosition(), completedPosition);
    }

    /**
     * Called 350 ms after the tap. The holder position is read when this runs, not when it was
     * scheduled, so it reflects any moves made in between.
     */
    private void removeCompletedTask(Task task, BaseViewHolder holder) {
        ((TaskListAdapter5) getAdapter()).removeTask(task, holder.getLayoutPosition());
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Moves each reopened task back to the index it held in the data provider's list. Every task
     * must have an entry in indexMap, because a missing one fails when the Integer is unboxed.
     */
    private void updatePositions(List<Task> sortedTask, HashMap<Long, Integer> indexMap) {
        for (Task task : sortedTask) {
            int index = getAdapter().getItemPosition(task);
            int positionIndex = indexMap.get(task.getTaskId());
            // Keeps the target above the adapter's last position. For example, with
            // getItemCount() = 10 an index of 9 or more is capped to 8.
            if (positionIndex >= getAdapter().getItemCount() - 1) {
                positionIndex = getAdapter().getItemCount() - 2;
            }
            // A task the adapter no longer holds reports -1 and is skipped.
            if (index != -1) {
                ((TaskListAdapter5) getAdapter()).moveTask(task, index, positionIndex);
            }
        }
    }

    private void onCheckedChanged(Task task, BaseViewHolder holder, CompoundButton view, boolean isChecked) {
        boolean onlySyncForm;
        // Without edit rights, the checkbox is flipped back and nothing is saved.
        if (!task.canEdit()) {
            ToastUtils.showShort(R.string.no_authority_edit_task);
            ((CheckBox) holder.findView(R.id.check_box)).setChecked(!isChecked);
            return;
        }
        // For non-VIP users the tip is shown and the change is neither saved nor announced.
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(), getContext().getString(R.string.fast_task), getContext().getString(R.string.fast_task_vip_tip));
            return;
        }
        // The result of setComplete decides the follow-up below. When it returns true, a checked
        // task only triggers a RefreshEvent instead of being removed or moved.
        if (!task.setComplete(isChecked)) {
            onlySyncForm = false;
        } else {
            onlySyncForm = true;
        }
        TaskRepository.updateTaskState(task, false);
        int displayMode = ((TaskListAdapter5) getAdapter()).displayMode;
        // Collected before completeChildren runs, while the open descendants still report
        // isComplete false; the task itself is put first.
        List<Task> changeTasks = incompleteDescendants(task);
        changeTasks.add(0, task);
        if (isChecked) {
            completeChildren(task);
            // Auto-completed ancestors go in front, so the list runs nearest ancestor first, then
            // the task, then its formerly open descendants.
            changeTasks.addAll(0, completeParents(task));
            SoundManager.getInstance().playCompleteSound();
            EventBus.getDefault().post(new TaskListEvent(changeTasks));
            if (onlySyncForm) {
                EventBus.getDefault().post(new RefreshEvent());
            } else if (displayMode != 8 || !FastConfigActions.isShowFastComplete()) {
                DelayUtils.runDelayed(() -> removeCompletedTask(task, holder), 350);
            } else {
                DelayUtils.runDelayed(() -> insertChildren(changeTasks, holder), 350);
            }
        } else if (((TaskListAdapter5) getAdapter()).dataProvider != null) {
            List<Task> parents = TaskRepository.reopenCompletedParents(task);
            parents.add(task);
            List<Object> allTasks = ((TaskListAdapter5) getAdapter()).dataProvider.getItems();
            // Remember the current list index of each reopened task
            HashMap<Long, Integer> indexMap = new HashMap<>();
            for (int i = 0; i < allTasks.size(); i++) {
                Object data = allTasks.get(i);
                // Indices come from the dataProvider's item list, and tasks are matched through
                // Task's equals. The loop stops once every reopened task has an index.
                if (data instanceof Task && parents.contains((Task) data)) {
                    indexMap.put(((Task) data).getTaskId(), i);
                }
                if (indexMap.size() == parents.size()) {
                    break;
                }
            }
            DelayUtils.runDelayed(() -> updatePositions(parents, indexMap), 350);
        }
    }

    /**
     * Marks every subtask complete and saves it, depth first, descending only where isHasChild is
     * set. Subtasks are loaded through TaskRepository.findSubTasks, not taken from getChildTask.
     */
    public void completeChildren(Task parentTask) {
        List<Task> children = TaskRepository.findSubTasks(parentTask.getTaskId(), "", 0);
        for (Task task : children) {
            task.setCompleteNotCheckRepeat(true);
            TaskRepository.updateTaskState(task, false);
            if (task.isHasChild()) {
                completeChildren(task);
            }
        }
    }

    public List<Task> completeParents(Task task) {
        Task parentTask;
        List<Task> completeParentList = new ArrayList<>();
        // Runs only when the task has a parent, auto-complete is enabled, the parent is found, and
        // TaskRepository.hasNoChildren holds for it. The parent is then completed and the check
        // repeats one level up. For example, with C under B under A and both passing, the result
        // is [B, A]; if B fails, A is never checked.
        if (task.getParentTaskId() != 0 && ConfigSettingAction.isTaskAutoComplete() && (parentTask = TaskRepository.findTaskById(task.getParentTaskId())) != null && TaskRepository.hasNoChildren(parentTask.getTaskId())) {
            parentTask.setComplete(true);
            TaskRepository.updateTaskState(parentTask, false);
            completeParentList.add(parentTask);
            completeParentList.addAll(completeParents(parentTask));
        }
        return completeParentList;
    }

    /**
     * Counts every task in the in-memory child tree below parent, excluding parent itself; null or
     * empty children give 0. For example, children X and Y, with X having one child, give 3.
     */
    public int countDescendants(Task parent) {
        int count = 0;
        if (parent.getChildTask() != null && parent.getChildTask().size() > 0) {
            for (Task child : parent.getChildTask()) {
                count++;
                count += countDescendants(child);
            }
            return count;
        }
        return 0;
    }

    /**
     * Returns open descendants in pre-order. A completed child is skipped together with its whole
     * subtree, even if tasks under it are still open.
     */
    public List<Task> incompleteDescendants(Task parent) {
        List<Task> descendants = new ArrayList<>();
        if (parent.getChildTask() != null && parent.getChildTask().size() > 0) {
            for (Task child : parent.getChildTask()) {
                if (!child.isComplete()) {
                    descendants.add(child);
                    descendants.addAll(incompleteDescendants(child));
                }
            }
        }
        return descendants;
    }

    /**
     * The listener is cleared before setChecked so that rebinding a recycled row does not run the
     * previous task's listener.
     */
    public void bindCheckBox(BaseViewHolder holder, Task task) {
        ((CheckBox) holder.findView(R.id.check_box)).setOnCheckedChangeListener(null);
        ((CheckBox) holder.findView(R.id.check_box)).setChecked(task.isComplete());
        ((CheckBox) holder.findView(R.id.check_box)).setOnCheckedChangeListener((compoundButton, isChecked) -> {
            onCheckedChanged(task, holder, compoundButton, isChecked);
        });
    }

    /**
     * Must run after findParentItem has set parentItem. A nested parent whose margin is still 0
     * gets it computed and cached on the parent object. The row's margin is the parent's plus one
     * SWIPE_ACTION_WIDTH, so a parent at W gives 2W; a row with no parent found gets 0.
     */
    public void bindIndent(BaseViewHolder baseViewHolder, Task task) {
        if (this.parentItem instanceof Task) {
            if (((Task) this.parentItem).getParentTaskId() != 0 && ((Task) this.parentItem).getMarginLeft() == 0) {
                Object obj = this.parentItem;
                ((Task) obj).setMarginLeft(computeMarginLevel((Task) obj, baseViewHolder.getLayoutPosition() - 1));
            }
            task.setMarginLeft(((Task) this.parentItem).getMarginLeft() + TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH);
        } else {
            task.setMarginLeft(0);
        }
        // Only the right-side simple layout is padded from the right; the left-side and fit styles
        // pad from the left, matching getLayoutId.
        if (!this.leftLayout && FastConfigActions.getTaskStyle() == 0) {
            baseViewHolder.findView(R.id.parent_layout).setPadding(0, 0, task.getMarginLeft(), 0);
        } else {
            baseViewHolder.findView(R.id.parent_layout).setPadding(task.getMarginLeft(), 0, 0, 0);
        }
    }

    /**
     * Scans upward from the row above and stops at the parent, at a top-level task, or at a
     * CommonGroup header. parentItem is reset first so a row whose parent is not found never
     * inherits the previous row's parent.
     */
    public void findParentItem(int position, Task task) {
        this.parentItem = null;
        if (task.getParentTaskId() == 0) {
            return;
        }
        for (int i = position - 1; i >= 0; i--) {
            Object data = getAdapter().getItem(i);
            if (data instanceof Task) {
                Task parentTask = (Task) data;
                if (parentTask.getTaskId() == task.getParentTaskId()) {
                    this.parentItem = data;
                    return;
                } else if (parentTask.getParentTaskId() == 0) {
                    return;
                }
            } else if (data instanceof CommonGroup) {
                return;
            }
        }
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull Object item) {
        Task task = (Task) item;
        findParentItem(baseViewHolder.getLayoutPosition(), task);
        // A null or empty title shows the no-title hint. The hint is cleared otherwise, since the
        // view may be recycled from an untitled row.
        if (TextUtils.isEmpty(task.getTitle())) {
            ((TextView) baseViewHolder.findView(R.id.task_title)).setHint(getContext().getString(R.string.no_title));
        } else {
            ((TextView) baseViewHolder.findView(R.id.task_title)).setHint(null);
        }
        baseViewHolder.setText(R.id.task_title, task.getTitle());
        bindIndent(baseViewHolder, task);
        // Rows without children hide the expand control and keep 15 dp of right padding on the
        // title. Notes get an extra 10 dp on the left in both branches.
        if (task.getChildTask() == null || task.getChildTask().isEmpty()) {
            baseViewHolder.setGone(R.id.task_more, true);
            if (task.getTaskType() == Task.TYPE_NOTE) {
                baseViewHolder.findView(R.id.task_title).setPadding(ConvertUtils.dp2px(10f), 0, ConvertUtils.dp2px(15f), 0);
            } else {
                baseViewHolder.findView(R.id.task_title).setPadding(0, 0, ConvertUtils.dp2px(15f), 0);
            }
        } else {
            baseViewHolder.setVisible(R.id.task_more, true);
            baseViewHolder.setText(R.id.child_task_num, "" + task.getChildTask().size());
            if (task.getTaskType() == Task.TYPE_NOTE) {
                baseViewHolder.findView(R.id.task_title).setPadding(ConvertUtils.dp2px(10f), 0, 0, 0);
            } else {
                baseViewHolder.findView(R.id.task_title).setPadding(0, 0, 0, 0);
            }
            if (task.isExpand()) {
                baseViewHolder.setImageResource(R.id.task_icon, R.mipmap.ic_project_expand);
            } else {
                baseViewHolder.setImageResource(R.id.task_icon, R.mipmap.ic_project_more);
            }
            baseViewHolder.findView(R.id.task_more).setOnClickListener(v -> {
                onExpandClick(task, baseViewHolder, v);
            });
        }
        if (task.getTaskType() == Task.TYPE_NOTE) {
            baseViewHolder.setGone(R.id.check_layout, true);
        } else if (task.getTaskType() == Task.TYPE_HABIT) {
            baseViewHolder.setVisible(R.id.check_layout, true);
            baseViewHolder.setGone(R.id.task_type, true);
            baseViewHolder.setGone(R.id.check_box, true);
            baseViewHolder.setVisible(R.id.habit_check, true);
            HabitCheckView habitCheckView = baseViewHolder.findView(R.id.habit_check);
            long dateMillis;
            // Habit progress is looked up for the adapter's current day when the adapter is a
            // FastTaskAdapter, and for time 0 otherwise.
            if (getAdapter() instanceof FastTaskAdapter) {
                dateMillis = ((FastTaskAdapter) getAdapter()).getCurrentTimeMillis();
            } else {
                dateMillis = 0;
            }
            ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), dateMillis);
            if (clockedHistory != null) {
                // Percentage of completed clocks, capped at 100; 3 of 4 gives 75. With a zero
                // total, the float division gives infinity or NaN, which the int cast and the cap
                // turn into 100 or 0.
                int progress = (int) ((clockedHistory.getCompleteNum() * 100.0f) / clockedHistory.getTotalNum());
                habitCheckView.setGiveUp(clockedHistory.isGiveUp());
                habitCheckView.setProgress(Math.min(progress, 100), false);
            } else {
                habitCheckView.setGiveUp(false);
                habitCheckView.setProgress(0, false);
            }
            habitCheckView.setOnClickListener(v -> {
                onHabitCheckClick(habitCheckView, task, dateMillis, v);
            });
        } else {
            baseViewHolder.setVisible(R.id.check_layout, true);
            baseViewHolder.setGone(R.id.habit_check, true);
            // Given-up tasks show a grey give-up icon in place of the checkbox.
            if (task.isGiveUp()) {
                baseViewHolder.setVisible(R.id.task_type, true);
                baseViewHolder.setGone(R.id.check_box, true);
                baseViewHolder.setImageResource(R.id.task_type, R.mipmap.ic_give_up);
                ((ImageView) baseViewHolder.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.completeGrey));
            } else {
                baseViewHolder.setVisible(R.id.check_box, true);
                baseViewHolder.setGone(R.id.task_type, true);
            }
        }
        baseViewHolder.findView(R.id.parent_layout).setOnClickListener(view -> {
            onParentLayoutClick(view);
        });
        // The checkbox tint follows the priority level; a level outside these four leaves the tint
        // unchanged.
        switch (task.getLevel()) {
            case Task.LEVEL_NO:
                ((CheckBox) baseViewHolder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelNo)));
                break;
            case Task.LEVEL_LOW:
                ((CheckBox) baseViewHolder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelLow)));
                break;
            case Task.LEVEL_MIDDLE:
                ((CheckBox) baseViewHolder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelMiddle)));
                break;
            case Task.LEVEL_HIGH:
                ((CheckBox) baseViewHolder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelHigh)));
                break;
        }
        bindCheckBox(baseViewHolder, task);
        // Subtracting the negative dp value adds it, so the title may be up to the screen width
        // plus 100 dp wide. For example, 1080 px plus 300 px at 3× density gives 1380 px.
        int screenWidth = FastTaskIconManager.getScreenWidth(getContext()) - -ConvertUtils.dp2px(100f);
        ((TextView) baseViewHolder.findView(R.id.task_title)).setMaxWidth(screenWidth);
        baseViewHolder.findView(R.id.task_title).setOnClickListener(v -> {
            onTitleClick(task, baseViewHolder, v);
        });
        // Runs after the level tint so that completed rows, and rows under a completed parent, end
        // up grey whatever their level.
        if (task.isComplete() || task.isParentComplete()) {
            baseViewHolder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            ((CheckBox) baseViewHolder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) baseViewHolder.findView(R.id.task_type)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
        } else {
            // With title colouring by level turned on, LEVEL_NO uses black and the other levels
            // use their level colour.
            if (TaskConfigAction.isTitleColorWithLevel()) {
                switch (task.getLevel()) {
                    case Task.LEVEL_NO:
                        baseViewHolder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.black));
                        break;
                    case Task.LEVEL_LOW:
                        baseViewHolder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.levelLow));
                        break;
                    case Task.LEVEL_MIDDLE:
                        baseViewHolder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.levelMiddle));
                        break;
                    case Task.LEVEL_HIGH:
                        baseViewHolder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.levelHigh));
                        break;
                }
            } else {
                baseViewHolder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.black));
            }
        }
    }

    /**
     * The adapter routes items of type 2 to this provider.
     */
    @Override
    public int getItemViewType() {
        return 2;
    }

    /**
     * Style 0 picks the left or right simple layout from the side read in the constructor. Any
     * other style uses the fit layout, which matches the padding side chosen in bindIndent.
     */
    @Override
    public int getLayoutId() {
        if (FastConfigActions.getTaskStyle() == 0) {
            if (leftLayout) {
                return R.layout.item_fast_task_simple_left;
            } else {
                return R.layout.item_fast_task_simple_right;
            }
        } else {
            return R.layout.item_fast_task_simple_fit;
        }
    }

}
