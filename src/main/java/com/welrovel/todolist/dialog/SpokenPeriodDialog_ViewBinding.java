/*
 * Connects the SpokenPeriodDialog layout to the dialog. The constructor looks up each view by id,
 * stores the five text views in the dialog's fields, and gives five views click listeners that
 * call the matching dialog method. unbind reverses all of this and may be called only once.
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

public class SpokenPeriodDialog_ViewBinding implements Unbinder {

    private SpokenPeriodDialog target;

    /**
     * These views are kept only so unbind can remove their click listeners. Cancel and delete are
     * also dialog fields, while the other three are not.
     */
    private View cancelButton;
    private View deleteButton;
    private View periodNameButton;
    private View periodTimeButton;
    private View confirmButton;

    @UiThread
    public SpokenPeriodDialog_ViewBinding(SpokenPeriodDialog target, View source) {
        this.target = target;

        // A required lookup fails with an exception naming the described field when the id is
        // missing or the view has another type, so a layout mismatch shows up at bind time.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.periodName = Utils.findRequiredViewAsType(source, R.id.period_name, "field 'periodName'", TextView.class);
        target.periodTime = Utils.findRequiredViewAsType(source, R.id.period_time, "field 'periodTime'", TextView.class);

        // Cancel and delete are both a field and a click target, so a single lookup serves both
        // roles and castView checks the type.
        View view = Utils.findRequiredView(source, R.id.cancel, "field 'cancelView' and method 'cancel'");
        target.cancelView = Utils.castView(view, R.id.cancel, "field 'cancelView'", TextView.class);
        cancelButton = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has re-enabled
        // them, so a quick double tap runs the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.cancel();
            }
        });

        view = Utils.findRequiredView(source, R.id.delete, "field 'deleteView' and method 'delete'");
        target.deleteView = Utils.castView(view, R.id.delete, "field 'deleteView'", TextView.class);
        deleteButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.delete();
            }
        });

        // The name row, the time row and confirm are click targets only and have no field in the
        // dialog.
        view = Utils.findRequiredView(source, R.id.period_name_layout, "method 'periodNameLayout'");
        periodNameButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.periodNameLayout();
            }
        });

        view = Utils.findRequiredView(source, R.id.period_time_layout, "method 'periodTimeLayout'");
        periodTimeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.periodTimeLayout();
            }
        });

        view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        confirmButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of running over fields that
        // are already cleared.
        SpokenPeriodDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleView = null;
        target.periodName = null;
        target.periodTime = null;
        target.cancelView = null;
        target.deleteView = null;

        // Removing the listeners drops the anonymous classes that hold target, so the views no
        // longer keep the dialog reachable.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        deleteButton.setOnClickListener(null);
        deleteButton = null;
        periodNameButton.setOnClickListener(null);
        periodNameButton = null;
        periodTimeButton.setOnClickListener(null);
        periodTimeButton = null;
        confirmButton.setOnClickListener(null);
        confirmButton = null;
    }
}
