/*
 * Routes taps on the edit and delete rows of a ModulePopup's layout to its edit and delete methods
 * through debouncing listeners, and fails at bind time if either id is missing. No view fields are
 * set on the popup, so unbind only detaches the two listeners and drops the stored views. A second
 * unbind throws.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ModulePopup_ViewBinding implements Unbinder {
    private ModulePopup target;

    private View viewEdit;

    private View viewDelete;

    @UiThread
    public ModulePopup_ViewBinding(final ModulePopup target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.edit, "method 'edit'");
        viewEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.edit();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete, "method 'delete'");
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delete();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the listeners are detached, so a repeat call fails the check above.
        target = null;

        viewEdit.setOnClickListener(null);
        viewEdit = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
    }
}
