package com.welrovel.todolist.adapter;

import com.chad.library.adapter.base.r_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.QuickMenuSet;
import com.welrovel.todolist.utils.ImageUtils;

import java.util.List;

/**
 * Shows a menu slot's big icon only when it holds a menu that is chosen; otherwise a placeholder.
 */
public class QuickMenuSetAdapter extends r_2<QuickMenuSet, BaseViewHolder> {

    public QuickMenuSetAdapter(List<QuickMenuSet> data) {
        super(R.layout.item_quick_menu_set, data);
    }

    @Override
    protected void q0(@m9.d_2 BaseViewHolder holder, @m9.d_2 QuickMenuSet item) {
        if (item.getQuickMenu() != null && item.getQuickMenu().isChoice()) {
            holder.setImageResource(R.id.menu_icon, ImageUtils.getMipmapId(z0(), item.getQuickMenu().getBigIcon()));
        } else {
            holder.setImageResource(R.id.menu_icon, R.mipmap.ic_no_menu);
        }
    }
}
