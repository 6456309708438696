/*
 * Shows an account-cancellation notice as a titleless dialog 60 dp narrower than the screen, with
 * its two buttons wired by ButterKnife when the view is created. Confirm closes the dialog and
 * then calls the listener. Cancel only closes it, and back or a tap outside also close it without
 * calling anything.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.R;

import base.BaseDialog;

/**
 * 注销账号提示弹窗：说明注销的后果，确认后交给监听者按账号类型继续注销流程。
 */
public class CancellationDialog extends BaseDialog {

    /**
     * Held only in this field, not in the arguments, so a dialog the system recreates has no
     * listener and confirm then just closes it.
     */
    private CancellationListener listener;

    public static CancellationDialog newInstance() {
        return new CancellationDialog();
    }

    public CancellationDialog setListener(CancellationListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The dialog closes first, then the listener runs, so the next step is not shown under it.
     */
    @OnClick(R.id.confirm_btn)
    void confirm() {
        dismissIfShowing();
        if (listener != null) {
            listener.onConfirm();
        }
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cancellation, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        // The window size is set on each resume, once the dialog window exists; the width is the
        // screen width less 60 dp in pixels, e.g. 1080 px less 180 px at density 3 gives 900 px.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface CancellationListener {
        void onConfirm();
    }
}
