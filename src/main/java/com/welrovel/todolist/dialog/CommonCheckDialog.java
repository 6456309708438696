/*
 * Shows a message with a tickable option and two buttons, and reports the tick state to the
 * listener when confirm is pressed. newInstance puts the message, option label and confirm-button
 * text into the arguments bundle, and onCreate reads them back into fields. onCreateView binds the
 * views and copies those fields into them. Tapping the option row flips checked and swaps the
 * icon. Confirm passes the current state to onConfirm and cancel calls the listener's cancel, and
 * both then dismiss.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;

public class CommonCheckDialog extends DialogFragment {

    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;
    @BindView(R.id.check_text)
    TextView checkText;
    @BindView(R.id.icon_check)
    ImageView iconCheck;

    /**
     * Filled from the arguments in onCreate and shown by bindData once the views are bound.
     */
    String contentText;
    String confirmText;
    String checkLabel;
    // 是否被勾选
    private boolean checked = false;

    private OnCheckConfirmListener listener;

    /**
     * Dismisses only while the dialog is showing. In both cancel and confirm the listener has
     * already been called by this point.
     */
    private void dismissIfShowing() {
        if (getDialog().isShowing()) {
            dismiss();
        }
    }

    /**
     * check is the label beside the tick icon and confirm is the confirm-button text. Each is
     * stored under its own key, which is how onCreate reads it back.
     */
    public static CommonCheckDialog newInstance(String content, String check, String confirm) {
        CommonCheckDialog dialog = new CommonCheckDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("confirm", confirm);
        bundle.putString("check", check);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Must run after ButterKnife.bind, because the view fields are null before that.
     */
    private void bindData() {
        content.setText(contentText);
        confirmBtn.setText(confirmText);
        checkText.setText(checkLabel);
    }

    public CommonCheckDialog setListener(OnCheckConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires creation through newInstance. With no arguments set, getArguments() returns
        // null and this line throws.
        contentText = bundle.getString("content");
        confirmText = bundle.getString("confirm");
        checkLabel = bundle.getString("check");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_check, container, false);
        ButterKnife.bind(this, view);
        bindData();
        return view;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        if (listener != null) {
            listener.cancel();
        }
        dismissIfShowing();
    }

    @OnClick(R.id.check_layout)
    void checkLayout() {
        // checked starts false on every new instance. Each tap flips it and the icon follows, so
        // two taps return the icon to ic_not_check.
        checked = !checked;
        if (checked) {
            iconCheck.setImageResource(R.mipmap.ic_check);
        } else {
            iconCheck.setImageResource(R.mipmap.ic_not_check);
        }
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        if (listener != null) {
            // Sends the state at the moment of the click. The listener is optional.
            listener.onConfirm(checked);
        }
        dismissIfShowing();
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back or an outside touch closes the dialog without calling the listener's cancel. Only
        // the cancel button does that.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface OnCheckConfirmListener {
        void onConfirm(boolean check);
        void cancel();
    }

}
