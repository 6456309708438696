/*
 * Replacement for WheelPicker (com.zyyoona7.picker.base), which is not served: written from the
 * app's own calls. The year, month and day wheels of a date picker.
 */
package com.zyyoona7.picker.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Three wheels (year, month 1..12, day) kept within a minimum and a maximum date. When the user
 * turns a wheel, the {@link OnDateSelectedListener} hears the date shown.
 */
public abstract class BaseDatePickerView extends LinearLayout {

    /**
     * Hears of the date the user turned the wheels to; month is 1..12.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(BaseDatePickerView datePickerView, int year, int month, int day, Date date);
    }

    protected final WheelView<Integer> yearWheel;
    protected final WheelView<Integer> monthWheel;
    protected final WheelView<Integer> dayWheel;
    private final TextView yearLabel;
    protected final TextView monthLabel;
    protected final TextView dayLabel;

    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();

    /**
     * The date asked for, by a setter or by the user; it is kept as asked, so that setting the
     * month before the year still lands on that month once the year allows it.
     */
    private int requestedYear;
    private int requestedMonth;
    protected int requestedDay;

    /**
     * The date shown: the asked date moved into the allowed range.
     */
    protected int selectedYear;
    protected int selectedMonth;
    protected int selectedDay;

    private OnDateSelectedListener onDateSelectedListener;

    public BaseDatePickerView(Context context) {
        this(context, null);
    }

    public BaseDatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, LayoutParams.MATCH_PARENT);
    }

    /**
     * @param wheelHeight the layout height of each wheel
     */
    protected BaseDatePickerView(Context context, AttributeSet attrs, int defStyleAttr, int wheelHeight) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Labels follow the numbers in Chinese; other languages show the numbers alone.
        boolean chinese = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
        yearWheel = new WheelView<>(context);
        yearLabel = addWheel(yearWheel, chinese ? "年" : "", wheelHeight);
        monthWheel = new WheelView<>(context);
        monthLabel = addWheel(monthWheel, chinese ? "月" : "", wheelHeight);
        dayWheel = new WheelView<>(context);
        dayLabel = addWheel(dayWheel, chinese ? "日" : "", wheelHeight);
        yearWheel.setOnItemSelectedListener((wheel, data, position) -> onWheelTurned());
        monthWheel.setOnItemSelectedListener((wheel, data, position) -> onWheelTurned());
        dayWheel.setOnItemSelectedListener((wheel, data, position) -> onWheelTurned());
        minDate.set(1900, Calendar.JANUARY, 1);
        maxDate.set(2100, Calendar.DECEMBER, 31);
        Calendar today = Calendar.getInstance();
        requestedYear = today.get(Calendar.YEAR);
        requestedMonth = today.get(Calendar.MONTH) + 1;
        requestedDay = today.get(Calendar.DAY_OF_MONTH);
        refreshWheels();
    }

    private TextView addWheel(WheelView<Integer> wheel, String labelText, int wheelHeight) {
        addView(wheel, new LayoutParams(0, wheelHeight, 1f));
        TextView label = new TextView(getContext());
        label.setText(labelText);
        label.setVisibility(labelText.isEmpty() ? GONE : VISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(label, params);
        return label;
    }

    private void onWheelTurned() {
        Integer year = yearWheel.getSelectedItemData();
        Integer month = monthWheel.getSelectedItemData();
        Integer day = dayWheel.getSelectedItemData();
        if (year != null) {
            requestedYear = year;
        }
        if (month != null) {
            requestedMonth = month;
        }
        if (day != null) {
            requestedDay = day;
        }
        refreshWheels();
        if (onDateSelectedListener != null) {
            Calendar date = Calendar.getInstance();
            date.clear();
            date.set(selectedYear, selectedMonth - 1, selectedDay);
            onDateSelectedListener.onDateSelected(this, selectedYear, selectedMonth, selectedDay, date.getTime());
        }
    }

    /**
     * Fills each wheel with the values allowed between the minimum and maximum date for the
     * wheels before it, and shows the asked date moved into that range.
     */
    protected void refreshWheels() {
        int minYear = minDate.get(Calendar.YEAR);
        int maxYear = Math.max(minYear, maxDate.get(Calendar.YEAR));
        selectedYear = clamp(requestedYear, minYear, maxYear);
        int minMonth = selectedYear == minYear ? minDate.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = selectedYear == maxYear ? maxDate.get(Calendar.MONTH) + 1 : 12;
        selectedMonth = clamp(requestedMonth, minMonth, Math.max(minMonth, maxMonth));
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(selectedYear, selectedMonth - 1, 1);
        int minDay = selectedYear == minYear && selectedMonth == minDate.get(Calendar.MONTH) + 1
                ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (selectedYear == maxYear && selectedMonth == maxDate.get(Calendar.MONTH) + 1) {
            maxDay = Math.min(maxDay, maxDate.get(Calendar.DAY_OF_MONTH));
        }
        selectedDay = clamp(requestedDay, minDay, Math.max(minDay, maxDay));
        fill(yearWheel, minYear, maxYear, selectedYear);
        fill(monthWheel, minMonth, Math.max(minMonth, maxMonth), selectedMonth);
        fill(dayWheel, minDay, Math.max(minDay, maxDay), selectedDay);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static void fill(WheelView<Integer> wheel, int from, int to, int selected) {
        List<Integer> values = new ArrayList<>();
        for (int value = from; value <= to; value++) {
            values.add(value);
        }
        if (!values.equals(wheel.getData())) {
            wheel.setData(values);
        }
        wheel.setSelectedItemPosition(selected - from);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setSelectedYear(int year) {
        requestedYear = year;
        refreshWheels();
    }

    /** Selects the month, 1..12. */
    public void setSelectedMonth(int month) {
        requestedMonth = month;
        refreshWheels();
    }

    public void setMinDate(Calendar calendar) {
        minDate.setTimeInMillis(calendar.getTimeInMillis());
        refreshWheels();
    }

    public void setMaxDate(Calendar calendar) {
        maxDate.setTimeInMillis(calendar.getTimeInMillis());
        refreshWheels();
    }

    /** Shows the year and month wheels only. */
    public void hideDayItem() {
        dayWheel.setVisibility(View.GONE);
        dayLabel.setVisibility(View.GONE);
    }

    public void setVisibleItems(int visibleItems) {
        yearWheel.setVisibleItems(visibleItems);
        monthWheel.setVisibleItems(visibleItems);
        dayWheel.setVisibleItems(visibleItems);
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
    }

    /** Text size of the wheels, in dp when isDp is true, else in pixels. */
    public void setTextSize(float size, boolean isDp) {
        yearWheel.setTextSize(size, isDp);
        monthWheel.setTextSize(size, isDp);
        dayWheel.setTextSize(size, isDp);
    }

    public void setNormalItemTextColorRes(int colorRes) {
        yearWheel.setNormalItemTextColorRes(colorRes);
        monthWheel.setNormalItemTextColorRes(colorRes);
        dayWheel.setNormalItemTextColorRes(colorRes);
    }

    public void setSelectedItemTextColor(int color) {
        yearWheel.setSelectedItemTextColor(color);
        monthWheel.setSelectedItemTextColor(color);
        dayWheel.setSelectedItemTextColor(color);
    }

    public void setLabelTextColor(int color) {
        yearLabel.setTextColor(color);
        monthLabel.setTextColor(color);
        dayLabel.setTextColor(color);
    }

    /** Label text size in sp. */
    public void setLabelTextSize(float size) {
        yearLabel.setTextSize(size);
        monthLabel.setTextSize(size);
        dayLabel.setTextSize(size);
    }
}
