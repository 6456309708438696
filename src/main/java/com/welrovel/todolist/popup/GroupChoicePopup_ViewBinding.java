/*
 * Binds GroupChoicePopup's dataList to the data_list view in its layout, throwing
 * IllegalStateException if that view is absent. unbind nulls that field once; a second unbind
 * throws because target is already null.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

public class GroupChoicePopup_ViewBinding implements Unbinder {
    private GroupChoicePopup target;

    @UiThread
    public GroupChoicePopup_ViewBinding(GroupChoicePopup target, View source) {
        this.target = target;

        target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", MaxHeightRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupChoicePopup target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks this binding as used up.
        this.target = null;

        target.dataList = null;
    }
}
