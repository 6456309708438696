/*
 * Binds each Tip's title and content text into the item_dialog_tip row layout, with no state or
 * click handling.
 */
package com.welrovel.todolist.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.Tip;

import java.util.List;

public class TipAdapter extends BaseQuickAdapter<Tip, BaseViewHolder> {

    public TipAdapter(List<Tip> data) {
        super(R.layout.item_dialog_tip, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @NonNull Tip item) {
        // Both texts are set on every bind, so recycled rows never keep a previous tip's text.
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.content, item.getContent());
    }
}
