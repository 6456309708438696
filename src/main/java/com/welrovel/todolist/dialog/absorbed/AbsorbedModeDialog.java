/*
 * Lets the user pick the focus mode stored in ConfigSettingAbsorbed. The tick marks are drawn from
 * the stored value when the view is built and again after a change. A tap saves the new mode,
 * closes the dialog and then tells the listener, in that order, so the listener reads the saved
 * value. The store is the only state; the dialog keeps no mode of its own.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.database.entity.ConfigSettingAbsorbed;

import base.BaseDialog;

/**
 * 专注模式选择：0 普通，1 严格（离开应用会被拉回），2 翻转手机开始专注。选中即保存并通知调用方。
 */
public class AbsorbedModeDialog extends BaseDialog {

    @BindView(R.id.mode_normal_check)
    ImageView modeNormalCheck;
    @BindView(R.id.mode_strict_check)
    ImageView modeStrictCheck;
    @BindView(R.id.mode_flip_check)
    ImageView modeFlipCheck;

    /**
     * Called only when the mode actually changed; null is allowed.
     */
    private ModeChangedListener listener;

    public static AbsorbedModeDialog newInstance() {
        return new AbsorbedModeDialog();
    }

    public AbsorbedModeDialog setOnModeChangedListener(ModeChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the tick on the stored mode only; any other value shows none.
     */
    private void updateChecks() {
        int mode = ConfigSettingAbsorbedAction.getAbsorbedMode();
        modeNormalCheck.setVisibility(mode == ConfigSettingAbsorbed.ABSORBED_NORMAL ? View.VISIBLE : View.INVISIBLE);
        modeStrictCheck.setVisibility(mode == ConfigSettingAbsorbed.ABSORBED_ONLY ? View.VISIBLE : View.INVISIBLE);
        modeFlipCheck.setVisibility(mode == ConfigSettingAbsorbed.ABSORBED_FLIP_SCREEN ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Saves first, so the listener reads the new mode; choosing the current mode changes nothing
     * and only closes.
     */
    private void chooseMode(int mode) {
        // Compared before saving, because once setAbsorbedMode runs the stored value would always
        // equal mode.
        boolean changed = ConfigSettingAbsorbedAction.getAbsorbedMode() != mode;
        if (changed) {
            ConfigSettingAbsorbedAction.setAbsorbedMode(mode);
            // Redraws the ticks so the view matches the store even when dismiss is skipped.
            updateChecks();
        }
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
        // Example: with normal stored, tapping strict saves it, closes the dialog and fires
        // onModeChanged; tapping normal again only closes the dialog.
        if (changed && listener != null) {
            listener.onModeChanged();
        }
    }

    @OnClick(R.id.mode_normal)
    void modeNormal() {
        chooseMode(ConfigSettingAbsorbed.ABSORBED_NORMAL);
    }

    @OnClick(R.id.mode_strict)
    void modeStrict() {
        chooseMode(ConfigSettingAbsorbed.ABSORBED_ONLY);
    }

    @OnClick(R.id.mode_flip)
    void modeFlip() {
        chooseMode(ConfigSettingAbsorbed.ABSORBED_FLIP_SCREEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_absorbed_mode, container, false);
        ButterKnife.bind(this, view);
        // Ticks come from the store every time the view is built, so a reopened dialog shows the
        // current mode.
        updateChecks();
        return view;
    }

    @Override
    public void onResume() {
        // The width is the screen width minus 60dp, and the dialog closes on the back key or a tap
        // outside.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface ModeChangedListener {
        void onModeChanged();
    }
}
