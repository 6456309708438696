/*
 * Lists tasks as a tree with checkboxes, so the user can pick one task or several depending on
 * selectMode. convert binds each row: rows under a collapsed parent shrink to zero height, and
 * visible rows are indented by depth and show a checked or unchecked icon from the current
 * selection. Finished items are greyed. Clicks on the checkbox or the row go through onCheckClick,
 * which updates the selection and tells OnSelectListener whether every row is now selected.
 * selectedTask holds the single-choice pick and selectedTasks the multiple-choice picks; changing
 * the mode does not refresh rows by itself.
 */
package com.welrovel.todolist.adapter.task;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TaskSelectAdapter extends TaskListAdapter2 {

    // 选中的任务集合
    private List<Task> selectedTasks = new ArrayList<>();

    /**
     * Matched against rows by task ID in convert.
     */
    private Task selectedTask;

    /**
     * True means single choice, false means multiple choice.
     */
    private boolean selectMode = false;

    /**
     * Optional; each call site checks it for null.
     */
    private OnSelectListener listener;

    public TaskSelectAdapter(List<Task> data) {
        super(R.layout.item_task_map, data);
        // Fills the field inherited from the parent adapter.
        gson = new Gson();
    }

    /**
     * 显示复选框的点击处理
     */
    private void onCheckClick(Task task, BaseViewHolder holder, View view) {
        if (selectMode) {
            // 单选模式
            selectedTask = task;
            // Every row is refreshed because the previously checked row, which this holder cannot
            // reach, must lose its mark.
            notifyDataSetChanged();
        } else {
            // 多选模式
            if (selectedTasks.contains(task)) {
                selectedTasks.remove(task);
                // Only this row's icon changes; other rows keep theirs.
                ImageView editCheck = holder.findView(R.id.edit_check);
                editCheck.setImageResource(R.mipmap.ic_not_check);
                if (listener != null) {
                    // Every removal reports not-all-selected, even if true was never reported
                    // before.
                    listener.onSelectChanged(false);
                }
            } else {
                selectedTasks.add(task);
                ImageView editCheck = holder.findView(R.id.edit_check);
                editCheck.setImageResource(R.mipmap.ic_check);
                // All-selected is reported only when the count reaches getItemCount, e.g. on the
                // third pick in a list of three; rows hidden under collapsed parents are still
                // counted.
                if (listener != null && selectedTasks.size() == getItemCount()) {
                    listener.onSelectChanged(true);
                }
            }
        }
    }

    public List<Task> getSelectedTasks() {
        return selectedTasks;
    }

    public Task getSelectedTask() {
        return selectedTask;
    }

    public void setSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedTasks(List<Task> selectedTasks) {
        // The adapter keeps this list object and adds to and removes from it on clicks, so the
        // caller's list changes too.
        this.selectedTasks = selectedTasks;
    }

    public void setSelectedTask(Task selectedTask) {
        this.selectedTask = selectedTask;
    }

    public void setSelectMode(boolean selectMode) {
        // Does not refresh rows; existing rows keep their icons until they are bound again.
        this.selectMode = selectMode;
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Task task) {
        // 判断是否处于展开状态
        boolean isExpand = isParentExpanded(holder.getLayoutPosition(), task);
        // The height is overwritten in both branches below, so MATCH_PARENT only takes effect as
        // the width.
        ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!isExpand) {
            // Collapsed rows stay in the data with zero height, so positions and item count are
            // unchanged.
            layoutParams.height = com.blankj.utilcode.util.ConvertUtils.dp2px(0.0F);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 当前为子任务时，处理父任务
            if (parentTask instanceof Task) {
                // 子任务比父任务多缩进一级
                task.setMarginLeft(parentTask.getMarginLeft() + TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH);
            } else {
                // 没有父任务时不缩进
                task.setMarginLeft(0);
            }

            // 设置任务标题
            holder.setText(R.id.task_title, task.getTitle());
            // 设置间距
            holder.findView(R.id.total_layout).setPadding(task.getMarginLeft(), 0, 0, 0);

            // 绑定时间部分的展示
            bindTime(holder, task);

            // 绑定地点相关
            bindAddress(holder, task);

            // 绑定更多信息
            bindMoreButton(holder, task);

            // One listener serves both the checkbox and the whole task row.
            View.OnClickListener clickListener = view -> onCheckClick(task, holder, view);
            holder.findView(R.id.edit_check).setOnClickListener(clickListener);
            if (selectMode) {
                // Comparison is by task ID, so a different Task object with the same ID still
                // shows as checked.
                if (selectedTask != null && selectedTask.getTaskId() == task.getTaskId()) {
                    ImageView editCheck = holder.findView(R.id.edit_check);
                    editCheck.setImageResource(R.mipmap.ic_check);
                } else {
                    ImageView editCheck = holder.findView(R.id.edit_check);
                    editCheck.setImageResource(R.mipmap.ic_not_check);
                }
            } else {
                if (selectedTasks.contains(task)) {
                    ImageView editCheck = holder.findView(R.id.edit_check);
                    editCheck.setImageResource(R.mipmap.ic_check);
                } else {
                    ImageView editCheck = holder.findView(R.id.edit_check);
                    editCheck.setImageResource(R.mipmap.ic_not_check);
                }
            }

            holder.findView(R.id.task_layout).setOnClickListener(clickListener);
        }
        // 设置布局的间距及是否展示
        holder.findView(R.id.total_layout).setLayoutParams(layoutParams);

        // Reads the visibility left by the bind calls; when neither date nor address is shown the
        // more area is centred vertically, otherwise it is pinned to the top.
        if (holder.findView(R.id.date_layout).getVisibility() == View.GONE  && holder.findView(R.id.address_layout).getVisibility() == View.GONE) {
            LinearLayout moreLayout = holder.findView(R.id.more_layout);
            moreLayout.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            LinearLayout moreLayout = holder.findView(R.id.more_layout);
            moreLayout.setGravity(Gravity.TOP);
        }

        // 已完成的任务、今日已打卡的习惯或者父任务已完成则变灰
        if (task.isComplete() || (task.getTaskType() == Task.TYPE_HABIT && ClockedHistoryRepository.isCompletedOnDay(task.getTaskId(), DateUtils.getDayStartMillis(System.currentTimeMillis()))) || task.isParentComplete()) {
            // Runs for collapsed rows too; the habit check queries check-in history for the start
            // of the current day on each bind of a habit row.
            holder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.address, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            ((ImageView) holder.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) holder.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) holder.findView(R.id.ic_task_address)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
        } else {
            // 未完成任务使用默认颜色
            holder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.black));
            // Title and address get their default colours back here because holders are reused and
            // may have been greyed for an earlier task.
            holder.setTextColor(R.id.address, SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            ((ImageView) holder.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.darkGrey)));
            ((ImageView) holder.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.darkGrey)));
            ((ImageView) holder.findView(R.id.ic_task_address)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.darkGrey)));
        }
    }

    /**
     * Receives true when a click makes every row selected, and false when a click removes one.
     */
    public interface OnSelectListener {
        void onSelectChanged(boolean isAllSelect);
    }
}
