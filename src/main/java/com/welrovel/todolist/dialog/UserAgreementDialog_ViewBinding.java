/*
 * Binds UserAgreementDialog to its layout. It sets the content TextView and makes the cancel and
 * confirm buttons call the dialog's cancel() and confirm() methods. The button views are kept so
 * unbind can remove their listeners and release them along with the dialog reference.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class UserAgreementDialog_ViewBinding implements Unbinder {
    private UserAgreementDialog target;

    private View cancelView;
    private View confirmView;

    @UiThread
    public UserAgreementDialog_ViewBinding(UserAgreementDialog target, View source) {
        this.target = target;

        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        View cancel = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        cancelView = cancel;
        // Clicks are debounced, so a quick second tap is ignored until the first has been handled,
        // and the listener is not notified twice.
        cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cancel();
            }
        });
        View confirm = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        confirmView = confirm;
        confirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserAgreementDialog target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
