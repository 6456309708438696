/*
 * Binds a tree of projects, flattened into a list, to rows that can be expanded, indented and
 * grouped. Each bind first asks the inherited isVisibleAt() whether the row should show. Hidden
 * rows shrink to zero height; visible ones get indentation, sharer info, a summary line, an expand
 * arrow and grouped background shapes. Tapping the arrow, or a date project's row, flips its
 * expand flag, saves and syncs it through ProjectRepository, and redraws the affected rows.
 * Tapping any other project opens its task screen.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.project.ProjectHideActivity;
import com.welrovel.todolist.activities.project.ProjectTaskInfoActivity;
import com.welrovel.todolist.database.action.ProjectMemberAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.popup.ProjectEditPopup;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.IntentUtils;

import java.util.List;

public class ProjectManagerAdapter extends ProjectAdapter {


    public ProjectManagerAdapter(List<Project> data) {
        super(R.layout.item_project_manager, data);
    }

    /**
     * Redraws the project row plus countDescendants(item) rows after it, so children appear or
     * vanish. For example, a project with 3 descendants at position 5 redraws positions 5 to 8.
     */
    private void toggleExpand(Project item, BaseViewHolder helper, View v) {
        item.setExpand(!item.isExpand());
        ProjectRepository.saveAndSyncProject(item);
        int count = countDescendants(item) + 1;  // 子项数量加上自身
        notifyItemRangeChanged(helper.getLayoutPosition(), count);
    }

    /**
     * The popup is anchored to the row's more icon.
     */
    private void showEditPopup(Project item, BaseViewHolder helper, View v) {
        ProjectEditPopup projectEditPopup = new ProjectEditPopup(getContext());
        projectEditPopup.showAt(item, helper.findView(R.id.ic_more), false);
    }

    private void onProjectClick(Project item, BaseViewHolder helper, View v) {
        // The date project has no task screen, so tapping it expands or collapses it like the
        // arrow does. Any other project opens ProjectTaskInfoActivity with its ID under
        // "projectId".
        if (item.getProjectId() == Project.getDateId()) {
            item.setExpand(!item.isExpand());
            ProjectRepository.saveAndSyncProject(item);
            int count = countDescendants(item) + 1;  // 子项数量加上自身
            notifyItemRangeChanged(helper.getLayoutPosition(), count);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("projectId", item.getProjectId());
            IntentUtils.startActivityWithBundle(getContext(), ProjectTaskInfoActivity.class, bundle);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull Project item) {
        // A row that should not show keeps its view holder but is given zero height, and the
        // binding stops early.
        if (!isVisibleAt(helper.getLayoutPosition(), item)) {
            // 不可见，高度设为 0
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            layoutParams.height = ConvertUtils.dp2px(0);
            helper.findView(R.id.total_layout).setLayoutParams(layoutParams);
            return;
        }

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The indent builds up level by level: each child's left margin is the inherited
        // parentProject's margin plus CHILD_PROJECT_PADDING_BIG, and a top-level row gets 0. The
        // value is stored on the Project itself and applied as left padding.
        if (parentProject != null) {
            item.setMarginLeft(parentProject.getMarginLeft() + Project.CHILD_PROJECT_PADDING_BIG);
        } else {
            item.setMarginLeft(0);
        }
        helper.findView(R.id.total_layout).setPadding(item.getMarginLeft(), 0, 0, 0);
        // The name's maximum width narrows to 120dp only when a creator label is shown next to it.
        // The label uses the creator's remark when set, or their nickname otherwise.
        if (item.isSelf()) {
            ((TextView) helper.findView(R.id.name)).setMaxWidth(ConvertUtils.dp2px(500));
            helper.setGone(R.id.share_user_layout, true);
        } else {
            UserInfo userInfo = ProjectMemberAction.getProjectCreator(item.getProjectId());
            if (userInfo != null) {
                ((TextView) helper.findView(R.id.name)).setMaxWidth(ConvertUtils.dp2px(120));
                helper.setVisible(R.id.share_user_layout, true);
                helper.setText(R.id.share_user,
                        "(来自" + (TextUtils.isEmpty(userInfo.getRemark()) ? userInfo.getNickName() : userInfo.getRemark()));
            } else {
                ((TextView) helper.findView(R.id.name)).setMaxWidth(ConvertUtils.dp2px(500));
                helper.setGone(R.id.share_user_layout, true);
            }
        }
        helper.setText(R.id.name, item.getName());
        ImageUtils.loadImage(getContext(), (ImageView) helper.findView(R.id.icon), item.getIconUrl());
        if (item.isExpand()) {
            helper.setImageResource(R.id.arrow, R.mipmap.ic_project_expand);
        } else {
            helper.setImageResource(R.id.arrow, R.mipmap.ic_project_more);
        }
        int position = helper.getLayoutPosition();

        // 计算是否为排在前方的项
        boolean isTopItem = false;
        // A row starts a visual group when it has no parent (ID 0), or when its parent is not
        // shown in this list. On the hidden-projects screen that means the parent is not hidden;
        // elsewhere it means the parent is not visible.
        if (getContext() instanceof ProjectHideActivity) {
            isTopItem = item.getParentProjectId() == 0
                    || item.getParentProjectId() != 0 && !ProjectRepository.isProjectHidden(item.getParentProjectId());
        } else {
            isTopItem = item.getParentProjectId() == 0
                    || item.getParentProjectId() != 0 && !ProjectRepository.isProjectVisible(item.getParentProjectId());
        }
        // 计算是否为最后一项
        boolean isLastItem = isLastChild(item, position);

        // Groups are separated by a 10dp top margin, except for the very first row.
        if (isTopItem && helper.getLayoutPosition() != 0) {
            layoutParams.topMargin = ConvertUtils.dp2px(10);
        } else {
            layoutParams.topMargin = ConvertUtils.dp2px(0);
        }

        // The background shape depends on the row's place in its group. A row that both starts and
        // ends a group gets the single-item shape; otherwise it gets the top, bottom or middle
        // shape.
        if (isTopItem && isLastItem) {
            helper.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_one);
        } else if (isTopItem) {
            helper.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_top);
        } else if (isLastItem) {
            helper.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_bottom);
        } else {
            helper.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_middle);
        }

        // The date project has no menu and no summary line.
        if (item.getProjectId() == Project.getDateId()) {
            helper.setGone(R.id.ic_more, true);
            helper.setGone(R.id.project_info, true);
        } else {
            helper.setVisible(R.id.ic_more, true);
            helper.setVisible(R.id.project_info, true);
            StringBuilder info = new StringBuilder();
            info.append(getContext().getString(R.string.project_info_task, item.getTaskNum(), item.getTaskUnCompleteNum()));
            // Note and member counts are added only when they are above zero.
            if (item.getNoteNum() > 0) {
                info.append(getContext().getString(R.string.project_info_note, item.getNoteNum()));
            }
            if (item.getMemberNum() > 0) {
                info.append(getContext().getString(R.string.project_info_member, item.getMemberNum()));
            }
            // Self-set progress shows the stored value truncated to an int. Auto progress uses
            // integer division: 2 of 3 tasks completed gives 200 / 3 = 66, shown as "66%". No
            // tasks gives "0%".
            if (item.getProgressMode() == Project.PROGRESS_MODE_SELF_SET) {
                info.append(getContext().getString(R.string.project_info_progress, (int) item.getProgress() + "%"));
            } else if (item.getProgressMode() == Project.PROGRESS_MODE_AUTO_SET) {
                int total = TaskRepository.countProjectTasks(item);
                int completed = TaskRepository.countCompletedProjectTasks(item);
                float progress = 0;
                if (total != 0) {
                    progress = completed * 100 / total;
                }
                info.append(getContext().getString(R.string.project_info_progress, (int) progress + "%"));
            }
            helper.setText(R.id.project_info, info.toString());
        }
        // The arrow is shown for the date project even when it has no children, in which case it
        // shows "0".
        if (item.getProjectId() == Project.getDateId()
                || (item.getChildProject() != null && item.getChildProject().size() > 0)) {
            helper.setVisible(R.id.arrow_layout, true);
            helper.setText(R.id.child_count, item.getChildProject() == null ? "0"
                    : (item.getChildProject().size() + ""));
            // Listeners are set again on every bind because recycled views may belong to a
            // different project.
            helper.findView(R.id.arrow_layout).setOnClickListener(v -> toggleExpand(item, helper, v));
        } else {
            helper.setGone(R.id.arrow_layout, true);
        }
        helper.findView(R.id.ic_more).setOnClickListener(v -> showEditPopup(item, helper, v));
        // The layout params are applied only now, after the top margin has been chosen above.
        helper.findView(R.id.total_layout).setLayoutParams(layoutParams);
        helper.findView(R.id.total_layout).setOnClickListener(v -> onProjectClick(item, helper, v));
    }
}
