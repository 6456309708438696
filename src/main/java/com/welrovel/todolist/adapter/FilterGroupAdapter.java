/*
 * Lists filter groups as named chips. The group whose id equals selectedGroupId gets the primary
 * background and white text, and every other group is drawn in grey. Taps and long presses go to
 * an optional FilterGroupListener. The adapter changes its highlight only when setSelectedGroupId
 * is called, never from a tap of its own.
 */
package com.welrovel.todolist.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.filter.FilterGroup;

import java.util.List;

public class FilterGroupAdapter extends BaseQuickAdapter<FilterGroup, BaseViewHolder> {

    /**
     * Zero means nothing is selected. convert also requires a non-zero id, so a group whose id is
     * 0 is never highlighted.
     */
    private long selectedGroupId = 0;

    private FilterGroupListener listener;

    public FilterGroupAdapter(List<FilterGroup> data) {
        super(R.layout.item_filter_group, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull FilterGroup filterGroup) {
        holder.setText(R.id.name, filterGroup.getName());
        View totalLayout = holder.findView(R.id.total_layout);
        if (filterGroup.getGroupId() == selectedGroupId && selectedGroupId != 0) {
            totalLayout.setBackgroundResource(R.drawable.shape_bg_primary_3);
            holder.setTextColor(R.id.name, holder.itemView.getContext().getResources().getColor(R.color.white));
        } else {
            totalLayout.setBackgroundResource(R.drawable.shape_bg_grey_5);
            holder.setTextColor(R.id.name, holder.itemView.getContext().getResources().getColor(R.color.grey));
        }

        totalLayout.setOnClickListener(v -> onItemClick(filterGroup, v));
        totalLayout.setOnLongClickListener(v -> onItemLongClick(filterGroup, v));
    }

    private void onItemClick(FilterGroup filterGroup, View view) {
        if (listener != null) {
            listener.onGroupClick(filterGroup);
        }
    }

    private boolean onItemLongClick(FilterGroup filterGroup, View view) {
        if (listener != null) {
            listener.onGroupLongClick(filterGroup);
        }
        // Returning true consumes the long press even when there is no listener, so Android does
        // not also deliver a click for it.
        return true;
    }

    public long getSelectedGroupId() {
        return selectedGroupId;
    }

    public void setSelectedGroupId(long selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
        // Rebinds every row, so both the old and the new selection redraw with the right colours.
        notifyDataSetChanged();
    }

    public void setListener(FilterGroupListener listener) {
        this.listener = listener;
    }

    public interface FilterGroupListener {
        /**
         * 过滤组长按事件
         */
        void onGroupLongClick(FilterGroup filterGroup);

        /**
         * 过滤组点击事件
         */
        void onGroupClick(FilterGroup filterGroup);
    }

}
