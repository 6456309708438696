/*
 * Connects AbsorbedFloatSettingDialog to its layout: it writes the float SwitchButton into the
 * dialog's field and makes the confirm button call confirm() through a debounced listener.
 * unbind() nulls that field, detaches the listener and clears target, so a second call throws.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;

/**
 * Binds the float switch of AbsorbedFloatSettingDialog and routes its confirm button.
 */
public class AbsorbedFloatSettingDialog_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which uses it to detect a repeated call.
     */
    private AbsorbedFloatSettingDialog target;

    private View confirmBtnView;

    @UiThread
    public AbsorbedFloatSettingDialog_ViewBinding(final AbsorbedFloatSettingDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id or the view is not a SwitchButton; the dialog's
        // initSettings relies on this field being set.
        target.switchShowFloat = Utils.findRequiredViewAsType(source, R.id.switch_show_float, "field 'switchShowFloat'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
        confirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AbsorbedFloatSettingDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchShowFloat = null;

        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
