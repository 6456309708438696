package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.i_2;
import androidx.annotation.l1_2;

import butterknife.Unbinder;
import butterknife.internal.g_2;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

/**
 * Binds the data list field of ProjectChoicePopup.
 */
public class ProjectChoicePopup_ViewBinding implements Unbinder {
    private ProjectChoicePopup target;

    @l1_2
    public ProjectChoicePopup_ViewBinding(ProjectChoicePopup target, View source) {
        this.target = target;

        target.dataList = g_2.f(source, R.id.data_list, "field 'dataList'", MaxHeightRecyclerView.class);
    }

    @i_2
    @Override
    public void b() {
        ProjectChoicePopup target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.dataList = null;
    }
}
