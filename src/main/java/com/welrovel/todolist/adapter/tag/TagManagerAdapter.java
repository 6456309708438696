package com.welrovel.todolist.adapter.tag;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.o_2;

import com.blankj.utilcode.util.s_2;
import com.chad.library.adapter.base.r_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.dialog.tag.TagAddDialog;
import com.welrovel.todolist.popup.TagManagerPopup;
import com.welrovel.todolist.utils.recycler.TagDragCallback;

import event.TagUpdateEvent;

import java.util.List;

import org.greenrobot.eventbus.c_2;

import skin.support.content.res.d_2;

/**
 * Tag manager list; each parent tag row holds a nested, wrapping, draggable list of its child
 * tags.
 */
public class TagManagerAdapter extends r_2<Tag, BaseViewHolder> {

    public TagManagerAdapter(List<Tag> tags) {
        super(R.layout.item_tag_manager, tags);
    }

    /**
     * Opens the tag manager popup anchored on the tag name.
     */
    private void onTagClick(Tag tag, BaseViewHolder holder, View view) {
        new TagManagerPopup(z0()).showAt(tag, holder.findView(R.id.tag_name));
    }

    /**
     * The tag is read from the child adapter's own data, not this adapter's list.
     */
    private void onChildTagClick(r_2 adapter, View view, int position) {
        Tag tag = (Tag) adapter.A0().get(position);
        new TagManagerPopup(z0()).showAt(tag, view);
    }

    /**
     * Posts a tag update event so listeners reload; the tag argument is unused.
     */
    private static void postUpdateEvent(Tag tag) {
        c_2.f().q(new TagUpdateEvent());
    }

    /**
     * Opens the add dialog with this tag preset as parent; saving posts a tag update event.
     */
    private void onAddChildClick(Tag tag, View view) {
        TagAddDialog.newInstance()
                .presetParentTag(tag)
                .setCallback(TagManagerAdapter::postUpdateEvent)
                .show(((AppCompatActivity) z0()).getSupportFragmentManager(), "edit");
    }

    @Override
    protected void q0(@m9.d_2 BaseViewHolder holder, @m9.d_2 Tag tag) {
        // Rows are not recycled because each one builds its own child adapter and touch helper;
        // reusing a holder would attach another helper to the same child list.
        holder.setIsRecyclable(false);
        holder.setText(R.id.tag_name, tag.getTagName());
        holder.findView(R.id.total_layout).setOnClickListener(v -> onTagClick(tag, holder, v));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(s_2.w(250.0F));
        gradientDrawable.setColor(tag.getColor() == 0 ? d_2.c(z0(), R.color
                .colorPrimary) : tag.getColor());
        holder.findView(R.id.tag_color).setBackground(gradientDrawable);
        // 子标签信息
        RecyclerView childTagRecycler = (RecyclerView) holder.findView(R.id.child_tag);
        // Child tags are read from the database on every bind.
        List<Tag> childTags = TagActions.getChildTags(tag.getTagId());
        if (childTags != null && childTags.size() > 0) {
            childTagRecycler.setVisibility(View.VISIBLE);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(z0(), FlexDirection
                    .ROW, FlexWrap.WRAP);
            childTagRecycler.setLayoutManager(layoutManager);
            r_2 childTagAdapter = new TagManagerChildAdapter(childTags);
            childTagAdapter.l2((adapter, view, position) -> onChildTagClick(adapter, view,
                    position));
            childTagRecycler.setAdapter(childTagAdapter);

            // Lets child tags be reordered by drag within this parent.
            TagDragCallback tagDragCallback = new TagDragCallback();
            o_2 itemTouchHelper = new o_2(tagDragCallback);
            itemTouchHelper.k(childTagRecycler);
        } else {
            childTagRecycler.setVisibility(View.GONE);
        }

        holder.findView(R.id.add_child_tag).setOnClickListener(v -> onAddChildClick(tag, v));
    }
}
