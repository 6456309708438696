/*
 * Shows a titled single-line text field with a clear button and returns the typed text to the
 * listener on confirm. newInstance stores the title, preset content, hint and input type in the
 * arguments, and onCreate reads them back. onCreateView binds the views, then initInputView fills
 * them, moves the cursor to the end and requests the keyboard. A text watcher keeps the clear
 * button visible only while the field has text. Confirm and cancel each call the listener first,
 * then hide the keyboard and dismiss if showing.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DelayUtils;

import base.BaseDialog;

public class CommonEditDialog extends BaseDialog {

    @BindView(R.id.input_text)
    EditText inputText;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_clear)
    ImageView btnClear;

    String titleText;
    String content;
    private String hint;
    /**
     * Passed straight to EditText.setInputType. It is 0 if the arguments lack the key.
     */
    private int inputType;

    private OnEditListener listener;

    private void dismissIfShowing() {
        if (getDialog().isShowing()) {
            dismiss();
        }
    }

    public static CommonEditDialog newInstance(String title, String content, String hint, int inputType) {
        CommonEditDialog dialog = new CommonEditDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("title", title);
        bundle.putString("hint", hint);
        bundle.putInt("inputType", inputType);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void initInputView() {
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null or empty text hides the clear button with GONE, so it takes no space in the
                // layout.
                if (TextUtils.isEmpty(s)) {
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }
            }
        });
        // The text is set after the watcher is added, so afterTextChanged sets the clear button's
        // visibility from the preset text.
        inputText.setText(content);
        inputText.setInputType(inputType);
        inputText.setHint(hint);
        title.setText(titleText);
        // Places the cursor after the preset text, so typing appends to it. For example, with
        // "Hello" the cursor lands at index 5.
        inputText.setSelection(inputText.getText().length());
        // The keyboard request goes through DelayUtils.runDelayed with 200 rather than running
        // now, while onCreateView is still building the view.
        DelayUtils.runDelayed(this::showKeyboard, 200);
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(inputText);
    }

    public CommonEditDialog setListener(OnEditListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        titleText = bundle.getString("title");
        content = bundle.getString("content");
        hint = bundle.getString("hint");
        inputType = bundle.getInt("inputType");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_edit, container, false);
        ButterKnife.bind(this, view);
        initInputView();
        return view;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        if (listener != null) {
            listener.cancel();
        }
        KeyboardUtils.hideSoftInput(inputText);
        dismissIfShowing();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        if (listener != null) {
            // Sends the text as it is, including an empty string. No check is made on its content.
            listener.onConfirm(inputText.getText().toString());
        }
        KeyboardUtils.hideSoftInput(inputText);
        dismissIfShowing();
    }

    @OnClick(R.id.btn_clear)
    void btnClear() {
        // Clearing the text fires the watcher, which hides the clear button again.
        inputText.setText("");
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back or an outside touch closes the dialog without going through cancel(), so
        // listener.cancel is not called.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface OnEditListener {
        void onConfirm(String data);
        void cancel();
    }

}
