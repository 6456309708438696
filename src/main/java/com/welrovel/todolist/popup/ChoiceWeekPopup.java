/*
 * Shows a dropdown with three wheel pickers for year, month and week of month, and reports the
 * chosen values to a listener whenever the popup closes. The constructor inflates a Chinese or
 * English layout, binds the pickers, and fills the year wheel and the twelve month labels. show()
 * builds the week list for the given month and preselects all three wheels. Turning the year or
 * month wheel recomputes how many weeks the month has and swaps the week data only when that count
 * changes. Each callback turns the month label back into a number from 1 to 12. show() must run
 * before any wheel change, because the change handlers compare against the week list it creates.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.zyyoona7.picker.OptionsPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import skin.support.content.res.SkinCompatResources;

public class ChoiceWeekPopup {

    /**
     * The three wheels are assigned by ChoiceWeekPopup_ViewBinding during ButterKnife.bind in
     * initView, and they stay null until then.
     */
    @BindView(R.id.year_picker)
    OptionsPickerView yearPicker;
    @BindView(R.id.month_picker)
    OptionsPickerView monthPicker;
    @BindView(R.id.week_picker)
    OptionsPickerView weekPicker;

    private PopupWindow popupWindow;
    private ViewGroup contentView;
    
    private Context context;
    private OnDateSelectedListener listener;

    /**
     * Positions in this list match the year wheel's positions, so show() finds the wheel position
     * with indexOf(year).
     */
    private List<Integer> years;
    /**
     * This holds the month labels exactly as displayed. show() searches it with a label formatted
     * the same way, so both formatting paths must produce the same text.
     */
    private List<String> months;
    /**
     * This holds week numbers 1..maxWeek for the month currently chosen. It is rebuilt by show()
     * and by the two change handlers.
     */
    private List<Integer> weeks;

    public ChoiceWeekPopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initPickers() {
        years = new ArrayList<>();
        // The range is inclusive, which gives 101 years. A year outside it passed to show() makes
        // indexOf return -1.
        for (int year = 1999;year <= 2099;year ++) {
            years.add(year);
        }
        yearPicker.setTextSize(18, true);
        yearPicker.setVisibleItems(8);
        yearPicker.setData(years);
        yearPicker.setResetSelectedPosition(true);
        yearPicker.setTextBoundaryMargin(0);
        yearPicker.setCurved(true);
        yearPicker.setNormalItemTextColor(SkinCompatResources.getColor(context, R.color.grey));
        yearPicker.setSelectedItemTextColor(SkinCompatResources.getColor(context, R.color.black));
        yearPicker.setOnOptionsSelectedListener(this::onYearSelected);

        months = new ArrayList<>();
        for (int month = 1;month <= 12;month++) {
            // The Chinese layout shows bare numbers "1".."12". Otherwise, full English names are
            // used: for example, month 3 becomes "March".
            if (LanguageUtils.isChinese()) {
                months.add(month + "");
            } else {
                SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH);
                Calendar monthCalendar = Calendar.getInstance();
                // Day of month is set to 1 first, so setting MONTH cannot roll over into the
                // next month.
                monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
                monthCalendar.set(Calendar.MONTH, month - 1);
                months.add(monthFormat.format(monthCalendar.getTime()));
            }
        }
        monthPicker.setTextSize(18, true);
        monthPicker.setVisibleItems(8);
        monthPicker.setData(months);
        monthPicker.setResetSelectedPosition(true);
        monthPicker.setTextBoundaryMargin(0);
        monthPicker.setCurved(true);
        monthPicker.setNormalItemTextColor(SkinCompatResources.getColor(context, R.color.grey));
        monthPicker.setSelectedItemTextColor(SkinCompatResources.getColor(context, R.color.black));
        monthPicker.setOnOptionsSelectedListener(this::onMonthSelected);

        // No data is set here, because the number of weeks depends on the year and month. show()
        // supplies it.
        weekPicker.setTextSize(18, true);
        weekPicker.setVisibleItems(8);
        weekPicker.setResetSelectedPosition(true);
        weekPicker.setTextBoundaryMargin(0);
        weekPicker.setCurved(true);
        weekPicker.setNormalItemTextColor(SkinCompatResources.getColor(context, R.color.grey));
        weekPicker.setSelectedItemTextColor(SkinCompatResources.getColor(context, R.color.black));
    }

    private void initView(Context context) {
        if (LanguageUtils.isChinese()) {
            contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_choice_week, null);
        } else {
            contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_choice_week_en, null);
        }
        // Binding must happen before initPickers(), which dereferences the picker fields.
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Every dismissal goes through onDismiss, so closing by an outside tap, by Back or by a
        // call to dismiss() all report the current selection.
        popupWindow.setOnDismissListener(this::onDismiss);
        popupWindow.update();

        initPickers();
    }

    /**
     * The month and year are read from the wheels, not from the callback arguments. This means the
     * handler sees both current values, whichever wheel moved.
     */
    private void onYearSelected(int opt1Index, Object opt1Data, int opt2Index, Object opt2Data, int opt3Index, Object opt3Data) {
        int month;
        if (LanguageUtils.isChinese()) {
            month = Integer.parseInt((String) monthPicker.getOpt1SelectedData());
        } else {
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH);
            // The English label is parsed with the same "MMMM" pattern that produced it. Both
            // branches then treat month as 1-based, as the month - 1 below shows.
            month = DateUtils.getMonth(TimeUtils.string2Millis((String) monthPicker.getOpt1SelectedData(), monthFormat));
        }
        int year = (Integer) yearPicker.getOpt1SelectedData();
        // getWeekCountOfMonth takes a 0-based month here, hence month - 1. For example, March
        // becomes 2.
        int maxWeek = DateUtils.getWeekCountOfMonth(year, month - 1);
        // The week data is replaced only when the count differs. Moving between two months with
        // the same number of weeks leaves the week wheel untouched.
        if (maxWeek != weeks.size()) {
            weeks = new ArrayList<>();
            for (int week = 1; week<= maxWeek;week ++) {
                weeks.add(week);
            }
            weekPicker.setData(weeks);
        }
    }

    /**
     * The steps are the same as in onYearSelected. Any change to how the month is parsed or the
     * weeks are rebuilt has to be made in both places.
     */
    private void onMonthSelected(int opt1Index, Object opt1Data, int opt2Index, Object opt2Data, int opt3Index, Object opt3Data) {
        int month;
        if (LanguageUtils.isChinese()) {
            month = Integer.parseInt((String) monthPicker.getOpt1SelectedData());
        } else {
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH);
            month = DateUtils.getMonth(TimeUtils.string2Millis((String) monthPicker.getOpt1SelectedData(), monthFormat));
        }
        int year = (Integer) yearPicker.getOpt1SelectedData();
        int maxWeek = DateUtils.getWeekCountOfMonth(year, month - 1);
        if (maxWeek != weeks.size()) {
            weeks = new ArrayList<>();
            for (int week = 1; week<= maxWeek;week ++) {
                weeks.add(week);
            }
            weekPicker.setData(weeks);
        }
    }

    private void onDismiss() {
        if (listener != null) {
            int month;
            if (LanguageUtils.isChinese()) {
                month = Integer.parseInt((String) monthPicker.getOpt1SelectedData());
            } else {
                SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH);
                month = DateUtils.getMonth(TimeUtils.string2Millis((String) monthPicker.getOpt1SelectedData(), monthFormat));
            }
            // The values sent are the year, the 1-based month and the 1-based week number, all
            // taken from the wheels at the moment of dismissal.
            listener.onDateSelected((Integer) yearPicker.getOpt1SelectedData(), month, (Integer) weekPicker.getOpt1SelectedData());
        }
    }

    /**
     * The isShowing() guard keeps a hidden popup from being dismissed again. A real dismissal
     * triggers onDismiss and so notifies the listener.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * month and week are 1-based. For example, show(anchor, 2024, 3, 2) builds weeks from
     * getWeekCountOfMonth(2024, 2), selects the label "3" or "March", and puts the week wheel at
     * index 1.
     */
    public void show(View anchor, int year, int month, int week) {
        // If the popup is already open, this closes it first, which reports the old selection
        // through onDismiss before the wheels are reset.
        dismiss();
        int maxWeek = DateUtils.getWeekCountOfMonth(year, month - 1);
        weeks = new ArrayList<>();
        for (int index = 1;index <= maxWeek;index ++) {
            weeks.add(index);
        }
        // The week data is set before any position is selected, so that weeks.indexOf(week) below
        // searches the new list.
        weekPicker.setData(weeks);
        yearPicker.setOpt1SelectedPosition(years.indexOf(year));
        String monthSelectedData;
        if (LanguageUtils.isChinese()) {
            monthSelectedData = month + "";
        } else {
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH);
            Calendar monthCalendar = Calendar.getInstance();
            monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
            monthCalendar.set(Calendar.MONTH, month - 1);
            monthSelectedData = monthFormat.format(monthCalendar.getTime());
        }
        monthPicker.setOpt1SelectedPosition(months.indexOf(monthSelectedData));
        weekPicker.setOpt1SelectedPosition(weeks.indexOf(week));

        // Measuring with 0, 0 (an unspecified size) gives the popup's natural width before it has
        // been shown.
        contentView.measure(0, 0);
        // The x offset is measured from the anchor's left edge. For example, on a 1080px screen
        // with a 600px popup, it is 540 - 300 = 240.
        popupWindow.showAsDropDown(anchor, ScreenUtils.getScreenWidth() / 2 - contentView.getMeasuredWidth() / 2, 0);
    }
    
    /**
     * The listener receives a 1-based month and a 1-based week within that month.
     */
    public interface OnDateSelectedListener {
        public void onDateSelected(int year, int month, int week);
    }

}
