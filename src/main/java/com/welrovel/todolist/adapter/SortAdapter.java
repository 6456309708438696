/*
 * Shows the available sort modes as chips and highlights the one whose mode equals sortMode, which
 * is 0 until setSortMode is called.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.SortInfo;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SortAdapter extends BaseQuickAdapter<SortInfo, BaseViewHolder> {

    private int sortMode;

    public SortAdapter(List<SortInfo> data) {
        super(R.layout.item_sort, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull SortInfo item) {
        holder.setText(R.id.sort_mode, item.getName());
        // Text colour and background are both set in each branch so a recycled chip never keeps
        // the highlight.
        if (item.getSortMode() == sortMode) {
            holder.setTextColor(R.id.sort_mode, SkinCompatResources.getColor(getContext(), R.color.white));
            holder.findView(R.id.sort_mode).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_5));
        } else {
            holder.setTextColor(R.id.sort_mode, SkinCompatResources.getColor(getContext(), R.color.black));
            holder.findView(R.id.sort_mode).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_grey_5));
        }
    }

    public int getSortMode() {
        return sortMode;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
        // A full refresh is used because both the previously and the newly highlighted chips
        // change, and their positions are not tracked.
        notifyDataSetChanged();
    }
}
