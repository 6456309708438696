/*
 * Lists home menu entries with a name, an icon and a check mark that shows whether each entry is
 * shown, and flips that flag when a row is tapped.
 */
package com.welrovel.todolist.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.HomeMenu;
import com.welrovel.todolist.utils.ImageUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class HomeMenuAdapter extends BaseQuickAdapter<HomeMenu, BaseViewHolder> {

    public HomeMenuAdapter(List<HomeMenu> data) {
        super(R.layout.item_home_menu, data);
    }

    private void onMenuClick(HomeMenu homeMenu, BaseViewHolder holder, View view) {
        // The HomeMenu object in the data list is changed in place, so the caller reads the choice
        // from its own list. Only the tapped row is rebound, to redraw its check mark.
        homeMenu.setShow(!homeMenu.isShow());
        notifyItemChanged(holder.getLayoutPosition());
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull HomeMenu homeMenu) {
        holder.setText(R.id.menu_name, homeMenu.getName());
        ImageUtils.loadImage(getContext(), (ImageView) holder.findView(R.id.menu_icon), homeMenu.getIcon());
        if (homeMenu.isShow()) {
            holder.setImageResource(R.id.menu_check, R.mipmap.ic_check);
        } else {
            holder.setImageResource(R.id.menu_check, R.mipmap.ic_not_check);
        }
        holder.findView(R.id.parent_layout).setOnClickListener(v -> onMenuClick(homeMenu, holder, v));
    }

}
