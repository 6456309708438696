package com.welrovel.todolist.adapter.search;

import com.chad.library.adapter.base.r_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.SearchAction;

import java.util.List;

import m9.d_2;

/**
 * Lists search actions, each row showing the action's text beside its icon resource.
 */
public class SearchActionAdapter extends r_2<SearchAction, BaseViewHolder> {

    public SearchActionAdapter(List<SearchAction> searchActionList) {
        super(R.layout.item_search_action, searchActionList);
    }

    @Override
    protected void q0(@d_2 BaseViewHolder holder, @d_2 SearchAction searchAction) {
        holder.setText(R.id.text, searchAction.getText());
        holder.setImageResource(R.id.icon, searchAction.getIconRes());
    }
}
