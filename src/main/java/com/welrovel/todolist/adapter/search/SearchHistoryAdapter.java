/*
 * Lists SearchHistory entries, showing only each entry's search key in the text view of
 * item_search_history; no click or delete listeners are bound here.
 */
package com.welrovel.todolist.adapter.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.SearchHistory;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchHistoryAdapter extends BaseQuickAdapter<SearchHistory, BaseViewHolder> {

    public SearchHistoryAdapter(List<SearchHistory> searchHistoryList) {
        super(R.layout.item_search_history, searchHistoryList);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull SearchHistory searchHistory) {
        holder.setText(R.id.text, searchHistory.getSearchKey());
    }
}
