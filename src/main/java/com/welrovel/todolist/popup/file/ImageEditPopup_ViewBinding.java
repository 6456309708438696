/*
 * The constructor finds the share and delete entries in source, makes their clicks call the
 * popup's share and delete, and keeps both views so unbind can remove the listeners. unbind works
 * only once: it nulls target, and a later call throws.
 */
package com.welrovel.todolist.popup.file;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Routes the share and delete entries of ImageEditPopup.
 */
public class ImageEditPopup_ViewBinding implements Unbinder {
    private ImageEditPopup target;

    private View shareView;

    private View deleteView;

    @UiThread
    public ImageEditPopup_ViewBinding(final ImageEditPopup target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails straight away when the layout lacks the id, instead of leaving a
        // null view to fail on the first tap.
        view = Utils.findRequiredView(source, R.id.share, "method 'share'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete, "method 'delete'");
        deleteView = view;
        // Debouncing drops a tap that comes too soon after another, so a double tap cannot run
        // delete twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delete();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageEditPopup target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing the listeners stops these views from referring to the popup through the
        // anonymous listeners, which capture target.
        shareView.setOnClickListener(null);
        shareView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
