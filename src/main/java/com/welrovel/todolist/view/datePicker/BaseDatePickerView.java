package com.welrovel.todolist.view.datePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Year, month and day wheels, each followed by its label, kept between a minimum and a maximum
 * date. The month and day wheels can be hidden to pick a year and month, or a year alone. A turn
 * of any wheel is reported to the {@link OnDateSelectedListener}; months are 1..12 throughout.
 */
public abstract class BaseDatePickerView extends LinearLayout {

    private final WheelView<Integer> yearWheel;
    private final WheelView<Integer> monthWheel;
    private final WheelView<Integer> dayWheel;
    private final TextView yearLabel;
    private final TextView monthLabel;
    private final TextView dayLabel;

    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();

    /**
     * The date asked for, by a setter or by the user; it is kept as asked, so that setting the
     * month before the year still lands on that month once the year allows it.
     */
    private int requestedYear;
    private int requestedMonth;
    private int requestedDay;

    /**
     * The date shown: the asked date moved into the allowed range.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private OnDateSelectedListener onDateSelectedListener;

    public BaseDatePickerView(Context context) {
        this(context, null);
    }

    public BaseDatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Chinese shows a unit after each number; other languages show the numbers alone.
        boolean chinese = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
        yearWheel = new WheelView<>(context);
        yearLabel = addWheel(yearWheel, chinese ? "年" : "");
        monthWheel = new WheelView<>(context);
        monthLabel = addWheel(monthWheel, chinese ? "月" : "");
        dayWheel = new WheelView<>(context);
        dayLabel = addWheel(dayWheel, chinese ? "日" : "");
        yearWheel.setOnItemSelectedListener((wheel, data, position) -> onWheelTurned());
        monthWheel.setOnItemSelectedListener((wheel, data, position) -> onWheelTurned());
        dayWheel.setOnItemSelectedListener((wheel, data, position) -> onWheelTurned());
        minDate.set(1900, Calendar.JANUARY, 1);
        maxDate.set(2100, Calendar.DECEMBER, 31);
        Calendar today = Calendar.getInstance();
        requestedYear = today.get(Calendar.YEAR);
        requestedMonth = today.get(Calendar.MONTH) + 1;
        requestedDay = today.get(Calendar.DAY_OF_MONTH);
        setUp();
    }

    private TextView addWheel(WheelView<Integer> wheel, String labelText) {
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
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
        setUp();
        if (onDateSelectedListener != null) {
            Calendar date = Calendar.getInstance();
            date.clear();
            date.set(selectedYear, selectedMonth - 1, selectedDay);
            onDateSelectedListener.onDateSelected(this, selectedYear, selectedMonth, selectedDay, date.getTime());
        }
    }

    /**
     * Fills each wheel with the values allowed between the minimum and the maximum date for the
     * wheels before it, and shows the asked date moved into that range.
     */
    public void setUp() {
        int minYear = minDate.get(Calendar.YEAR);
        int maxYear = Math.max(minYear, maxDate.get(Calendar.YEAR));
        selectedYear = clamp(requestedYear, minYear, maxYear);
        int minMonth = selectedYear == minYear ? minDate.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = Math.max(minMonth, selectedYear == maxYear ? maxDate.get(Calendar.MONTH) + 1 : 12);
        selectedMonth = clamp(requestedMonth, minMonth, maxMonth);
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(selectedYear, selectedMonth - 1, 1);
        int minDay = selectedYear == minYear && selectedMonth == minDate.get(Calendar.MONTH) + 1
                ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (selectedYear == maxYear && selectedMonth == maxDate.get(Calendar.MONTH) + 1) {
            maxDay = Math.min(maxDay, maxDate.get(Calendar.DAY_OF_MONTH));
        }
        maxDay = Math.max(minDay, maxDay);
        selectedDay = clamp(requestedDay, minDay, maxDay);
        fill(yearWheel, minYear, maxYear, selectedYear);
        fill(monthWheel, minMonth, maxMonth, selectedMonth);
        fill(dayWheel, minDay, maxDay, selectedDay);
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
        setUp();
    }

    /**
     * @param month 1..12
     */
    public void setSelectedMonth(int month) {
        requestedMonth = month;
        setUp();
    }

    public void setSelectedDay(int day) {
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

    public void setMinDate(Calendar calendar) {
        minDate.setTimeInMillis(calendar.getTimeInMillis());
        setUp();
    }

    public void setMaxDate(Calendar calendar) {
        maxDate.setTimeInMillis(calendar.getTimeInMillis());
        setUp();
    }

    /**
     * Shows the year and month wheels only.
     */
    public void hideDayItem() {
        dayWheel.setVisibility(View.GONE);
        dayLabel.setVisibility(View.GONE);
    }

    /**
     * Hides the month wheel (with hideDayItem: the year alone).
     */
    public void hideMonthItem() {
        monthWheel.setVisibility(View.GONE);
        monthLabel.setVisibility(View.GONE);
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

    public void setCurved(boolean curved) {
        yearWheel.setCurved(curved);
        monthWheel.setCurved(curved);
        dayWheel.setCurved(curved);
    }

    /**
     * Text size of the wheels, in dp when isDp is true, else in pixels.
     */
    public void setTextSize(float size, boolean isDp) {
        yearWheel.setTextSize(size, isDp);
        monthWheel.setTextSize(size, isDp);
        dayWheel.setTextSize(size, isDp);
    }

    /**
     * The wheels draw every row in one size, so this sets the size of all rows.
     */
    public void setNormalItemTextSize(float size, boolean isDp) {
        setTextSize(size, isDp);
    }

    /**
     * The wheels draw every row in one size, so this sets the size of all rows.
     */
    public void setSelectedItemTextSize(float size, boolean isDp) {
        setTextSize(size, isDp);
    }

    /**
     * Space between two rows, in dp when isDp is true, else in pixels.
     */
    public void setLineSpacing(float spacing, boolean isDp) {
        yearWheel.setLineSpacing(spacing, isDp);
        monthWheel.setLineSpacing(spacing, isDp);
        dayWheel.setLineSpacing(spacing, isDp);
    }

    /**
     * Space kept on both sides of the widest text, in dp when isDp is true, else in pixels.
     */
    public void setTextBoundaryMargin(float margin, boolean isDp) {
        float pixels = isDp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                getResources().getDisplayMetrics()) : margin;
        yearWheel.setTextBoundaryMargin(pixels);
        monthWheel.setTextBoundaryMargin(pixels);
        dayWheel.setTextBoundaryMargin(pixels);
    }

    public void setNormalItemTextColor(int color) {
        yearWheel.setNormalItemTextColor(color);
        monthWheel.setNormalItemTextColor(color);
        dayWheel.setNormalItemTextColor(color);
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

    /**
     * Label text size in sp.
     */
    public void setLabelTextSize(float size) {
        yearLabel.setTextSize(size);
        monthLabel.setTextSize(size);
        dayLabel.setTextSize(size);
    }
}
