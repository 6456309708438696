/*
 * Binds ImageChoiceDialog's image list and confirm button into its fields. It routes clicks on the
 * confirm and cancel buttons to confirm() and cancel() through debounced listeners. unbind()
 * undoes this once and throws IllegalStateException on a second call.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ImageChoiceDialog_ViewBinding implements Unbinder {
    private ImageChoiceDialog target;

    private View confirmView;
    private View cancelView;

    @UiThread
    public ImageChoiceDialog_ViewBinding(ImageChoiceDialog target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException if image_list is missing or is not a RecyclerView.
        target.imageList = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'imageList'", RecyclerView.class);
        // confirm_btn is both a field and a click target, so one lookup feeds the TextView cast
        // and the listener.
        view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'confirm'");
        target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the dialog's fields be cleared after this.target is nulled.
        ImageChoiceDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageList = null;
        target.confirmBtn = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
