/*
 * Binds IconChoiceDialog's views. It assigns the icon list and both entry TextViews to the
 * dialog's fields, and routes clicks on the gallery entry, the icon search entry and the close
 * button to localIcon(), uploadIcon() and cancel() through debounced listeners. unbind() clears
 * those fields and listeners once; afterwards the dialog's view fields are null and a second call
 * throws IllegalStateException.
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

public class IconChoiceDialog_ViewBinding implements Unbinder {
    private IconChoiceDialog target;

    private View localIconView;
    private View uploadIconView;
    private View closeView;

    @UiThread
    public IconChoiceDialog_ViewBinding(IconChoiceDialog target, View source) {
        this.target = target;

        View view;
        // The icon list gets no click listener, so unlike the clickable views it is not kept in a
        // field of its own.
        target.iconList = Utils.findRequiredViewAsType(source, R.id.icon_list, "field 'iconList'", RecyclerView.class);
        // One lookup serves both the field and the click handler; castView then throws if the view
        // is not a TextView.
        view = Utils.findRequiredView(source, R.id.local_icon, "field 'localIcon' and method 'localIcon'");
        target.localIcon = Utils.castView(view, R.id.local_icon, "field 'localIcon'", TextView.class);
        localIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.localIcon();
            }
        });
        view = Utils.findRequiredView(source, R.id.upload_icon, "field 'uploadIcon' and method 'uploadIcon'");
        target.uploadIcon = Utils.castView(view, R.id.upload_icon, "field 'uploadIcon'", TextView.class);
        uploadIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.uploadIcon();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
        closeView = view;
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
        // The target is copied to a local first so its fields can still be cleared after
        // this.target is set to null.
        IconChoiceDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconList = null;
        target.localIcon = null;
        target.uploadIcon = null;

        localIconView.setOnClickListener(null);
        localIconView = null;
        uploadIconView.setOnClickListener(null);
        uploadIconView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
