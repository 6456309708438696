package com.welrovel.todolist.view.datePicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The date picker placed in layouts: year, month and day wheels (see {@link BaseDatePickerView}).
 */
public class DatePickerView extends BaseDatePickerView {

    /**
     * The constructors only pass through; all behaviour lives in BaseDatePickerView.
     */
    public DatePickerView(Context context) {
        super(context);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
