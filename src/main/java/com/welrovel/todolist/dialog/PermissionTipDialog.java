/*
 * Shows a dialog with a title, a message and one or two buttons, all texts taken from the
 * arguments Bundle that newInstance builds. onCreate copies the four strings into fields, and
 * onCreateView puts them on the bound views, hiding the cancel button when its text is empty. The
 * dialog cannot be closed by back press or an outside touch, so only the two buttons close it.
 * Each button dismisses first and then calls the PermissionTipListener if one is set.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;

import base.BaseDialog;

public class PermissionTipDialog extends BaseDialog {

    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.confirm)
    TextView confirm;

    String contentText;

    String titleText;

    String confirmText;

    String cancelText;

    private PermissionTipListener listener;


    /**
     * Values go into fragment arguments rather than fields, so they are still there when the
     * framework recreates the dialog; the listener is not kept and must be set again.
     */
    public static PermissionTipDialog newInstance(String title, String content, String confirmText, String cancelText) {
        PermissionTipDialog permissionTipDialog = new PermissionTipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("confirmText", confirmText);
        bundle.putString("cancelText", cancelText);
        permissionTipDialog.setArguments(bundle);
        return permissionTipDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Requires creation through newInstance: with no arguments set, getArguments returns null
        // and these reads fail.
        contentText = arguments.getString("content");
        titleText = arguments.getString("title");
        confirmText = arguments.getString("confirmText");
        cancelText = arguments.getString("cancelText");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Width is the screen width minus 60 dp, converted to pixels by dp2px; the height wraps
        // the content.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        ButterKnife.bind(this, view);
        content.setText(contentText);
        title.setText(titleText);
        // Null or empty cancel text gives a one-button dialog, so newInstance(title, content,
        // confirmText, null) shows only confirm.
        if (TextUtils.isEmpty(cancelText)) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(cancelText);
        }
        confirm.setText(confirmText);
        return view;
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // dismiss comes before the listener call, so the listener runs while the dialog is already
        // closing.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
        if (listener != null) {
            listener.cancel();
        }
    }

    public PermissionTipDialog setListener(PermissionTipListener listener) {
        this.listener = listener;
        return this;
    }


    public interface PermissionTipListener {

        void onConfirm();

        void cancel();
    }


}
