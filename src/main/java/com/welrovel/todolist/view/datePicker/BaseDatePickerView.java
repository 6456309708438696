package com.welrovel.todolist.view.datePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Year, month and day wheels, each followed by its label, kept between a minimum and a maximum
 * date (the wheels of {@link com.zyyoona7.picker.base.BaseDatePickerView}, sized to their rows).
 * The month and day wheels can be hidden to pick a year and month, or a year alone. A turn of any
 * wheel is reported to the {@link com.welrovel.todolist.view.datePicker.OnDateSelectedListener};
 * months are 1..12 throughout.
 */
public abstract class BaseDatePickerView extends com.zyyoona7.picker.base.BaseDatePickerView {

    public BaseDatePickerView(Context context) {
        this(context, null);
    }

    public BaseDatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fills each wheel with the values allowed between the minimum and the maximum date for the
     * wheels before it, and shows the asked date moved into that range.
     */
    public void setUp() {
        refreshWheels();
    }

    /**
     * Takes this package's listener (the name alone would be the base class's nested one), which
     * hears of the date with this picker's type.
     */
    public void setOnDateSelectedListener(com.welrovel.todolist.view.datePicker.OnDateSelectedListener listener) {
        super.setOnDateSelectedListener(listener);
    }

    public void setSelectedDay(int day) {
        // setUp moves the asked day into the allowed range. A day past the month's end, or outside
        // the min/max dates, may therefore read back differently from getSelectedDay.
        requestedDay = day;
        setUp();
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    /**
     * @return 1..12
     */
    public int getSelectedMonth() {
        return selectedMonth;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    /**
     * Hides the month wheel (with hideDayItem: the year alone).
     */
    public void hideMonthItem() {
        // The label goes as well, so no orphan label remains beside the year.
        monthWheel.setVisibility(View.GONE);
        monthLabel.setVisibility(View.GONE);
    }

    public void setCurved(boolean curved) {
        yearWheel.setCurved(curved);
        monthWheel.setCurved(curved);
        dayWheel.setCurved(curved);
    }

    /**
     * The wheels draw every row in one size, so this sets the size of all rows.
     */
    public void setNormalItemTextSize(float size, boolean isDp) {
        // Same call as setSelectedItemTextSize: whichever of the two runs last decides the size.
        setTextSize(size, isDp);
    }

    /**
     * The wheels draw every row in one size, so this sets the size of all rows.
     */
    public void setSelectedItemTextSize(float size, boolean isDp) {
        // Same call as setNormalItemTextSize: whichever of the two runs last decides the size.
        setTextSize(size, isDp);
    }

    /**
     * Space between two rows, in dp when isDp is true, else in pixels.
     */
    public void setLineSpacing(float spacing, boolean isDp) {
        // isDp is passed on and each wheel converts it.
        yearWheel.setLineSpacing(spacing, isDp);
        monthWheel.setLineSpacing(spacing, isDp);
        dayWheel.setLineSpacing(spacing, isDp);
    }

    /**
     * Space kept on both sides of the widest text, in dp when isDp is true, else in pixels.
     */
    public void setTextBoundaryMargin(float margin, boolean isDp) {
        // This is converted once here because the wheels take the margin in pixels. For example,
        // 8dp at density 2 gives 16px.
        float pixels = isDp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                getResources().getDisplayMetrics()) : margin;
        yearWheel.setTextBoundaryMargin(pixels);
        monthWheel.setTextBoundaryMargin(pixels);
        dayWheel.setTextBoundaryMargin(pixels);
    }

    /**
     * Only the unselected rows change colour here.
     */
    public void setNormalItemTextColor(int color) {
        yearWheel.setNormalItemTextColor(color);
        monthWheel.setNormalItemTextColor(color);
        dayWheel.setNormalItemTextColor(color);
    }
}
