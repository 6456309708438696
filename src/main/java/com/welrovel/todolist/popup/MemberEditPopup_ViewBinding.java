package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.i_2;
import androidx.annotation.l1_2;

import butterknife.Unbinder;
import butterknife.internal.c_2;
import butterknife.internal.g_2;

import com.welrovel.todolist.R;

/**
 * Connects the layout views to MemberEditPopup's fields and click methods. Remark row has a click
 * handler but no field.
 */
public class MemberEditPopup_ViewBinding implements Unbinder {
    private MemberEditPopup target;

    private View viewPermissionLayout;

    private View viewRemoveLayout;

    private View viewRemarkLayout;

    @l1_2
    public MemberEditPopup_ViewBinding(final MemberEditPopup target, View source) {
        this.target = target;

        View view;
        // Lookup of a required view; the description string names the field and method for the
        // error text.
        view = g_2.e(source, R.id.permission_layout, "field 'permissionLayout' and method 'permissionLayout'");
        target.permissionLayout = g_2.c(view, R.id.permission_layout, "field 'permissionLayout'", LinearLayout.class);
        viewPermissionLayout = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void b(View p0) {
                target.permissionLayout();
            }
        });
        view = g_2.e(source, R.id.remove_layout, "field 'removeLayout' and method 'removeLayout'");
        target.removeLayout = g_2.c(view, R.id.remove_layout, "field 'removeLayout'", LinearLayout.class);
        viewRemoveLayout = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void b(View p0) {
                target.removeLayout();
            }
        });
        view = g_2.e(source, R.id.remark_layout, "method 'remarkLayout'");
        viewRemarkLayout = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void b(View p0) {
                target.remarkLayout();
            }
        });
    }

    /**
     * Unbind may run only once; a second call throws.
     */
    @i_2
    @Override
    public void b() {
        MemberEditPopup target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared first so a repeat call hits the exception above.
        this.target = null;

        target.permissionLayout = null;
        target.removeLayout = null;

        // Listeners are removed so the views no longer reference the popup.
        viewPermissionLayout.setOnClickListener(null);
        viewPermissionLayout = null;
        viewRemoveLayout.setOnClickListener(null);
        viewRemoveLayout = null;
        viewRemarkLayout.setOnClickListener(null);
        viewRemarkLayout = null;
    }
}
