package com.welrovel.todolist.adapter.search;

import com.chad.library.adapter.base.r_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.SearchHistory;

import java.util.List;

import m9.d_2;

/**
 * Lists past searches, showing only the stored search key of each entry.
 */
public class SearchHistoryAdapter extends r_2<SearchHistory, BaseViewHolder> {

    public SearchHistoryAdapter(List<SearchHistory> searchHistoryList) {
        super(R.layout.item_search_history, searchHistoryList);
    }

    @Override
    protected void q0(@d_2 BaseViewHolder holder, @d_2 SearchHistory searchHistory) {
        holder.setText(R.id.text, searchHistory.getSearchKey());
    }
}
