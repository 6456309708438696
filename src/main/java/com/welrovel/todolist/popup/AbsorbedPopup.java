/*
 * Shows a small dropdown menu of focus settings under an anchor view and sends each menu row to a
 * screen or dialog. The constructor inflates the layout, binds the mode icon and the click
 * handlers through ButterKnife, and sets up the PopupWindow once. showAt refreshes the mode icon
 * from ConfigSettingAbsorbedAction before each display. Every row handler opens its target and
 * then closes the popup. The owner's DismissCallback is called only from the style dialog's
 * listener.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.absorbed.AbsorbedStatisticsActivity;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.database.entity.ConfigSettingAbsorbed;
import com.welrovel.todolist.dialog.absorbed.AbsorbedBackgroundVoiceDialog;
import com.welrovel.todolist.dialog.absorbed.AbsorbedFloatSettingDialog;
import com.welrovel.todolist.dialog.absorbed.AbsorbedModeDialog;
import com.welrovel.todolist.dialog.absorbed.AbsorbedSettingDialog;
import com.welrovel.todolist.dialog.absorbed.AbsorbedStyleDialog;
import com.welrovel.todolist.dialog.absorbed.TomatoSettingDialog;
import com.welrovel.todolist.http.entity.AbsorbedVoice;

/**
 * 专注更多设置
 */
public class AbsorbedPopup {

    /**
     * The dialog rows cast this to AppCompatActivity to reach its support fragment manager, so it
     * must be one for those rows to work.
     */
    private Context context;
    private PopupWindow popupWindow;
    private ViewGroup rootView;

    /**
     * Stays null until setDismissListener is called, and notifyDismiss skips the call while it is
     * null.
     */
    private DismissCallback dismissListener;

    @BindView(R.id.absorbed_mode_icon)
    ImageView absorbedModeIcon;

    public AbsorbedPopup(Context context) {
        this.context = context;
        init(context);
    }

    /**
     * Maps the stored focus mode to one of three icons. Any other mode value matches no case and
     * leaves the icon as it was.
     */
    private void updateModeIcon() {
        switch (ConfigSettingAbsorbedAction.getAbsorbedMode()) {
            case ConfigSettingAbsorbed.ABSORBED_NORMAL:
                absorbedModeIcon.setImageResource(R.drawable.ic_more_soft_absorbed_mode_one);
                break;
            case ConfigSettingAbsorbed.ABSORBED_ONLY:
                absorbedModeIcon.setImageResource(R.drawable.ic_more_soft_absorbed_mode_two);
                break;
            case ConfigSettingAbsorbed.ABSORBED_FLIP_SCREEN:
                absorbedModeIcon.setImageResource(R.drawable.ic_more_soft_absorbed_mode_three);
                break;
        }
    }

    private void init(Context context) {
        // Inflated with a null parent, so the layout params on the XML root are not applied. The
        // PopupWindow's WRAP_CONTENT size is used instead.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_absorbed, null);
        // Must run before updateModeIcon below, because absorbedModeIcon stays null until the
        // binding assigns it.
        ButterKnife.bind(this, rootView);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable and outside-touchable with a non-null background, so a tap outside the popup
        // or the back key closes it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        updateModeIcon();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAt(View anchorView) {
        // The mode is read again on every show, so a mode changed in AbsorbedModeDialog since
        // construction appears on the icon.
        updateModeIcon();
        // Closing first matters when the popup is already up, because PopupWindow ignores a show
        // call while it is showing and the popup would stay at its old anchor.
        dismiss();
        // Shifts the popup 160 left and 10 up from the anchor's lower-left corner, both passed
        // through ConvertUtils.dp2px.
        popupWindow.showAsDropDown(anchorView, -1 * ConvertUtils.dp2px(160.0F), -1 * ConvertUtils.dp2px(10.0F));
    }

    @OnClick(R.id.absorbed_statistics)
    void absorbedStatistics() {
        ActivityUtils.startActivity(AbsorbedStatisticsActivity.class);
        dismiss();
    }

    @OnClick(R.id.absorbed_mode)
    void absorbedMode() {
        AbsorbedModeDialog.newInstance()
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "absorbed_mode");
        dismiss();
    }

    @OnClick(R.id.absorbed_voice)
    void absorbedVoice() {
        // Preview is on, and the confirmed voice's URL is stored as the background voice.
        AbsorbedBackgroundVoiceDialog.newInstance().setPlayPreview(true)
                .setListener(absorbedVoice -> applyVoice(absorbedVoice))
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "absorbed_voice");
        dismiss();
    }

    @OnClick(R.id.absorbed_style)
    void absorbedStyle() {
        // When the style dialog reports through its listener, the owner's DismissCallback runs.
        // This is the only path that calls notifyDismiss.
        AbsorbedStyleDialog.newInstance()
                .setStyleListener(() -> notifyDismiss())
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "absorbed_style");
        dismiss();
    }

    @OnClick(R.id.absorbed_repeat)
    void absorbedRepeat() {
        AbsorbedSettingDialog.newInstance()
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "absorbed_setting");
        dismiss();
    }

    @OnClick(R.id.tomato_setting)
    void tomatoSetting() {
        TomatoSettingDialog.newInstance()
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "tomato_setting");
        dismiss();
    }

    @OnClick(R.id.absorbed_float_view)
    void absorbedFloatView() {
        AbsorbedFloatSettingDialog.newInstance()
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "absorbed_float");
        dismiss();
    }

    private void notifyDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private static void applyVoice(AbsorbedVoice absorbedVoice) {
        ConfigSettingAbsorbedAction.setBackgroundVoice(absorbedVoice.getUrl());
    }


    /**
     * Replaces any earlier listener, and passing null turns the callback off.
     */
    public void setDismissListener(DismissCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
