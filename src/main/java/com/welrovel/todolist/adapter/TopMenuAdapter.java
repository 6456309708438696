/*
 * Shows a horizontal-style menu of string labels and highlights the selected one. The selected
 * label is shown in black at 18sp, and the others in grey at 15sp. A tap or setSelectedItem()
 * changes the selection and redraws every row. A tap also reports the item and its position to an
 * optional listener.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TopMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public interface OnMenuItemClickListener {
        void onItemClick(String item, int position);
    }

    /**
     * May stay null, in which case taps only change the highlight.
     */
    private OnMenuItemClickListener menuClickListener;

    /**
     * Compared with equals(), so every label equal to it is highlighted. A null selection
     * highlights nothing.
     */
    private String selectedItem;

    public TopMenuAdapter(List<String> data) {
        super(R.layout.item_top_menu, data);
    }

    /**
     * Stores the selection before notifyDataSetChanged() and before calling the listener, so the
     * listener runs against the updated selection.
     */
    private void onMenuItemClick(String item, BaseViewHolder helper, View v) {
        selectedItem = item;
        notifyDataSetChanged();
        if (menuClickListener != null) {
            menuClickListener.onItemClick(item, helper.getLayoutPosition());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull String item) {
        helper.setText(R.id.item_name, item);
        if (item.equals(selectedItem)) {
            helper.setTextColor(R.id.item_name, SkinCompatResources.getColor(getContext(), R.color.black));
            ((TextView) helper.findView(R.id.item_name)).setTextSize(18);
        } else {
            helper.setTextColor(R.id.item_name, SkinCompatResources.getColor(getContext(), R.color.grey));
            ((TextView) helper.findView(R.id.item_name)).setTextSize(15);
        }
        // The listener is set again on each bind so it captures this row's item.
        helper.findView(R.id.item_name).setOnClickListener(v -> onMenuItemClick(item, helper, v));
    }

    public void setMenuClickListener(OnMenuItemClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Redraws the whole list but does not notify menuClickListener.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }
}
