/*
 * Fills one compact task row: the title or a no-title hint, the tag, note, file, time, address,
 * child-count, type and check-box pieces, then a greyed or normal tint depending on completion.
 * Simple show/hide checks are made here, while time, child count, type icon, check box, clicks,
 * priority tint, project name and title colour go to inherited binders. The layout steps at the
 * end read the visibility those earlier steps leave behind, so they must run last. They collapse
 * the second line when both time and project name are gone, and cap the title width using the
 * measured widths of its neighbours.
 */
package com.welrovel.todolist.adapter.task;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskContent;

import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

/**
 * 简单任务项适配器
 */
public class SimpleTaskProvider extends TaskProvider {

    /**
     * One Gson instance reused for every bind, passed to TaskContent.getFirstText when the note
     * icon is decided.
     */
    private Gson gson = new Gson();

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull Object o) {
        Task task = (Task) o;
        findParentTask(holder.getLayoutPosition(), task);
        // 任务标题
        if (TextUtils.isEmpty(task.getTitle())) {
            // An empty title shows the no_title hint; the else branch clears the hint because row
            // views are reused and would otherwise keep a hint set for an earlier task.
            TextView tvTitle = holder.findView(R.id.task_title);
            tvTitle.setHint(getContext().getString(R.string.no_title));
        } else {
            TextView tvTitle = holder.findView(R.id.task_title);
            tvTitle.setHint(null);
        }
        holder.setText(R.id.task_title, task.getTitle());
        bindBackground(holder, task);
        // 标签图标
        if (task.getTagList() != null && task.getTagList().size() > 0) {
            // The tag icon shows only for a non-null, non-empty tag list.
            holder.setVisible(R.id.ic_task_tag, true);
        } else {
            holder.setGone(R.id.ic_task_tag, true);
        }
        // 备注图标和附件图标
        if (task.getContentId() != 0) {
            // A contentId of 0 means the task has no content record. If the record cannot be
            // found, both icons are hidden. Otherwise the note icon follows the first text and the
            // file icon follows a non-empty file list, each decided on its own.
            TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
            if (taskContent != null) {
                if (!TextUtils.isEmpty(taskContent.getFirstText(gson))) {
                    holder.setVisible(R.id.ic_task_content, true);
                } else {
                    holder.setGone(R.id.ic_task_content, true);
                }
                if (!TextUtils.isEmpty(taskContent.getFileList())) {
                    holder.setVisible(R.id.ic_task_file, true);
                } else {
                    holder.setGone(R.id.ic_task_file, true);
                }
            } else {
                holder.setGone(R.id.ic_task_content, true);
                holder.setGone(R.id.ic_task_file, true);
            }
        } else {
            holder.setGone(R.id.ic_task_content, true);
            holder.setGone(R.id.ic_task_file, true);
        }


        // 时间信息
        if (task.getStartTime() == 0 && (!TaskConfigAction.isShowCompleteTime() || task.getCompleteTime() <= 0)) {
            // The whole time row hides when there is no start time and the completion time is
            // either not shown or not set; e.g. startTime 0 with completion times shown but
            // completeTime 0 still hides it.
            holder.setGone(R.id.time_layout, true);
            holder.setGone(R.id.ic_task_notice, true);
            holder.setGone(R.id.ic_task_repeat, true);
        } else {
            // Otherwise the time row, notice and repeat icons are left to bindTimeInfo, driven by
            // the flags built for this task.
            bindTimeInfo(TaskCloudSync.buildTaskTimeFlags(task), holder, task);
        }

        // 地址信息
        if (task.getAddressId() == 0) {
            holder.setGone(R.id.ic_task_address, true);
        } else {
            holder.setVisible(R.id.ic_task_address, true);
        }
        // 子任务信息与类型图标
        bindChildCount(holder, task);
        bindTypeIcon(holder, task);
        bindCheckBox(holder, task);

        // 任务点击
        bindClickListeners(holder, task);
        bindPriorityTint(holder, task);

        // 项目名称
        bindProjectName(holder, task);

        // 任务或父任务已完成
        if (task.isComplete() || task.isParentComplete() || isHabitClockedToday(task)) {
            // Completed tasks, tasks under a completed parent and habits already clocked today all
            // get the completeGrey tint on the title, time texts, check box and every info icon.
            holder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            CheckBox checkBox = holder.findView(R.id.check_box);
            checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ImageView typeIv = holder.findView(R.id.task_type);
            typeIv.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ImageView noticeIv = holder.findView(R.id.ic_task_notice);
            noticeIv.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ImageView repeatIv = holder.findView(R.id.ic_task_repeat);
            repeatIv.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ImageView remarkIv = holder.findView(R.id.ic_task_content);
            remarkIv.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ImageView tagIv = holder.findView(R.id.ic_task_tag);
            tagIv.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ImageView fileIv = holder.findView(R.id.ic_task_file);
            fileIv.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ImageView addressIv = holder.findView(R.id.ic_task_address);
            addressIv.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
        } else {
            // Active rows take the title colour from bindTitleColor and tint the info icons plain
            // grey.
            bindTitleColor(holder, task);
            ImageView noticeIv = holder.findView(R.id.ic_task_notice);
            noticeIv.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ImageView repeatIv = holder.findView(R.id.ic_task_repeat);
            repeatIv.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ImageView remarkIv = holder.findView(R.id.ic_task_content);
            remarkIv.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ImageView tagIv = holder.findView(R.id.ic_task_tag);
            tagIv.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ImageView fileIv = holder.findView(R.id.ic_task_file);
            fileIv.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ImageView addressIv = holder.findView(R.id.ic_task_address);
            addressIv.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
        }
        // 时间和项目名称都不存在则隐藏第二行
        boolean noTimeInfo = holder.findView(R.id.time_layout).getVisibility() == View.GONE &&
                holder.findView(R.id.project_name).getVisibility() == View.GONE;
        // 调整第一组件位置
        RelativeLayout.LayoutParams checkLayoutParams = (RelativeLayout.LayoutParams) holder.findView(R.id.check_layout).getLayoutParams();
        // With no second line, the more layout uses 5dp top padding and centred gravity, and the
        // check box drops 12dp so it lines up with the single line. With a second line it uses
        // 10dp, top gravity and a 2dp margin.
        if (noTimeInfo) {
            holder.findView(R.id.more_layout).setPadding(ConvertUtils.dp2px(10), ConvertUtils.dp2px(5), ConvertUtils.dp2px(10), ConvertUtils.dp2px(5));
            ((LinearLayout) holder.findView(R.id.more_layout)).setGravity(Gravity.CENTER_VERTICAL);
            // 隐藏第二层
            holder.setGone(R.id.second_layout, true);
            checkLayoutParams.topMargin = ConvertUtils.dp2px(12);
        } else {
            holder.findView(R.id.more_layout).setPadding(ConvertUtils.dp2px(10), ConvertUtils.dp2px(10), ConvertUtils.dp2px(10), ConvertUtils.dp2px(5));
            ((LinearLayout) holder.findView(R.id.more_layout)).setGravity(Gravity.TOP);
            // 显示第二层
            holder.setVisible(R.id.second_layout, true);
            checkLayoutParams.topMargin = ConvertUtils.dp2px(2);
        }
        // Setting the params again applies the changed topMargin to the view.
        holder.findView(R.id.check_layout).setLayoutParams(checkLayoutParams);
        // 标题所占最大长度
        // 更多布局显示中，需要适配更多按钮
        int w = 0;
        // Measured with UNSPECIFIED specs so its natural width is known before the row is laid
        // out; the title width below subtracts it.
        holder.findView(R.id.info_icon_layout).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (holder.findView(R.id.more_layout).getVisibility() == View.VISIBLE) {
            // The more layout's height is capped at 56dp while measuring; only its width is used.
            holder.findView(R.id.more_layout).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(ConvertUtils.dp2px(56), View.MeasureSpec.AT_MOST));
            // The title keeps whatever screen width is left after the icons, a fixed 70dp, the
            // task's indent and the more layout. Example: 1080px screen, 120px icons, 70dp = 210px
            // at density 3, indent 0 and a 90px more layout leave 660px.
            w = ScreenUtils.getScreenWidth() - holder.findView(R.id.info_icon_layout).getMeasuredWidth() - ConvertUtils.dp2px(70) - task.getMarginLeft() - holder.findView(R.id.more_layout).getMeasuredWidth();
        } else {
            w = ScreenUtils.getScreenWidth() - holder.findView(R.id.info_icon_layout).getMeasuredWidth() - ConvertUtils.dp2px(70) - task.getMarginLeft();
        }
        TextView tvTitle = holder.findView(R.id.task_title);
        tvTitle.setMaxWidth(w);
    }

    @Override
    public int getItemViewType() {
        // The adapter sends rows whose getItemType returns 2 to this provider.
        return 2;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every view id that convert looks up.
        return R.layout.item_task_simple;
    }
}
