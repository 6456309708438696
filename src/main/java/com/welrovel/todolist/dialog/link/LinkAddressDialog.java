/*
 * Collects a link name and address and hands them to a LinkAddressListener once both are
 * non-empty. Callers configure it through the chained setters, and setupViews reads presetName,
 * presetAddress and showKeyboard when the view is created. Text changes in each field show or hide
 * that field's clear button. The confirm button and the cancel button both close the dialog
 * through hideKeyboardAndDismiss. onResume sets the window width to the screen width minus 30dp.
 */
package com.welrovel.todolist.dialog.link;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DelayUtils;

import base.BaseDialog;

public class LinkAddressDialog extends BaseDialog {

    @BindView(R.id.link_name)
    EditText linkName;
    @BindView(R.id.link_address)
    EditText linkAddress;
    @BindView(R.id.btn_clear_name)
    ImageView clearName;
    @BindView(R.id.btn_clear_address)
    ImageView clearAddress;
    @BindView(R.id.title)
    TextView titleView;

    /**
     * May stay null; confirm checks it before calling, so the dialog still closes without a
     * listener.
     */
    private LinkAddressListener listener;
    /**
     * A non-empty presetName switches the dialog into edit mode; presetAddress is only written
     * into the field in that case.
     */
    private String presetName;
    private String presetAddress;
    /**
     * Defaults to true and is read in two places: setupViews uses it to schedule the keyboard, and
     * hideKeyboardAndDismiss uses it to hide the keyboard.
     */
    private boolean showKeyboard = true;

    /**
     * Only hides the keyboard when showKeyboard is true; dismiss() is then always called to close the
     * dialog.
     */
    private void hideKeyboardAndDismiss() {
        if (showKeyboard) {
            KeyboardUtils.hideSoftInput(getActivity());
        }
        dismiss();
    }

    public static LinkAddressDialog newInstance() {
        return new LinkAddressDialog();
    }

    private void setupViews() {
        // Edit mode is decided by the name alone, so a preset address paired with a null or empty
        // name is ignored and the title reads add_link.
        if (TextUtils.isEmpty(presetName)) {
            titleView.setText(R.string.add_link);
        } else {
            titleView.setText(R.string.edit_link);
            linkName.setText(presetName);
            linkAddress.setText(presetAddress);
            // Puts the cursor after the last character, e.g. a preset name "Docs" gives selection
            // 4.
            linkName.setSelection(linkName.getText().length());
        }
        linkName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") done by clearName, so clearing
                // the field also hides its own clear button.
                if (TextUtils.isEmpty(s)) {
                    clearName.setVisibility(View.GONE);
                } else {
                    clearName.setVisibility(View.VISIBLE);
                }
            }
        });
        linkAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    clearAddress.setVisibility(View.GONE);
                } else {
                    clearAddress.setVisibility(View.VISIBLE);
                }
            }
        });
        // 延时200ms后弹出软键盘
        if (showKeyboard) {
            // Scheduled only when showKeyboard is true, the same condition that later hides the
            // keyboard on dismiss.
            DelayUtils.runDelayed(this::focusNameInput, 200L);
        }
    }

    private void focusNameInput() {
        KeyboardUtils.showSoftInput(linkName);
    }

    /**
     * Returns this so setup chains, e.g. newInstance().setListener(l).setPresetData(n, a).
     */
    public LinkAddressDialog setListener(LinkAddressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Takes effect only if called before onCreateView, because setupViews is the only reader.
     */
    public LinkAddressDialog setPresetData(String name, String address) {
        this.presetName = name;
        this.presetAddress = address;
        return this;
    }

    public LinkAddressDialog setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        hideKeyboardAndDismiss();
    }

    @OnClick(R.id.btn_clear_address)
    void clearAddress() {
        // The address watcher sees the empty text and hides this button.
        linkAddress.setText("");
    }

    @OnClick(R.id.btn_clear_name)
    void clearName() {
        linkName.setText("");
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // Text is taken as typed with no trimming, so a name of only spaces passes the empty
        // check.
        String name = linkName.getText().toString();
        String address = linkAddress.getText().toString();
        // Name is checked before address; with both empty only the name tip shows and the dialog
        // stays open.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(R.string.link_name_empty_tip);
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShort(R.string.link_address_empty_tip);
            return;
        }
        // The listener is notified before the dialog is dismissed.
        if (listener != null) {
            listener.onConfirm(name, address);
        }
        hideKeyboardAndDismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_link_address, container, false);
        // Binding must come before setupViews, which reads the bound views.
        ButterKnife.bind(this, inflate);
        setupViews();
        return inflate;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // For example, a 1080px screen at density 3 gives 1080 - 90 = 990px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    public interface LinkAddressListener {
        void onConfirm(String name, String address);
    }
}
