/*
 * Renders a flat list of projects as a collapsible tree from which the user picks one project, and
 * highlights the current pick. The tree shape comes from each project's parent id and the row
 * order. convert calls isVisibleAt, which walks up the earlier rows to check that every ancestor
 * is expanded, and as a side effect stores the direct parent in parentProject, which convert then
 * reads to indent the row. Collapsed rows stay in the list with zero height, so adapter positions
 * keep matching data indexes. A click either toggles expansion, persisting it and rebinding the
 * subtree, or changes the selection, and both are reported to the listener.
 */
package com.welrovel.todolist.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.utils.ImageUtils;

import java.util.List;

public class ChoiceProjectAdapter extends BaseQuickAdapter<Project, BaseViewHolder> {

    private ProjectChoiceListener listener;

    /**
     * Project drawn with the highlight. It starts as the application's current project and is
     * compared by projectId, so a different instance with the same id still matches.
     */
    private Project selectedProject;

    /**
     * Direct parent of the row being bound, written by isVisibleAt and read right afterwards in
     * convert. It is null for top-level rows or when the parent row is not found above.
     */
    public Project parentProject;
    private boolean darkBackground;

    public ChoiceProjectAdapter(List<Project> data) {
        super(R.layout.item_choice_project, data);
        selectedProject = MyApplication.getInstance().getCurrentProject();
    }

    public void setDarkBackground(boolean darkBackground) {
        this.darkBackground = darkBackground;
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Project item) {
        // 祖先项目折叠时高度设为0以隐藏当前项
        boolean isVisible = isVisibleAt(holder.getLayoutPosition(), item);
        // A fresh params object on every bind, so a recycled holder never carries an old height
        // into this row.
        ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Hidden rows keep their slot with zero height instead of being removed, so positions used
        // by notifyItemRangeChanged stay aligned with the data list.
        if (!isVisible) {
            layoutParams.height = ConvertUtils.dp2px(0);
        } else {
            layoutParams.height = ConvertUtils.dp2px(50);
            // The indent grows by one step per level, provided the parent's margin was set when
            // the parent was bound: with padding p, a child gets p and a grandchild gets 2p.
            if (parentProject != null) {
                item.setMarginLeft(parentProject.getMarginLeft() + Project.CHILD_PROJECT_PADDING_SMALL);
            } else {
                item.setMarginLeft(0);
            }
            holder.findView(R.id.total_layout).setPadding(item.getMarginLeft(), 0, 0, 0);

            // name
            holder.setText(R.id.name, item.getName());
            // icon
            ImageView iconImg = holder.findView(R.id.icon);
            ImageUtils.loadImage(getContext(), iconImg, item.getIconUrl());
            // arrow
            if (item.isExpand()) {
                holder.setImageResource(R.id.arrow, R.mipmap.ic_project_expand);
            } else {
                holder.setImageResource(R.id.arrow, R.mipmap.ic_project_more);
            }
            if (selectedProject != null && selectedProject.getProjectId() == item.getProjectId()) {
                holder.setBackgroundColor(R.id.total_layout, ContextCompat.getColor(getContext(), R.color.colorPrimaryAlpha10));
            } else {
                holder.setBackgroundColor(R.id.total_layout, Color.TRANSPARENT);
            }
            // task_count
            if (item.getProjectType() == Project.TYPE_NORMAL) {
                // The pending-task count is queried from the repository on every bind, and only
                // for normal projects.
                holder.setText(R.id.task_count, "(" + TaskRepository.countProjectPendingTasks(item) + ")");
                holder.setVisible(R.id.task_count, true);
            } else {
                holder.setGone(R.id.task_count, true);
            }
            // The date project always shows the expand arrow, even with no children, because a tap
            // on it toggles expansion instead of selecting it.
            if (item.getProjectId() == Project.getDateId() || (item.getChildProject() != null && item.getChildProject().size() > 0)) {
                holder.setVisible(R.id.arrow_layout, true);
                holder.setText(R.id.child_count, item.getChildProject() == null ? "0" : "" + item.getChildProject().size());
                holder.findView(R.id.arrow_layout).setOnClickListener(v -> onExpandClick(item, holder, v));
            } else {
                holder.setGone(R.id.arrow_layout, true);
            }

            // Text and arrow colours switch together so the row stays readable on the background
            // chosen by setDarkBackground.
            if (darkBackground) {
                holder.setTextColor(R.id.name, Color.WHITE);
                holder.setTextColor(R.id.child_count, Color.WHITE);
                ((ImageView) holder.findView(R.id.arrow)).setImageTintList(ContextCompat.getColorStateList(getContext(), R.color.white));
            } else {
                holder.setTextColor(R.id.name, ContextCompat.getColor(getContext(), R.color.black));
                holder.setTextColor(R.id.child_count, ContextCompat.getColor(getContext(), R.color.black));
                ((ImageView) holder.findView(R.id.arrow)).setImageTintList(ContextCompat.getColorStateList(getContext(), R.color.black));
            }
            // Click handlers are attached only on visible rows, which are the only rows with a
            // non-zero height.
            holder.findView(R.id.total_layout).setOnClickListener(v -> onProjectClick(item, holder, v));
        }
        holder.findView(R.id.total_layout).setLayoutParams(layoutParams);
    }

    /**
     * 递归计算所有后代数量
     */
    public int countDescendants(Project project) {
        // Counts every node below project in its child tree, not including project itself; a null
        // or empty child list gives 0. Example: A with children B and C, where B has child D,
        // gives B plus D plus C, which is 3.
        int count = 0;
        if (project.getChildProject() != null && project.getChildProject().size() > 0) {
            for (Project child : project.getChildProject()) {
                count++; // 当前子项目
                count += countDescendants(child); // 递归子项目的子项目数量
            }
        }
        return count;
    }

    private void onExpandClick(Project item, BaseViewHolder holder, View v) {
        // The flag is toggled and persisted before the rebind, because convert reads isExpand
        // through isVisibleAt.
        item.setExpand(!item.isExpand());
        ProjectRepository.saveAndSyncProject(item);
        int count = countDescendants(item);
        // Rebinds this row plus all its descendants, which expects them to sit directly after it
        // in the list: a row at position 5 with 3 descendants refreshes positions 5 to 8.
        notifyItemRangeChanged(holder.getLayoutPosition(), count + 1);
        if (listener != null) {
            listener.onExpandChanged();
        }
    }

    private void onProjectClick(Project item, BaseViewHolder holder, View v) {
        // The date project acts as a folder: a tap expands or collapses it instead of selecting
        // it.
        if (item.getProjectId() == Project.getDateId()) {
            item.setExpand(!item.isExpand());
            ProjectRepository.saveAndSyncProject(item);
            int count = countDescendants(item);
            notifyItemRangeChanged(holder.getLayoutPosition(), count + 1);
            if (listener != null) {
                listener.onExpandChanged();
            }
        } else {
            // No notify call is made here, so the highlight moves only when the old and new rows
            // are rebound.
            selectedProject = item;
            if (listener != null) {
                listener.onProjectSelected(item);
            }
        }
    }

    public boolean isVisibleAt(int position, Project project) {
        // 如果是一级项目，直接返回 true
        parentProject = null;
        // parentProject is reset first so that a previous row's parent is never used to indent
        // this row.
        if (project.getParentProjectId() == 0) {
            return true;
        }
        long targetParentId = project.getParentProjectId();  // 当前项目的 targetParentId
        boolean isVisible = true;

        // 向上遍历，判断祖先项目是否会影响可见性
        for (int i = position - 1; i >= 0; i--) {
            // targetParentId climbs one generation each time the next ancestor is found, and one
            // collapsed ancestor keeps the result false. Example: rows A (top, expanded), B (child
            // of A, collapsed), C (child of B). For C, B sets isVisible to false and the target
            // becomes A; A matches but the result stays false; A is top-level, so the loop ends.
            Project parentItem = getItem(i);

            // 记录直接父项目
            if (parentItem.getProjectId() == project.getParentProjectId()) {
                parentProject = parentItem;
            }
            if (parentItem.getProjectId() == targetParentId) {
                // 任一祖先项目折叠则不显示
                if (isVisible) {
                    isVisible = parentItem.isExpand();
                }
                // 向上继续寻找父项目
                targetParentId = parentItem.getParentProjectId();
            }
            // The loop stops at the first top-level row above, which assumes that row is the root
            // of this branch.
            if (parentItem.getParentProjectId() == 0) {
                // 已到达顶级项目，停止遍历
                break;
            }
        }

        return isVisible;
    }

    public boolean isDarkBackground() {
        return darkBackground;
    }

    public void setListener(ProjectChoiceListener listener) {
        this.listener = listener;
    }

    public void setSelectedProject(Project selectedProject) {
        this.selectedProject = selectedProject;
    }

    public interface ProjectChoiceListener {
        void onProjectSelected(Project project);

        void onExpandChanged();
    }
}
