/*
 * Binds each ThemeChild to a cover cell in the two-column grid that ThemeParentAdapter uses for
 * groups with covers. The cover image comes either from a URL loader or from a bundled mipmap,
 * chosen by updateTime. A cell is marked selected when the stored last theme matches either its
 * title or its updateTime written as a decimal string.
 */
package com.welrovel.todolist.adapter.theme;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
import com.welrovel.todolist.database.entity.ThemeChild;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.LanguageUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 有封面的主题适配器
 */
public class ThemeChildAdapter extends BaseQuickAdapter<ThemeChild, BaseViewHolder> {

    public ThemeChildAdapter(List<ThemeChild> data) {
        super(R.layout.item_theme_child, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull ThemeChild themeChild) {
        holder.setText(R.id.name, themeChild.getName());
        // A non-zero updateTime means the url is loaded through LanguageUtils.loadCover. Zero
        // means the url string names a bundled mipmap that ImageUtils.getMipmapId resolves to a
        // resource id.
        if (themeChild.getUpdateTime() != 0L) {
            LanguageUtils.loadCover(themeChild.getUrl(), (ImageView) holder.findView(R.id.cover));
        } else {
            holder.setImageResource(R.id.cover, ImageUtils.getMipmapId(getContext(), themeChild.getUrl()));
        }
        // Only the "self_add" item is tinted, with the skin-aware iconTint colour. Every other
        // item clears its tint so a recycled ImageView does not keep it.
        if (themeChild.getTitle().equals("self_add")) {
            ((ImageView) holder.findView(R.id.cover)).setImageTintList(skin.support.content.res.SkinCompatResources.getColorStateList(getContext(), R.color.iconTint));
        } else {
            ((ImageView) holder.findView(R.id.cover)).setImageTintList(null);
        }
        if (themeChild.isEnabled()) {
            holder.setVisible(R.id.vip_icon, true);
        } else {
            holder.setGone(R.id.vip_icon, true);
        }
        // The overlay is reset first, then shown on a match. For example, updateTime 42 matches a
        // stored "42"; items with updateTime 0 are compared against "0".
        holder.setGone(R.id.select_layout, true);
        // 是否选中
        if (ThemeSettingHelper.getLastTheme().equals(themeChild.getTitle()) || ThemeSettingHelper.getLastTheme().equals(themeChild.getUpdateTime() + "")) {
            holder.setVisible(R.id.select_layout, true);
        }
    }
}
