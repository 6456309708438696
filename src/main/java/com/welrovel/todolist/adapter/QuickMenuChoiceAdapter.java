/*
 * Lets the user pick up to five quick menus from a list, tracking each pick both as the item's
 * choice flag and in selectedMenus. A tap updates the list, flips the flag, tells the listener and
 * redraws that row; a pick beyond five is refused with a toast. The caller can seed or read
 * selectedMenus. The flag and the list must agree, because the limit counts the list while the row
 * state and the toggle direction come from the flag.
 */
package com.welrovel.todolist.adapter;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.QuickMenuAction;
import com.welrovel.todolist.database.entity.QuickMenu;
import com.welrovel.todolist.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickMenuChoiceAdapter extends BaseQuickAdapter<QuickMenu, BaseViewHolder> {

    /**
     * This is the same list object the caller passes to setSelectedMenus, and it is changed in
     * place.
     */
    public List<QuickMenu> selectedMenus = new ArrayList<>();

    public MenuChoiceListener listener;

    public QuickMenuChoiceAdapter(List<QuickMenu> data) {
        super(R.layout.item_quick_menu_choice, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull QuickMenu item) {
        holder.setText(R.id.menu_title, QuickMenuAction.getQuickMenuTitle(item.getMenuAction()));
        holder.setImageResource(R.id.menu_icon,  ImageUtils.getMipmapId(getContext(), item.getIcon()));
        if (item.isChoice()) {
            holder.setImageResource(R.id.choice_status,  R.mipmap.ic_check);
        } else {
            holder.setImageResource(R.id.choice_status,  R.mipmap.ic_not_check);
        }
        holder.findView(R.id.parent_layout).setOnClickListener(v -> onMenuClick(item, holder, v));
    }

    private void onMenuClick(QuickMenu menu, BaseViewHolder holder, View v) {
        // Deselecting is always allowed; selecting is refused once five menus are held.
        if (selectedMenus.size() >= 5 && !menu.isChoice()) {
            ToastUtils.showShort(R.string.max_choice_num_tip);
        } else {
            if (menu.isChoice()) {
                // Removal depends on QuickMenu equality to find the entry.
                selectedMenus.remove(menu);
            } else {
                // The contains check prevents a duplicate entry when the list already holds this
                // menu but its flag is false.
                if (!selectedMenus.contains(menu)) {
                    selectedMenus.add(menu);
                }
            }
            // The flag is flipped after the list update, because both branches above read the old
            // value.
            menu.setChoice(!menu.isChoice());
            if (listener != null) {
                listener.onMenuChanged(menu);
            }
            notifyItemChanged(holder.getLayoutPosition());
        }
    }

    public List<QuickMenu> getSelectedMenus() {
        return selectedMenus;
    }

    public void setListener(MenuChoiceListener listener) {
        this.listener = listener;
    }

    public void setSelectedMenus(List<QuickMenu> selectedMenus) {
        this.selectedMenus = selectedMenus;
    }

    public interface MenuChoiceListener {
        void onMenuChanged(QuickMenu quickMenu);
    }
}
