/*
 * Shows a membership notice with a title, a text and two buttons in a titleless dialog 60 dp
 * narrower than the screen. The texts travel in the fragment arguments and are copied into the
 * views when the view is created, and whether a button label is present decides what confirm
 * opens. Confirm opens the matching screen or dialog and then closes; cancel only closes. Every
 * way of closing ends in onDismiss, which notifies the listener.
 */
package com.welrovel.todolist.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.setting.OpenVipActivity;

import base.BaseDialog;

/**
 * 会员提示弹窗：告诉用户某功能需要会员，并可前往开通页。它只提示，从不授予任何权益；
 * 是否为会员始终由 VipUtils.isVip 判断。
 */
public class VipTipDialog extends BaseDialog {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;

    /**
     * Held only in the field, unlike the texts in the arguments, so it does not survive a system
     * recreation.
     */
    private DismissListener listener;

    /**
     * Tip with the default button, which opens the membership screen.
     */
    public static VipTipDialog newInstance2(String title, String content) {
        // The arguments are set at creation, so they stay with the fragment's state and come back
        // after recreation.
        VipTipDialog dialog = new VipTipDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Tip whose button carries the given label and opens the storage expansion instead of the
     * membership screen (used for the cloud storage tip).
     */
    public static VipTipDialog newInstanceWithButton(String title, String content, String button) {
        VipTipDialog dialog = newInstance2(title, content);
        // Adds to the Bundle set just above, so the button label lives in the same arguments as
        // the title and content.
        dialog.getArguments().putString("button", button);
        return dialog;
    }

    public VipTipDialog setListener(DismissListener listener) {
        this.listener = listener;
        return this;
    }

    private void fillViews() {
        Bundle args = getArguments();
        // Without arguments, the layout's own texts stay.
        if (args == null) {
            return;
        }
        title.setText(args.getString("title"));
        content.setText(args.getString("content"));
        // An empty or absent label keeps the layout's button text.
        if (!TextUtils.isEmpty(args.getString("button"))) {
            confirmBtn.setText(args.getString("button"));
        }
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        Bundle args = getArguments();
        // This uses the same label check as fillViews, so a dialog that shows a custom label
        // always opens the storage expansion.
        if (args != null && !TextUtils.isEmpty(args.getString("button"))) {
            // Shown through the parent fragment manager before this dialog dismisses, so it opens
            // over the same host.
            StorageExpandDialog.newInstance().show(getParentFragmentManager(), "storage_expand");
        } else {
            ActivityUtils.startActivity(OpenVipActivity.class);
        }
        // Closing after the action triggers onDismiss, so the listener also runs on this path.
        dismissIfShowing();
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismissIfShowing();
    }

    private void dismissIfShowing() {
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    /**
     * Runs however the dialog closes: either button, back, or a tap outside.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_vip_tip, container, false);
        ButterKnife.bind(this, view);
        fillViews();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
