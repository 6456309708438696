/*
 * Binds the picker and the back-to-today view of a ChoiceMonthOrDayPopup layout into the popup's
 * fields and routes back-to-today clicks to its backToday method. Unbind clears both fields and
 * the listener, and it may run only once.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.datePicker.DatePickerView;

public class ChoiceMonthOrDayPopup_ViewBinding implements Unbinder {
    private ChoiceMonthOrDayPopup target;

    private View backTodayView;

    @UiThread
    public ChoiceMonthOrDayPopup_ViewBinding(final ChoiceMonthOrDayPopup target, View source) {
        this.target = target;

        View view;
        target.choiceMonthPicker = Utils.findRequiredViewAsType(source, R.id.choice_month_picker, "field 'choiceMonthPicker'", DatePickerView.class);
        // The same view serves as both a field and a click target. It is looked up once, cast to
        // LinearLayout for the field, and kept as a plain view for unbind.
        view = Utils.findRequiredView(source, R.id.back_today, "field 'backToday' and method 'backToday'");
        target.backToday = Utils.castView(view, R.id.back_today, "field 'backToday'", LinearLayout.class);
        backTodayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backToday();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local before the field is nulled, so its view fields can still
        // be cleared afterwards.
        ChoiceMonthOrDayPopup target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.choiceMonthPicker = null;
        target.backToday = null;

        backTodayView.setOnClickListener(null);
        backTodayView = null;
    }
}
