/*
 * Shows a small action menu for a colour group, with entries to add a colour, rename the group or
 * delete it. ButterKnife.bind only attaches the three click handlers here, since no fields are
 * bound. Each handler forwards to the listener, if one is set, and then closes the popup.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;

public class ColorGroupPopup {

    private PopupWindow popupWindow;
    private ViewGroup contentView;
    
    private Context context;
    private OnGroupActionListener listener;

    public ColorGroupPopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_color_group, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // The popup takes focus, so Back closes it. Together with the outside-touch setting, a tap
        // outside closes it too.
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

    /**
     * The listener is called before dismiss(), so the listener can still check isShowing() as true
     * during the callback.
     */
    @OnClick(R.id.add_color)
    void addColor() {
        if (listener != null) {
            listener.onAddColor();
        }
        dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setOnGroupActionListener(OnGroupActionListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.delete_group)
    void deleteGroup() {
        if (listener != null) {
            listener.onDeleteGroup();
        }
        dismiss();
    }

    public void show(View anchor) {
        dismiss();
        // The menu is placed 160dp to the left of and 10dp above the anchor's bottom-left corner.
        // Any open instance is closed first.
        popupWindow.showAsDropDown(anchor, -SizeUtils.dp2px(160),
                -SizeUtils.dp2px(10));
    }

    @OnClick(R.id.rename_group)
    void renameGroup() {
        if (listener != null) {
            listener.onRenameGroup();
        }
        dismiss();
    }

    /**
     * Each method corresponds to one menu entry and carries no data, so the caller must know which
     * group the menu was opened for.
     */
    public interface OnGroupActionListener {
        public void onAddColor();
        public void onRenameGroup();
        public void onDeleteGroup();
    }

}
