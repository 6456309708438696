/*
 * Connects a MemberEditPopup to its inflated layout. It finds the permission, remove and remark
 * rows in source, stores the first two in the popup's fields, and routes each row's click to the
 * matching popup method through a debouncing listener. The three views are kept so that unbind can
 * detach their listeners. unbind may run only once; a second call throws.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class MemberEditPopup_ViewBinding implements Unbinder {
    private MemberEditPopup target;

    private View viewPermissionLayout;

    private View viewRemoveLayout;

    private View viewRemarkLayout;

    @UiThread
    public MemberEditPopup_ViewBinding(final MemberEditPopup target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description names the field and
        // method that need it, so a layout without the row fails at bind time rather than on first
        // use.
        view = Utils.findRequiredView(source, R.id.permission_layout, "field 'permissionLayout' and method 'permissionLayout'");
        target.permissionLayout = Utils.castView(view, R.id.permission_layout, "field 'permissionLayout'", LinearLayout.class);
        viewPermissionLayout = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
        // double tap does not open two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.permissionLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.remove_layout, "field 'removeLayout' and method 'removeLayout'");
        target.removeLayout = Utils.castView(view, R.id.remove_layout, "field 'removeLayout'", LinearLayout.class);
        viewRemoveLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeLayout();
            }
        });
        // The remark row has no field on the popup, only a click route.
        view = Utils.findRequiredView(source, R.id.remark_layout, "method 'remarkLayout'");
        viewRemarkLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.remarkLayout();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MemberEditPopup target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before anything else, so a repeat call fails the null check instead of
        // touching cleared views.
        this.target = null;

        target.permissionLayout = null;
        target.removeLayout = null;

        viewPermissionLayout.setOnClickListener(null);
        viewPermissionLayout = null;
        viewRemoveLayout.setOnClickListener(null);
        viewRemoveLayout = null;
        viewRemarkLayout.setOnClickListener(null);
        viewRemarkLayout = null;
    }
}
