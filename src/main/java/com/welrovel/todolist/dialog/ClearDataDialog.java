/*
 * Asks the user to retype a random six-digit code and calls the confirm listener only when the
 * typed text matches it. onCreateView draws a new code each time the view is built and displays
 * it. confirm compares the input against that code: empty or wrong input shows a toast and leaves
 * the dialog open, while a match dismisses the dialog, hides the keyboard and notifies the
 * listener. onResume sizes the window and lets back or an outside touch close it.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;

public class ClearDataDialog extends DialogFragment {

    @BindView(R.id.code_input)
    EditText codeInput;
    @BindView(R.id.code)
    TextView code;

    private OnConfirmListener listener;

    /**
     * Set in onCreateView, so a rebuilt view shows a new code and the earlier code no longer
     * matches.
     */
    private int randomCode;

    public static ClearDataDialog newInstance() {
        return new ClearDataDialog();
    }

    /**
     * Returns this so the call can be chained after newInstance. The listener is a plain field and
     * is not stored in the arguments bundle.
     */
    public ClearDataDialog setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_clear_data, container, false);
        ButterKnife.bind(this, view);
        // Math.random() is in [0,1), so the factor lies in [1,10) and the product in
        // [100000,1000000). The int cast truncates this to 100000..999999, which always has six
        // digits. Example: 0.5 gives (4.5+1)*100000 = 550000.
        randomCode = (int) ((Math.random() * 9 + 1) * 100000);
        code.setText(randomCode + "");
        return view;
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        String codeString = codeInput.getText().toString();
        if (TextUtils.isEmpty(codeString)) {
            ToastUtils.showShort(R.string.code_empty_tip);
        } else if (!codeString.equals(randomCode + "")) {
            ToastUtils.showShort(R.string.code_error_tip);
        } else {
            dismiss();
            KeyboardUtils.hideSoftInput(codeInput);
            // The listener is optional. With none set, a correct code only closes the dialog.
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        KeyboardUtils.hideSoftInput(codeInput);
        dismiss();
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the value from ScreenUtils.getScreenWidth() minus 60 dp from ConvertUtils.dp2px, leaving a margin beside the
        // dialog.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back or an outside touch closes the dialog without going through confirm() or cancel().
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
