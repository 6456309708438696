/*
 * Shows a drop-down menu whose bound action, destroy_user, closes it and opens a
 * CancellationDialog. When that dialog fires its listener, the current user's register type picks
 * which AccountTypeCallback method runs. ButterKnife binds the menu view to destroy_user in
 * setUpPopup, and the context must be an AppCompatActivity for the dialog to be shown.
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
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.dialog.CancellationDialog;

public class UserInfoMorePopup {

    private Context context;

    private PopupWindow popupWindow;

    private ViewGroup rootView;

    private AccountTypeCallback listener;

    public UserInfoMorePopup(Context context) {
        this.context = context;
        setUpPopup(context);
    }

    /**
     * Inflated without a parent and sized to its content; focusable and outside-touchable so a tap
     * outside closes it.
     */
    private void setUpPopup(Context context) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_user_info_more, null);

        ButterKnife.bind(this, rootView);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    // Routes to the callback that matches how the current user registered
    private void dispatchAccountAction() {
        // A switch on a String needs a non-null register type; only exact "WECHAT", "EMAIL" and
        // "WEIBO" match, any other value goes to onDefaultAccount, and with no listener set
        // nothing happens.
        String registerType = MyApplication.getInstance().getCurrentUser().getRegisterType();
        switch (registerType) {
            case "WECHAT":
                if (listener != null) {
                    listener.onWechatAccount();
                }
                break;
            case "EMAIL":
                if (listener != null) {
                    listener.onEmailAccount();
                }
                break;
            case "WEIBO":
                if (listener != null) {
                    listener.onWeiboAccount();
                }
                break;
            default:
                if (listener != null) {
                    listener.onDefaultAccount();
                }
                break;
        }
    }

    public interface AccountTypeCallback {
        void onEmailAccount();

        void onWechatAccount();

        void onWeiboAccount();

        void onDefaultAccount();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @OnClick({R.id.destroy_user})
    void destroy_user() {
        // Menu closes before the dialog opens; the cast fails unless the context is an
        // AppCompatActivity.
        dismiss();
        CancellationDialog.newInstance().setListener(this::dispatchAccountAction).show(((AppCompatActivity)context).getSupportFragmentManager(), "cancellation");
    }

    public void setListener(AccountTypeCallback listener) {
        this.listener = listener;
    }

    public void showAsDropDown(View view) {
        // Closing first makes repeated calls re-show cleanly; offsets place the menu 160dp left of
        // and 10dp above the anchor's lower-left corner.
        dismiss();
        popupWindow.showAsDropDown(view, -ConvertUtils.dp2px(160), -ConvertUtils.dp2px(10));
    }
}
