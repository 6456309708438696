/*
 * Shows a flat list of projects as a collapsible tree in a popup. A row is drawn at 45dp only if
 * every ancestor above it in the list is expanded, and at zero height otherwise.
 * isAncestorsExpanded walks backwards through the list to decide this and, as a side effect,
 * stores the direct parent in the shared parentProject field, which convert then uses to indent
 * the row from the parent's stored left margin. Tapping the arrow toggles a project's expanded
 * flag, saves it and redraws the project plus its descendants. Tapping the row selects it, redraws
 * every row and notifies the listener.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.utils.ImageUtils;

import java.util.List;

public class ProjectPopupAdapter extends BaseQuickAdapter<Project, BaseViewHolder> {

    /**
     * Optional receiver for selection and expand changes.
     */
    private OnProjectClickListener listener;

    // 所选项目
    private Project selectedProject;
    // 当前项的父级项目
    public Project parentProject;

    public ProjectPopupAdapter(List<Project> data) {
        super(R.layout.item_popup_project, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull Project project) {
        // This call must come first in convert because it also sets parentProject, which the
        // margin code below reads.
        boolean allExpand = isAncestorsExpanded(baseViewHolder.getLayoutPosition(), project);
        // 内容展开配置
        ViewGroup.MarginLayoutParams marginLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!allExpand) {
            // A collapsed branch keeps its rows in the adapter at zero height, so positions stay
            // unchanged; the rest of the binding is skipped for these rows.
            marginLayoutParams.height = ConvertUtils.dp2px(0);
            baseViewHolder.findView(R.id.total_layout).setLayoutParams(marginLayoutParams);
            return;
        } else {
            marginLayoutParams.height = ConvertUtils.dp2px(45);
        }
        // 设置间距
        if (parentProject != null) {
            // Indentation accumulates down the tree because the parent's margin was stored on the
            // parent object when it was bound: with the top level at 0, a child gets
            // CHILD_PROJECT_PADDING_SMALL and a grandchild twice that.
            project.setMarginLeft(parentProject.getMarginLeft() + Project.CHILD_PROJECT_PADDING_SMALL);
        } else {
            project.setMarginLeft(0);
        }
        baseViewHolder.findView(R.id.total_layout).setPadding(project.getMarginLeft(), 0, 0, 0);

        baseViewHolder.setText(R.id.name, project.getName());
        // 加载图标
        ImageUtils.loadImage(getContext(), (ImageView) baseViewHolder.findView(R.id.icon), project.getIconUrl());
        if (project.isExpand()) {
            baseViewHolder.setImageResource(R.id.arrow, R.mipmap.ic_project_expand);
        } else {
            baseViewHolder.setImageResource(R.id.arrow, R.mipmap.ic_project_more);
        }

        // 设置背景
        if (selectedProject != null && selectedProject.getProjectId() == project.getProjectId()) {
            baseViewHolder.setBackgroundColor(R.id.total_layout, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimaryAlpha10));
        } else {
            baseViewHolder.setBackgroundColor(R.id.total_layout, Color.TRANSPARENT);
        }

        // The arrow and child count are shown for projects with children and for the project whose
        // id equals Project.getDateId().
        if (project.getProjectId() == Project.getDateId() || (project.getChildProject() != null && project.getChildProject().size() > 0)) {
            baseViewHolder.setVisible(R.id.arrow_layout, true);
            baseViewHolder.setText(R.id.child_count, project.getChildProject().size() + "");

            // 点击展开项目
            baseViewHolder.findView(R.id.arrow_layout).setOnClickListener(v -> {
                onExpandClick(project, baseViewHolder, v);
            });
        } else {
            baseViewHolder.setGone(R.id.arrow_layout, true);
        }
        // 绑定事件
        baseViewHolder.findView(R.id.total_layout).setOnClickListener(v -> {
            onItemClick(project, v);
        });
        baseViewHolder.findView(R.id.total_layout).setLayoutParams(marginLayoutParams);
    }

    /**
     * 展开收起item
     */
    private void onExpandClick(Project project, BaseViewHolder baseViewHolder, View view) {
        // The new state is saved and synced through the repository before the rows are redrawn.
        project.setExpand(!project.isExpand());
        ProjectRepository.saveAndSyncProject(project);
        // 递归查找所有子项目
        int num = countChildren(project) + 1;
        // The redraw range is this row plus every descendant: for a project with 2 children, one
        // of which has 1 child, countChildren returns 3, and 4 rows are refreshed starting at this
        // position.
        notifyItemRangeChanged(baseViewHolder.getLayoutPosition(), num);

        if (listener != null) {
            listener.onExpandChanged();
        }
    }

    /**
     * 子item点击事件
     */
    private void onItemClick(Project project, View view) {
        // Selection is held by reference but compared by project id in convert, so another object
        // with the same id still shows as selected.
        selectedProject = project;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onProjectSelected(project);
        }
    }

    /**
     * 检查item的所有父级项目是否展开
     */
    public boolean isAncestorsExpanded(int position, Project project) {
        // Reset on every call, so a top-level project never inherits the parent found for a
        // previous row.
        parentProject = null;
        if (project.getParentProjectId() == 0) {
            return true; // 如果是一级项目，直接展开
        }
        // 查找所有父级项目
        long parentProjectId = project.getParentProjectId();
        boolean isAllExpand = true; // 假设所有父级都展开
        // Example: rows A (top level, expanded), B (child of A, collapsed) and C (child of B). For
        // C the walk finds B, records it as the parent and drops the result to false, then reaches
        // A, keeps false and stops because A is top level.
        for (int i = position - 1; i >= 0; i--) {
            Project projectEntry = getItem(i);
            if (projectEntry.getProjectId() == project.getParentProjectId()) {
                parentProject = projectEntry;
            }
            if (projectEntry.getProjectId() == parentProjectId) {
                // Once any ancestor is collapsed, the result stays false for the rest of the walk.
                if (isAllExpand) {
                    isAllExpand = projectEntry.isExpand();
                }
                parentProjectId = projectEntry.getParentProjectId();
            }
            // The walk ends at the first top-level row met going upward, or at position 0.
            if (projectEntry.getParentProjectId() == 0) { // 到根目录之前都检查一遍
                break;
            }
        }
        return isAllExpand;
    }

    /**
     * 项目点击事件
     */
    public interface OnProjectClickListener {
        void onProjectSelected(Project project);

        void onExpandChanged();
    }

    public void setOnProjectClickListener(OnProjectClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the project; the caller must refresh the list to redraw the highlight.
     */
    public void setSelectedProject(Project selectedProject) {
        this.selectedProject = selectedProject;
    }

    /**
     * 计算递归子项目数量
     *
     * @param project 起始项目
     */
    public int countChildren(Project project) {
        // Counts every descendant, not just direct children: each child adds one plus its own
        // descendant count, and a project without children returns 0.
        int count = 0;
        if (project.getChildProject() == null || project.getChildProject().size() <= 0) {
            return count;
        }
        for (Project childProject : project.getChildProject()) {
            count++;
            count += countChildren(childProject);
        }
        return count;
    }

}
