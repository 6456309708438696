/*
 * Shows top-level tags for management: each row has a name, a color dot, a nested flex-wrapped
 * list of draggable child tags, and a button to add a child. Tapping a tag or a child opens
 * TagManagerPopup anchored on the tapped view; adding a child opens TagAddDialog preset with the
 * parent, whose callback posts a TagUpdateEvent on the default EventBus. Child tags are fetched
 * from TagActions synchronously during each bind.
 */
package com.welrovel.todolist.adapter.tag;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class TagManagerAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    public TagManagerAdapter(List<Tag> tags) {
        super(R.layout.item_tag_manager, tags);
    }

    private void onTagClick(Tag tag, BaseViewHolder holder, View view) {
        // The popup is anchored on the name view rather than on the whole clicked row.
        new TagManagerPopup(getContext()).showAt(tag, holder.findView(R.id.tag_name));
    }

    /**
     * The clicked tag is read from the child adapter's own data at the clicked position, not from
     * this adapter's list.
     */
    private void onChildTagClick(BaseQuickAdapter adapter, View view, int position) {
        Tag tag = (Tag) adapter.getData().get(position);
        new TagManagerPopup(getContext()).showAt(tag, view);
    }

    /**
     * Matches the dialog's callback signature; subscribers to TagUpdateEvent are notified once a
     * child tag has been added.
     */
    private static void postUpdateEvent(Tag tag) {
        EventBus.getDefault().post(new TagUpdateEvent());
    }

    /**
     * Casts the context to AppCompatActivity to reach its fragment manager, so this adapter must
     * be created with a context of that type.
     */
    private void onAddChildClick(Tag tag, View view) {
        TagAddDialog.newInstance()
                .presetParentTag(tag)
                .setCallback(TagManagerAdapter::postUpdateEvent)
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "edit");
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Tag tag) {
        // Each bind builds a new child adapter and attaches a new ItemTouchHelper; keeping this
        // holder out of recycling stops it being rebound to another tag with an earlier helper
        // still attached.
        holder.setIsRecyclable(false);
        holder.setText(R.id.tag_name, tag.getTagName());
        holder.findView(R.id.total_layout).setOnClickListener(v -> onTagClick(tag, holder, v));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ConvertUtils.dp2px(250.0F));
        // A tag color of 0 falls back to the skin's colorPrimary.
        gradientDrawable.setColor(tag.getColor() == 0 ? SkinCompatResources.getColor(getContext(), R.color
                .colorPrimary) : tag.getColor());
        holder.findView(R.id.tag_color).setBackground(gradientDrawable);
        // 子标签信息
        RecyclerView childTagRecycler = (RecyclerView) holder.findView(R.id.child_tag);
        List<Tag> childTags = TagActions.getChildTags(tag.getTagId());
        // A null or empty child list hides the nested list; the add-child button is bound either
        // way.
        if (childTags != null && childTags.size() > 0) {
            childTagRecycler.setVisibility(View.VISIBLE);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext(), FlexDirection
                    .ROW, FlexWrap.WRAP);
            childTagRecycler.setLayoutManager(layoutManager);
            BaseQuickAdapter childTagAdapter = new TagManagerChildAdapter(childTags);
            childTagAdapter.setOnItemClickListener((adapter, view, position) -> onChildTagClick(adapter, view,
                    position));
            childTagRecycler.setAdapter(childTagAdapter);

            // Enables drag gestures on the child chips through TagDragCallback.
            TagDragCallback tagDragCallback = new TagDragCallback();
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(tagDragCallback);
            itemTouchHelper.attachToRecyclerView(childTagRecycler);
        } else {
            childTagRecycler.setVisibility(View.GONE);
        }

        holder.findView(R.id.add_child_tag).setOnClickListener(v -> onAddChildClick(tag, v));
    }
}
