/*
 * Replacement for WheelPicker (com.zyyoona7.picker), which is not served: written from the app's
 * own calls. The date picker that layouts name.
 */
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;

import com.zyyoona7.picker.base.BaseDatePickerView;

/**
 * A date picker of year, month and day wheels (see {@link BaseDatePickerView}).
 */
public class DatePickerView extends BaseDatePickerView {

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
