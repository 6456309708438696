/*
 * Lists tags as checkable rows and keeps the checked ones in selectedTags. The selection is
 * updated at bind time from each tag's own check flag and again whenever a box changes. With
 * showChildren on, a row whose child tags remain after excluded ones are removed gets a nested
 * list backed by a new TagSelectAdapter. Checks in that nested list are fed back into this
 * adapter's selection. For such rows, tapping the row expands or collapses the nested list instead
 * of toggling the box.
 */
package com.welrovel.todolist.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.anim.HeightAnimation;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.entity.Tag;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TagSelectAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    private TagCheckListener onTagCheckedListener;
    private boolean showChildren = false;
    /**
     * Returned as is by getSelectedTags, so callers see later changes.
     */
    private List<Tag> selectedTags = new ArrayList<>();
    /**
     * Null until setExcludeTags runs; only used to filter child tags.
     */
    private List<Tag> excludeTags;

    public TagSelectAdapter(List<Tag> data) {
        super(R.layout.item_dialog_tag, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull Tag tag) {
        holder.setText(R.id.tag_name, tag.getTagName());
        final CheckBox checkBox = holder.findView(R.id.check_box);
        checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)));
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(tag.isCheck());
        // Syncs the selection with the tag's stored check flag, so tags checked before display are
        // counted once their row is bound.
        updateSelection(tag);
        // The listener is attached after setChecked. The old listener from a recycled view is
        // cleared before setChecked runs, so binding does not fire onCheckChanged for the
        // previous row's tag.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(tag, buttonView, isChecked));
        View totalLayout = holder.findView(R.id.total_layout);
        totalLayout.setOnClickListener(v -> toggleCheckBox(checkBox, v));
        if (showChildren) {
            // Child tags are loaded again on every bind of a row while showChildren is on.
            List<Tag> children = TagActions.getChildTags(tag.getTagId());
            if (children != null && children.size() > 0) {
                if (excludeTags != null) {
                    // Excluded tags are dropped, matched by the list's removeAll; if none remain,
                    // the row falls through to a plain row with the arrow hidden.
                    children.removeAll(excludeTags);
                }
                if (children.size() > 0) {
                    holder.setVisible(R.id.arrow, true);
                    RecyclerView recyclerView = holder.findView(R.id.child_list);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    // The nested adapter shows no further children and reports each check to this
                    // adapter's updateSelection, so child picks land in the parent's selectedTags.
                    TagSelectAdapter adapter = new TagSelectAdapter(new ArrayList<>());
                    adapter.setShowChildren(false);
                    adapter.setOnTagCheckedListener(t -> updateSelection(t));
                    recyclerView.setAdapter(adapter);
                    adapter.setNewData(children);
                    // Replaces the toggle listener set above, so tapping a parent row expands it
                    // rather than checking it.
                    holder.findView(R.id.total_layout)
                            .setOnClickListener(v -> onArrowClick(holder, recyclerView, v));
                    return;
                }
            }
            holder.setGone(R.id.arrow, true);
        } else {
            holder.setGone(R.id.arrow, true);
        }
    }

    private static void toggleCheckBox(CheckBox checkBox, View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    private void onArrowClick(BaseViewHolder holder, RecyclerView recyclerView, View v) {
        View view = holder.getView(R.id.total_layout);
        toggleExpand(view, recyclerView, (ImageView) holder.getView(R.id.arrow));
    }

    private void toggleExpand(View view, RecyclerView recyclerView, ImageView arrow) {
        HeightAnimation heightAnimation = new HeightAnimation(view);
        // A zero duration makes the height change in one step.
        heightAnimation.setDuration(0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // A height up to 50dp counts as collapsed, including the negative wrap-content and
        // match-parent values.
        if (lp.height <= SizeUtils.dp2px(50)) {
            // Measures the child list at most the screen width with no height limit, to get its
            // full height; at a density of 2, a 120px list gives 80 + 120 = 200px.
            recyclerView.measure(
                    View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            heightAnimation.setHeightRange(lp.height, SizeUtils.dp2px(40) + recyclerView.getMeasuredHeight());
            arrow.setImageResource(R.mipmap.ic_more_down);
        } else {
            // Collapsing returns the row to the 40dp header height.
            heightAnimation.setHeightRange(lp.height, SizeUtils.dp2px(40));
            arrow.setImageResource(R.mipmap.ic_more_right);
        }
        view.startAnimation(heightAnimation);
    }

    private void onCheckChanged(Tag tag, CompoundButton buttonView, boolean isChecked) {
        tag.setCheck(isChecked);
        if (onTagCheckedListener != null) {
            onTagCheckedListener.onTagChecked(tag);
        }
        if (selectedTags.contains(tag)) {
            if (!tag.isCheck()) {
                selectedTags.remove(tag);
            }
        } else if (tag.isCheck() && getData().contains(tag)) {
            selectedTags.add(tag);
        }
    }

    /**
     * Unlike onCheckChanged, this adds any checked tag without checking that it is in this
     * adapter's data.
     */
    private void updateSelection(Tag tag) {
        if (selectedTags.contains(tag)) {
            if (!tag.isCheck()) {
                selectedTags.remove(tag);
            }
        } else {
            if (tag.isCheck()) {
                selectedTags.add(tag);
            }
        }
    }


    public interface TagCheckListener {
        void onTagChecked(Tag tag);
    }

    public void setOnTagCheckedListener(TagCheckListener onTagCheckedListener) {
        this.onTagCheckedListener = onTagCheckedListener;
    }

    public void setShowChildren(boolean showChildren) {
        this.showChildren = showChildren;
    }

    public List<Tag> getSelectedTags() {
        return selectedTags;
    }

    public void setExcludeTags(List<Tag> tags) {
        if (tags == null) {
            excludeTags = new ArrayList<>();
        } else {
            excludeTags = tags;
        }
        // Setting the exclusions also clears the selection.
        this.selectedTags = new ArrayList<>();
    }
}
