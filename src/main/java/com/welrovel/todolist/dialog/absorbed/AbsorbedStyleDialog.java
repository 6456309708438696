/*
 * Lets the user choose between the normal and flip focus screen styles, highlighting the one
 * currently stored in ConfigSettingAbsorbedAction when the view is created. Choosing a style
 * writes it to the config, calls the optional StyleSelectListener and dismisses. The flip style is
 * gated on VipUtils.isVip(): non-VIP users get a VIP tip instead, and the dialog stays open with
 * the setting unchanged.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.database.entity.ConfigSettingAbsorbed;
import com.welrovel.todolist.manager.VipUtils;

/**
 * 专注界面样式选择
 */
public class AbsorbedStyleDialog extends DialogFragment {

    /**
     * Optional callback set through setStyleListener; the click handlers check it for null.
     */
    private StyleSelectListener listener;

    @BindView(R.id.style_one)
    LinearLayout styleOne;
    @BindView(R.id.style_two)
    LinearLayout styleTwo;

    public static AbsorbedStyleDialog newInstance() {
        return new AbsorbedStyleDialog();
    }

    /**
     * Only the row that matches the stored style gets the choice background; a value matching
     * neither constant leaves both rows as inflated.
     */
    private void updateStyleSelection() {
        int style = ConfigSettingAbsorbedAction.getAbsorbedStyle();
        switch (style) {
            case ConfigSettingAbsorbed.ABSORBED_STYLE_NORMAL:
                styleOne.setBackgroundResource(R.drawable.shape_bg_choice);
                styleTwo.setBackground(null);
                break;
            case ConfigSettingAbsorbed.ABSORBED_STYLE_FLIP:
                styleOne.setBackground(null);
                styleTwo.setBackgroundResource(R.drawable.shape_bg_choice);
                break;
        }
    }

    /**
     * Returns this so the caller can chain it with newInstance() and show().
     */
    public  AbsorbedStyleDialog setStyleListener(StyleSelectListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_absorbed_style, container, false);
        ButterKnife.bind(this, rootView);
        updateStyleSelection();
        return rootView;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.style_one)
    void styleOne() {
        ConfigSettingAbsorbedAction.setAbsorbedStyle(ConfigSettingAbsorbed.ABSORBED_STYLE_NORMAL);
        // The style is saved before the callback, so the receiver can read the new value back from
        // the config.
        if (listener != null) {
            listener.onStyleSelected();
        }
        dismiss();
    }

    @OnClick(R.id.style_two)
    void styleTwo() {
        if (VipUtils.isVip()) {
            ConfigSettingAbsorbedAction.setAbsorbedStyle(ConfigSettingAbsorbed.ABSORBED_STYLE_FLIP);
            if (listener != null) {
                listener.onStyleSelected();
            }
            dismiss();
        } else {
            // The cast requires the dialog's host context to be an AppCompatActivity; the title
            // and content strings describe the gated style.
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_absorbed_style_title),
                    getString(R.string.vip_absorbed_style_content));
        }
    }

    /**
     * Carries no argument; receivers read the chosen style from ConfigSettingAbsorbedAction.
     */
    public interface StyleSelectListener {
        /**
         * 样式改变
         */
        void onStyleSelected();
    }
}
