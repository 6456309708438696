/*
 * Connects HomeChoiceProjectPopup to its inflated view: the constructor puts the project list into
 * the popup's dataList field and wires the edit entry's click to editProject. It keeps that
 * entry's view so unbind can take the listener off again, and unbind clears both.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the project list of HomeChoiceProjectPopup and routes its edit entry.
 */
public class HomeChoiceProjectPopup_ViewBinding implements Unbinder {
    private HomeChoiceProjectPopup target;

    private View editProjectView;

    @UiThread
    public HomeChoiceProjectPopup_ViewBinding(final HomeChoiceProjectPopup target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails at once if data_list is missing or is not a RecyclerView,
        // so the layout must contain it.
        target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.edit_project, "method 'editProject'");
        editProjectView = view;
        // The debouncing listener drops a click that comes too soon after another, so a double tap
        // calls editProject only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editProject();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeChoiceProjectPopup target = this.target;
        // target is nulled on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dataList = null;

        editProjectView.setOnClickListener(null);
        editProjectView = null;
    }
}
