/*
 * Shows Tag chips that can be tapped to select a tag or, while deletion is enabled, removed with a
 * delete button. Both actions report through an optional TagListener: a tap calls onTagSelected,
 * and a delete calls removeAll only once the last tag is gone. setDeleteEnabled is read during
 * binding, so it affects only rows bound after the call.
 */
package com.welrovel.todolist.adapter.tag;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.utils.ColorUtils;

import java.util.List;

public class TagAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    /**
     * Defaults to true, so delete buttons show unless the owner turns them off.
     */
    private boolean deleteEnabled = true;

    private TagListener listener;

    public TagAdapter(List<Tag> tags) {
        super(R.layout.item_tag, tags);
    }

    private void onItemClick(Tag tag, View view) {
        if (listener != null) {
            listener.onTagSelected(tag);
        }
    }

    /**
     * Removes the tag from the adapter's list first, so getItemCount() already reflects the
     * removal; e.g. deleting the only tag drops the count to 0 and fires removeAll.
     */
    private void onDeleteClick(Tag tag, View view) {
        remove(tag);
        if (listener != null && getItemCount() == 0) {
            listener.removeAll();
        }
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Tag tag) {
        holder.setText(R.id.tag_name, tag.getTagName());
        holder.findView(R.id.total_layout).setOnClickListener(v -> onItemClick(tag, v));
        // With the delete button visible the chip gets no right padding; with it gone, the right
        // padding matches the 6dp left padding so the name stays centered.
        if (deleteEnabled) {
            holder.setVisible(R.id.delete_btn, true);
            holder.findView(R.id.total_layout).setPadding(ConvertUtils.dp2px(6.0F), 0, 0, 0);
        } else {
            holder.setGone(R.id.delete_btn, true);
            holder.findView(R.id.total_layout).setPadding(ConvertUtils.dp2px(6.0F), 0, ConvertUtils.dp2px(6.0F), 0);
        }
        holder.findView(R.id.delete_btn).setOnClickListener(v -> onDeleteClick(tag, v));
        ColorUtils.applyTagStyle((TextView) holder.findView(R.id.tag_name),
                (LinearLayout) holder.findView(R.id.total_layout), tag.getColor());
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
    }

    public void setListener(TagListener listener) {
        this.listener = listener;
    }

    public interface TagListener {
        void removeAll();

        void onTagSelected(Tag tag);
    }
}
