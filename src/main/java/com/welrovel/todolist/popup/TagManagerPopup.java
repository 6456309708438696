/*
 * Shows a small floating menu for one tag, anchored below a chosen view, with items to edit the
 * tag, delete it, or open a screen listing its tasks. The constructor inflates the layout once and
 * binds the click handlers, so one instance can be shown many times. showAt must run before any
 * item is tapped, because it stores the tag that every handler acts on. Each handler opens a
 * dialog or activity, then dismisses the popup. Saved edits and confirmed deletes post
 * TagUpdateEvent and then RefreshEvent on the default EventBus.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.tag.TagTaskInfoActivity;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.dialog.tag.TagAddDialog;
import com.welrovel.todolist.utils.IntentUtils;

import event.RefreshEvent;
import event.TagUpdateEvent;

import org.greenrobot.eventbus.EventBus;

public class TagManagerPopup {

    /**
     * Must be an AppCompatActivity for edit and delete, which cast it to reach the support
     * fragment manager.
     */
    private Context context;
    
    private ViewGroup contentView;

    private PopupWindow popupWindow;

    /**
     * Null until the first showAt call; replaced on every later call.
     */
    private Tag tag;

    public TagManagerPopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    /**
     * A non-null background plus outside-touchable lets a tap outside the window dismiss it, and
     * focusable lets the back key close it.
     */
    private void initPopup(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = (ViewGroup) layoutInflater.inflate(R.layout.popup_tag_manager, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void hidePopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @OnClick(R.id.edit)
    void edit() {
        // The dialog opens pre-filled with the current tag; the callback fires only when the
        // dialog reports a save.
        TagAddDialog.newInstance()
                .setEditingTag(tag)
                .setCallback(t -> postRefreshEvents(t))
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "edit");
        // Dismissing right away is safe because the dialog is a separate fragment that stays on
        // screen.
        hidePopup();
    }

    @OnClick(R.id.delete)
    void delete() {
        CommonTipDialog tipDialog = CommonTipDialog.newInstance(context.getString(R.string.delete_tag_tip), context.getString(R.string.confirm));
        tipDialog.setListener(new CommonTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Deletion and the refresh events happen only on confirm; the popup has already
                // closed by then.
                TagActions.deleteTag(tag);
                EventBus.getDefault().post(new TagUpdateEvent());
                EventBus.getDefault().post(new RefreshEvent());
            }

            @Override
            public void cancel() {
                // do nothing
            }
        });
        tipDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");
        hidePopup();
    }

    @OnClick(R.id.task)
    void share() {
        Bundle bundle = new Bundle();
        // The key is the class's simple name, so the receiving activity must read the Parcelable
        // under the same key.
        bundle.putParcelable(Tag.class.getSimpleName(), tag);
        IntentUtils.startActivityWithBundle(context, TagTaskInfoActivity.class, bundle);
        hidePopup();
    }

    /**
     * Posts TagUpdateEvent before RefreshEvent, the same order delete uses.
     */
    private static void postRefreshEvents(Tag tag) {
        EventBus.getDefault().post(new TagUpdateEvent());
        EventBus.getDefault().post(new RefreshEvent());
    }

    public void showAt(Tag tag, View anchor) {
        this.tag = tag;
        // Dismisses any earlier showing first, so re-anchoring to a different tag moves the window
        // instead of failing.
        hidePopup();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // 获取内容宽高
        contentView.measure(0, 0);
        // For example, with the anchor top at 1800 px, anchor height 100, menu height 300, screen
        // 2000 and navigation bar 100: 2200 > 1900, so offsetY = 300 and the menu is raised by
        // that much.
        int offsetY = 0;
        // 菜单内容部分是否超出屏幕
        if (location[1] + contentView.getMeasuredHeight() + anchor.getHeight() > ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight()) {
            offsetY = location[1] + contentView.getMeasuredHeight() + anchor.getHeight() - ScreenUtils.getScreenHeight() + BarUtils.getNavBarHeight();
        }
        // Always shifted up by 20 units of ConvertUtils.dp2px beyond any overflow correction.
        popupWindow.showAsDropDown(anchor, 0, -1 * ConvertUtils.dp2px(20) - offsetY);
    }

}
