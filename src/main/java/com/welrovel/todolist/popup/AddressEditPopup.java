/*
 * Offers edit and delete actions for one saved task address in a popup placed below an anchor
 * view. showAt records the address and positions the popup, shifting it upward when it would run
 * past the usable screen bottom. The edit row opens a text dialog and the delete row opens a
 * confirmation dialog, and each row closes the popup right after. Confirmed changes go to
 * TaskAddressSync and are then reported through the EditCallback.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.dialog.CommonTipDialog;

/**
 * 地址编辑弹框
 */
public class AddressEditPopup {
    private Context context;
    private PopupWindow popupWindow;
    private ViewGroup rootView;

    private EditCallback listener;

    /**
     * Set by each showAt call and read later by the dialog listeners, so edit and delete act on
     * the address shown most recently.
     */
    private TaskAddress address;

    public AddressEditPopup(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_address_edit, null);
        ButterKnife.bind(this, rootView);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

    public void showAt(TaskAddress address, View anchorView) {
        this.address = address;
        dismiss();
        int[] point = new int[2];
        anchorView.getLocationOnScreen(point);
        // Measuring with zero (unspecified) specs gives the popup's natural height before it is on
        // screen, which the overflow check below needs.
        rootView.measure(0, 0);
        // point[1] is the anchor's top on screen, so this sum is the lowest pixel the popup would
        // reach once placed under the anchor.
        int bottom = point[1] + rootView.getMeasuredHeight() + anchorView.getHeight();
        int offset = 0;
        // If popup plus anchor would end below the screen height minus BarUtils.getNavBarHeight(), the overflow is
        // added to the upward shift. For example, top 1800, popup 300, anchor 100 and a limit of
        // 2000 give an offset of 200.
        if (bottom > ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight()) {
            offset = point[1] + rootView.getMeasuredHeight() + anchorView.getHeight() - ScreenUtils.getScreenHeight() + BarUtils.getNavBarHeight();
        }
        // Raised 20 (through ConvertUtils.dp2px) above the anchor's bottom, minus any overflow.
        popupWindow.showAsDropDown(anchorView, 0, -1 * ConvertUtils.dp2px(20.0F) - offset);
    }

    @OnClick(R.id.delete)
    void delete() {
        // The address is deleted only after the user confirms, and cancel does nothing.
        CommonTipDialog dialog = CommonTipDialog.newInstance(context.getString(R.string.delete_address_content), context.getString(R.string.confirm));
        dialog.setListener(new CommonTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                TaskAddressSync.deleteAddress(address);
                if (listener != null) {
                    listener.onDeleted();
                }
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");
        dismiss();
    }

    @OnClick(R.id.edit)
    void edit() {
        // The dialog is prefilled with the address's current POI text.
        CommonEditDialog editDialog = CommonEditDialog.newInstance(context.getString(R.string.address_edit_title),
                address.getPoiAddress(),
                context.getString(R.string.address_edit_hint),
                InputType.TYPE_CLASS_TEXT);
        editDialog.setListener(new CommonEditDialog.OnEditListener() {
            @Override
            public void onConfirm(String text) {
                // An empty or null entry only shows the hint as a toast, and the address is
                // neither changed nor saved.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShort(R.string.address_edit_hint);
                } else {
                    // The address object from showAt is changed before it is saved, so the
                    // caller's reference already holds the new text when listener.edit runs.
                    address.setPoiAddress(text);
                    TaskAddressSync.updateAddress(address);
                    if (listener != null) {
                        listener.edit();
                    }
                }
            }

            @Override
            public void cancel() {

            }
        });
        editDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "edit_name");
        dismiss();
    }

    /**
     * Replaces any earlier callback, and both callbacks are skipped while it is null.
     */
    public void setListener(EditCallback listener) {
        this.listener = listener;
    }

    /**
     * edit fires after a saved rename and onDeleted after a confirmed delete. Neither fires on
     * cancel or on empty input.
     */
    public interface EditCallback {
        void edit();

        void onDeleted();
    }
}
