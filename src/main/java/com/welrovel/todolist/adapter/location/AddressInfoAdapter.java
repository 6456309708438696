/*
 * Binds a list of Address entries to rows of the address-info layout, with the short address on
 * the top text view and the detailed address below it.
 */
package com.welrovel.todolist.adapter.location;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.Address;

import java.util.List;

public class AddressInfoAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {
    public AddressInfoAdapter(List<Address> data) {
        // The same row layout and view ids are used by SuggestionAdapter.
        super(R.layout.item_address_info, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder,@org.jetbrains.annotations.NotNull Address item) {
        holder.setText(R.id.poi_address, item.getSimpleAddress());
        holder.setText(R.id.total_address, item.getDetailAddress());
    }
}
