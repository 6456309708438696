/*
 * Binds CreateTableDialog's row and column EditTexts and sends debounced clicks on the cancel and
 * confirm buttons to the dialog's cancel() and confirm(). unbind clears the two fields and
 * detaches both listeners, and may be called only once.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class CreateTableDialog_ViewBinding implements Unbinder {
    private CreateTableDialog target;

    private View cancelBtnView;
    private View confirmBtnView;

    @UiThread
    public CreateTableDialog_ViewBinding(final CreateTableDialog target, View source) {
        this.target = target;

        // Both lookups throw when an id is missing or the view is not an EditText, so the layout
        // must define table_row and table_column.
        target.tableRow = Utils.findRequiredViewAsType(source, R.id.table_row, "field 'tableRow'", EditText.class);
        target.tableColumn = Utils.findRequiredViewAsType(source, R.id.table_column, "field 'tableColumn'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
        cancelBtnView = view;
        // Debouncing drops repeated quick taps, so one burst of clicks runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
        confirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateTableDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before cleanup, so a repeat call throws.
        this.target = null;

        target.tableRow = null;
        target.tableColumn = null;

        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
