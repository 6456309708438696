/*
 * Asks for a table's row and column counts in two text fields and hands both ints to a
 * TableListener. confirm rejects empty or unparseable text with a toast and leaves the dialog
 * open; only valid input reaches the listener, after which the keyboard is hidden and the dialog
 * closed. Cancel tells the listener, hides the keyboard and closes. The layout is bound in
 * onCreateView, which also schedules the keyboard for the row field.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DelayUtils;

import base.BaseDialog;

/**
 * 创建表格输入弹窗
 */
public class CreateTableDialog extends BaseDialog {

    @BindView(R.id.table_row)
    EditText tableRow;
    @BindView(R.id.table_column)
    EditText tableColumn;

    /**
     * Both TableListener methods are abstract, so a caller must handle cancel as well.
     */
    private TableListener listener;

    public static CreateTableDialog newInstance() {
        return new CreateTableDialog();
    }

    public CreateTableDialog setListener(TableListener listener) {
        this.listener = listener;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        if (listener != null) {
            listener.cancel();
        }
        // The keyboard is hidden before dismissal, while the dialog window still exists.
        KeyboardUtils.hideSoftInput(getDialog().getWindow());
        dismissIfShowing();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // The row is checked first, so if both fields are empty only the row hint shows.
        if (TextUtils.isEmpty(tableRow.getText())) {
            ToastUtils.showShort(R.string.table_row_hint);
            return;
        }
        if (TextUtils.isEmpty(tableColumn.getText())) {
            ToastUtils.showShort(R.string.table_column_hint);
            return;
        }
        // Only emptiness is checked above, so text that does not parse as an int, or is too large
        // for one, shows the same hint toast and keeps the dialog open.
        int row;
        int column;
        try {
            // parseInt accepts a leading sign, so values such as 0 or -3 pass and reach the
            // listener unchanged.
            row = Integer.parseInt(tableRow.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.showShort(R.string.table_row_hint);
            return;
        }
        try {
            column = Integer.parseInt(tableColumn.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.showShort(R.string.table_column_hint);
            return;
        }
        // With no listener the valid values are dropped, but the dialog still closes.
        if (listener != null) {
            listener.onTableConfirmed(row, column);
        }
        KeyboardUtils.hideSoftInput(getDialog().getWindow());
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
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_create_table, container, false);
        ButterKnife.bind(this, rootView);
        scheduleShowKeyboard();
        return rootView;
    }

    private void scheduleShowKeyboard() {
        // The request is deferred through DelayUtils rather than made here, because the view is
        // not yet attached to the dialog window while onCreateView runs.
        DelayUtils.postDelayed(this::showKeyboard, 200);
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(tableRow);
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Example: a 1080 px screen at density 3 gives 1080 − 180 = 900 px.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface TableListener {
        void onTableConfirmed(int row, int column);
        void cancel();
    }
}
