/*
 * Lets the user pick a reminder offset on three wheels (days 0 to 60, hours, minutes) and turns
 * the choice into a TaskNotice that is sent to a listener. Callers chain newInstance,
 * setSelectedTime and setListener before showing; onCreateView then binds the views, and
 * updatePickers fills the wheels. Whether DateUtils.isZeroSecondTime accepts the selected time
 * decides what the wheels show. In confirm it also decides whether the notice fires at a clock
 * time some days before the selected time, or at a fixed span before it. Back and outside taps
 * cannot close the window; only cancel or confirm can.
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

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.utils.DateUtils;
import com.zyyoona7.picker.OptionsPickerView;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class NoticeSelfDialog extends BaseDialog {

    @BindView(R.id.day_picker)
    OptionsPickerView dayPicker;
    @BindView(R.id.hour_picker)
    OptionsPickerView hourPicker;
    @BindView(R.id.minute_picker)
    OptionsPickerView minutePicker;
    @BindView(R.id.time_text)
    TextView timeText;
    @BindView(R.id.hour_text)
    TextView hourText;
    @BindView(R.id.minute_text)
    TextView minuteText;

    /**
     * Reference time for the notice. It stays 0 unless setSelectedTime is called, and both
     * updatePickers and confirm branch on it through DateUtils.isZeroSecondTime.
     */
    private long selectedTimeMillis;
    /**
     * These three are filled only in confirm, from the wheels' current items, and are read only
     * there.
     */
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;

    private OnNoticeSetListener listener;

    public static NoticeSelfDialog newInstance() {
        return new NoticeSelfDialog();
    }

    private void updatePickers() {
        // The same isZeroSecondTime test here and in confirm decides the mode. On a hit only
        // timeText shows and confirm builds a MODE_ON_TIME notice; otherwise the hour and minute
        // labels show and confirm builds a MODE_ADVANCE one.
        if (DateUtils.isZeroSecondTime(selectedTimeMillis)) {
            timeText.setVisibility(View.VISIBLE);
            hourText.setVisibility(View.GONE);
            minuteText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.GONE);
            hourText.setVisibility(View.VISIBLE);
            minuteText.setVisibility(View.VISIBLE);
        }
        // 0 through 60 inclusive gives 61 day offsets. The items are Integer, which confirm casts
        // back without parsing.
        List<Integer> dayList = new ArrayList<>();
        for (int i = 0; i <= 60; i++) {
            dayList.add(i);
        }
        dayPicker.setTextSize(18f, true);
        dayPicker.setVisibleItems(8);
        dayPicker.setData(dayList);
        dayPicker.setResetSelectedPosition(true);
        dayPicker.setTextBoundaryMargin(0f);
        dayPicker.setCurved(true);
        dayPicker.setCyclic(true);
        dayPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        dayPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));


        // Hours are zero-padded strings 00 to 23, so each list index equals its hour, and confirm
        // needs Integer.parseInt to get the number back.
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
        hourPicker.setTextBoundaryMargin(0f);
        hourPicker.setCurved(true);
        hourPicker.setCyclic(true);
        hourPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        hourPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));

        // Minutes follow the same padding, 00 to 59, with the index equal to the minute.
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
        minutePicker.setTextBoundaryMargin(0f);
        minutePicker.setCurved(true);
        minutePicker.setCyclic(true);
        minutePicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        minutePicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));

        // Only in the zero-second case are the hour and minute wheels moved to the current clock
        // time; otherwise no position is set here.
        if (DateUtils.isZeroSecondTime(selectedTimeMillis)) {
            int hour = DateUtils.getHourOfDay(System.currentTimeMillis());
            String hourStr;
            // The padding must match the list items for indexOf to find them. For example, hour 7
            // becomes 07, which is found at index 7.
            if (hour < 10) {
                hourStr = "0" + hour;
            } else {
                hourStr = hour + "";
            }
            hourPicker.setOpt1SelectedPosition(hourList.indexOf(hourStr));
            int minute = DateUtils.getMinuteOf(System.currentTimeMillis());
            String minuteStr;
            if (minute < 10) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = minute + "";
            }
            minutePicker.setOpt1SelectedPosition(minuteList.indexOf(minuteStr));
        }

    }

    /**
     * Receives the built notice from confirm just before the dialog closes.
     */
    public interface OnNoticeSetListener {
        void onNoticeSet(TaskNotice notice);
    }

    public NoticeSelfDialog setListener(OnNoticeSetListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Must be called before the view is created for updatePickers to use it; confirm reads the
     * value again at tap time.
     */
    public NoticeSelfDialog setSelectedTime(long selectedTimeMillis) {
        this.selectedTimeMillis = selectedTimeMillis;
        return this;
    }


    @OnClick(R.id.cancel)
    void cancel() {
        this.dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // Day items are Integer, while hour and minute items are padded strings, hence the
        // different conversions.
        selectedDay = (Integer) dayPicker.getOpt1SelectedData();
        selectedHour = Integer.parseInt((String) hourPicker.getOpt1SelectedData());
        selectedMinute = Integer.parseInt((String) minutePicker.getOpt1SelectedData());

        TaskNotice taskNotice;
        // Example for the zero-second case: day 2, hour 08, minute 30. The text is the in_advance
        // string, then 2, then day_t, then DateUtils.formatHourMinute(8, 30). The time is
        // DateUtils.addDaysAtTime(selectedTimeMillis, -2, 8, 30).
        if (DateUtils.isZeroSecondTime(selectedTimeMillis)) {
            StringBuilder builder = new StringBuilder();
            // Day 0 uses the current_day text instead of the in_advance prefix.
            if (selectedDay == 0) {
                builder.append(getString(R.string.current_day));
            } else {
                builder.append(getString(R.string.in_advance)).append(selectedDay).append(getString(R.string.day_t));
            }
            builder.append(DateUtils.formatHourMinute(selectedHour, selectedMinute));
            taskNotice = new TaskNotice(TaskNotice.MODE_ON_TIME, DateUtils.addDaysAtTime(selectedTimeMillis, selectedDay * -1, selectedHour, selectedMinute), builder.toString());
            taskNotice.setData(selectedDay, selectedHour, selectedMinute);
        } else {
            // Only nonzero parts are appended. For example, 1 day, 0 hours and 30 minutes gives
            // in_advance, 1, day_t, 30, minute. If all three are 0, only the in_advance text
            // remains.
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.in_advance));
            if (selectedDay > 0) {
                builder.append(selectedDay).append(getString(R.string.day_t));
            }
            if (selectedHour > 0) {
                builder.append(selectedHour).append(getString(R.string.hour));
            }
            if (selectedMinute > 0) {
                builder.append(selectedMinute).append(getString(R.string.minute));
            }
            // Every part is negated, so the notice time is selectedTimeMillis moved back by the
            // chosen days, hours and minutes.
            taskNotice = new TaskNotice(TaskNotice.MODE_ADVANCE, DateUtils.addDaysAndTime(selectedTimeMillis, selectedDay * -1, selectedHour * -1, selectedMinute * -1), builder.toString());
            taskNotice.setData(selectedDay, selectedHour, selectedMinute);
        }

        // With no listener the notice is discarded, but the dialog still closes.
        if (listener != null) {
            listener.onNoticeSet(taskNotice);
        }

        dismiss();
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
        View inflate = inflater.inflate(R.layout.dialog_notice_self, container, false);
        // Binding must come before updatePickers, which uses the bound wheels and labels.
        ButterKnife.bind(this, inflate);
        updatePickers();
        return inflate;
    }

    @Override
    public void onResume() {
        // Width is the value from ScreenUtils.getScreenWidth() less ConvertUtils.dp2px(30f). The window is not cancelable, so only
        // the two buttons close it.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }
}
