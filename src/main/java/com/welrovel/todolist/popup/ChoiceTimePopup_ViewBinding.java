/*
 * Fills the two date-picker fields of a ChoiceTimePopup from its layout by id and clears them on
 * unbind; this popup has no click handlers to wire.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.datePicker.DatePickerView;

public class ChoiceTimePopup_ViewBinding implements Unbinder {
    private ChoiceTimePopup target;

    @UiThread
    public ChoiceTimePopup_ViewBinding(ChoiceTimePopup target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name if the id is missing or its view is not a
        // DatePickerView.
        target.startTimePicker = Utils.findRequiredViewAsType(source, R.id.start_time_picker, "field 'startTimePicker'", DatePickerView.class);
        target.endTimePicker = Utils.findRequiredViewAsType(source, R.id.end_time_picker, "field 'endTimePicker'", DatePickerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading the target into a local lets its fields be cleared after this binding forgets
        // it; a second unbind throws.
        ChoiceTimePopup target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.startTimePicker = null;
        target.endTimePicker = null;
    }
}
