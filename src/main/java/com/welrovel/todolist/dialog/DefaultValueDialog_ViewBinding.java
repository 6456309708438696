/*
 * Connects DefaultValueDialog to its layout. The three value TextViews are stored on the dialog.
 * The date, level and tag rows and the cancel and confirm buttons each get a debounced listener
 * that calls the dialog method of the same role. Every clickable view is also kept in a field, so
 * unbind can clear the dialog's fields, detach those listeners and refuse a second call.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class DefaultValueDialog_ViewBinding implements Unbinder {
    private DefaultValueDialog target;

    private View dateLayoutView;
    private View levelLayoutView;
    private View tagLayoutView;
    private View cancelBtnView;
    private View confirmBtnView;

    @UiThread
    public DefaultValueDialog_ViewBinding(final DefaultValueDialog target, View source) {
        this.target = target;

        // All three must exist in the layout as TextViews; otherwise construction throws and
        // nothing after this line is wired.
        target.dateValue = Utils.findRequiredViewAsType(source, R.id.date_value, "field 'dateValue'", TextView.class);
        target.levelValue = Utils.findRequiredViewAsType(source, R.id.level_value, "field 'levelValue'", TextView.class);
        target.tagValue = Utils.findRequiredViewAsType(source, R.id.tag_value, "field 'tagValue'", TextView.class);
        View view;
        // The row views are bound for clicks only and are not stored on the dialog.
        view = Utils.findRequiredView(source, R.id.date_layout, "method 'dateLayout'");
        dateLayoutView = view;
        // Debouncing drops quick repeat taps, so one burst opens a single chooser.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dateLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.level_layout, "method 'levelLayout'");
        levelLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.levelLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.tag_layout, "method 'tagLayout'");
        tagLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tagLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
        cancelBtnView = view;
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
        DefaultValueDialog target = this.target;
        // A second call throws, because the target is cleared just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the dialog's refresh methods must not run, since they write to these fields.
        target.dateValue = null;
        target.levelValue = null;
        target.tagValue = null;

        // Detaching each listener breaks the link from the view back to the dialog that the
        // anonymous listeners capture.
        dateLayoutView.setOnClickListener(null);
        dateLayoutView = null;
        levelLayoutView.setOnClickListener(null);
        levelLayoutView = null;
        tagLayoutView.setOnClickListener(null);
        tagLayoutView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
