/*
 * A full-screen transparent popup that shows a card holding a list of tags, placed just above an
 * anchor view. Callers pass the tags, the already-checked tags and the showChildren flag, either
 * through a show method or through setTags before showing. Each show method stores the anchor,
 * shows the window, then measures the card and sets its y so its bottom sits a fixed gap above the
 * anchor's top on screen. When the adapter reports a child toggle, adjustPosition repeats that
 * placement with the saved gap. A tap on the background closes the popup and hands the adapter's
 * checked tags to the TagSelectListener.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.TagDialogAdapter;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TagChoicePopup {

    private PopupWindow popupWindow;

    private ViewGroup contentView;

    private Context context;

    private TagDialogAdapter tagAdapter;
    @BindView(R.id.tag_list)
    MaxHeightRecyclerView tagRecycler;
    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;

    /**
     * Holds the last list passed in. A null or empty list makes every show method dismiss instead
     * of showing, and makes adjustPosition do nothing.
     */
    private List<Tag> tags;

    private View anchorView;

    /**
     * The gap in px between the card's bottom and the anchor's top, saved by the show methods and
     * reused by adjustPosition.
     */
    private int yOffset;

    private TagSelectListener selectListener;

    public TagChoicePopup(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_tag_choice, null);
        ButterKnife.bind(this, contentView);
        // 初始化PopupWindow
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches are off and the window is not focusable, so a tap on the background view
        // is what closes the popup in the code shown.
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();

        tagAdapter = new TagDialogAdapter(new ArrayList<>());
        tagRecycler.setLayoutManager(new LinearLayoutManager(context));
        tagRecycler.setAdapter(tagAdapter);

        // 回调时重新计算内容位置
        tagAdapter.setOnChildToggleListener(this::adjustPosition);
    }

    /**
     * For example, if the anchor's top is at screen y 1000, the card measures 400 px and dp2px(70)
     * returns 210, then the card's top is set to 1000 - 400 - 210 = 390.
     */
    private void showAbove70() {
        if (anchorView == null || tags == null || tags.size() <= 0) {
            dismiss();
            return;
        }
        popupWindow.showAsDropDown(anchorView, 0, 0);
        // measure(0, 0) uses UNSPECIFIED specs to get the card's natural height before it is
        // placed.
        contentLayout.measure(0, 0);
        int[] location = new int[2];
        // location[1] is the anchor's top edge in screen coordinates.
        anchorView.getLocationOnScreen(location);
        yOffset = ConvertUtils.dp2px(70);
        contentLayout.setY(location[1] - contentLayout.getMeasuredHeight() - ConvertUtils.dp2px(70));
    }

    /**
     * Puts the card bottom 30 above the anchor, like showAbove70 with a gap of 30.
     */
    private void showAbove30() {
        if (anchorView == null || tags == null || tags.size() <= 0) {
            dismiss();
            return;
        }
        popupWindow.showAsDropDown(anchorView, 0, 0);
        contentLayout.measure(0, 0);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        yOffset = ConvertUtils.dp2px(30);
        contentLayout.setY(location[1] - contentLayout.getMeasuredHeight() - ConvertUtils.dp2px(30));
    }

    /**
     * Reuses yOffset from the last show. When there is no anchor or list it just returns, unlike
     * the show methods, which dismiss.
     */
    private void adjustPosition() {
        if (anchorView == null || tags == null || tags.size() <= 0) {
            return;
        }
        contentLayout.measure(0, 0);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        contentLayout.setY(location[1] - contentLayout.getMeasuredHeight() - yOffset);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setSelectListener(TagSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @OnClick(R.id.background)
    void background() {
        dismiss();
        if (selectListener != null) {
            selectListener.onTagsSelected(tagAdapter.getCheckedTags());
        }
    }

    /**
     * Despite its name, this places the card above the anchor, through showAbove30.
     */
    public void showBelowAnchor(View view) {
        anchorView = view;
        showAbove30();
    }

    /**
     * Uses the same placement and gap as showAbove30 but stores the anchor first.
     */
    public void showAtAnchor(View view) {
        anchorView = view;
        if (anchorView == null || tags == null || tags.size() <= 0) {
            dismiss();
            return;
        }
        popupWindow.showAsDropDown(anchorView, 0, 0);
        contentLayout.measure(0, 0);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        yOffset = ConvertUtils.dp2px(30);
        contentLayout.setY(location[1] - contentLayout.getMeasuredHeight() - ConvertUtils.dp2px(30));
    }

    public void showAbove80(View view) {
        anchorView = view;
        if (anchorView == null || tags == null || tags.size() <= 0) {
            dismiss();
            return;
        }
        popupWindow.showAsDropDown(anchorView, 0, 0);
        contentLayout.measure(0, 0);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        yOffset = ConvertUtils.dp2px(60);
        contentLayout.setY(location[1] - contentLayout.getMeasuredHeight() - ConvertUtils.dp2px(80));
    }

    /**
     * Loads the adapter before showing, so the empty-list check in showAbove30 sees the new list.
     */
    public void showBelowWithData(List<Tag> tags, List<Tag> checkedTags, boolean showChildren) {
        this.tags = tags;
        tagAdapter.setShowChildren(showChildren);
        tagAdapter.setCheckedTags(checkedTags);
        tagAdapter.setNewInstance(this.tags);
        showAbove30();
    }

    /**
     * Does the same loading as showBelowWithData, then places the card 70 dp above the anchor.
     */
    public void showAboveWithData(List<Tag> tags, List<Tag> checkedTags, boolean showChildren) {
        this.tags = tags;
        tagAdapter.setShowChildren(showChildren);
        tagAdapter.setCheckedTags(checkedTags);
        tagAdapter.setNewInstance(this.tags);
        showAbove70();
    }

    /**
     * Replaces the listed tags and the checked ones without showing the popup; one already on
     * screen shows the new list at once. showBelowAnchor and the other show methods use them.
     */
    public void setTags(List<Tag> tags, List<Tag> checkedTags, boolean showChildren) {
        this.tags = tags;
        tagAdapter.setShowChildren(showChildren);
        tagAdapter.setCheckedTags(checkedTags);
        tagAdapter.setNewInstance(this.tags);
    }

    /**
     * Receives the adapter's checked tags when the background is tapped.
     */
    public interface TagSelectListener {
        void onTagsSelected(List<Tag> selectTags);
    }

}
