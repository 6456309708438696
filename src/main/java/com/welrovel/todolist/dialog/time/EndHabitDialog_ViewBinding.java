/*
 * Connects EndHabitDialog to its inflated dialog_end_habit layout: the constructor finds each view
 * the dialog uses by id, stores it in the dialog's package-private fields, and wires four option
 * rows plus the cancel and confirm buttons to the dialog's handlers. The ButterKnife.bind call in
 * the dialog's onCreateView creates this object, so every id listed here has to exist in that
 * layout. unbind reverses both steps and may run only once.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.datePicker.DatePickerView;

public class EndHabitDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target means the bindings were already released.
     */
    private EndHabitDialog target;

    /**
     * The six clickable views are kept only so unbind can remove their listeners.
     */
    private View checkNeverLayoutView;
    private View checkNumLayoutView;
    private View checkDateLayoutView;
    private View checkTimesLayoutView;
    private View cancelBtnView;
    private View confirmBtnView;

    @UiThread
    public EndHabitDialog_ViewBinding(final EndHabitDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the field from the quoted text, when the id is
        // absent or the view has another type, so a layout mismatch fails at bind time instead of
        // as a later null or cast error.
        target.numEdit = Utils.findRequiredViewAsType(source, R.id.num_edit, "field 'numEdit'", EditText.class);
        target.choiceDatePicker = Utils.findRequiredViewAsType(source, R.id.choice_date_picker, "field 'choiceDatePicker'", DatePickerView.class);
        target.checkBoxNever = Utils.findRequiredViewAsType(source, R.id.check_box_never, "field 'checkBoxNever'", ImageView.class);
        target.checkBoxNum = Utils.findRequiredViewAsType(source, R.id.check_box_num, "field 'checkBoxNum'", ImageView.class);
        target.checkBoxDate = Utils.findRequiredViewAsType(source, R.id.check_box_date, "field 'checkBoxDate'", ImageView.class);
        target.checkBoxTimes = Utils.findRequiredViewAsType(source, R.id.check_box_times, "field 'checkBoxTimes'", ImageView.class);
        target.numLayout = Utils.findRequiredViewAsType(source, R.id.num_layout, "field 'numLayout'", LinearLayout.class);
        target.dateLayout = Utils.findRequiredViewAsType(source, R.id.date_layout, "field 'dateLayout'", RelativeLayout.class);
        target.checkTimes = Utils.findRequiredViewAsType(source, R.id.check_times, "field 'checkTimes'", EditText.class);
        // Rows and buttons need only a View, so no type check is made; the quoted text names the
        // handler for the error message.
        view = Utils.findRequiredView(source, R.id.check_never_layout, "method 'checkNeverLayout'");
        checkNeverLayoutView = view;
        // DebouncingOnClickListener ignores a click that comes right after another, so a quick
        // double tap does not run a handler twice.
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
        view = Utils.findRequiredView(source, R.id.check_date_layout, "method 'checkDateLayout'");
        checkDateLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkDateLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_times_layout, "method 'checkTimesLayout'");
        checkTimesLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkTimesLayout();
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
        // A confirm that stops at a validation tip keeps the dialog open, and later taps reach
        // confirm again through this listener.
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
        // Copying target to a local lets the field be nulled first, so a second unbind throws
        // instead of clearing twice.
        EndHabitDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these fields stops the dialog from holding its view tree after unbinding.
        target.numEdit = null;
        target.choiceDatePicker = null;
        target.checkBoxNever = null;
        target.checkBoxNum = null;
        target.checkBoxDate = null;
        target.checkBoxTimes = null;
        target.numLayout = null;
        target.dateLayout = null;
        target.checkTimes = null;

        // Each anonymous listener holds the dialog through target, so detaching them lets the
        // views drop that link.
        checkNeverLayoutView.setOnClickListener(null);
        checkNeverLayoutView = null;
        checkNumLayoutView.setOnClickListener(null);
        checkNumLayoutView = null;
        checkDateLayoutView.setOnClickListener(null);
        checkDateLayoutView = null;
        checkTimesLayoutView.setOnClickListener(null);
        checkTimesLayoutView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
