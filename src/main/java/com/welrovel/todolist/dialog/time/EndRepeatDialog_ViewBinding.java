/*
 * Connects EndRepeatDialog to its dialog_end_repeat layout: the constructor finds the number
 * wheel, the date picker, three checkbox images and two option layouts by id and stores them in
 * the dialog's fields, then wires three option rows plus cancel and confirm to the dialog's
 * handlers. The ButterKnife.bind call in the dialog's onCreateView creates it, and unbind undoes
 * both steps and may run only once.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.datePicker.DatePickerView;
import com.zyyoona7.picker.OptionsPickerView;

public class EndRepeatDialog_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which is how a second unbind call is detected.
     */
    private EndRepeatDialog target;

    /**
     * Kept only so unbind can remove the five click listeners.
     */
    private View checkNeverLayoutView;
    private View checkNumLayoutView;
    private View checkTimeLayoutView;
    private View cancelBtnView;
    private View confirmBtnView;

    @UiThread
    public EndRepeatDialog_ViewBinding(final EndRepeatDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, naming the field from the quoted text, if the id is missing or the
        // view is of another class, such as a num_picker that is not an OptionsPickerView.
        target.numPicker = Utils.findRequiredViewAsType(source, R.id.num_picker, "field 'numPicker'", OptionsPickerView.class);
        target.choiceDatePicker = Utils.findRequiredViewAsType(source, R.id.choice_date_picker, "field 'choiceDatePicker'", DatePickerView.class);
        target.checkBoxNever = Utils.findRequiredViewAsType(source, R.id.check_box_never, "field 'checkBoxNever'", ImageView.class);
        target.checkBoxNum = Utils.findRequiredViewAsType(source, R.id.check_box_num, "field 'checkBoxNum'", ImageView.class);
        target.checkBoxTime = Utils.findRequiredViewAsType(source, R.id.check_box_time, "field 'checkBoxTime'", ImageView.class);
        target.numLayout = Utils.findRequiredViewAsType(source, R.id.num_layout, "field 'numLayout'", RelativeLayout.class);
        target.dateLayout = Utils.findRequiredViewAsType(source, R.id.date_layout, "field 'dateLayout'", RelativeLayout.class);
        // Clickable rows need only a View, so these lookups skip the type check; the quoted text
        // names the handler for errors.
        view = Utils.findRequiredView(source, R.id.check_never_layout, "method 'checkNeverLayout'");
        checkNeverLayoutView = view;
        // The debouncing listener ignores a click that follows right after another, so a double
        // tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkNeverLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_num_layout, "method 'checkNumLayout'");
        checkNumLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkNumLayout();
            }
        });
        // The check_time_layout row calls checkTimeLayout, which selects date mode.
        view = Utils.findRequiredView(source, R.id.check_time_layout, "method 'checkTimeLayout'");
        checkTimeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkTimeLayout();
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
        // The local copy lets this.target be cleared before the views are, so repeating unbind
        // throws rather than running twice.
        EndRepeatDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the dialog's fields stops it holding the view tree once unbound.
        target.numPicker = null;
        target.choiceDatePicker = null;
        target.checkBoxNever = null;
        target.checkBoxNum = null;
        target.checkBoxTime = null;
        target.numLayout = null;
        target.dateLayout = null;

        // The anonymous listeners capture target, so they are detached before their views are
        // dropped.
        checkNeverLayoutView.setOnClickListener(null);
        checkNeverLayoutView = null;
        checkNumLayoutView.setOnClickListener(null);
        checkNumLayoutView = null;
        checkTimeLayoutView.setOnClickListener(null);
        checkTimeLayoutView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
