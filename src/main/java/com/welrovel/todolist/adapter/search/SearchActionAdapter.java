/*
 * Shows each SearchAction as a row built from item_search_action, setting its text and icon
 * resource straight from the entity; no click listeners are bound here.
 */
package com.welrovel.todolist.adapter.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.SearchAction;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchActionAdapter extends BaseQuickAdapter<SearchAction, BaseViewHolder> {

    public SearchActionAdapter(List<SearchAction> searchActionList) {
        super(R.layout.item_search_action, searchActionList);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull SearchAction searchAction) {
        holder.setText(R.id.text, searchAction.getText());
        holder.setImageResource(R.id.icon, searchAction.getIconRes());
    }
}
