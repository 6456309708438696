/*
 * Wires the views of AbsorbedBackgroundVoiceDialog for ButterKnife. The constructor looks up the
 * grid and button row by id and attaches debounced click listeners that call the dialog's confirm,
 * cancel and add methods. unbind reverses this once, clearing the fields and listeners.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class AbsorbedBackgroundVoiceDialog_ViewBinding implements Unbinder {
    private AbsorbedBackgroundVoiceDialog target;

    /**
     * The clicked views are kept only so unbind can remove their listeners.
     */
    private View confirmView;

    private View cancelView;

    private View addView;

    @UiThread
    public AbsorbedBackgroundVoiceDialog_ViewBinding(AbsorbedBackgroundVoiceDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException if the id is missing from the layout
        // or has another type, so the layout must contain every bound id.
        target.voiceList = Utils.findRequiredViewAsType(source, R.id.voice_list, "field 'voiceList'", RecyclerView.class);
        target.btnLayout = Utils.findRequiredViewAsType(source, R.id.btn_layout, "field 'btnLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        confirmView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps runs confirm
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.add, "method 'add'");
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.add();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AbsorbedBackgroundVoiceDialog target = this.target;
        // A second unbind throws instead of failing on already-cleared fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so this binding no longer holds the dialog.
        this.target = null;

        target.voiceList = null;
        target.btnLayout = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        addView.setOnClickListener(null);
        addView = null;
    }
}
