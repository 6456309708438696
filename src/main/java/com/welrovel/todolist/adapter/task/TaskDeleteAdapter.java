/*
 * Adapter for a task list with a multi-select delete mode: in normal mode a row tap opens the
 * task's detail screen and a long press is reported to a listener, while in edit mode a tap
 * toggles the row in `selectedTasks`. The host is expected to answer `onTaskLongClick` by calling
 * `enterEditMode`, which seeds the selection with the pressed task and rebinds every row.
 * `convert` reads `editMode` and `selectedTasks` on every bind, so each method that changes either
 * one refreshes the views. Selection changes flow back to the host through `onSelectAllChanged`.
 */
package com.welrovel.todolist.adapter.task;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.recycler.RecyclerIndent;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Rows use `item_task_delete`. `convert` relies on the inherited `isParentExpanded` and
 * `parentTask` for collapsing and indenting, and on the inherited `bind*` helpers for tags,
 * content, address, time and the more button.
 */
public class TaskDeleteAdapter extends TaskListAdapter2 {

    // 是否处于编辑模式
    private boolean editMode = false;
    // 选中的任务列表
    private List<Task> selectedTasks = new ArrayList<>();

    /**
     * Callbacks to the host screen. `onSelectAllChanged` carries whether the selection now covers
     * every item, and `onTaskLongClick` carries the pressed task.
     */
    public interface TaskSelectListener {
        void onSelectAllChanged(boolean isAllSelected);
        void onTaskLongClick(Task task);
    }

    /**
     * May be null; every call site checks before notifying.
     */
    private TaskSelectListener selectListener;

    public TaskDeleteAdapter(List<Task> data) {
        super(R.layout.item_task_delete, data);
        // Assigns the inherited `gson` field, since only the layout id and data go to the super
        // constructor.
        gson = new Gson();
    }

    /**
     * 切换选中状态
     */
    private void toggleItemCheck(Task task, BaseViewHolder baseViewHolder, View view) {
        // 切换选中状态
        if (selectedTasks.contains(task)) {
            // `contains` and `remove` match by `Task.equals`. Removing one task means the set can
            // no longer be complete, so `false` is reported without counting.
            selectedTasks.remove(task);
            ((ImageView) baseViewHolder.findView(R.id.edit_check)).setImageResource(R.mipmap.ic_not_check);
            if (selectListener != null) {
                selectListener.onSelectAllChanged(false);
            }
        } else {
            // After adding, the host is told whether the count now equals the item count. For
            // example, with 3 items and 2 already selected, tapping the third gives 3 == 3, which
            // reports `true`.
            selectedTasks.add(task);
            ((ImageView) baseViewHolder.findView(R.id.edit_check)).setImageResource(R.mipmap.ic_check);
            if (selectListener != null) {
                selectListener.onSelectAllChanged(selectedTasks.size() == getItemCount());
            }
        }
    }

    /**
     * 打开任务详情
     */
    private void openTaskDetail(Task task, View view) {
        // The detail screens receive only the task id under the key `taskId`; habits and all other
        // types go to different activities.
        Bundle bundle = new Bundle();
        bundle.putLong("taskId", task.getTaskId());
        if (task.getTaskType() == Task.TYPE_HABIT) {
            // 习惯
            IntentUtils.startActivityWithBundle(getContext(), HabitExpandActivity.class, bundle);
        } else {
            // 普通任务
            IntentUtils.startActivityWithBundle(getContext(), TaskExpandActivity.class, bundle);
        }
    }

    /**
     * 处理长按事件
     */
    private boolean handleTaskLongClick(Task task, View view) {
        if (selectListener != null) {
            selectListener.onTaskLongClick(task);
        }
        // Returning `true` consumes the long press, so no click fires after it.
        return true;
    }

    /**
     * 全选/取消全选
     */
    @SuppressLint("NotifyDataSetChanged")
    public void toggleSelectAll() {
        // Selecting all when everything is already selected clears the selection. With zero items,
        // 0 == 0 also takes the clear branch and the listener is told `true`.
        if (selectedTasks.size() == getItemCount()) {
            selectedTasks.clear();
        } else {
            // Replaces the field with a new list copied from the data rather than filling the old
            // one. A list fetched earlier through `getSelectedTasks` no longer tracks the
            // selection after this.
            selectedTasks = new ArrayList<>(getData());
        }
        // A full refresh is needed because every visible row's check image may change.
        notifyDataSetChanged();
        if (selectListener != null) {
            selectListener.onSelectAllChanged(selectedTasks.size() == getItemCount());
        }
    }

    /**
     * 获取选中的任务
     */
    public List<Task> getSelectedTasks() {
        // Returns the adapter's own list, not a copy, so changes made by the caller alter the
        // selection.
        return selectedTasks;
    }

    /**
     * 是否处于编辑模式
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 设置选中监听器
     */
    public void setSelectListener(TaskSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * 进入编辑模式
     *
     * @param longClickedTask 初始选中的任务
     */
    @SuppressLint("NotifyDataSetChanged")
    public void enterEditMode(Task longClickedTask) {
        // Starts the selection with exactly the long-pressed task. The full refresh swaps every
        // row to its edit check image and tap-to-toggle behaviour. The listener is not notified
        // here.
        editMode = true;
        selectedTasks.clear();
        selectedTasks.add(longClickedTask);
        notifyDataSetChanged();
    }

    /**
     * 设置编辑模式并清空选中
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setEditMode(boolean editMode) {
        // The selection is cleared whether edit mode is being turned on or off.
        this.editMode = editMode;
        selectedTasks.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Task task) {
        // Rows whose parent is collapsed are still bound but get zero height. In that case none of
        // the content below is rebound.
        boolean show = isParentExpanded(holder.getLayoutPosition(), task);
        // Fresh params are built on each bind and applied to `total_layout` after the branch. Only
        // the height differs: 0 px when hidden, `WRAP_CONTENT` when shown.
        ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!show) {
            // 隐藏
            params.height = ConvertUtils.dp2px(0);
        } else {
            // 显示
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 设置左侧边缘
            if (parentTask instanceof Task) {
                // Indentation accumulates down the tree and is written back into the task. A child
                // of a parent at margin m gets m + `CHILD_MARGIN`, and a grandchild gets m + 2 ×
                // `CHILD_MARGIN`.
                task.setMarginLeft(parentTask.getMarginLeft() + RecyclerIndent.CHILD_MARGIN);
            } else {
                task.setMarginLeft(0);
            }
            // 设置标题
            holder.setText(R.id.task_title, task.getTitle());
            // The stored margin becomes the row's left padding.
            holder.findView(R.id.total_layout).setPadding(task.getMarginLeft(), 0, 0, 0);
            bindTags(holder, task);
            bindContent(holder, task);
            bindAddress(holder, task);
            bindMoreButton(holder, task);
            bindTime(holder, task);
            // 任务完成
            ((CheckBox) holder.findView(R.id.check_box)).setChecked(task.isComplete());
            // Exactly one of `task_type`, `check_box` and `habit_check` is left visible for each
            // task kind. Because rows are recycled, each branch must explicitly hide the other
            // two.
            if (task.getTaskType() == Task.TYPE_NOTE) {
                // 笔记
                holder.setVisible(R.id.task_type, true);
                holder.setGone(R.id.check_box, true);
                holder.setGone(R.id.habit_check, true);
                holder.setImageResource(R.id.task_type, R.mipmap.ic_type_note);
                ((ImageView) holder.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
            } else if (task.getTaskType() == Task.TYPE_HABIT) {
                // 习惯
                holder.setGone(R.id.task_type, true);
                holder.setGone(R.id.check_box, true);
                holder.setVisible(R.id.habit_check, true);
            } else {
                // 普通任务
                holder.setGone(R.id.habit_check, true);
                // A given-up normal task shows the give-up icon in place of the completion
                // checkbox.
                if (task.isGiveUp()) {
                    // 放弃
                    holder.setVisible(R.id.task_type, true);
                    holder.setGone(R.id.check_box, true);
                    holder.setImageResource(R.id.task_type, R.mipmap.ic_give_up);
                    ((ImageView) holder.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.completeGrey));
                } else {
                    // 显示复选框
                    holder.setVisible(R.id.check_box, true);
                    holder.setGone(R.id.task_type, true);
                }
            }

            // 编辑模式点击事件
            View.OnClickListener toggleCheckListener = view -> toggleItemCheck(task, holder, view);
            // The edit check image always toggles selection, even outside edit mode, where it is
            // hidden.
            holder.findView(R.id.edit_check).setOnClickListener(toggleCheckListener);

            // 根据编辑模式设置不同的点击事件
            if (editMode) {
                // Edit mode swaps `check_layout` out for the selection image and sets that image
                // from `selectedTasks` on every bind.
                holder.setVisible(R.id.edit_check, true);
                holder.setVisible(R.id.check_layout, false);
                // 设置选中状态
                if (selectedTasks.contains(task)) {
                    ((ImageView) holder.findView(R.id.edit_check)).setImageResource(R.mipmap.ic_check);
                } else {
                    ((ImageView) holder.findView(R.id.edit_check)).setImageResource(R.mipmap.ic_not_check);
                }

                // The long-click listener from normal mode is cleared here, so a recycled row
                // does not report long presses.
                holder.findView(R.id.task_layout).setOnClickListener(toggleCheckListener);
                holder.findView(R.id.task_layout).setOnLongClickListener(null);
            } else {
                // Normal mode has to rebind the click and long-click listeners, because a recycled
                // row may carry the toggle listener set in edit mode.
                holder.setVisible(R.id.check_layout, true);
                holder.setGone(R.id.edit_check, true);
                // 点击任务打开详情
                holder.findView(R.id.task_layout).setOnClickListener(v -> openTaskDetail(task, v));
                // 长按通知监听器
                holder.findView(R.id.task_layout).setOnLongClickListener(v -> handleTaskLongClick(task, v));
            }

            // The checkbox tint follows the priority level. Only the four listed levels set a tint
            // here.
            switch (task.getLevel()) {
                case Task.LEVEL_NO:
                    ((CheckBox) holder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelNo)));
                    break;
                case Task.LEVEL_LOW:
                    ((CheckBox) holder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelLow)));
                    break;
                case Task.LEVEL_MIDDLE:
                    ((CheckBox) holder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelMiddle)));
                    break;
                case Task.LEVEL_HIGH:
                    ((CheckBox) holder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelHigh)));

                    break;
            }

            // 完成后更改颜色
            if (task.isComplete() || task.isParentComplete()) {
                // This runs after the level tint, so a completed task, or one whose parent is
                // complete, has its checkbox tint replaced with grey.
                holder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
                holder.setTextColor(R.id.content, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
                holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
                holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
                holder.setTextColor(R.id.address, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
                ((CheckBox) holder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
                ((ImageView) holder.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
                ((ImageView) holder.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
                ((ImageView) holder.findView(R.id.ic_task_file_content)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
                ((ImageView) holder.findView(R.id.ic_task_file_no_content)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
                ((ImageView) holder.findView(R.id.ic_task_address)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            } else {
                // The non-completed branch leaves `time_info` and `delay_info` colours and the
                // checkbox tint to earlier steps. The checkbox keeps its level tint.
                holder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.black));
                holder.setTextColor(R.id.content, SkinCompatResources.getColor(getContext(), R.color.darkGrey));
                holder.setTextColor(R.id.address, SkinCompatResources.getColor(getContext(), R.color.darkGrey));
                ((ImageView) holder.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.darkGrey)));
                ((ImageView) holder.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.darkGrey)));
                ((ImageView) holder.findView(R.id.ic_task_file_content)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.darkGrey)));
                ((ImageView) holder.findView(R.id.ic_task_file_no_content)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.darkGrey)));
                ((ImageView) holder.findView(R.id.ic_task_address)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.darkGrey)));
            }

        }
        // Applied for hidden and shown rows alike. The gravity check below then reads visibilities
        // left by the bind helpers, or by a previous bind when the row is hidden. `more_layout` is
        // centred vertically only when all five extra-info views are gone, and is otherwise
        // aligned to the top.
        holder.findView(R.id.total_layout).setLayoutParams(params);


        // 无额外信息时居中显示
        if (holder.findView(R.id.date_layout).getVisibility() == View.GONE
                && holder.findView(R.id.content_layout).getVisibility() == View.GONE
                && holder.findView(R.id.ic_task_file_no_content).getVisibility() == View.GONE
                && holder.findView(R.id.address_layout).getVisibility() == View.GONE
                && holder.findView(R.id.tag_list).getVisibility() == View.GONE) {
            // 居中
            ((LinearLayout) holder.findView(R.id.more_layout)).setGravity(Gravity.CENTER_VERTICAL);
        } else {
            // 顶部
            ((LinearLayout) holder.findView(R.id.more_layout)).setGravity(Gravity.TOP);
        }

    }
}
