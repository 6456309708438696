/*
 * Shows each spoken period as a row with its name and time text, with no click handling or
 * selection state.
 */
package com.welrovel.todolist.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.SpokenPeriod;

import java.util.List;

import androidx.annotation.NonNull;

public class SpokenPeriodAdapter extends BaseQuickAdapter<SpokenPeriod, BaseViewHolder> {

    public SpokenPeriodAdapter(List<SpokenPeriod> data) {
        super(R.layout.item_spoken_period, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull SpokenPeriod item) {
        baseViewHolder.setText(R.id.period_name, item.getName());
        baseViewHolder.setText(R.id.period_time, item.getTimeText());
    }

}
