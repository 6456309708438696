/*
 * Binds each group name string to the single name text of a popup list row, with no other state or
 * click handling.
 */
package com.welrovel.todolist.adapter;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;

import java.util.List;

public class ModuleGroupPopupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ModuleGroupPopupAdapter(List<String> data) {
        super(R.layout.item_module_group_popup, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull String group) {
        baseViewHolder.setText(R.id.name, group);
    }
}
