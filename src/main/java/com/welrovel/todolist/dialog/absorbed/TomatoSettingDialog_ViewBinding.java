/*
 * Connects TomatoSettingDialog to its layout. The constructor fills the three text labels and the
 * two switch fields from the inflated root, then gives each of the five clickable rows and buttons
 * a debouncing listener that forwards to the matching dialog method. The clickable views are kept
 * in fields only so that unbind can remove their listeners. unbind then clears every field and
 * reference, and it may be called only once. findRequiredView and findRequiredViewAsType throw
 * when an id is missing or has the wrong type, so the layout must contain all of these views.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;

public class TomatoSettingDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private TomatoSettingDialog target;

    /**
     * Held only so unbind can remove its click listener.
     */
    private View shortRestLayoutView;

    private View longRestLayoutView;

    private View longRestIntervalLayoutView;

    private View confirmView;

    private View cancelView;

    @UiThread
    public TomatoSettingDialog_ViewBinding(TomatoSettingDialog target, View source) {
        this.target = target;

        View view;
        // Labels are bound first, so their fields are set before any click can reach the dialog.
        target.shortRest = Utils.findRequiredViewAsType(source, R.id.short_rest, "field 'shortRest'", TextView.class);
        target.longRest = Utils.findRequiredViewAsType(source, R.id.long_rest, "field 'longRest'", TextView.class);
        target.longRestInterval = Utils.findRequiredViewAsType(source, R.id.long_rest_interval, "field 'longRestInterval'", TextView.class);
        target.switchAutoRest = Utils.findRequiredViewAsType(source, R.id.switch_auto_rest, "field 'switchAutoRest'", SwitchButton.class);
        target.switchAutoCountDown = Utils.findRequiredViewAsType(source, R.id.switch_auto_count_down, "field 'switchAutoCountDown'", SwitchButton.class);
        // The row layout, not its inner label, receives the click, so the whole row opens the time
        // picker.
        view = Utils.findRequiredView(source, R.id.short_rest_layout, "method 'shortRestLayout'");
        shortRestLayoutView = view;
        // Debouncing drops a repeated tap before the first is handled, which keeps two pickers
        // from opening.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shortRestLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.long_rest_layout, "method 'longRestLayout'");
        longRestLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.longRestLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.long_rest_interval_layout, "method 'longRestIntervalLayout'");
        longRestIntervalLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.longRestIntervalLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TomatoSettingDialog target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.shortRest = null;
        target.longRest = null;
        target.longRestInterval = null;
        target.switchAutoRest = null;
        target.switchAutoCountDown = null;
        // Each listener is detached before its reference is dropped, so the views no longer point
        // back at the dialog.
        shortRestLayoutView.setOnClickListener(null);
        shortRestLayoutView = null;
        longRestLayoutView.setOnClickListener(null);
        longRestLayoutView = null;
        longRestIntervalLayoutView.setOnClickListener(null);
        longRestIntervalLayoutView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
