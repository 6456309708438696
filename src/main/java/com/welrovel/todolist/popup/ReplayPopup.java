/*
 * A one-item drop-down menu whose only row opens ReplayFilterDialog and then closes the menu. The
 * constructor inflates the layout, lets ButterKnife attach the click handler and sets up a
 * focusable PopupWindow that closes on an outside tap. showAsDropDown closes any open instance
 * before reopening at a fixed offset from the anchor.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.dialog.filter.ReplayFilterDialog;

public class ReplayPopup {

    private PopupWindow popupWindow;

    private ViewGroup contentView;

    /**
     * Used by taskFilter to reach a fragment manager for the dialog.
     */
    private Context context;

    public ReplayPopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_replay, null);
        ButterKnife.bind(this, contentView);
        // 初始化PopupWindow
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAsDropDown(View view) {
        // Closing first makes a repeat call show the window at the new anchor rather than leave it
        // in place.
        dismiss();
        // Same offsets as the project menu: 160 left, 10 up, both scaled by ConvertUtils.dp2px.
        popupWindow.showAsDropDown(view, -1 * ConvertUtils.dp2px(160), -1 * ConvertUtils.dp2px(10));
    }

    @OnClick(R.id.task_filter)
    void taskFilter() {
        // The cast requires the constructor's context to be an AppCompatActivity, and any other
        // Context throws ClassCastException here. The dialog is added under the "replay_filter"
        // tag before the menu closes.
        ReplayFilterDialog.newInstance().show(((AppCompatActivity) context).getSupportFragmentManager(), "replay_filter");
        dismiss();
    }
}
