package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.r_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.SortInfo;

import java.util.List;

import skin.support.content.res.d_2;

/**
 * Chip list of sort modes; the chip whose mode equals sortMode is highlighted.
 */
public class SortAdapter extends r_2<SortInfo, BaseViewHolder> {

    private int sortMode;

    public SortAdapter(List<SortInfo> data) {
        super(R.layout.item_sort, data);
    }

    @Override
    protected void q0(@m9.d_2 BaseViewHolder holder, @m9.d_2 SortInfo item) {
        holder.setText(R.id.sort_mode, item.getName());
        if (item.getSortMode() == sortMode) {
            holder.setTextColor(R.id.sort_mode, d_2.c(z0(), R.color.white));
            holder.findView(R.id.sort_mode).setBackground(d_2.g(z0(), R.drawable.shape_bg_primary_5));
        } else {
            holder.setTextColor(R.id.sort_mode, d_2.c(z0(), R.color.black));
            holder.findView(R.id.sort_mode).setBackground(d_2.g(z0(), R.drawable.shape_bg_grey_5));
        }
    }

    public int getSortMode() {
        return sortMode;
    }

    /**
     * Every row may change highlight, so the whole list is refreshed.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
        s();
    }
}
