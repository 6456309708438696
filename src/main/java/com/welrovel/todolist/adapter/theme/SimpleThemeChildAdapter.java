/*
 * Binds each ThemeChild to a small grid cell with an optional name row, a rounded colour swatch, a
 * vip_icon badge and a selection overlay. ThemeParentAdapter creates it for groups without covers
 * and passes in the group's showName flag. A cell counts as selected when the last theme stored by
 * ThemeSettingHelper equals the child's title.
 */
package com.welrovel.todolist.adapter.theme;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
import com.welrovel.todolist.database.entity.ThemeChild;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class SimpleThemeChildAdapter extends BaseQuickAdapter<ThemeChild, BaseViewHolder> {

    /**
     * Set once in the constructor and applied to every cell this adapter binds.
     */
    private boolean showName;

    public SimpleThemeChildAdapter(List<ThemeChild> data, boolean showName) {
        super(R.layout.item_simple_theme_child, data);
        this.showName = showName;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull ThemeChild themeChild) {
        // Both branches set the visibility explicitly, so a recycled cell never keeps the name row
        // state of the item it showed before.
        if (showName) {
            holder.setVisible(R.id.name_layout, true);
        } else {
            holder.setGone(R.id.name_layout, true);
        }
        holder.setText(R.id.name, themeChild.getName());
        // A fresh drawable is built on each bind so cells never share one mutable background; the
        // 5dp radius is converted to pixels for the current screen.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ConvertUtils.dp2px(5.0F));
        // Any title containing "dark" gets a black swatch whatever its type; otherwise the int
        // from getType() is used directly as the ARGB fill colour.
        if (themeChild.getTitle().contains("dark")) {
            drawable.setColor(Color.BLACK);
        } else {
            drawable.setColor(themeChild.getType());
        }
        holder.findView(R.id.cover).setBackground(drawable);
        if (themeChild.isEnabled()) {
            holder.setVisible(R.id.vip_icon, true);
        } else {
            holder.setGone(R.id.vip_icon, true);
        }
        // The overlay is hidden first and shown again only on an exact string match, which resets
        // recycled cells.
        holder.setGone(R.id.select_layout, true);
        // 是否选中
        if (ThemeSettingHelper.getLastTheme().equals(themeChild.getTitle())) {
            holder.setVisible(R.id.select_layout, true);
        }
    }
}
