/*
 * Renders the choices for a theme background and marks the one that is currently selected. An
 * entry with an empty URL shows its name over a placeholder drawable. An entry with id -1 treats
 * its URL as the name of a mipmap resource tinted with the skin's icon colour. Any other entry
 * loads its URL as an untinted image. The row whose id equals ThemeSettingHelper.getLastBackground
 * shows the selection overlay.
 */
package com.welrovel.todolist.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
import com.welrovel.todolist.database.entity.ThemeBackground;
import com.welrovel.todolist.utils.ImageUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ThemeBackgroundAdapter extends BaseQuickAdapter<ThemeBackground, BaseViewHolder> {

    public ThemeBackgroundAdapter(List<ThemeBackground> data) {
        super(R.layout.item_theme_background, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull ThemeBackground themeBackground) {
        if (TextUtils.isEmpty(themeBackground.getUrl())) {
            holder.setVisible(R.id.name, true);
            // The cover's background is made transparent in both branches, so only the drawable or
            // image shows.
            holder.findView(R.id.cover).setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));
            ((ImageView)holder.findView(R.id.cover)).setImageDrawable(skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_background_5));
        } else {
            holder.setGone(R.id.name, true);
            holder.findView(R.id.cover).setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));
            if (themeBackground.getBackgroundId() == -1) {
                // Here the URL is resolved through ImageUtils.getMipmapId to a mipmap id rather
                // than being loaded as a remote image.
                holder.setImageResource(R.id.cover, ImageUtils.getMipmapId(getContext(), themeBackground.getUrl()));
                ((ImageView)holder.findView(R.id.cover)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.iconTint));
            } else {
                // The tint is cleared after loading, because a reused holder may still carry the
                // icon tint set for an id -1 entry.
                ImageUtils.loadImage(getContext(), (ImageView) holder.findView(R.id.cover), themeBackground.getUrl());
                ((ImageView)holder.findView(R.id.cover)).setImageTintList(null);
            }
        }
        // Only the id equal to the stored last background shows the overlay; every other row hides
        // it, so a reused holder does not keep an old selection mark.
        if (ThemeSettingHelper.getLastBackground() == themeBackground.getBackgroundId()) {
            holder.setVisible(R.id.select_layout, true);
        } else {
            holder.setGone(R.id.select_layout, true);
        }
    }
}
