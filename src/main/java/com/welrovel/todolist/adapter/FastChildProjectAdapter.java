/*
 * Binds a row of project chips: two sentinel entries identified by project ids -1 and -2, plus
 * ordinary projects. The -1 chip shows only an icon and reports onAllClick. The -2 chip shows the
 * "whole" label and toggles the showAll flag on the application's current project, saving it and
 * redrawing itself. Any other chip shows its name and pending-task count and reports
 * onProjectClick. Highlight state is read from the application's current project on every bind, so
 * each branch sets its own background and colours, replacing whatever a recycled holder carried.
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

public class FastChildProjectAdapter extends BaseQuickAdapter<Project, BaseViewHolder> {

    private FastChildListener listener;

    public FastChildProjectAdapter(List<Project> data) {
        super(R.layout.item_fast_child_project, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Project item) {
        ImageView projectIcon = holder.findView(R.id.project_icon);
        ImageUtils.loadImage(getContext(), projectIcon, item.getIconUrl());
        // Clears any tint left by an earlier highlighted bind; only the highlighted branches set
        // the tint again.
        projectIcon.setImageTintList(null);
        // Id -1 marks the icon-only chip, so its name and count views are hidden.
        if (item.getProjectId() == -1) {
            holder.setGone(R.id.project_name, true);
            holder.setGone(R.id.project_task_num, true);
            holder.findView(R.id.parent_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_white_10));
        } else if (item.getProjectId() == -2) {
            holder.setVisible(R.id.project_name, true);
            holder.setGone(R.id.project_task_num, true);
            holder.setText(R.id.project_name, R.string.whole);
            // The -2 chip's highlight follows the current project's showAll flag, which
            // onItemClick flips.
            if (MyApplication.getInstance().getCurrentProject().isShowAll()) {
                projectIcon.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                holder.findView(R.id.parent_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_10));
                holder.setTextColor(R.id.project_name, Color.WHITE);
                holder.setTextColor(R.id.project_task_num, Color.WHITE);
            } else {
                holder.findView(R.id.parent_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_white_10));
                holder.setTextColor(R.id.project_name, SkinCompatResources.getColor(getContext(), R.color.black));
                holder.setTextColor(R.id.project_task_num, SkinCompatResources.getColor(getContext(), R.color.grey));
            }
        } else {
            holder.setVisible(R.id.project_name, true);
            holder.setVisible(R.id.project_task_num, true);
            holder.setText(R.id.project_name, item.getName());
            // The pending-task count is queried from the repository on each bind of an ordinary
            // chip.
            holder.setText(R.id.project_task_num, "(" + TaskRepository.countProjectPendingTasks(item) + ")");
            holder.findView(R.id.parent_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_white_10));
            holder.setTextColor(R.id.project_name, SkinCompatResources.getColor(getContext(), R.color.black));
            holder.setTextColor(R.id.project_task_num, SkinCompatResources.getColor(getContext(), R.color.grey));

            // Date-type projects are highlighted when they are the application's current project;
            // all other projects keep the plain style set just above.
            if (item.getProjectType() == Project.TYPE_DATE) {
                if (MyApplication.getInstance().getCurrentProject().getProjectId() == item.getProjectId()) {
                    projectIcon.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                    holder.findView(R.id.parent_layout).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_10));
                    holder.setTextColor(R.id.project_name, Color.WHITE);
                    holder.setTextColor(R.id.project_task_num, Color.WHITE);
                }
            }

        }

        holder.findView(R.id.parent_layout).setOnClickListener(v -> {
            onItemClick(item, holder, v);
        });

    }

    private void onItemClick(Project project, BaseViewHolder holder, View v) {
        // Dispatch uses the same sentinel ids as convert, so -1 and -2 never reach onProjectClick.
        if (project.getProjectId() == -1) {
            if (listener != null) {
                listener.onAllClick();
            }
        } else if (project.getProjectId() == -2) {
            // 显示全部
            MyApplication.getInstance().getCurrentProject().setShowAll(!MyApplication.getInstance().getCurrentProject().isShowAll());
            // The flag is flipped on the shared current project and saved before the row is
            // redrawn and the listener is told, so both see the new value.
            MyApplication.getInstance().getCurrentProject().save();
            notifyItemChanged(holder.getLayoutPosition());
            if (listener != null) {
                listener.onShowAllChanged();
            }
        } else {
            if (listener != null) {
                listener.onProjectClick(project);
            }
        }
    }

    public void setListener(FastChildListener listener) {
        this.listener = listener;
    }

    public interface FastChildListener {
        void onAllClick();

        void onShowAllChanged();

        void onProjectClick(Project project);
    }
}
