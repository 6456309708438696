/*
 * Binds a grid of calendar day cells, where each item is a time value, and highlights the whole
 * week that contains selectedTime. Day numbers that fall in currentMonth are drawn in black and
 * the rest in grey. Tapping a cell snaps selectedTime to the Monday that starts that week, using
 * DateUtils, and reports it to the listener. The caller sets currentMonth, selectedTime and
 * optionally itemHeight before binding. onMonthClick makes no notify call, so the highlight moves
 * only when the cells are rebound.
 */
package com.welrovel.todolist.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DateUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MonthAdapter extends BaseQuickAdapter<Long, BaseViewHolder> {

    private MonthSelectListener listener;

    private long selectedTime;

    private int currentMonth;

    private int itemHeight;

    public MonthAdapter(List<Long> data) {
        super(R.layout.item_month, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Long item) {
        // A height of zero means unset, so the layout's own height is kept.
        if (itemHeight != 0) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = itemHeight;
            holder.itemView.setLayoutParams(layoutParams);
        }
        // Each cell shows the day of the month of its time value.
        holder.setText(R.id.month_text, "" + DateUtils.getDayOfMonth(item));
        if (currentMonth == DateUtils.getMonthOf(item)) {
            holder.setTextColor(R.id.month_text, SkinCompatResources.getColor(getContext(), R.color.black));
        } else {
            holder.setTextColor(R.id.month_text, SkinCompatResources.getColor(getContext(), R.color.grey));
        }
        // Cells in the selected week get a primary-coloured strip: a getDayOfWeekValue of 2 takes
        // the left-end shape, 1 takes the right-end shape, and any other value takes the middle
        // shape. The text turns white over the strip.
        if (DateUtils.isWithinOneWeek(selectedTime, item)) {
            if (DateUtils.getDayOfWeekValue(item) == 2) {
                holder.findView(R.id.background).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_left));
            } else if (DateUtils.getDayOfWeekValue(item) == 1) {
                holder.findView(R.id.background).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_right));
            } else {
                holder.findView(R.id.background).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_center));
            }
            holder.setTextColor(R.id.month_text, SkinCompatResources.getColor(getContext(), R.color.textColorWhite));
        } else {
            // The strip is cleared so a recycled cell does not keep it.
            holder.findView(R.id.background).setBackground(null);
        }

        holder.findView(R.id.background).setOnClickListener(v -> onMonthClick(item, v));
    }

    private void onMonthClick(Long item, View v) {
        // Every day of a week maps to the same Monday start, so tapping any two days of one week
        // stores the same value.
        this.selectedTime = DateUtils.getWeekStartMonday(item);
        if (listener != null) {
            listener.onMonthSelected(this.selectedTime);
        }
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setListener(MonthSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setCurrentMonth(int currentMonth) {
        this.currentMonth = currentMonth;
    }

    public interface MonthSelectListener {
        void onMonthSelected(long time);
    }
}
