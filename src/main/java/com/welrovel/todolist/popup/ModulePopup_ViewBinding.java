package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.i_2;
import androidx.annotation.l1_2;

import butterknife.Unbinder;
import butterknife.internal.c_2;
import butterknife.internal.g_2;

import com.welrovel.todolist.R;

/**
 * Connects the edit and delete rows of ModulePopup to their click methods; no fields are bound.
 */
public class ModulePopup_ViewBinding implements Unbinder {
    private ModulePopup target;

    private View viewEdit;

    private View viewDelete;

    @l1_2
    public ModulePopup_ViewBinding(final ModulePopup target, View source) {
        this.target = target;

        View view;
        view = g_2.e(source, R.id.edit, "method 'edit'");
        viewEdit = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void b(View p0) {
                target.edit();
            }
        });
        view = g_2.e(source, R.id.delete, "method 'delete'");
        viewDelete = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void b(View p0) {
                target.delete();
            }
        });
    }

    @i_2
    @Override
    public void b() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        viewEdit.setOnClickListener(null);
        viewEdit = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
    }
}
