/*
 * Shows a flat list of projects as an indented tree with checkboxes, used to pick projects for a
 * filter. Each bind calls isItemVisible, which searches the rows above for the project's
 * ancestors. If any ancestor is collapsed the row gets zero height. The same search sets the
 * parentProject field that convert then reads for the indent. Checked state lives in
 * checkedProjects, which must be supplied before binding. Toggling expand saves the project
 * through ProjectRepository and rebinds the row together with a range as long as its descendant
 * count.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ProjectFilterAdapter2 extends BaseQuickAdapter<Project, BaseViewHolder> {

    /**
     * Supplied by setCheckedProjects and used without a null check in convert and onCheckChanged,
     * so it must be set before the first bind.
     */
    private List<Project> checkedProjects;
    /**
     * Overwritten by every isItemVisible call and read by convert right after; it holds the direct
     * parent found above the row, or null.
     */
    public Project parentProject;

    public ProjectFilterAdapter2(List<Project> data) {
        super(R.layout.item_project_filter, data);
    }

    private static void toggleCheckBox(CheckBox checkBox, View view) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    public void setCheckedProjects(List<Project> checkedProjects) {
        this.checkedProjects = checkedProjects;
    }

    private void onCheckChanged(Project project, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The contains check keeps a project from being added twice when its box is checked
            // again.
            if (!checkedProjects.contains(project)) {
                checkedProjects.add(project);
            }
        } else {
            checkedProjects.remove(project);
        }
    }

    private void toggleExpand(Project project, BaseViewHolder holder, View v) {
        // The flag is flipped and saved before the rebind, so convert and isItemVisible see the
        // new expand state.
        project.setExpand(!project.isExpand());
        ProjectRepository.updateProject(project);
        int childCount = countDescendants(project);
        // The range is the row plus all its descendants; with 2 children, one of which has 1
        // child, countDescendants gives 3, so 4 rows starting here are rebound.
        notifyItemRangeChanged(holder.getLayoutPosition(), childCount + 1);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Project project) {
        // 显示项目数据
        boolean visible = isItemVisible(holder.getLayoutPosition(), project);
        // A visible row is 45dp tall and a hidden row is 0, so collapsed descendants stay in the
        // data but take no space.
        RecyclerView.MarginLayoutParams noLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (visible) {
            noLayoutParams.height = ConvertUtils.dp2px(45f);
            if (parentProject != null) {
                // The indent is the parent's stored margin plus CHILD_PROJECT_PADDING_SMALL, so
                // depth adds one step per level; with no parent found the indent is 0.
                project.setMarginLeft(parentProject.getMarginLeft() + Project.CHILD_PROJECT_PADDING_SMALL);
            } else {
                project.setMarginLeft(0);
            }
            holder.findView(R.id.total_layout).setPadding(project.getMarginLeft(), 0, 0, 0);
            holder.setText(R.id.name, project.getName());
            // 显示选中状态
            CheckBox checkBox = (CheckBox) holder.findView(R.id.check_box);
            checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)));
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checkedProjects.contains(project));
            // A listener left from a recycled row would fire on setChecked for the wrong project,
            // so it is cleared and setChecked runs before the new listener is set.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(project, buttonView, isChecked));
            // 显示展开的箭头
            if (project.isExpand()) {
                holder.setImageResource(R.id.arrow, R.mipmap.ic_project_expand);
            } else {
                holder.setImageResource(R.id.arrow, R.mipmap.ic_project_more);
            }
            // 显示子项目数量
            if (project.getProjectId() == Project.getDateId() || (project.getChildProject() != null && project.getChildProject().size() > 0)) {
                holder.setVisible(R.id.arrow_layout, true);
                holder.setText(R.id.child_count, (project.getChildProject() != null ? project.getChildProject().size() : 0) + "");
                // 切换收缩展开状态
                holder.findView(R.id.arrow_layout).setOnClickListener(v -> toggleExpand(project, holder, v));
            } else {
                holder.setGone(R.id.arrow_layout, true);
            }
            // Tapping the row flips the checkbox, which fires the checked-change listener set
            // above.
            holder.findView(R.id.total_layout).setOnClickListener(v -> toggleCheckBox(checkBox, v));
        } else {
            noLayoutParams.height = ConvertUtils.dp2px(0f);
        }

        holder.findView(R.id.total_layout).setLayoutParams(noLayoutParams);
    }

    public List<Project> getCheckedProjects() {
        return checkedProjects;
    }

    /**
     * Walks upward from the row just above, following parent ids. visible takes each ancestor's
     * isExpand until one is collapsed, and after that it stays false. Example: for C under B under
     * A, with A top-level and B collapsed, meeting B sets visible to false and pId to A. Meeting A
     * leaves it false, and A's parent id of 0 ends the walk.
     */
    public boolean isItemVisible(int position, Project project) {
        // 如果没有父项target，即顶级项
        parentProject = null;
        // A top-level row is always visible and leaves parentProject null.
        if (project.getParentProjectId() == 0) return true;
        boolean visible = true;
        long pId = project.getParentProjectId();
        // 遍历所有需要展示的 Project
        for(int i = position - 1; i >= 0; i --) {
            Project projectItem = getItem(i);
            // 如果父级包括在被遍历的项目中
            if (projectItem.getProjectId() == project.getParentProjectId()) {
                parentProject = projectItem;
            }
            if (projectItem.getProjectId() == pId) {
                if (visible) {
                    // 如果从父级传递的 visible 为 true，继续往后传递父级项目的可见性
                    visible = projectItem.isExpand();
                }
                // 为下一次循环准备 parentId
                pId = projectItem.getParentProjectId();
            }
            // The walk stops at the first top-level project above, so an ancestor is only found if
            // it lies between the row and that project.
            if (projectItem.getParentProjectId() == 0) {
                // 已经遍历到最顶层，退出循环从父级向子级传递展开状态
                break;
            }
        }
        return visible;
    }

    /**
     * Counts every descendant recursively, excluding the project itself; a null or empty child
     * list gives 0.
     */
    public int countDescendants(Project project) {
        int count = 0;
        List<Project> children = project.getChildProject();
        if (children != null && project.getChildProject().size() > 0) {
            for (Project child : project.getChildProject()) {
                count++;
                count += countDescendants(child);
            }
        }
        return count;
    }
}
