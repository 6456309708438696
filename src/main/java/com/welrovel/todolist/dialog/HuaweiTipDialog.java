/*
 * Shows the dialog_huawei_tip layout with cancel and confirm buttons. Cancel only closes the
 * dialog, while confirm closes it and then opens a settings screen through
 * SettingsJumpUtils.openSettings with the hosting activity. The dialog keeps no state, and
 * ButterKnife.bind wires only the two click handlers.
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
import com.welrovel.todolist.utils.SettingsJumpUtils;

public class HuaweiTipDialog extends DialogFragment {

    public static HuaweiTipDialog newInstance() {
        return new HuaweiTipDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_huawei_tip, container, false);
        // No fields are bound here; the call only attaches the two click handlers.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the screen width minus 40dp, set on every resume once the dialog window
        // exists.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // A back press or a tap outside the window closes the dialog, just as cancel does.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        dismiss();
        // The settings screen is opened from the activity that hosted the dialog, read through
        // getActivity() after dismiss().
        SettingsJumpUtils.openSettings(getActivity());
    }

    public interface HuaweiTipConfirmListener {
        void onConfirm();
    }

}
