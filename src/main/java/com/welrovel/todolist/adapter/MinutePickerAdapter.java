/*
 * Shows each Integer of the list as its plain decimal text in a picker row; for example 5 appears
 * as "5", with no zero padding.
 */
package com.welrovel.todolist.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;

import java.util.List;

public class MinutePickerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MinutePickerAdapter(List<Integer> data) {
        super(R.layout.item_picker_minute, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Integer time) {
        holder.setText(R.id.content, time + "");
    }

}
