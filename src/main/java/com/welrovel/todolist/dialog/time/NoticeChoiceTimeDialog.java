/*
 * Shows a dialog where the user picks a reminder date on a month calendar and an hour and minute
 * on two wheel pickers, then reports the combined time through TimeChoiceListener. The chained
 * setters must be called before the dialog is shown, because onCreateView reads timeMillis when it
 * seeds the calendar and the pickers. The Calendar field holds the picked date: onCalendarSelect
 * copies each new selection into it, and confirmBtn merges it with the picker values. Days before
 * today are intercepted in the calendar, and when rejectExpired is set a result that is not in the
 * future is refused with a toast.
 */
package com.welrovel.todolist.dialog.time;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.utils.DateUtils;
import com.zyyoona7.picker.OptionsPickerView;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 选择提醒时间，到分钟的精度
 */
public class NoticeChoiceTimeDialog extends BaseDialog implements CalendarView.OnCalendarSelectListener {

    /**
     * The bound views are filled by ButterKnife.bind in onCreateView and are null before that
     * call.
     */
    @BindView(R.id.calendar_view)
    CalendarView calendarView;
    @BindView(R.id.month_info)
    TextView monthInfo;
    @BindView(R.id.hour_picker)
    OptionsPickerView hourPicker;
    @BindView(R.id.minute_picker)
    OptionsPickerView minutePicker;

    /**
     * Optional; both button handlers check it for null before calling it.
     */
    private TimeChoiceListener listener;

    /**
     * Starting time in epoch milliseconds, where 0 means unset and initCalendar falls back to the
     * current time; confirmBtn overwrites it with the confirmed value.
     */
    private long timeMillis;
    /**
     * Holds only the date part of the selection (year, month, day); the view's delegate is pointed
     * at this same object in onCreateView.
     */
    private Calendar calendar;
    /**
     * Hour 0 to 23 and minute 0 to 59, used to preselect the pickers and read back from them on
     * confirm.
     */
    private int selectedHour;
    private int selectedMinute;

    /**
     * 选择的时间是否需要大于当前时间
     */
    private boolean rejectExpired = false;

    private void dismissDialog() {
        dismiss();
    }

    public static NoticeChoiceTimeDialog newInstance() {
        return new NoticeChoiceTimeDialog();
    }

    /**
     * Seeds the date, hour and minute from timeMillis, or from the current time when timeMillis is
     * 0.
     */
    private void initCalendar() {
        calendar = new Calendar();
        if (timeMillis != 0) {
            calendar.setDay(DateUtils.getDay(timeMillis));
            calendar.setMonth(DateUtils.getMonth(timeMillis));
            calendar.setYear(DateUtils.getYear(timeMillis));
            selectedHour = DateUtils.getHour(timeMillis);
            selectedMinute = DateUtils.getMinute(timeMillis);
        } else {
            calendar.setDay(DateUtils.getDay(System.currentTimeMillis()));
            calendar.setMonth(DateUtils.getMonth(System.currentTimeMillis()));
            calendar.setYear(DateUtils.getYear(System.currentTimeMillis()));
            selectedHour = DateUtils.getHour(System.currentTimeMillis());
            selectedMinute = DateUtils.getMinute(System.currentTimeMillis());
        }
    }

    /**
     * Fills both wheels with zero-padded labels ("00" to "23", "00" to "59") and preselects the
     * seeded value by looking up the same padded label; for example, hour 7 becomes "07" at index
     * 7. confirmBtn parses these labels back, so the padding here must stay parseable.
     */
    private void setupPickers() {
        // Setup hour picker (0-23)
        List<String> hours = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            hours.add(i < 10 ? "0" + i : i + "");
        }
        hourPicker.setTextSize(20, true);
        hourPicker.setVisibleItems(8);
        hourPicker.setData(hours);
        hourPicker.setResetSelectedPosition(true);
        hourPicker.setTextBoundaryMargin(0);
        hourPicker.setCurved(true);
        // A cyclic wheel wraps from 23 back to 00, and the minute wheel from 59 back to 00.
        hourPicker.setCyclic(true);
        hourPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        hourPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        hourPicker.setOpt1SelectedPosition(hours.indexOf(selectedHour < 10 ? "0" + selectedHour : selectedHour + ""));

        // Setup minute picker (0-59)
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            minutes.add(i < 10 ? "0" + i : i + "");
        }
        minutePicker.setTextSize(20, true);
        minutePicker.setVisibleItems(8);
        minutePicker.setData(minutes);
        minutePicker.setResetSelectedPosition(true);
        minutePicker.setTextBoundaryMargin(0);
        minutePicker.setCurved(true);
        minutePicker.setCyclic(true);
        minutePicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        minutePicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        minutePicker.setOpt1SelectedPosition(minutes.indexOf(selectedMinute < 10 ? "0" + selectedMinute : selectedMinute + ""));
    }

    /**
     * Scrolls the calendar to the first day of the month picked in the month chooser.
     */
    private void selectMonth(int year, int month) {
        calendarView.scrollToCalendar(year, month, 1);
    }

    private void updateMonthInfo(int year, int month) {
        monthInfo.setText(DateUtils.getYearMonthText(year, month));
    }

    /**
     * The setters return this, so calls can be chained after newInstance.
     */
    public NoticeChoiceTimeDialog setListener(TimeChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    public NoticeChoiceTimeDialog setRejectExpired(boolean rejectExpired) {
        this.rejectExpired = rejectExpired;
        return this;
    }

    public NoticeChoiceTimeDialog setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        return this;
    }

    /**
     * 根据设置的模式调整日历
     */
    public void scrollCalendarByMode() {
        // A value that matches no case leaves the calendar's week start as it was.
        int WeekStartMode = ConfigSettingAction.getWeekStartMode();
        switch (WeekStartMode) {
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

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Copies year, month and day into the dialog's own Calendar rather than keeping the passed
        // object; the hour and minute stay with the pickers.
        this.calendar.setYear(calendar.getYear());
        this.calendar.setMonth(calendar.getMonth());
        this.calendar.setDay(calendar.getDay());

    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        // Dismisses first, then notifies the listener if one is set.
        dismissDialog();
        if (listener != null) {
            listener.cancel();
        }
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        // The labels are zero-padded strings, so for example "08" parses to 8.
        selectedHour = Integer.parseInt((String) hourPicker.getOpt1SelectedData());
        selectedMinute = Integer.parseInt((String) minutePicker.getOpt1SelectedData());

        // Combine date with selected time using DateUtils
        long selectedTimeMillis = DateUtils.addDaysAtTime(
            calendar.getTimeInMillis(), 0, selectedHour, selectedMinute
        );

        // With rejectExpired set, a time equal to or before now shows a toast and returns without
        // dismissing, so the user can choose again.
        if (rejectExpired && selectedTimeMillis <= System.currentTimeMillis()) {
            ToastUtils.showShort(R.string.notice_time_expired_tip);
            return;
        }

        // Stored before dismissing, so the listener receives the confirmed value.
        timeMillis = selectedTimeMillis;
        dismissDialog();
        if (listener != null) {
            listener.onTimeChosen(timeMillis);
        }
    }

    @OnClick(R.id.day_info_layout)
    void dayInfoLayout() {
        // Seeds the month chooser with the year and month selected in the calendar view.
        Calendar selectedCalendar = calendarView.getSelectedCalendar();
        ChoiceMonthAlertDialog.newInstance(selectedCalendar.getYear(), selectedCalendar.getMonth())
                .setOnMonthChosenListener((year, month) -> {
                    selectMonth(year, month);
                }).show(getChildFragmentManager(), "choiceMonth");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog window is built.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notice_choice_time, container, false);
        ButterKnife.bind(this, view);

        // Must run before the code below, which reads calendar, selectedHour and selectedMinute.
        initCalendar();

        // 设置监听
        calendarView.setOnMonthChangeListener((year, month) -> {
            updateMonthInfo(year, month);
        });

        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                // Any day whose time falls before the start of today is intercepted, which keeps
                // past dates from being chosen.
                return calendar.getTimeInMillis() < DateUtils.getDayStartMillis(System.currentTimeMillis());
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

            }
        });

        monthInfo.setText(DateUtils.getYearMonthText(calendar.getYear(), calendar.getMonth()));
        // 写入初始日期
        calendarView.delegate.selectedCalendar = calendar;
        calendarView.scrollToCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        calendarView.setSelectSingleMode();

        calendarView.setOnCalendarSelectListener(this);
        // 根据设置模式调整日历
        scrollCalendarByMode();

        // Setup pickers
        setupPickers();

        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The window is the screen width minus 30 dp, and its height wraps the content.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    /**
     * onTimeChosen receives the confirmed time in epoch milliseconds; cancel runs after the cancel
     * button has dismissed the dialog.
     */
    public interface TimeChoiceListener {
        void onTimeChosen(long timeMillis);

        void cancel();
    }
}
