/*
 * Binding helpers shared by the task item providers of a multi-type list: the completion check
 * icon, the detail click, the batch-selection check and the title colour. Tapping the check flips
 * the task's completion and saves it through the repository, then repaints the icon at once. On
 * completion it also completes the child tasks and plays a sound. About 350 ms later it posts a
 * RefreshEvent so the list is rebuilt. Colours are read through the skin resources and chosen by
 * completion first, then by level. In selection mode the row's click toggles membership in the
 * adapter's selected set instead of changing completion.
 */
package com.welrovel.todolist.adapter.task;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;

import event.RefreshEvent;

/**
 * Subclasses call the bind helpers from their convert; each helper reads the provider's current
 * adapter and context.
 */
public abstract class BaseTaskProvider extends BaseItemProvider<Object> {

    /**
     * 发送刷新事件
     */
    private static void postRefreshEvent() {
        // Posts a new RefreshEvent on the default EventBus. It is static so it can be handed to
        // the delay helper as a method reference.
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * 切换任务完成状态
     */
    private void toggleComplete(Task task, ImageView completeCheck, View view) {
        // A task that cannot be edited only shows a toast, and its state, icon and list stay
        // unchanged.
        if (!task.canEdit()) {
            ToastUtils.showShort(R.string.no_authority_edit_task);
            return;
        }
        // The new state is the inverse of the current one, so the same tap both completes and
        // reopens a task.
        boolean toComplete = !task.isComplete();
        task.setComplete(toComplete);
        // 更新任务状态
        TaskRepository.updateTaskState(task, false);
        // The icon is repainted from the new state straight away; the list itself is refreshed
        // only when the delayed RefreshEvent fires 350 ms later.
        updateCompleteState(completeCheck, task);
        // 完成时，完成子任务
        if (toComplete) {
            // 完成子任务
            TaskTreeHelper.completeChildren(task);
            // 查找完成的父任务
            TaskTreeHelper.getCompletedParents(task);
            // 任务音效
            SoundManager.getInstance().playVoice();
        }
        // 延迟发送刷新事件
        DelayUtils.postDelayed(BaseTaskProvider::postRefreshEvent, 350L);
    }

    /**
     * 打开任务详情
     */
    private void openTaskDetail(Task task, View view) {
        // Local calendar entries have no detail screen, so a click on them does nothing.
        if (task.isLocalCalendar()) {
            return;
        }
        Bundle bundle = new Bundle();
        // The detail screens receive the task id under the key "taskId".
        bundle.putLong("taskId", task.getTaskId());
        // Habit tasks open the habit detail screen and every other type opens the general task
        // screen.
        if (task.getTaskType() == Task.TYPE_HABIT) {
            IntentUtils.startActivityWithBundle(getContext(), HabitExpandActivity.class, bundle);
        } else {
            IntentUtils.startActivityWithBundle(getContext(), TaskExpandActivity.class, bundle);
        }
    }

    /**
     * 视图类型点击事件('选择'框)
     */
    private static void toggleSelection(Task task, TaskListAdapter adapter, ImageView completeCheck, View view) {
        // This uses the same edit check as completion, so read-only tasks cannot be added to a
        // batch selection.
        if (!task.canEdit()) {
            ToastUtils.showShort(R.string.no_authority_edit_task);
            return;
        }
        // The adapter's selected set decides the outcome: a task already in it is removed and
        // drawn unchecked, and any other task is added and drawn checked.
        if (adapter.getSelectedTasks().contains(task)) {
            adapter.removeTask(task);
            completeCheck.setImageResource(R.mipmap.ic_not_check);
        } else {
            adapter.addTask(task);
            completeCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    /**
     * 更新完成状态
     */
    private void updateCompleteState(ImageView completeCheck, Task task) {
        // 完成状态
        completeCheck.setImageResource(task.isComplete() ? R.mipmap.ic_check : R.mipmap.ic_not_check);
        // A task that is complete, or whose parent is complete, is tinted grey. Otherwise the tint
        // follows its level, and any unknown level falls through to the levelNo colour.
        int color;
        if (task.isComplete() || task.isParentComplete()) {
            color = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey);
        } else {
            switch (task.getLevel()) {
                case Task.LEVEL_LOW:
                    color = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.levelLow);
                    break;
                case Task.LEVEL_MIDDLE:
                    color = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.levelMiddle);
                    break;
                case Task.LEVEL_HIGH:
                    color = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.levelHigh);
                    break;
                case Task.LEVEL_NO:
                default:
                    color = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.levelNo);
                    break;
            }
        }
        // A single-colour ColorStateList tints the icon the same in every view state.
        completeCheck.setImageTintList(ColorStateList.valueOf(color));
    }

    /**
     * Returns silently when the layout has no view with this id. Each bind sets a new listener
     * that captures this bind's task, so a recycled view never acts on an earlier item.
     */
    protected void bindCheckBox(BaseViewHolder holder, Task task, int checkBoxId) {
        ImageView completeCheck = holder.findView(checkBoxId);
        if (completeCheck == null) {
            return;
        }
        // 完成状态
        updateCompleteState(completeCheck, task);
        completeCheck.setOnClickListener(v -> toggleComplete(task, completeCheck, v));
    }

    /**
     * There is no null check here, so the id must exist in the layout passed to the holder.
     */
    protected void bindDetailClick(BaseViewHolder holder, Task task, int viewId) {
        View detailLayout = holder.findView(viewId);
        detailLayout.setOnClickListener(view -> openTaskDetail(task, view));
    }

    /**
     * This only acts when the adapter is a TaskListAdapter. While isAllSelected is true, the check
     * view shows selection state; otherwise it is hidden.
     */
    protected void bindSelectCheck(BaseViewHolder holder, Task task, int completeCheckId, int multiSelectId) {
        // 批量操作
        if (getAdapter() instanceof TaskListAdapter) {
            TaskListAdapter adapter = (TaskListAdapter) getAdapter();
            if (adapter.isAllSelected()) {
                holder.setVisible(completeCheckId, true);
                ImageView completeCheck = holder.findView(completeCheckId);
                if (completeCheck == null) {
                    return;
                }
                if (adapter.getSelectedTasks().contains(task)) {
                    completeCheck.setImageResource(R.mipmap.ic_check);
                } else {
                    completeCheck.setImageResource(R.mipmap.ic_not_check);
                }
                // The listener goes on the multiSelectId view. When that is the same view used for
                // bindDetailClick and this runs afterwards, it replaces the detail click, so in
                // selection mode a row tap selects instead of opening details.
                holder.findView(multiSelectId).setOnClickListener(v -> toggleSelection(task, adapter, completeCheck, v));
            } else {
                holder.setGone(completeCheckId, true);
            }
        }
    }

    /**
     * Follows the same order as the icon tint: grey for complete or parent-complete, then by
     * level. The one difference is that a task with no level or an unknown level gets black rather
     * than levelNo.
     */
    protected void bindTitleColor(BaseViewHolder holder, Task task, int titleId) {
        if (task.isComplete() || task.isParentComplete()) {
            holder.setTextColor(titleId, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
        } else {
            switch (task.getLevel()) {
                case Task.LEVEL_HIGH:
                    holder.setTextColor(titleId, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.levelHigh));
                    break;
                case Task.LEVEL_MIDDLE:
                    holder.setTextColor(titleId, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.levelMiddle));
                    break;
                case Task.LEVEL_LOW:
                    holder.setTextColor(titleId, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.levelLow));
                    break;
                case Task.LEVEL_NO:
                default:
                    holder.setTextColor(titleId, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.black));
                    break;
            }
        }
    }

}
