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
 * Child tag chip filled with the tag's colour and slightly rounded corners.
 */
public class TagManagerChildAdapter extends r_2<Tag, BaseViewHolder> {

    public TagManagerChildAdapter(List<Tag> tags) {
        super(R.layout.item_tag_manager_child, tags);
    }

    @Override
    protected void q0(@m9.d_2 BaseViewHolder holder, @m9.d_2 Tag tag) {
        holder.setText(R.id.tag_name, tag.getTagName());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(s_2.w(5.0F));
        // A colour of 0 means the tag has none set, so the theme primary colour is used.
        gradientDrawable.setColor(tag.getColor() == 0 ? d_2.c(z0(), R.color
                .colorPrimary) : tag.getColor());
        holder.findView(R.id.total_layout).setBackground(gradientDrawable);
    }
}
