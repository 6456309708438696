/*
 * Connects DelayDialog to its inflated layout. Each required view is found by id and stored in the
 * dialog's field. Six views get debouncing click listeners that call the two tab handlers, the
 * previous and next month handlers, cancel and confirm. Those six views are kept in this object so
 * that unbind can detach their listeners. unbind also nulls the eight view fields it assigned, and
 * a second call throws IllegalStateException.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.R;
import com.zyyoona7.picker.OptionsPickerView;

public class DelayDialog_ViewBinding implements Unbinder {
    private DelayDialog target;

    private View delayDayView;
    private View delayDateView;
    private View btnPreMonthView;
    private View btnNextMonthView;
    private View cancelView;
    private View confirmView;

    @UiThread
    public DelayDialog_ViewBinding(final DelayDialog target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the id is missing from the layout or the view has
        // the wrong type. The quoted text names the field in that error message.
        target.dayLayout = Utils.findRequiredViewAsType(source, R.id.day_layout, "field 'dayLayout'", LinearLayout.class);
        target.dateLayout = Utils.findRequiredViewAsType(source, R.id.date_layout, "field 'dateLayout'", LinearLayout.class);
        View view;
        // The two tab views are both bound fields and click targets, so each is looked up once,
        // cast for its field, and reused for its listener.
        view = Utils.findRequiredView(source, R.id.delay_day, "field 'delayDay' and method 'delayDay'");
        target.delayDay = Utils.castView(view, R.id.delay_day, "field 'delayDay'", TextView.class);
        delayDayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delayDay();
            }
        });
        view = Utils.findRequiredView(source, R.id.delay_date, "field 'delayDate' and method 'delayDate'");
        target.delayDate = Utils.castView(view, R.id.delay_date, "field 'delayDate'", TextView.class);
        delayDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delayDate();
            }
        });
        // The pickers, calendar and month label are stored as fields only and get no click
        // listener here.
        target.numPicker = Utils.findRequiredViewAsType(source, R.id.num_picker, "field 'numPicker'", OptionsPickerView.class);
        target.typePicker = Utils.findRequiredViewAsType(source, R.id.type_picker, "field 'typePicker'", OptionsPickerView.class);
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", CalendarView.class);
        target.monthInfo = Utils.findRequiredViewAsType(source, R.id.month_info, "field 'monthInfo'", TextView.class);
        // The month navigation buttons are click targets only and are not stored in any dialog
        // field.
        view = Utils.findRequiredView(source, R.id.btn_pre_month, "method 'btnPreMonth'");
        btnPreMonthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnPreMonth();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next_month, "method 'btnNextMonth'");
        btnNextMonthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnNextMonth();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        confirmView = view;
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
        // Reads target and clears it first, so a repeat call throws before it can touch views that
        // were already released.
        DelayDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, the dialog holds no references to the views of the layout it was bound to.
        target.dayLayout = null;
        target.dateLayout = null;
        target.delayDay = null;
        target.delayDate = null;
        target.numPicker = null;
        target.typePicker = null;
        target.calendarView = null;
        target.monthInfo = null;

        // Each listener holds the dialog, so it is removed before the stored view reference is
        // dropped.
        delayDayView.setOnClickListener(null);
        delayDayView = null;
        delayDateView.setOnClickListener(null);
        delayDateView = null;
        btnPreMonthView.setOnClickListener(null);
        btnPreMonthView = null;
        btnNextMonthView.setOnClickListener(null);
        btnNextMonthView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
