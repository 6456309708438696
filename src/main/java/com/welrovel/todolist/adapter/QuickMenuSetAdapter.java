/*
 * Draws each quick-menu slot as the large icon of its assigned menu when that menu is chosen, or
 * as a placeholder icon otherwise.
 */
package com.welrovel.todolist.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.QuickMenuSet;
import com.welrovel.todolist.utils.ImageUtils;

import java.util.List;

public class QuickMenuSetAdapter extends BaseQuickAdapter<QuickMenuSet, BaseViewHolder> {

    public QuickMenuSetAdapter(List<QuickMenuSet> data) {
        super(R.layout.item_quick_menu_set, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull QuickMenuSet item) {
        // A missing menu or one that is not chosen falls back to the placeholder; the icon name is
        // resolved to a mipmap id at bind time.
        if (item.getQuickMenu() != null && item.getQuickMenu().isChoice()) {
            holder.setImageResource(R.id.menu_icon, ImageUtils.getMipmapId(getContext(), item.getQuickMenu().getBigIcon()));
        } else {
            holder.setImageResource(R.id.menu_icon, R.mipmap.ic_no_menu);
        }
    }
}
