package com.welrovel.todolist.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.TimeFilter;

import java.util.List;

import androidx.annotation.NonNull;

/**
 * Time filters with a check mark on the chosen ones; a tap flips the filter's choice flag, which
 * the dialog reads back from getData() on confirm.
 */
public class TimeFilterAdapter extends BaseQuickAdapter<TimeFilter, BaseViewHolder> {

    public TimeFilterAdapter(List<TimeFilter> data) {
        super(R.layout.item_time_filter, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull TimeFilter timeFilter) {
        holder.setText(R.id.name, timeFilter.getName());
        holder.setVisible(R.id.choice_icon, timeFilter.isChoice());
        holder.findView(R.id.total_layout).setOnClickListener(v -> onFilterClick(timeFilter, holder, v));
    }

    /**
     * Position is read at click time, so it stays right after items are added.
     */
    private void onFilterClick(TimeFilter timeFilter, BaseViewHolder holder, View view) {
        // The flag is flipped on the item itself, so getData() already carries the new choice
        // without a separate list.
        timeFilter.setChoice(!timeFilter.isChoice());
        // Only this row is redrawn, since choices are independent of each other.
        notifyItemChanged(holder.getLayoutPosition());
    }

    /**
     * Appends a filter (a custom one from the add dialog) at the end of the list.
     */
    public void addItem(TimeFilter timeFilter) {
        // addData also notifies the insert, so the new row appears at once.
        addData(timeFilter);
    }
}
