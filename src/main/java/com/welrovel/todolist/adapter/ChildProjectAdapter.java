/*
 * Shows a list of projects in which two sentinel ids get special rows. Id -1 shows only its icon
 * on a grey background. Id -2 is a "whole" row that is highlighted while the application's current
 * project has showAll set. Any other id shows the project's name and task count. Clicks go through
 * onItemClick to a ProjectClickListener, and the -2 row first flips, saves and redraws the current
 * project's showAll flag. The current project held by MyApplication is shared state: binding reads
 * it and the -2 click writes it.
 */
package com.welrovel.todolist.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.utils.ImageUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ChildProjectAdapter extends BaseQuickAdapter<Project, BaseViewHolder> {

    /**
     * Optional callback; every click path checks it for null, so with no listener only the -2
     * show-all toggle still has an effect.
     */
    private ProjectClickListener listener;

    public ChildProjectAdapter(List<Project> data) {
        super(R.layout.item_child_project, data);
    }

    /**
     * Chooses the action by project id: -1 and -2 are sentinel rows, and any other id is passed on
     * as a real project selection.
     */
    private void onItemClick(Project item, BaseViewHolder holder, View view) {
        if (item.getProjectId() == -1) {
            if (listener != null) {
                listener.onSpecialProjectClick();
            }
        } else if (item.getProjectId() == -2) {
            // The flag is flipped and saved before notifyItemChanged, so the rebind in convert
            // reads the new isShowAll value and switches the row's highlight.
            boolean showAll = !MyApplication.getInstance().getCurrentProject().isShowAll();
            MyApplication.getInstance().getCurrentProject().setShowAll(showAll);
            MyApplication.getInstance().getCurrentProject().save();
            notifyItemChanged(holder.getLayoutPosition());
            if (listener != null) {
                listener.onShowAllToggled();
            }
        } else {
            if (listener != null) {
                listener.onProjectSelected(item);
            }
        }
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Project project) {
        // The icon is loaded for every row, sentinels included, before the per-case styling below.
        ImageUtils.loadImage(getContext(), (ImageView) holder.findView(R.id.project_icon), project.getIconUrl());
        // Each branch sets visibility, tint, background and text colours explicitly, because a
        // reused view holder keeps whatever the previous row set.
        if (project.getProjectId() == -1) {
            holder.setGone(R.id.project_name, true);
            holder.setGone(R.id.project_task_num, true);
            ((ImageView)holder.findView(R.id.project_icon)).setImageTintList(null);
            holder.findView(R.id.parent_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_grey_10));
        } else if (project.getProjectId() == -2) {
            holder.setVisible(R.id.project_name, true);
            holder.setGone(R.id.project_task_num, true);
            holder.setText(R.id.project_name, R.string.whole);
            // Highlighted style (white tint and text on the primary background) applies only while
            // the current project's show-all flag is on.
            if (MyApplication.getInstance().getCurrentProject().isShowAll()) {
                ((ImageView)holder.findView(R.id.project_icon)).setImageTintList(ColorStateList.valueOf(Color.WHITE));
                holder.findView(R.id.parent_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_10));
                holder.setTextColor(R.id.project_name, Color.WHITE);
                holder.setTextColor(R.id.project_task_num, Color.WHITE);
            } else {
                ((ImageView)holder.findView(R.id.project_icon)).setImageTintList(null);
                holder.findView(R.id.parent_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_grey_10));
                holder.setTextColor(R.id.project_name, SkinCompatResources.getColor(getContext(), R.color.black));
                holder.setTextColor(R.id.project_task_num, SkinCompatResources.getColor(getContext(), R.color.grey));
            }
        } else {
            holder.setVisible(R.id.project_name, true);
            holder.setVisible(R.id.project_task_num, true);
            holder.setText(R.id.project_name, project.getName());
            // The count is queried from TaskRepository on every bind and wrapped in parentheses,
            // so a count of 3 shows "(3)".
            holder.setText(R.id.project_task_num, "("+ TaskRepository.getProjectTaskCount(project) +")");
            ((ImageView)holder.findView(R.id.project_icon)).setImageTintList(null);
            holder.findView(R.id.parent_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_grey_10));
            holder.setTextColor(R.id.project_name, SkinCompatResources.getColor(getContext(), R.color.black));
            holder.setTextColor(R.id.project_task_num, SkinCompatResources.getColor(getContext(), R.color.grey));
            // A real project is first given the grey style; it is restyled as highlighted only
            // when it is a date-type project and is also the current project.
            if (project.getProjectType() == Project.TYPE_DATE && MyApplication.getInstance().getCurrentProject().getProjectId() == project.getProjectId()) {
                ((ImageView)holder.findView(R.id.project_icon)).setImageTintList(ColorStateList.valueOf(Color.WHITE));
                holder.findView(R.id.parent_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_10));
                holder.setTextColor(R.id.project_name, Color.WHITE);
                holder.setTextColor(R.id.project_task_num, Color.WHITE);
            }
        }
        // The click listener is set again on each bind, so it captures this bind's project and
        // holder.
        holder.findView(R.id.parent_layout).setOnClickListener(view -> {
            onItemClick(project, holder, view);
        });
    }

    public void setListener(ProjectClickListener listener) {
        this.listener = listener;
    }

    /**
     * One method per click path in onItemClick: the -1 row, a real project, and the -2 show-all
     * toggle.
     */
    public interface ProjectClickListener {
        void onSpecialProjectClick();
        void onProjectSelected(Project project);
        void onShowAllToggled();
    }
}
