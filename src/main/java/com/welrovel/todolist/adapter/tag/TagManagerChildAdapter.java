/*
 * Renders child tags as small chips from item_tag_manager_child, each with a 5dp-rounded
 * background in the tag's color, for the nested list that TagManagerAdapter builds per parent tag.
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

public class TagManagerChildAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    public TagManagerChildAdapter(List<Tag> tags) {
        super(R.layout.item_tag_manager_child, tags);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Tag tag) {
        holder.setText(R.id.tag_name, tag.getTagName());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ConvertUtils.dp2px(5.0F));
        // A tag color of 0 falls back to the skin's colorPrimary, the same rule the parent rows
        // use for their color dot.
        gradientDrawable.setColor(tag.getColor() == 0 ? SkinCompatResources.getColor(getContext(), R.color
                .colorPrimary) : tag.getColor());
        holder.findView(R.id.total_layout).setBackground(gradientDrawable);
    }
}
