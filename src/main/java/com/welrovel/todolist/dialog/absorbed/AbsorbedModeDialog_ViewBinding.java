/*
 * Connects AbsorbedModeDialog to its layout. It writes the three tick ImageViews for the normal,
 * strict and flip modes into the dialog, and makes each mode row call its own handler through a
 * debounced click listener. The row views are kept so unbind() can detach their listeners.
 * unbind() also nulls the three tick fields and clears target, so the dialog must not touch those
 * fields afterwards and a second unbind throws.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the three mode ticks of AbsorbedModeDialog and routes each mode row to its handler.
 */
public class AbsorbedModeDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null means the bindings are already gone.
     */
    private AbsorbedModeDialog target;

    private View modeNormalView;

    private View modeStrictView;

    private View modeFlipView;

    @UiThread
    public AbsorbedModeDialog_ViewBinding(final AbsorbedModeDialog target, View source) {
        this.target = target;

        View view;
        // The ticks and the rows are separate views: the ticks are only stored for the dialog to
        // update, while clicks go to the row ids below.
        target.modeNormalCheck = Utils.findRequiredViewAsType(source, R.id.mode_normal_check, "field 'modeNormalCheck'", ImageView.class);
        target.modeStrictCheck = Utils.findRequiredViewAsType(source, R.id.mode_strict_check, "field 'modeStrictCheck'", ImageView.class);
        target.modeFlipCheck = Utils.findRequiredViewAsType(source, R.id.mode_flip_check, "field 'modeFlipCheck'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.mode_normal, "method 'modeNormal'");
        modeNormalView = view;
        // DebouncingOnClickListener ignores further taps until the main looper has handled the
        // first, so a fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modeNormal();
            }
        });
        view = Utils.findRequiredView(source, R.id.mode_strict, "method 'modeStrict'");
        modeStrictView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modeStrict();
            }
        });
        view = Utils.findRequiredView(source, R.id.mode_flip, "method 'modeFlip'");
        modeFlipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modeFlip();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AbsorbedModeDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.modeNormalCheck = null;
        target.modeStrictCheck = null;
        target.modeFlipCheck = null;

        modeNormalView.setOnClickListener(null);
        modeNormalView = null;
        modeStrictView.setOnClickListener(null);
        modeStrictView = null;
        modeFlipView.setOnClickListener(null);
        modeFlipView = null;
    }
}
