/*
 * Shows a plain list of strings, one per row, in the dialog list layout.
 */
package com.welrovel.todolist.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;

import java.util.List;

/**
 * Each row's text is the string itself, with no formatting.
 */
public class DialogListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DialogListAdapter(List<String> data) {
        super(R.layout.item_dialog_list, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull String item) {
        helper.setText(R.id.content, item);
    }
}
