package com.welrovel.todolist.view.datePicker;

import java.util.Date;

import androidx.annotation.Nullable;

/**
 * Hears of the date a date picker's wheels were turned to.
 */
public interface OnDateSelectedListener extends com.zyyoona7.picker.base.BaseDatePickerView.OnDateSelectedListener {

    /**
     * @param view        the picker
     * @param year        the year shown
     * @param monthOfYear the month shown, 1..12
     * @param dayOfMonth  the day shown, 1..31
     * @param date        that day at 00:00
     */
    void onDateSelected(BaseDatePickerView view, int year, int monthOfYear, int dayOfMonth, @Nullable Date date);

    /**
     * The wheels report through here; only this package's pickers take this listener.
     */
    @Override
    default void onDateSelected(com.zyyoona7.picker.base.BaseDatePickerView view, int year, int monthOfYear, int dayOfMonth, Date date) {
        // Registering this listener on a base-class picker that is not one of this package's would
        // make this cast throw ClassCastException.
        onDateSelected((BaseDatePickerView) view, year, monthOfYear, dayOfMonth, date);
    }
}
