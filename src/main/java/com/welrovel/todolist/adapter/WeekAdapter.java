/*
 * Shows a list of weekday labels, one string per row.
 */
package com.welrovel.todolist.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;

import java.util.List;

/**
 * Each row's week_text is set straight from the string.
 */
public class WeekAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public WeekAdapter(List<String> data) {
        super(R.layout.item_week, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull String item) {
        holder.setText(R.id.week_text, item);
    }
}
