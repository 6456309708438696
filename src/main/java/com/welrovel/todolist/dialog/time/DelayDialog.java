/*
 * Lets the user postpone a task by a count of days and passes that count to DelayCallback. The
 * days can be chosen as a number and a unit on two wheel pickers, or as a target date on a
 * calendar. Two tabs switch between these modes, and updateModeViews shows only the matching panel
 * and highlights its tab. setupViews configures the pickers, tab shapes and calendar once, after
 * binding. confirm turns the active mode's input into whole days using DateUtils and then always
 * dismisses, while cancel only dismisses.
 */
package com.welrovel.todolist.dialog.time;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.BaseDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.utils.DateUtils;
import com.zyyoona7.picker.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 任务推迟弹窗
 */
public class DelayDialog extends BaseDialog {

    @BindView(R.id.day_layout)
    LinearLayout dayLayout;
    @BindView(R.id.date_layout)
    LinearLayout dateLayout;
    @BindView(R.id.delay_day)
    TextView delayDay;
    @BindView(R.id.delay_date)
    TextView delayDate;
    @BindView(R.id.num_picker)
    OptionsPickerView numPicker;
    @BindView(R.id.type_picker)
    OptionsPickerView typePicker;
    @BindView(R.id.calendar_view)
    CalendarView calendarView;
    @BindView(R.id.month_info)
    TextView monthInfo;

    private DelayCallback callback;
    /**
     * Used only by date mode, as the day to count from; zero means count from now.
     */
    private long selectedTime;

    /**
     * These are the values held by mode, and day mode is the default.
     */
    public static int MODE_DAY = 1;
    public static int MODE_DATE = 2;

    private int mode = MODE_DAY;

    public interface DelayCallback {
        void onDelaySelected(int days);
    }

    public static DelayDialog newInstance() {
        return new DelayDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置弹窗无标题
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delay, container, false);

        ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Same sizing as the date dialog: screen width minus 30dp, with the height fitting the
        // content.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back presses and taps outside close the dialog without calling the callback, just like
        // cancel.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    private void setupViews() {

        calendarView.setWeeColor(SkinCompatResources.getColor(getContext(), R.color.white), SkinCompatResources.getColor(getContext(), R.color.grey));
        calendarView.updateCurrentDate();

        // With clipping on, the colored background set in updateModeViews is drawn within the
        // rounded outline.
        delayDay.setOutlineProvider(outlineProvider);
        delayDay.setClipToOutline(true);

        delayDate.setOutlineProvider(outlineProvider);
        delayDate.setClipToOutline(true);

        // 初始化数值选择器
        List<Integer> numPickerData = new ArrayList<>();
        // 可选数值 1~999
        for (int i = 1; i <= 999; i++) {
            numPickerData.add(i);
        }
        numPicker.setTextSize(20, true);
        numPicker.setVisibleItems(8);
        numPicker.setData(numPickerData);
        numPicker.setResetSelectedPosition(true);
        numPicker.setTextBoundaryMargin(0);
        numPicker.setCurved(true);
        // Cyclic wrapping lets the wheel scroll from 999 straight back to 1. The unit picker below
        // is not cyclic.
        numPicker.setCyclic(true);
        numPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        numPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));

        // 初始化单位选择器
        List<String> typePickerData = new ArrayList<>();
        // Order and text must stay in step with confirm, which finds the unit by comparing the
        // selected label with these same string resources.
        typePickerData.add(getString(R.string.day_t));
        typePickerData.add(getString(R.string.week));
        typePickerData.add(getString(R.string.month));
        typePickerData.add(getString(R.string.year));
        typePicker.setTextSize(20, true);
        typePicker.setVisibleItems(8);
        typePicker.setData(typePickerData);
        typePicker.setResetSelectedPosition(true);
        typePicker.setTextBoundaryMargin(0);
        typePicker.setCurved(true);
        typePicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        typePicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));

        calendarView.scrollToCurrent();

        updateModeViews();
        applyFirstDayOfWeek();

        initCalendar();
    }

    /**
     * Assigned when the dialog is constructed, so it is ready when setupViews uses it. It rounds
     * the view's drawing rectangle with a 250dp corner radius.
     */
    ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            // 定义半径角
            outline.setRoundRect(rect, SizeUtils.dp2px(250));
        }
    };

    private void initCalendar() {
        calendarView.weekBar.setVisibility(View.VISIBLE);
        calendarView.setOnMonthChangeListener((year, month) -> updateMonthInfo(year, month));
        // The header starts at the current month; after that, the month change listener keeps it
        // up to date.
        monthInfo.setText(DateUtils.formatYearMonth(DateUtils.getYearOf(System.currentTimeMillis())
                , DateUtils.getMonthOf(System.currentTimeMillis())));
        calendarView.scrollToCurrent();
    }

    private void updateModeViews() {
        // Both tabs are reset to the unselected look first, so only the active tab ends up
        // highlighted and its panel shown.
        delayDay.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
        delayDay.setBackground(null);
        delayDate.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
        delayDate.setBackground(null);
        if (mode == MODE_DAY) {
            delayDay.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
            delayDay.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            dateLayout.setVisibility(View.GONE);
            dayLayout.setVisibility(View.VISIBLE);
        } else if (mode == MODE_DATE) {
            delayDate.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
            delayDate.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            dayLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 月份变化回调
     */
    private void updateMonthInfo(int year, int month) {
        monthInfo.setText(DateUtils.formatYearMonth(year, month));
    }

    public DelayDialog setCallback(DelayCallback callback) {
        this.callback = callback;
        return this;
    }

    public DelayDialog setInitialTime(long time) {
        selectedTime = time;
        return this;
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

    @OnClick(R.id.btn_pre_month)
    void btnPreMonth() {
        calendarView.scrollToPre();
    }

    @OnClick(R.id.btn_next_month)
    void btnNextMonth() {
        calendarView.scrollToNext();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        int days = 0;
        if (mode == MODE_DATE) {
            // Date mode counts days from the initial time, or from now if there is none, to the
            // selected calendar day.
            long time = calendarView.getSelectedCalendar().getTimeInMillis();
            days = DateUtils.getDaysBetweenDays(selectedTime == 0
                    ? System.currentTimeMillis()
                    : selectedTime, time);
            // Unlike day mode, the result is passed on here without any check that it is positive.
            if (callback != null) {
                callback.onDelaySelected(days);
            }
        } else {
            // 推迟时间
            int num = (Integer) numPicker.getOpt1SelectedData();
            // 推迟时间单位
            String type = (String) typePicker.getOpt1SelectedData();
            // 日
            if (getString(R.string.day_t).equals(type)) {
                days = num;
            } else if (getString(R.string.week).equals(type)) {
                // Example: 3 weeks gives 21 days.
                days = num * 7;
            } else if (getString(R.string.month).equals(type)) {
                // Months and years differ in length, so the day count is measured from now to the
                // same moment shifted by DateUtils, rather than using a fixed multiplier.
                days = DateUtils.getDaysBetweenDays(System.currentTimeMillis()
                        , DateUtils.addMonthsMillis(System.currentTimeMillis(), num));
            } else if (getString(R.string.year).equals(type)) {
                days = DateUtils.getDaysBetweenDays(System.currentTimeMillis()
                        , DateUtils.addYearsFromDayStart(System.currentTimeMillis(), num));
            }

            // Only a positive count reaches the callback; if the unit matched none of the labels,
            // days stays 0 and the callback is skipped.
            if (callback != null && days > 0) {
                callback.onDelaySelected(days);
            }
        }

        // Runs after both branches, whether or not the callback was called.
        dismiss();
    }

    @OnClick(R.id.delay_day)
    void delayDay() {
        mode = MODE_DAY;
        updateModeViews();
    }

    @OnClick(R.id.delay_date)
    void delayDate() {
        mode = MODE_DATE;
        updateModeViews();
    }
}
