/*
 * Binds a visible task row in the four-quadrants list. It indents subtasks by 15 dp per level,
 * shows time info only when there is some, and fills in the child count, checkbox, priority tint
 * and type icon. Completed tasks are greyed out. Tapping the row opens the habit or task detail
 * screen, passing the task id.
 */
package com.welrovel.todolist.adapter.task.fourQuadrants;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.adapter.task.TaskProvider;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.IntentUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * 四象限任务 row provider
 */
public class FourQuadrantsTaskProvider extends TaskProvider {

    /** 子任务相对父任务向右缩进的像素 */
    public static final int INDENT_STEP = ConvertUtils.dp2px(15.0F);

    @Override
    public int getItemViewType() {
        return FourQuadrantsAdapter.ITEM_TYPE_TASK;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_four_quadrants_task;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, @NonNull Object item) {
        Task task = (Task) item;

        int position = helper.getLayoutPosition();
        // The inherited findParentTask call runs before parentItem is read for the indent below.
        findParentTask(position, task);

        helper.setText(R.id.task_title, task.getTitle());
        // 设置margin
        if (parentItem instanceof Task) {
            // The indent builds on the parent's stored margin. Example: a top-level task gets 0,
            // its child 15 dp, and a grandchild 30 dp.
            task.setMarginLeft(((Task) parentItem).getMarginLeft() + INDENT_STEP);
        } else {
            task.setMarginLeft(0);
        }
        helper.findView(R.id.total_layout).setPadding(task.getMarginLeft(), 0, 0, 0);

        // 时间信息绑定
        if (task.getStartTime() != 0
                || (TaskConfigAction.isShowCompleteTime() && task.getCompleteTime() > 0)) {
            bindTimeInfo(TaskCloudSync.buildTaskTimeFlags(task), helper, task);
        } else {
            helper.setGone(R.id.time_layout, true);
            helper.setGone(R.id.ic_task_notice, true);
            helper.setGone(R.id.ic_task_repeat, true);
        }

        bindChildCount(helper, task);
        bindCheckBox(helper, task);
        bindPriorityTint(helper, task);
        bindTypeIcon(helper, task);

        helper.findView(R.id.total_layout).setOnClickListener(v -> openTaskDetail(task, v));

        // A task, or a task whose parent is complete, is tinted grey throughout. The other branch
        // resets the colors, because recycled rows keep their previous tints.
        if (task.isComplete() || task.isParentComplete()) {
            helper.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            helper.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            helper.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            ((CheckBox) helper.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) helper.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) helper.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
        } else {
            bindTitleColor(helper, task);
            ((ImageView) helper.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) helper.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
        }

        // This is checked after all binding, so the second line follows whatever visibility the
        // time binding left on time_layout.
        if (helper.findView(R.id.time_layout).getVisibility() == View.GONE) {
            helper.setGone(R.id.second_layout, true);
        } else {
            helper.setVisible(R.id.second_layout, true);
        }
    }

    private void openTaskDetail(Task task, View view) {
        Bundle bundle = new Bundle();
        // The detail screen receives the task id under the "taskId" key; habit tasks open the
        // habit screen instead of the general one.
        bundle.putLong("taskId", task.getTaskId());
        if (task.getTaskType() == Task.TYPE_HABIT) {
            // 习惯类型任务打开习惯详情
            IntentUtils.startActivityWithBundle(getContext(), HabitExpandActivity.class, bundle);
        } else {
            IntentUtils.startActivityWithBundle(getContext(), TaskExpandActivity.class, bundle);
        }
    }
}
