package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.i_2;
import androidx.annotation.l1_2;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.g_2;

import com.welrovel.todolist.R;

/**
 * Binds the group list field of ModuleGroupPopup.
 */
public class ModuleGroupPopup_ViewBinding implements Unbinder {
    private ModuleGroupPopup target;

    @l1_2
    public ModuleGroupPopup_ViewBinding(ModuleGroupPopup target, View source) {
        this.target = target;

        target.groupList = g_2.f(source, R.id.group_list, "field 'groupList'", RecyclerView.class);
    }

    @i_2
    @Override
    public void b() {
        ModuleGroupPopup target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.groupList = null;
    }
}
