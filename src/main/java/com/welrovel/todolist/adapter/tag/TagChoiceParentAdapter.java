package com.welrovel.todolist.adapter.tag;

import android.graphics.drawable.GradientDrawable;

import com.blankj.utilcode.util.s_2;
import com.chad.library.adapter.base.r_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Tag;

import java.util.List;

import skin.support.content.res.d_2;

/**
 * Parent tag choice row with a round colour dot beside the tag name.
 */
public class TagChoiceParentAdapter extends r_2<Tag, BaseViewHolder> {

    public TagChoiceParentAdapter(List<Tag> tags) {
        super(R.layout.item_tag_choice_parent, tags);
    }

    @Override
    protected void q0(@m9.d_2 BaseViewHolder holder, @m9.d_2 Tag tag) {
        holder.setText(R.id.tag_name, tag.getTagName());
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A radius far larger than the view makes the dot fully round.
        gradientDrawable.setCornerRadius(s_2.w(250.0F));
        // A colour of 0 means the tag has none set, so the theme primary colour is used.
        gradientDrawable.setColor(tag.getColor() == 0 ? d_2.c(z0(), R.color
                .colorPrimary) : tag.getColor());
        holder.findView(R.id.tag_color).setBackground(gradientDrawable);
    }
}
