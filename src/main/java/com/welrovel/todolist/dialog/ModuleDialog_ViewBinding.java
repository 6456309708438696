/*
 * Binds ModuleDialog's list, empty tip and add entry into its fields, and routes the add and close
 * clicks to addModule() and close(). It runs inside ButterKnife.bind, which ModuleDialog calls
 * before initList, so the fields are set by the time the adapter and the add entry's visibility
 * are set up. unbind nulls those three fields and detaches both listeners.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the template list of ModuleDialog and routes its add and close buttons.
 */
public class ModuleDialog_ViewBinding implements Unbinder {
    private ModuleDialog target;

    private View addModuleView;

    private View btnCloseView;

    @UiThread
    public ModuleDialog_ViewBinding(final ModuleDialog target, View source) {
        this.target = target;

        View view;
        target.moduleList = Utils.findRequiredViewAsType(source, R.id.module_list, "field 'moduleList'", RecyclerView.class);
        target.emptyTip = Utils.findRequiredViewAsType(source, R.id.empty_tip, "field 'emptyTip'", TextView.class);
        // The add entry is both a field and a click target, so one lookup serves both: castView
        // checks that it is a TextView, and the same view receives the listener.
        view = Utils.findRequiredView(source, R.id.add_module, "field 'addModule' and method 'addModule'");
        target.addModule = Utils.castView(view, R.id.add_module, "field 'addModule'", TextView.class);
        addModuleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addModule();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'close'");
        btnCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ModuleDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the rest makes a second unbind throw.
        this.target = null;

        target.moduleList = null;
        target.emptyTip = null;
        target.addModule = null;

        addModuleView.setOnClickListener(null);
        addModuleView = null;
        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
    }
}
