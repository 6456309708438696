/*
 * Connects WebDavSetupDialog to its inflated layout. The constructor looks up the URL, username
 * and password EditTexts and writes them straight into the dialog's fields. It then puts debounced
 * click listeners on the confirm and cancel buttons, which call the dialog's confirm() and
 * cancel(). unbind() undoes this by nulling those fields and detaching both listeners, and it may
 * run only once.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the three WebDAV fields of WebDavSetupDialog and routes its two buttons.
 */
public class WebDavSetupDialog_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, so it also records whether unbinding has already happened.
     */
    private WebDavSetupDialog target;

    /**
     * Kept only so unbind can detach the listener from this same view.
     */
    private View confirmBtnView;

    private View cancelBtnView;

    @UiThread
    public WebDavSetupDialog_ViewBinding(final WebDavSetupDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent from the layout or the view has another type, so
        // a layout change fails here rather than later.
        target.webdavUrl = Utils.findRequiredViewAsType(source, R.id.webdav_url, "field 'webdavUrl'", EditText.class);
        target.webdavUsername = Utils.findRequiredViewAsType(source, R.id.webdav_username, "field 'webdavUsername'", EditText.class);
        target.webdavPassword = Utils.findRequiredViewAsType(source, R.id.webdav_password, "field 'webdavPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
        confirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
        cancelBtnView = view;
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
        WebDavSetupDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webdavUrl = null;
        target.webdavUsername = null;
        target.webdavPassword = null;

        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
    }
}
