/*
 * Binds ImageTipDialog's tip image into its field and routes clicks on the confirm button to
 * confirm() through a debounced listener. unbind() clears both once and throws
 * IllegalStateException if called again.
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

public class ImageTipDialog_ViewBinding implements Unbinder {
    private ImageTipDialog target;

    private View confirmView;

    @UiThread
    public ImageTipDialog_ViewBinding(ImageTipDialog target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException if tip_image is missing or is not an ImageView.
        target.tipImage = Utils.findRequiredViewAsType(source, R.id.tip_image, "field 'tipImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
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
        // Copied to a local so the dialog's field can be cleared after this.target is nulled.
        ImageTipDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tipImage = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
