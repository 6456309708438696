/*
 * Shows hour-of-day numbers as zero-padded "HH:00" labels.
 */
package com.welrovel.todolist.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;

import java.util.List;

public class HourAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public HourAdapter(List<Integer> data) {
        super(R.layout.item_day_time, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Integer item) {
        // Single-digit hours get a leading zero: 0 gives "00:00", 7 gives "07:00", and 15 gives
        // "15:00".
        if (item == 0) {
            holder.setText(R.id.time_title, "00:00");
        } else if (item < 10) {
            holder.setText(R.id.time_title, "0" + item + ":00");
        } else {
            holder.setText(R.id.time_title, item + ":00");
        }
    }
}
