/*
 * Binds IconSetDialog's preview image, both color rows and the self color view into its fields. It
 * routes clicks on the self color layout, cancel and confirm views to selfColorLayout(), cancel()
 * and confirm() through debounced listeners. Each lookup throws IllegalStateException if its id is
 * missing or the view has the wrong type, so a layout change shows up when the dialog binds.
 * unbind() may run once; it nulls the dialog's fields and detaches the three listeners.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.ColorChoiceView;

public class IconSetDialog_ViewBinding implements Unbinder {
    private IconSetDialog target;

    private View selfColorLayoutView;
    private View cancelView;
    private View confirmView;

    @UiThread
    public IconSetDialog_ViewBinding(IconSetDialog target, View source) {
        this.target = target;

        View view;
        target.imagePreview = Utils.findRequiredViewAsType(source, R.id.image_preview, "field 'imagePreview'", ImageView.class);
        target.colorChoice = Utils.findRequiredViewAsType(source, R.id.color_choice, "field 'colorChoice'", ColorChoiceView.class);
        target.historyColorChoice = Utils.findRequiredViewAsType(source, R.id.history_color_choice,
            "field 'historyColorChoice'", ColorChoiceView.class);
        // selfColor is taken as a plain View, with no cast and no listener; clicks are bound to
        // self_color_layout instead.
        target.selfColor = Utils.findRequiredView(source, R.id.self_color, "field 'selfColor'");
        view = Utils.findRequiredView(source, R.id.self_color_layout, "method 'selfColorLayout'");
        selfColorLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selfColorLayout();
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
        view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        confirmView = view;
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
        // The local copy keeps the dialog reachable for clearing its fields after this.target is
        // nulled, and the nulled field makes a second unbind() throw.
        IconSetDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imagePreview = null;
        target.colorChoice = null;
        target.historyColorChoice = null;
        target.selfColor = null;

        selfColorLayoutView.setOnClickListener(null);
        selfColorLayoutView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
