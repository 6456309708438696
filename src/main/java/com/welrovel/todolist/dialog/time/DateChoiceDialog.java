/*
 * Shows a date picker dialog with a month calendar and an optional time of day, and reports the
 * result as a millisecond timestamp through DateChoiceCallback. The caller creates an instance and
 * sets the callback and initial time before showing it. onCreateView then builds the calendar
 * field from that time, or from today if none was given. Calendar taps copy the picked day into
 * that field, and the time picker sets hour and minute. confirmBtn combines the three into the
 * reported value, clearBtn reports 0 and cancelBtn calls cancel(), and each of them dismisses
 * first.
 */
package com.welrovel.todolist.dialog.time;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import base.BaseDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.utils.DateUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import skin.support.content.res.SkinCompatResources;

public class DateChoiceDialog extends BaseDialog implements CalendarView.OnCalendarSelectListener {

    @BindView(R.id.calendar_view)
    CalendarView calendarView;
    @BindView(R.id.month_info)
    TextView monthInfo;
    @BindView(R.id.time_info)
    TextView timeInfo;
    @BindView(R.id.time_arrow)
    ImageView timeArrow;


    private DateChoiceCallback callback;

    /**
     * Date the dialog will report. It is created in initCalendar and then updated in place by
     * onCalendarSelect, so confirmBtn always reads the last tapped day.
     */
    private Calendar calendar;

    /**
     * Zero means no initial time was given; clearBtn also reports zero, so callers receive zero
     * when the date is cleared.
     */
    private long selectedTime;
    /**
     * An hour of 0 with a minute of 0 is read as no time chosen by both updateTimeInfo and
     * timeSettingLayout, so a midnight time shows the same as no time.
     */
    private int hour;
    private int minute;

    public interface DateChoiceCallback {
        void onTimeSelected(long time);
        void cancel();
    }

    public static DateChoiceDialog newInstance() {
        return new DateChoiceDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置弹窗无标题
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_date_choice, container, false);
        ButterKnife.bind(this, view);

        // Must run before the month label and the scroll below, because both read the calendar
        // field it creates.
        initCalendar();

        calendarView.setOnMonthChangeListener((year, month) -> updateMonthInfo(year, month));
        monthInfo.setText(DateUtils.formatYearMonth(calendar.getYear(), calendar.getMonth()));
        updateTimeInfo();

        // Marks the starting date as selected in the view's delegate before scrolling to it, so
        // the start day is highlighted and dayInfoLayout can read it back through
        // getSelectedCalendar.
        calendarView.delegate.selectedCalendar = calendar;
        calendarView.scrollToCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay());

        calendarView.setSelectSingleMode();
        calendarView.setOnCalendarSelectListener(this);

        applyFirstDayOfWeek();

        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Example: on a 1080 px wide screen at density 3, 30dp is 90 px, which gives a dialog 990
        // px wide; the height fits the content.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    private void dismissDialog() {
        dismiss();
    }

    private void initCalendar() {
        calendar = new Calendar();
        // Reads selectedTime, so setInitialTime only takes effect if it is called before the view
        // is created.
        if (selectedTime != 0) {
            // 选择过时间，默认使用已经选择的时间
            calendar.setDay(DateUtils.getDayOfMonth(selectedTime));
            calendar.setMonth(DateUtils.getMonthOf(selectedTime));
            calendar.setYear(DateUtils.getYearOf(selectedTime));
            hour = DateUtils.getHourOfDay(selectedTime);
            minute = DateUtils.getMinuteOf(selectedTime);
        } else {
            // 默认使用当前时间
            calendar.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
            calendar.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
            calendar.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
        }
    }

    private void updateTimeInfo() {
        if (hour == 0 && minute == 0) {
            timeInfo.setText(getString(R.string.none));

            timeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            timeArrow.setImageResource(R.mipmap.ic_more_right);
            timeArrow.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.grey));
        } else  {
            // Pads single digits with a leading zero, for example hour 7 and minute 5 show as
            // "07:05". While a time is set, the arrow turns into a clear icon, and tapping it runs
            // timeArrow.
            timeInfo.setText((hour < 10 ? "0" + hour : hour)
                    + ":" + (minute < 10 ? "0" + minute : minute));
            timeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
            timeArrow.setImageResource(R.mipmap.ic_clear);
            timeArrow.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimary));
        }
    }

    /**
     * 月份变化回调
     */
    private void updateMonthInfo(int year, int month) {
        monthInfo.setText(DateUtils.formatYearMonth(year, month));
    }

    public DateChoiceDialog setCallback(DateChoiceCallback callback) {
        this.callback = callback;
        return this;
    }

    public DateChoiceDialog setInitialTime(long time) {
        selectedTime = time;
        return this;
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // 选择日期
        this.calendar.setYear(calendar.getYear());
        this.calendar.setMonth(calendar.getMonth());
        this.calendar.setDay(calendar.getDay());
        updateTimeInfo();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    /**
     * 根据用户设置应用当前的星期起始日
     */
    public void applyFirstDayOfWeek() {
        int setting = ConfigSettingAction.getCalendarWeekStart();
        if (setting == ConfigSetting.CALENDAR_WEEK_START_SUN) {
            calendarView.setWeekStarWithSun();
        } else if (setting == ConfigSetting.CALENDAR_WEEK_START_MON) {
            calendarView.setWeekStarWithMon();
        } else if (setting == ConfigSetting.CALENDAR_WEEK_START_SAT) {
            calendarView.setWeekStarWithSat();
        }
    }

    @OnClick(R.id.day_info_layout)
    void dayInfoLayout() {
        // Opens the month chooser at the month of the currently selected day. Picking a month
        // scrolls the calendar to day 1 of that month.
        Calendar ca = calendarView.getSelectedCalendar();
        ChoiceMonthAlertDialog.newInstance(ca.getYear(), ca.getMonth())
                .setOnMonthChosenListener((selectedYear, selectedMonth) -> {
                    // 使用 calendarView 的 api 直接跳转到对应月份
                    calendarView.scrollToCalendar(selectedYear, selectedMonth, 1);
                })
                .show(getChildFragmentManager(), "choiceMonth");
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        dismissDialog();
        // Passes the chosen date, zero extra days, and the hour and minute to
        // DateUtils.addDaysAtTime. The result is kept in selectedTime and also sent to the
        // callback.
        selectedTime = DateUtils.addDaysAtTime(calendar.getTimeInMillis(), 0, hour, minute);
        if (callback != null) {
            callback.onTimeSelected(selectedTime);
        }
    }

    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        dismissDialog();
        if (callback != null) {
            callback.cancel();
        }
    }

    @OnClick(R.id.time_arrow)
    void timeArrow() {
        // Resets to no time, which turns the label back to none and the clear icon back to an
        // arrow.
        hour = 0;
        minute = 0;
        updateTimeInfo();
        updateTimeInfo();
    }

    @OnClick(R.id.clear_btn)
    void clearBtn() {
        dismissDialog();
        if (callback != null) {
            callback.onTimeSelected(0);
        }
    }

    @OnClick(R.id.time_setting_layout)
    void timeSettingLayout() {
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                (view, hourOfDay, minute, second) -> onTimeSet(view, hourOfDay, minute, second), true);
        // In dark mode the picker uses its dark theme; otherwise it uses the light theme with the
        // skin's primary color as accent.
        if (MyApplication.getInstance().isDarkMode()) {
            timePickerDialog.setThemeDark(true);
        } else {
            timePickerDialog.setThemeDark(false);
            timePickerDialog.setAccentColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        }

        // Preselects a time only when one is set; otherwise the picker opens at its own default.
        if (hour != 0 || minute != 0) {
            timePickerDialog.setInitialSelection(hour, minute);
        }
        // Shown on the host activity's fragment manager, so getContext must be an
        // AppCompatActivity, or the cast throws ClassCastException.
        timePickerDialog.show(((AppCompatActivity)getContext()).getSupportFragmentManager(), "choice_start_time");
    }

    /**
     * The seconds value is ignored. The true flag passed to newInstance above puts the picker in
     * 24-hour mode, so hourOfDay runs from 0 to 23.
     */
    private void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        hour = hourOfDay;
        this.minute = minute;
        updateTimeInfo();
    }
}
