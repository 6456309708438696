/*
 * Wires the six menu entries of a ChildTaskMoreMenuPopup layout to its package-private handler
 * methods. The constructor finds each view by id under the given root, keeps it, and gives it a
 * debounced click listener that calls the matching handler. Unbind reverses this once, removing
 * the listeners and references. It is created on the UI thread when the popup binds its inflated
 * layout.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ChildTaskMoreMenuPopup_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a later unbind call checks this field and throws.
     */
    private ChildTaskMoreMenuPopup target;

    private View deleteView;
    private View taskExpandView;
    private View dataView;
    private View tagView;
    private View attributeView;
    private View addressView;

    @UiThread
    public ChildTaskMoreMenuPopup_ViewBinding(final ChildTaskMoreMenuPopup target, View source) {
        this.target = target;

        View view;
        // Each id must be present in the layout, or construction stops with an exception naming
        // the handler given in the quoted text.
        view = Utils.findRequiredView(source, R.id.delete, "method 'delete'");
        deleteView = view;
        // Repeat taps inside the debounce window are ignored, so a handler such as delete runs
        // once per quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delete();
            }
        });
        view = Utils.findRequiredView(source, R.id.task_expand, "method 'taskExpand'");
        taskExpandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.taskExpand();
            }
        });
        view = Utils.findRequiredView(source, R.id.data, "method 'data'");
        dataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.data();
            }
        });
        view = Utils.findRequiredView(source, R.id.tag, "method 'tag'");
        tagView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tag();
            }
        });
        view = Utils.findRequiredView(source, R.id.attribute, "method 'attribute'");
        attributeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.attribute();
            }
        });
        view = Utils.findRequiredView(source, R.id.address, "method 'address'");
        addressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.address();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // The listeners hold the target captured by the constructor, so they are cleared here so
        // that the popup stops being reachable from its views.
        deleteView.setOnClickListener(null);
        deleteView = null;
        taskExpandView.setOnClickListener(null);
        taskExpandView = null;
        dataView.setOnClickListener(null);
        dataView = null;
        tagView.setOnClickListener(null);
        tagView = null;
        attributeView.setOnClickListener(null);
        attributeView = null;
        addressView.setOnClickListener(null);
        addressView = null;
    }
}
