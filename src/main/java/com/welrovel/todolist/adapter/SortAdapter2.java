/*
 * Shows sort modes as chips, highlighting the mode equal to selectedMode. Modes ruled out by
 * disabledMode, or by the current project's type, are greyed and flagged with setClick(false).
 * convert rebuilds that flag on every bind. updateSortMode moves the selection back to mode 0 when
 * the new limit would rule out the chosen mode, then rebinds every row. Both methods read
 * MyApplication's current project when they run, so changing projects affects the result only
 * after the next call.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.TaskSort;
import com.welrovel.todolist.entity.SortInfo;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SortAdapter2 extends BaseQuickAdapter<SortInfo, BaseViewHolder> {

    /**
     * 当前选中的排序模式
     */
    private int selectedMode = 0;

    /**
     * 当前设置的限制排序模式
     */
    private int disabledMode = -1;

    public SortAdapter2(List<SortInfo> data) {
        super(R.layout.item_sort, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull SortInfo sortInfo) {
        // The flag is reset to true first, so a row disabled on an earlier bind becomes clickable
        // again once its limit is lifted.
        sortInfo.setClick(true);
        holder.setText(R.id.sort_mode, sortInfo.getName());
        if (sortInfo.getSortMode() == selectedMode) {
            holder.setTextColor(R.id.sort_mode, SkinCompatResources.getColor(getContext(), R.color.white));
            holder.findView(R.id.sort_mode).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_5));
        } else {
            holder.setTextColor(R.id.sort_mode, SkinCompatResources.getColor(getContext(), R.color.black));
            holder.findView(R.id.sort_mode).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_grey_5));
        }
        // Limit 1 rules out both SORT_MODE_GROUP and SORT_MODE_PROJECT. Any other non-zero limit
        // rules out only the mode equal to it, and 0 rules out nothing.
        if (disabledMode == 1) {
            if (sortInfo.getSortMode() == TaskSort.SORT_MODE_GROUP
                    || sortInfo.getSortMode() == TaskSort.SORT_MODE_PROJECT) {
                // These colours are applied after the highlight, so a mode that is both selected
                // and ruled out is drawn grey.
                holder.setTextColor(R.id.sort_mode, SkinCompatResources.getColor(getContext(), R.color.grey));
                holder.findView(R.id.sort_mode).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_grey_5));
                sortInfo.setClick(false);
            }
        } else if (disabledMode != 0 && disabledMode == sortInfo.getSortMode()){
            holder.setTextColor(R.id.sort_mode, SkinCompatResources.getColor(getContext(), R.color.grey));
            holder.findView(R.id.sort_mode).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_grey_5));
            sortInfo.setClick(false);
        }
        // 按当前项目类型限制排序模式
        Project currentProject = MyApplication.getInstance().getCurrentProject();
        // For a project that is not TYPE_NORMAL, SORT_MODE_GROUP is also ruled out, unless the
        // limit is 6 or the default -1.
        if (currentProject.getProjectType() != Project.TYPE_NORMAL) {
            if (disabledMode != 6 && disabledMode != -1 && sortInfo.getSortMode() == TaskSort.SORT_MODE_GROUP) {
                holder.setTextColor(R.id.sort_mode, SkinCompatResources.getColor(getContext(), R.color.grey));
                holder.findView(R.id.sort_mode).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_grey_5));
                sortInfo.setClick(false);
            }
        }

    }

    public int getSelectedMode() {
        return selectedMode;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateSortMode(int disabledMode) {
        this.disabledMode = disabledMode;
        // Resets to 0 when the limit rules out the chosen mode. For example, updateSortMode(1)
        // with selectedMode 6 gives 0, while updateSortMode(3) with selectedMode 6 keeps 6.
        if (disabledMode != 0 && (disabledMode == selectedMode || (disabledMode == 1 && (selectedMode == 1 || selectedMode == 6)))) {
            selectedMode = 0;
        }
        // 按当前项目类型限制排序模式
        Project currentProject = MyApplication.getInstance().getCurrentProject();
        if (currentProject.getProjectType() != Project.TYPE_NORMAL) {
            // The same project-type rule as in convert, applied to selectedMode 1. For example,
            // limit 2 on a project that is not TYPE_NORMAL moves selectedMode from 1 to 0.
            if (disabledMode != 6 && disabledMode != -1 && selectedMode == 1) {
                selectedMode = 0;
            }
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedMode(int selectedMode) {
        // Stores the mode as given and rebinds; the limit checks in convert still grey its row if
        // it is ruled out.
        this.selectedMode = selectedMode;
        notifyDataSetChanged();
    }
}
