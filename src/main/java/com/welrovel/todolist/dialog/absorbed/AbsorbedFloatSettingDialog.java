/*
 * Shows one switch that turns the float setting on or off, and saves each change through
 * ConfigSettingAbsorbedAction as soon as it happens. onCreateView binds the views and then runs
 * initSettings, which sets the switch from the stored value and the overlay permission before
 * attaching the change listener. onResume sizes the window and makes it cancelable, and confirm
 * only dismisses.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;

import base.BaseDialog;

/**
 * 专注悬浮窗设置：开关专注计时的悬浮球。开启需要悬浮窗权限，未授权时先申请，拒绝则保持关闭。
 */
public class AbsorbedFloatSettingDialog extends BaseDialog {

    @BindView(R.id.switch_show_float)
    SwitchButton switchShowFloat;

    public static AbsorbedFloatSettingDialog newInstance() {
        return new AbsorbedFloatSettingDialog();
    }

    /**
     * The stored value is set before the listener attaches, so this does not write it back.
     */
    private void initSettings() {
        // The switch shows on only when the stored value is on and the overlay permission is still
        // held; for example, stored on with the permission revoked shows off.
        switchShowFloat.setChecked(ConfigSettingAbsorbedAction.isShowFloat() && PermissionUtils.isGrantedDrawOverlays());
        setSwitchStyle(switchShowFloat);
        switchShowFloat.setOnCheckedChangeListener(this::onShowFloatChanged);
    }

    private void onShowFloatChanged(CompoundButton view, boolean isChecked) {
        // Turning on without permission saves nothing yet and lets the callback decide, and the
        // switch stays on while the request is open.
        if (isChecked && !PermissionUtils.isGrantedDrawOverlays()) {
            PermissionUtils.requestDrawOverlays(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    ConfigSettingAbsorbedAction.setShowFloat(true);
                }

                @Override
                public void onDenied() {
                    ConfigSettingAbsorbedAction.setShowFloat(false);
                    // The callback can arrive after the view is gone and unbind has nulled the
                    // field; setCheckedNoEvent turns the switch off without calling this listener
                    // again.
                    if (switchShowFloat != null) {
                        switchShowFloat.setCheckedNoEvent(false);
                    }
                }
            });
            return;
        }
        // Turning off, or turning on with the permission already held, is saved at once.
        ConfigSettingAbsorbedAction.setShowFloat(isChecked);
    }

    /**
     * The setting is saved when switched, so confirm only closes.
     */
    @OnClick(R.id.confirm_btn)
    void confirm() {
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_absorbed_float_setting, container, false);
        ButterKnife.bind(this, view);
        initSettings();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Screen width less 60dp; for example, a 1080px screen at density 3 gives 1080 - 180 =
        // 900px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
