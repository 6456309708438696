/*
 * Fills the popup's data_list field with the MaxHeightRecyclerView from the inflated layout,
 * throwing at bind time if the id is absent or the view has another type. unbind clears that field
 * and may run only once; a second call throws.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

public class ProjectChoicePopup_ViewBinding implements Unbinder {
    private ProjectChoicePopup target;

    @UiThread
    public ProjectChoicePopup_ViewBinding(ProjectChoicePopup target, View source) {
        this.target = target;

        target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", MaxHeightRecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ProjectChoicePopup target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.dataList = null;
    }
}
