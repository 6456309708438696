/*
 * Lists tags as rows showing the tag name next to a round color swatch built from
 * item_tag_choice_parent.
 */
package com.welrovel.todolist.adapter.tag;

import android.graphics.drawable.GradientDrawable;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Tag;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TagChoiceParentAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    public TagChoiceParentAdapter(List<Tag> tags) {
        super(R.layout.item_tag_choice_parent, tags);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Tag tag) {
        holder.setText(R.id.tag_name, tag.getTagName());
        // A new drawable is made on each bind; the very large corner radius gives the swatch fully
        // round ends. A tag color of 0 falls back to colorPrimary, resolved through skin-support
        // so it follows the current skin.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ConvertUtils.dp2px(250.0F));
        gradientDrawable.setColor(tag.getColor() == 0 ? SkinCompatResources.getColor(getContext(), R.color
                .colorPrimary) : tag.getColor());
        holder.findView(R.id.tag_color).setBackground(gradientDrawable);
    }
}
