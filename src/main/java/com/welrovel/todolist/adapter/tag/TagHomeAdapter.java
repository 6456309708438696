/*
 * Shows tag names in item_tag_home and colors each one either with the theme's tag color or with
 * the tag's own color, chosen by the flag given at construction.
 */
package com.welrovel.todolist.adapter.tag;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.utils.ColorUtils;

import java.util.List;

public class TagHomeAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    /**
     * Public and read on every bind, so changing it affects only rows bound afterwards, e.g. after
     * a notify call.
     */
    public boolean useThemeColor;

    public TagHomeAdapter(List<Tag> tags, boolean useThemeColor) {
        super(R.layout.item_tag_home, tags);
        this.useThemeColor = useThemeColor;
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Tag tag) {
        holder.setText(R.id.tag_name, tag.getTagName());
        if (useThemeColor) {
            ColorUtils.applyThemeTagColor(getContext(), (TextView) holder.findView(R.id.tag_name));
        } else {
            ColorUtils.applyTagColor((TextView) holder.findView(R.id.tag_name), tag.getColor());
        }
    }
}
