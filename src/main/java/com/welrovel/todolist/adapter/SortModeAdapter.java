/*
 * Renders sort-mode chips from three pieces of state: whether selection mode is on, the selected
 * sort mode and the last clicked mode. convert first marks each SortInfo clickable, then colors
 * the chip and clears its click flag where it conflicts with the last click or with the current
 * project's type. onSortClick records the click, may clear the selection and redraws every chip. A
 * new mode is chosen only through setSelectedSortMode.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.TaskSort;
import com.welrovel.todolist.entity.SortInfo;

import java.util.List;

import androidx.annotation.NonNull;

public class SortModeAdapter extends BaseQuickAdapter<SortInfo, BaseViewHolder> {

    /**
     * Switches between two palettes: a dark one in selection mode and a light one otherwise.
     */
    private boolean selectionMode = false;
    /**
     * 0 is the value every deselection in onSortClick resets to.
     */
    private int selectedSortMode = 0;
    /**
     * -1 means no click yet. The project-type rules skip -1 explicitly, and the conflict rules can
     * only disable a chip whose own mode is -1.
     */
    private int lastClickedMode = -1;

    public SortModeAdapter(List<SortInfo> data) {
        super(R.layout.item_sort, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull SortInfo sortInfo) {
        // Every chip is re-marked clickable on each bind, so a flag cleared on an earlier pass
        // does not stick. The checks below may clear it again.
        sortInfo.setClick(true);
        baseViewHolder.setText(R.id.sort_mode, sortInfo.getName());
        // In selection mode the selected chip is black on the primary background and the others
        // are white on black. A disabled chip ends with grey text because its style is applied
        // after these.
        if (selectionMode) {
            if (sortInfo.getSortMode() == selectedSortMode) {
                // 选中状态
                baseViewHolder.setTextColor(R.id.sort_mode, ContextCompat.getColor(getContext(), R.color.black));
                baseViewHolder.findView(R.id.sort_mode).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_primary_5));
            } else {
                // 未选中状态
                baseViewHolder.setTextColor(R.id.sort_mode, ContextCompat.getColor(getContext(), R.color.white));
                baseViewHolder.findView(R.id.sort_mode).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_black_5));
            }

            // 禁用与上次点击的排序冲突的排序
            if (lastClickedMode == 1) {
                if (sortInfo.getSortMode() == TaskSort.SORT_MODE_GROUP || sortInfo.getSortMode() == TaskSort.SORT_MODE_PROJECT) {
                    baseViewHolder.setTextColor(R.id.sort_mode, ContextCompat.getColor(getContext(), R.color.grey));
                    baseViewHolder.findView(R.id.sort_mode).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_black_5));
                    sortInfo.setClick(false);
                }
            } else if (lastClickedMode != 0) {
                if (lastClickedMode == sortInfo.getSortMode()) {
                    baseViewHolder.setTextColor(R.id.sort_mode, ContextCompat.getColor(getContext(), R.color.grey));
                    baseViewHolder.findView(R.id.sort_mode).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_black_5));
                    sortInfo.setClick(false);
                }
            }

            // 项目类型排序控制
            if (MyApplication.getInstance().getCurrentProject().getProjectType() != Project.TYPE_NORMAL) {
                if (lastClickedMode != 6 && lastClickedMode != -1) {
                    if (sortInfo.getSortMode() == TaskSort.SORT_MODE_GROUP) {
                        baseViewHolder.setTextColor(R.id.sort_mode, ContextCompat.getColor(getContext(), R.color.grey));
                        baseViewHolder.findView(R.id.sort_mode).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_black_5));
                        sortInfo.setClick(false);
                    }
                }
            }
        } else {
            // The same rules as above with the light palette: the selected chip is white on the
            // primary background, the others are black on grey, and a disabled chip keeps the grey
            // background.
            if (sortInfo.getSortMode() == selectedSortMode) {
                // 选中状态
                baseViewHolder.setTextColor(R.id.sort_mode, ContextCompat.getColor(getContext(), R.color.white));
                baseViewHolder.findView(R.id.sort_mode).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_primary_5));
            } else {
                // 未选中状态
                baseViewHolder.setTextColor(R.id.sort_mode, ContextCompat.getColor(getContext(), R.color.black));
                baseViewHolder.findView(R.id.sort_mode).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_grey_5));
            }

            // 禁用与上次点击的排序冲突的排序
            if (lastClickedMode == 1) {
                if (sortInfo.getSortMode() == TaskSort.SORT_MODE_GROUP || sortInfo.getSortMode() == TaskSort.SORT_MODE_PROJECT) {
                    baseViewHolder.setTextColor(R.id.sort_mode, ContextCompat.getColor(getContext(), R.color.grey));
                    baseViewHolder.findView(R.id.sort_mode).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_grey_5));
                    sortInfo.setClick(false);
                }
            } else if (lastClickedMode != 0) {
                if (lastClickedMode == sortInfo.getSortMode()) {
                    baseViewHolder.setTextColor(R.id.sort_mode, ContextCompat.getColor(getContext(), R.color.grey));
                    baseViewHolder.findView(R.id.sort_mode).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_grey_5));
                    sortInfo.setClick(false);
                }
            }

            // 项目类型排序控制
            if (MyApplication.getInstance().getCurrentProject().getProjectType() != Project.TYPE_NORMAL) {
                if (lastClickedMode != 6 && lastClickedMode != -1) {
                    if (sortInfo.getSortMode() == TaskSort.SORT_MODE_GROUP) {
                        baseViewHolder.setTextColor(R.id.sort_mode, ContextCompat.getColor(getContext(), R.color.grey));
                        baseViewHolder.findView(R.id.sort_mode).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_grey_5));
                        sortInfo.setClick(false);
                    }
                }
            }
        }
    }

    // 获取选择排序
    public int getSelectedSortMode() {
        return selectedSortMode;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Every chip's colors depend on this flag, so all rows are redrawn.
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onSortClick(int sortMode) {
        // The click is stored before redrawing so that convert applies the conflict rules for it.
        lastClickedMode = sortMode;
        if (sortMode != 0) {
            // This step only ever clears the selection. Clicking the selected mode resets it to 0,
            // and clicking 1 while 1 or 6 is selected also resets it. Example: selected 6, click
            // 1, gives 0.
            if (sortMode == selectedSortMode || (sortMode == 1 && (selectedSortMode == 1 || selectedSortMode == 6))) {
                selectedSortMode = 0;
            }
        }

        // 项目类型排序控制
        if (MyApplication.getInstance().getCurrentProject().getProjectType() != Project.TYPE_NORMAL) {
            // In a project that is not of the normal type, a click on anything but 6 or -1 clears
            // a selected mode 1. Example: selected 1, click 4, gives 0.
            if (sortMode != 6 && sortMode != -1) {
                if (selectedSortMode == 1) {
                    selectedSortMode = 0;
                }
            }
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedSortMode(int sortMode) {
        // Leaves lastClickedMode as it was, so the disabled chips from the last click remain after
        // this redraw.
        this.selectedSortMode = sortMode;
        notifyDataSetChanged();
    }
}
