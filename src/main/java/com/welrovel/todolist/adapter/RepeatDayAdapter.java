/*
 * Lets the user pick any number of days from a list of day labels. Chosen labels get the primary
 * background and white text, and the rest are grey. Chosen labels are kept as strings in selected
 * and matched by String equality, and a tap toggles one label in place.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;

import java.util.ArrayList;
import java.util.List;

public class RepeatDayAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * 已选中的日期
     */
    private List<String> selected = new ArrayList<>();

    public RepeatDayAdapter(List<String> data) {
        super(R.layout.item_choice_repeat_day, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull String day) {
        holder.setText(R.id.text_content, day);
        if (selected.contains(day)) {
            holder.setBackgroundResource(R.id.background, R.drawable.shape_bg_primary_3);
            holder.setTextColorRes(R.id.text_content, R.color.white);
        } else {
            holder.setBackgroundResource(R.id.background, R.drawable.shape_bg_grey_3);
            holder.setTextColorRes(R.id.text_content, R.color.darkGrey);
        }

        holder.findView(R.id.background).setOnClickListener(v -> onDayToggle(day, holder, v));
    }

    private void onDayToggle(String day, BaseViewHolder holder, View v) {
        // Only the tapped row's views are updated, with no notify call, so no other row rebinds.
        // The colours here have to match the ones convert uses, or the row will change look on its
        // next bind.
        if (selected.contains(day)) {
            selected.remove(day);
            holder.setBackgroundResource(R.id.background, R.drawable.shape_bg_grey_3);
            holder.setTextColorRes(R.id.text_content, R.color.darkGrey);
        } else {
            selected.add(day);
            holder.setBackgroundResource(R.id.background, R.drawable.shape_bg_primary_3);
            holder.setTextColorRes(R.id.text_content, R.color.white);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelected(List<String> selectedDays) {
        // Keeps the caller's list itself, so later taps change that list, and getSelected returns
        // the same object.
        this.selected = selectedDays;
        notifyDataSetChanged();
    }

    public List<String> getSelected() {
        return selected;
    }

}
