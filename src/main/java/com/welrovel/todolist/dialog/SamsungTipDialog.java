/*
 * Shows a fixed tip layout as a cancelable dialog whose confirm and cancel buttons both just
 * dismiss it. ButterKnife.bind in onCreateView only wires those two clicks, since no views are
 * stored in fields. Width and cancel behaviour are set in onResume, once the dialog exists and
 * before super.onResume.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;

public class SamsungTipDialog extends DialogFragment {

    public static SamsungTipDialog newInstance() {
        return new SamsungTipDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Width is the value from ScreenUtils.getScreenWidth() minus a margin from ConvertUtils.dp2px(40); the height follows the
        // content.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back press and outside touches close it too, with the same result as either button.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_samsung_tip, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Confirm and cancel do the same thing: they close the dialog without reporting which button
     * was pressed.
     */
    @OnClick(R.id.confirm)
    void confirm() {
        dismiss();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }


    public interface SamsungTipListener {

        void onConfirm();

    }


}
