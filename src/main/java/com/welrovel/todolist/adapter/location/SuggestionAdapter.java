/*
 * Shows place-search suggestions in the same row layout as the address list, putting each
 * suggestion's title and address into the two text views.
 */
package com.welrovel.todolist.adapter.location;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.welrovel.todolist.R;

import java.util.List;

public class SuggestionAdapter extends BaseQuickAdapter<SuggestionResultObject.SuggestionData, BaseViewHolder> {
    public SuggestionAdapter(List<SuggestionResultObject.SuggestionData> data) {
        super(R.layout.item_address_info, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder,@org.jetbrains.annotations.NotNull SuggestionResultObject.SuggestionData item) {
        // The title goes in the upper view and the address in the lower one, the same order
        // AddressInfoAdapter uses for its simple and detailed address.
        holder.setText(R.id.poi_address, item.title);
        holder.setText(R.id.total_address, item.address);
    }
}
