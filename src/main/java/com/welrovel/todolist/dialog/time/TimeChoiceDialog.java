/*
 * Shows a dialog for picking a day on a calendar plus an hour and minute on two wheel pickers, and
 * reports the result as epoch milliseconds through a callback. A caller creates it with
 * newInstance, optionally passes a starting time and a callback through the chained setters, and
 * then shows it. The setters must run before the view is created, because onCreateView reads
 * timeMillis. onCreateView binds the views, seeds the shared calendar field from the starting time
 * or from today, preselects that day and time, and blocks days after today. Selecting a day
 * rewrites the calendar field, and confirm combines it with the pickers' current values.
 */
package com.welrovel.todolist.dialog.time;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.zyyoona7.picker.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Registers itself with its own CalendarView to learn which day is selected.
 */
public class TimeChoiceDialog extends DialogFragment implements CalendarView.OnCalendarSelectListener {

    /**
     * May be null; both cancel and confirm check it before calling.
     */
    private TimeChoiceCallback callback;

    /**
     * Holds the starting time on input and is overwritten with the confirmed result; 0 means no
     * starting time was given.
     */
    private long timeMillis;

    @BindView(R.id.calendar_view)
    CalendarView calendarView;
    @BindView(R.id.hour_picker)
    OptionsPickerView hourPicker;
    @BindView(R.id.minute_picker)
    OptionsPickerView minutePicker;
    @BindView(R.id.month_info)
    TextView monthInfo;

    /**
     * The chosen date, shared by initCalendar, onCalendarSelect and confirmBtn; only year, month
     * and day are set on it, and the time of day comes from the pickers.
     */
    private Calendar calendar;

    /**
     * Hour and minute to preselect; both stay 0 when no starting time was given, so the pickers
     * then open at 00:00.
     */
    private int selectedHour;
    private int selectedMinute;

    private void dismissSelf() {
        dismiss();
    }

    public static TimeChoiceDialog newInstance() {
        return new TimeChoiceDialog();
    }

    /**
     * Splits timeMillis into the date fields and the preselected time; for example, a starting
     * time at 14:07 gives selectedHour 14 and selectedMinute 7.
     */
    private void initCalendar() {
        calendar = new Calendar();
        // Zero is treated as unset: the date falls back to the current day, and the hour and
        // minute keep their defaults.
        if (timeMillis != 0) {
            calendar.setDay(DateUtils.getDayOfMonth(timeMillis));
            calendar.setMonth(DateUtils.getMonthOf(timeMillis));
            calendar.setYear(DateUtils.getYearOf(timeMillis));
            selectedHour = DateUtils.getHourOfDay(timeMillis);
            selectedMinute = DateUtils.getMinuteOf(timeMillis);
        } else {
            calendar.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
            calendar.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
            calendar.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
        }
    }

    /**
     * In Chinese, the label is year and month joined by a dot with no zero padding; otherwise
     * DateUtils formats it.
     */
    private void updateMonthInfo() {
        if (LanguageUtils.isChinese()) {
            monthInfo.setText(calendar.getYear() + "." + calendar.getMonth());
        } else {
            monthInfo.setText(DateUtils.formatYearMonth(calendar.getYear(), calendar.getMonth()));
        }
    }

    /**
     * Runs when a month is picked in ChoiceMonthAlertDialog; it scrolls to day 1 of that month and
     * writes the label in dot form.
     */
    private void scrollToMonth(int year, int month) {
        calendarView.scrollToCalendar(year, month, 1);
        monthInfo.setText(year + "." + month);
    }

    /**
     * Same language rule as updateMonthInfo, but fed by the month-change listener, since the month
     * on screen can differ from the selected day.
     */
    private void updateMonthText(int year, int month) {
        if (LanguageUtils.isChinese()) {
            monthInfo.setText(year + "." + month);
        } else {
            monthInfo.setText(DateUtils.formatYearMonth(year, month));
        }
    }

    public TimeChoiceDialog setCallback(TimeChoiceCallback callback) {
        this.callback = callback;
        return this;
    }

    public TimeChoiceDialog setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        return this;
    }

    /**
     * Any stored value other than the three constants leaves the CalendarView's current week start
     * as it is.
     */
    public void applyViewMode() {
        int weekStart = ConfigSettingAction.getCalendarWeekStart();
        switch (weekStart) {
            case ConfigSetting.CALENDAR_WEEK_START_SUN:
                calendarView.setWeekStarWithSun();
                break;
            case ConfigSetting.CALENDAR_WEEK_START_MON:
                calendarView.setWeekStarWithMon();
                break;
            case ConfigSetting.CALENDAR_WEEK_START_SAT:
                calendarView.setWeekStarWithSat();
                break;
        }
    }

    @OnClick(R.id.btn_pre_month)
    void btnPreMonth() {
        calendarView.scrollToPre();
    }

    @OnClick(R.id.btn_next_month)
    void btnNextMonth() {
        calendarView.scrollToNext();
    }

    /**
     * Opens the month chooser seeded with the selected day's year and month. It is shown through
     * the child fragment manager, so it belongs to this dialog.
     */
    @OnClick(R.id.day_info_layout)
    void dayInfoLayout() {
        // This local shadows the calendar field; it reads the view's own selection.
        Calendar calendar = calendarView.getSelectedCalendar();
        ChoiceMonthAlertDialog.newInstance(calendar.getYear(), calendar.getMonth())
                .setOnMonthChosenListener((year, month) ->
                        scrollToMonth(year, month))
                .show(getChildFragmentManager(), "choiceMonth");
    }

    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        // Dismisses first and then notifies, so the callback runs with the dialog already closing.
        dismissSelf();
        if (callback != null) {
            callback.cancel();
        }
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        dismissSelf();
        // Picker items are zero-padded strings such as "07", which Integer.valueOf turns into 7.
        int selectHour = Integer.valueOf((String) hourPicker.getOpt1SelectedData());
        int selectMinute = Integer.valueOf((String) minutePicker.getOpt1SelectedData());
        // Passes zero days with the selected day's millis and the picked hour and minute to
        // DateUtils, and stores the result back in timeMillis before reporting it.
        timeMillis = DateUtils.addDaysAtTime(calendar.getTimeInMillis(), 0, selectHour, selectMinute);
        if (callback != null) {
            callback.onTimeSelected(timeMillis);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with the app's alert dialog style.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_time_choice, container, false);
        ButterKnife.bind(this, view);
        initCalendar();
        updateMonthInfo();
        // preselect the initial day before scrolling to it
        calendarView.delegate.selectedCalendar = calendar;
        // Scrolls to the preselected day itself, whereas scrollToMonth only goes to day 1 of a
        // month.
        calendarView.scrollToCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        calendarView.setSelectSingleMode();
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener((year, month) ->
                updateMonthText(year, month));
        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            // days after today cannot be selected
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                // Compares a day with the end of today rather than its start, so today stays
                // selectable and only later days are blocked.
                return calendar.getTimeInMillis() > DateUtils.getDayEndMillis(System.currentTimeMillis());
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

            }
        });
        // Builds "00" to "23" so that each index equals its hour; the parse in confirmBtn and the
        // indexOf lookups below rely on this padding.
        List<String> hourList = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }
        hourPicker.setTextSize(18f, true);
        hourPicker.setVisibleItems(8);
        hourPicker.setData(hourList);
        hourPicker.setResetSelectedPosition(true);
        hourPicker.setTextBoundaryMargin(0.0f);
        hourPicker.setCurved(true);
        // Cyclic, so scrolling past 23 wraps back to 00.
        hourPicker.setCyclic(true);
        hourPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        hourPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        // Builds "00" to "59" the same way, so each index equals its minute.
        List<String> minuteList = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(i + "");
            }
        }
        minutePicker.setTextSize(18f, true);
        minutePicker.setVisibleItems(8);
        minutePicker.setData(minuteList);
        minutePicker.setResetSelectedPosition(true);
        minutePicker.setTextBoundaryMargin(0.0f);
        minutePicker.setCurved(true);
        minutePicker.setCyclic(true);
        minutePicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        minutePicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        // Pads the preselected hour to match the list, so that, for example, 7 becomes "07" and
        // indexOf finds position 7.
        String selectHourStr;
        if (selectedHour < 10) {
            selectHourStr = "0" + selectedHour;
        } else {
            selectHourStr = selectedHour + "";
        }
        String selectMinuteStr;
        if (selectedMinute < 10) {
            selectMinuteStr = "0" + selectedMinute;
        } else {
            selectMinuteStr = selectedMinute + "";
        }
        hourPicker.setOpt1SelectedPosition(hourList.indexOf(selectHourStr));
        minutePicker.setOpt1SelectedPosition(minuteList.indexOf(selectMinuteStr));
        // Called last, after binding has assigned calendarView.
        applyViewMode();
        return view;
    }

    @Override
    public void onResume() {
        // Runs on each resume, before super: the dialog width becomes the screen width minus 30dp,
        // and the height wraps its content.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        super.onResume();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Copies year, month and day into the existing object instead of keeping the passed
        // Calendar, so the field stays the same instance that was handed to the view's selection.
        this.calendar.setYear(calendar.getYear());
        this.calendar.setMonth(calendar.getMonth());
        this.calendar.setDay(calendar.getDay());
    }

    /**
     * Implemented by callers: onTimeSelected receives the confirmed epoch milliseconds, and cancel
     * takes no value.
     */
    public interface TimeChoiceCallback {

        void onTimeSelected(long time);

        void cancel();

    }
}
