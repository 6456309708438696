/*
 * Fills the popup's group_list RecyclerView field from the inflated layout, throwing at bind time
 * if the id is absent or the view is not a RecyclerView. unbind clears that field and may run only
 * once; a second call throws.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ModuleGroupPopup_ViewBinding implements Unbinder {
    private ModuleGroupPopup target;

    @UiThread
    public ModuleGroupPopup_ViewBinding(ModuleGroupPopup target, View source) {
        this.target = target;

        target.groupList = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'groupList'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ModuleGroupPopup target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.groupList = null;
    }
}
