/*
 * Shows tags with check boxes for picking several at once, and can nest each tag's children in a
 * second TagDialogAdapter inside the row. The checked set lives in checkedTags; setCheckedTags
 * fills it with a copy and getCheckedTags returns it directly. A check-box change writes the state
 * into the Tag, calls OnTagCheckedListener, then updates checkedTags. Child adapters report
 * through that listener into updateSelectedTag on their parent. Tapping a row toggles its box, or,
 * for a parent with children, expands or collapses the nested list and calls
 * OnChildToggleListener.
 */
package com.welrovel.todolist.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.entity.Tag;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 标签选择适配器。
 */
public class TagDialogAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    /**
     * When false, no child lookup happens and the arrow is hidden. The only nested adapter created
     * here is given false, so nesting stops at one level.
     */
    private boolean showChildren = false;

    private List<Tag> checkedTags = new ArrayList<>();

    private OnTagCheckedListener checkListener;

    private OnChildToggleListener toggleListener;

    public interface OnTagCheckedListener {
        void onTagChecked(Tag tag);
    }

    public interface OnChildToggleListener {
        /**
         * 子标签列表展开或收起后回调。
         */
        void onChildToggled();
    }

    public void setOnTagCheckedListener(OnTagCheckedListener listener) {
        this.checkListener = listener;
    }

    /**
     * Stores a copy, so later changes inside this adapter do not reach the caller's list; null
     * becomes an empty list.
     */
    public void setCheckedTags(List<Tag> checkedTags) {
        if (checkedTags == null) {
            this.checkedTags = new ArrayList<>();
        } else {
            this.checkedTags = new ArrayList<>(checkedTags);
        }
    }

    public void setOnChildToggleListener(OnChildToggleListener listener) {
        this.toggleListener = listener;
    }

    public void setShowChildren(boolean showChildren) {
        this.showChildren = showChildren;
    }

    public TagDialogAdapter(List<Tag> data) {
        super(R.layout.item_dialog_tag, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull Tag tag) {
        holder.setText(R.id.tag_name, tag.getTagName());
        CheckBox checkBox = holder.findView(R.id.check_box);
        checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)));
        // The listener is removed before setChecked, so restoring a recycled row's state does not
        // fire the previous binding's callback.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checkedTags.contains(tag));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(tag, buttonView, isChecked));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChangedByUser(tag, buttonView, isChecked));
        // A row tap toggles the box, which fires the check listener just as a direct tap on the
        // box would.
        holder.findView(R.id.total_layout).setOnClickListener(v -> toggleCheckBox(checkBox, v));
        if (showChildren) {
            // 展示子标签
            List<Tag> childTags = TagActions.getChildTags(tag.getTagId());
            if (childTags != null && childTags.size() > 0) {
                holder.setVisible(R.id.arrow, true);
                RecyclerView childList = holder.findView(R.id.child_list);
                childList.setLayoutManager(new LinearLayoutManager(getContext()));
                TagDialogAdapter childTagAdapter = new TagDialogAdapter(new ArrayList<>());
                childTagAdapter.setShowChildren(false);
                // The child adapter gets its own copy of checkedTags, so its picks reach this
                // adapter only through the listener set next.
                childTagAdapter.setCheckedTags(checkedTags);
                childTagAdapter.setOnTagCheckedListener(tag1 -> updateSelectedTag(tag1));
                childList.setAdapter(childTagAdapter);
                childTagAdapter.setNewInstance(childTags);
                // Replaces the row-tap listener set above, so rows with children expand or
                // collapse on tap instead of toggling their box.
                holder.findView(R.id.total_layout).setOnClickListener(v -> onChildArrowClick(holder, childList, v));
            } else {
                holder.setGone(R.id.arrow, true);
            }
        } else {
            holder.setGone(R.id.arrow,  true);
        }
    }

    /**
     * Adds the tag when it is checked and missing, and removes it when it is unchecked and
     * present. The contains check stops duplicates, and Tag.equals decides what counts as a match.
     */
    private void updateSelectedTag(Tag tag) {
        if (checkedTags.contains(tag)) {
            if (!tag.isCheck()) {
                checkedTags.remove(tag);
            }
        } else {
            if (tag.isCheck()) {
                checkedTags.add(tag);
            }
        }
    }

    private void onChildArrowClick(BaseViewHolder holder, RecyclerView childList, View view) {
        View totalLayout = holder.getView(R.id.total_layout);
        ImageView arrow = holder.getView(R.id.arrow);
        toggleChildList(totalLayout, childList, arrow);
    }

    /**
     * The cast requires total_layout to be the row's root view, laid out directly by the
     * RecyclerView.
     */
    private void toggleChildList(View parentLayout, View childList, ImageView arrow) {
        RecyclerView.LayoutParams layout = (RecyclerView.LayoutParams) parentLayout.getLayoutParams();
        // Heights up to 50dp count as collapsed. That includes WRAP_CONTENT and MATCH_PARENT,
        // which are negative, so the first tap expands the row.
        if (layout.height <= ConvertUtils.dp2px(50)) {
            arrow.setImageResource(R.mipmap.ic_more_down);
            childList.measure(
                    View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0 , View.MeasureSpec.UNSPECIFIED)
            );
            // The expanded height is the child list's natural height plus 40dp, the same amount as
            // the collapsed height. For example, 300px measured at density 2 gives 300 + 80 =
            // 380px.
            layout.height = childList.getMeasuredHeight() + ConvertUtils.dp2px(40);
        } else {
            arrow.setImageResource(R.mipmap.ic_more_right);
            layout.height = ConvertUtils.dp2px(40);
        }
        parentLayout.setLayoutParams(layout);
        // 通知展开状态变化
        if (toggleListener != null) {
            toggleListener.onChildToggled();
        }
    }

    private void onCheckChanged(Tag tag, CompoundButton buttonView, boolean isChecked) {
        if (checkedTags.contains(tag)) {
            if (!tag.isCheck()) {
                checkedTags.remove(tag);
            }
        } else {
            checkedTags.add(tag);
        }
    }

    /**
     * The listener runs before checkedTags is updated, so getCheckedTags read from inside it still
     * shows the previous state. A newly checked tag is added only if it is in this adapter's own
     * data.
     */
    private void onCheckChangedByUser(Tag tag, CompoundButton buttonView, boolean isChecked) {
        tag.setCheck(isChecked);

        if (checkListener != null) {
            checkListener.onTagChecked(tag);
        }
        if (checkedTags.contains(tag)) {
            if (!tag.isCheck()) {
                checkedTags.remove(tag);
            }
        } else {
            if (tag.isCheck() && getData().contains(tag)) {
                checkedTags.add(tag);
            }
        }

    }

    /**
     * 切换多选框状态，用于整个条目的点击。
     */
    private static void toggleCheckBox(CheckBox checkBox, View view) {
        boolean newStatus = !checkBox.isChecked();
        checkBox.setChecked(newStatus);
    }

    /**
     * Returns the internal list itself, not a copy, so later checks change what the caller holds.
     */
    public List<Tag> getCheckedTags() {
        return checkedTags;
    }
}
