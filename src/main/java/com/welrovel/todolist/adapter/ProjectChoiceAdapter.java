/*
 * Shows the project tree as a chooser. Every project keeps a row, but rows that the inherited
 * isVisibleAt rejects are shrunk to zero height, so adapter positions stay in step with the data
 * list. Visible rows are indented, show a task count for normal projects and a child count and
 * arrow for projects with children, and highlight the project matching selectedProject. Tapping
 * the arrow or the date-grouping project flips and saves its expand flag and rebinds the affected
 * range. Tapping any other project makes it the selection and reports it to the ProjectListener.
 */
package com.welrovel.todolist.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ProjectChoiceAdapter extends ProjectAdapter {

    /**
     * Starts as the application's current project. Rows are matched to it by projectId, not by
     * object, so a reloaded copy of the same project still highlights.
     */
    private Project selectedProject;

    /**
     * 使用白色文字
     */
    private boolean whiteText;

    /**
     * 事件监听
     */
    private ProjectListener listener;

    public ProjectChoiceAdapter(List<Project> data) {
        super(R.layout.item_choice_project, data);
        selectedProject = MyApplication.getInstance().getCurrentProject();
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Project project) {
        boolean visible = isVisibleAt(holder.getLayoutPosition(), project);
        // A fresh LayoutParams is built on every bind and applied at the end for hidden and
        // visible rows alike, so a recycled view that was hidden regains its 50dp height.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        if (!visible) {
            layoutParams.height = ConvertUtils.dp2px(0);
        } else {
            layoutParams.height = ConvertUtils.dp2px(50);
            // When the inherited parentProject is set, the margin is that project's margin plus
            // CHILD_PROJECT_PADDING_SMALL, otherwise 0. For example, a parent margin M gives M
            // plus that padding. The result is stored on the project and applied as left padding.
            if (parentProject != null) {
                project.setMarginLeft(parentProject.getMarginLeft() + Project.CHILD_PROJECT_PADDING_SMALL);
            } else {
                project.setMarginLeft(0);
            }
            holder.findView(R.id.total_layout).setPadding(project.getMarginLeft(), 0, 0, 0);

            holder.setText(R.id.name, project.getName());
            // Only normal projects show a task count, and TaskRepository is queried for it on
            // every bind.
            if (project.getProjectType() == Project.TYPE_NORMAL) {
                holder.setText(R.id.task_count, "(" + TaskRepository.getTaskCount(project) + ")");
                holder.setVisible(R.id.task_count, true);
            } else {
                holder.setGone(R.id.task_count, true);
            }

            // 加载图标
            com.welrovel.todolist.utils.ImageUtils.loadImage(getContext(), (ImageView) holder.findView(R.id.icon), project.getIconUrl());

            // 箭头
            if (project.isExpand()) {
                holder.setImageResource(R.id.arrow, R.mipmap.ic_project_expand);
            } else {
                holder.setImageResource(R.id.arrow, R.mipmap.ic_project_more);
            }
            // 选中背景色
            if (selectedProject == null || selectedProject.getProjectId() != project.getProjectId()) {
                holder.setBackgroundColor(R.id.total_layout, Color.TRANSPARENT);
            } else {
                holder.setBackgroundColor(R.id.total_layout, SkinCompatResources.getColor(getContext(),
                        R.color.colorPrimaryAlpha10));
            }

            // The date-grouping project always gets the arrow but no child count; other projects
            // get both only when they have at least one child.
            if (project.getProjectId() == Project.getDateId() || (project.getChildProject() != null && project.getChildProject().size() > 0)) {
                holder.setVisible(R.id.arrow_layout, true);
                if (project.getProjectId() == Project.getDateId()) {
                    holder.setGone(R.id.child_count, true);
                } else {
                    holder.setVisible(R.id.child_count, true);
                    holder.setText(R.id.child_count, project.getChildProject() == null ? "0" : project.getChildProject().size() + "");
                }

                // 箭头点击
                holder.findView(R.id.arrow_layout).setOnClickListener(v -> onExpandClick(project, holder, v));
            } else {
                holder.setGone(R.id.arrow_layout, true);
            }

            // White text and tint apply when whiteText is set or the app is in dark mode.
            // Otherwise skin colours are used, so both branches reset every colour a recycled view
            // may still carry.
            if (whiteText || MyApplication.getInstance().isDarkMode()) {
                holder.setTextColor(R.id.name, Color.WHITE);
                holder.setTextColor(R.id.task_count, Color.WHITE);
                holder.setTextColor(R.id.child_count, Color.WHITE);
                ((ImageView) holder.findView(R.id.arrow)).setImageTintList(
                        ContextCompat.getColorStateList(getContext(), R.color.white));
            } else {
                holder.setTextColor(R.id.name, SkinCompatResources.getColor(getContext(), R.color.black));
                holder.setTextColor(R.id.task_count, SkinCompatResources.getColor(getContext(), R.color.grey));
                holder.setTextColor(R.id.child_count, SkinCompatResources.getColor(getContext(), R.color.black));
                ((ImageView) holder.findView(R.id.arrow)).setImageTintList(
                        ContextCompat.getColorStateList(getContext(), R.color.black));
            }

            // 项目点击
            holder.findView(R.id.total_layout).setOnClickListener(v -> onProjectClick(project, holder, v));
            // Returning true consumes the long press, so no click follows it, and
            // onProjectLongClick is not called from here.
            holder.findView(R.id.total_layout).setOnLongClickListener(ProjectChoiceAdapter::onItemLongClick);
        }
        holder.findView(R.id.total_layout).setLayoutParams(layoutParams);
    }

    private void onExpandClick(Project project, BaseViewHolder holder, View view) {
        // The flipped flag is saved through ProjectRepository before the refresh, so it persists
        // beyond this adapter.
        project.setExpand(!project.isExpand());
        ProjectRepository.updateProject(project);
        int subCount = countDescendants(project);
        // Rebinds this row and all of its descendants so their visibility is recomputed. For
        // example, a project at position 4 with three descendants rebinds positions 4 to 7.
        notifyItemRangeChanged(holder.getLayoutPosition(), subCount + 1);
        if (listener != null) {
            listener.onListChanged();
        }
    }

    private static boolean onItemLongClick(View view) {
        return true;
    }

    private void onProjectClick(Project project, BaseViewHolder holder, View view) {
        if (project.getProjectId() == Project.getDateId()) {
            // 按时间分组，单击收起/展开子项目
            onExpandClick(project, holder, view);
        } else {
            // 普通项目直接选中
            this.selectedProject = project;
            // selectedProject is read only in convert and no refresh is issued here, so the
            // highlight moves when the rows are next bound.
            if (listener != null) {
                listener.onProjectSelected(project);
            }
        }
    }

    public void setSelectedProject(Project selectedProject) {
        // Like setWhiteText, this does not rebind; the change shows on the next bind.
        this.selectedProject = selectedProject;
    }

    public boolean isWhiteText() {
        return whiteText;
    }

    public void setWhiteText(boolean whiteText) {
        this.whiteText = whiteText;
    }

    public void setListener(ProjectListener listener) {
        this.listener = listener;
    }

    public interface ProjectListener {
        /**
         * 选中事件
         * @param project 选中的项目
         */
        void onProjectSelected(Project project);

        void onProjectLongClick(Project project);

        void onListChanged();
    }

    /**
     * Passes a chosen project on to the listener; long presses and list changes are not
     * reported to it.
     */
    public void setOnProjectSelectListener(OnProjectSelectListener onProjectSelectListener) {
        setListener(new ProjectListener() {
            @Override
            public void onProjectSelected(Project project) {
                onProjectSelectListener.onProjectSelected(project);
            }

            @Override
            public void onProjectLongClick(Project project) {
            }

            @Override
            public void onListChanged() {
            }
        });
    }

    /**
     * On a dark background the rows use white text.
     */
    public void setDark(boolean dark) {
        setWhiteText(dark);
    }

    public interface OnProjectSelectListener {
        void onProjectSelected(Project project);

        void onNothingSelected();
    }
}
