/*
 * Shows a message with a confirm button and a cancel button, built by one of two factories that
 * store the texts in the fragment arguments. onCreate copies those arguments into fields,
 * onCreateView inflates the layout, binds the views and fills them, and onResume sizes the window.
 * Either button first tells the optional ConfirmListener and then closes the dialog if it is still
 * showing.
 */
package com.welrovel.todolist.dialog;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;

import base.BaseDialog;

public class CommonTipDialog extends BaseDialog {
    
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;
    @BindView(R.id.cancel_btn)
    TextView cancelBtn;
    
    /**
     * Read from the arguments in onCreate; cancelText is null when the dialog came from
     * newInstance, which stores no "cancel" key.
     */
    String message;
    String confirmText;
    String cancelText;
    
    private CommonTipDialog.ConfirmListener listener;

    /**
     * Without a cancel text, the cancel button keeps whatever text the layout gives it, since
     * fillViews skips it.
     */
    public static CommonTipDialog newInstance(String message, String confirmText) {
        CommonTipDialog dialog = new CommonTipDialog();
        Bundle args = new Bundle();
        args.putString("content", message);
        args.putString("confirm", confirmText);
        dialog.setArguments(args);
        return dialog;
    }

    public static CommonTipDialog newInstanceWithCancel(String message, String confirmText, String cancelText) {
        CommonTipDialog dialog = new CommonTipDialog();
        Bundle args = new Bundle();
        args.putString("content", message);
        args.putString("confirm", confirmText);
        args.putString("cancel", cancelText);
        dialog.setArguments(args);
        return dialog;
    }
    
    /**
     * Runs only after binding, so the three TextViews are set; an empty or null cancelText leaves
     * the cancel button's layout text in place.
     */
    private void fillViews() {
        content.setText(message);
        confirmBtn.setText(confirmText);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
        }
    }

    /**
     * Returns this so it can be chained between a factory and show(). The listener lives only in
     * this field, not in the arguments, so a recreated dialog has none.
     */
    public CommonTipDialog setListener(CommonTipDialog.ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        if (listener != null) {
            listener.onConfirm();
        }
        // The listener runs before dismissal, and dismissal is skipped if the dialog is no longer
        // showing.
        dismissIfShowing();
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        if (listener != null) {
            listener.cancel();
        }
        dismissIfShowing();
    }

    private void dismissIfShowing() {
        if (getDialog().isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the dialog must be created through
        // newInstance or newInstanceWithCancel.
        BaseBundle arguments = getArguments();
        message = arguments.getString("content");
        confirmText = arguments.getString("confirm");
        cancelText = arguments.getString("cancel");
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_common_tip, container, false);
        ButterKnife.bind(this, rootView);
        fillViews();
        return rootView;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Example: a 1080 px wide screen at density 3 gives 1080 − 180 = 900 px.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * Only onConfirm must be implemented; cancel defaults to doing nothing, so callers that use
     * newInstance need not handle it.
     */
    public interface ConfirmListener {
        void onConfirm();
        default void cancel() {
        }
    }

}
