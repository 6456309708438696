/*
 * Dialog fragment in which the user builds a TimeFilter in one of two modes: a relative range
 * picked on wheels of 0 to 60 days, each with a direction word, or an absolute start and end time
 * picked through DateChoiceDialog. The dayDistance and dateDistance tab handlers switch which
 * layout is visible, and confirm() reads that visibility to decide which mode to build. startTime
 * and endTime hold the picked times, with 0 meaning unset; each is checked against the other when
 * it is picked and shown through updateStartTimeText or updateEndTimeText. On confirm the filter
 * goes to the optional callback and the dialog dismisses; views must be bound in onCreateView
 * before any handler runs.
 */
package com.welrovel.todolist.dialog.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.dialog.time.DateChoiceDialog;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.utils.DateUtils;
import com.zyyoona7.picker.OptionsPickerView;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 添加时间筛选条件弹窗
 */
public class AddTimeFilterDialog extends BaseDialog {

    /**
     * Day-count and direction wheels for the day-distance mode; initPickers fills the day wheels
     * with Integers 0..60 and the direction wheels with the forward and backword strings.
     */
    @BindView(R.id.before_day_picker)
    OptionsPickerView beforeDayPicker;
    @BindView(R.id.after_day_picker)
    OptionsPickerView afterDayPicker;
    @BindView(R.id.before_title_picker)
    OptionsPickerView beforeTitlePicker;
    @BindView(R.id.after_title_picker)
    OptionsPickerView afterTitlePicker;
    /**
     * Exactly one of these two layouts is visible after a tab tap, and confirm() uses dayLayout's
     * visibility as the mode switch.
     */
    @BindView(R.id.day_layout)
    LinearLayout dayLayout;
    @BindView(R.id.date_layout)
    LinearLayout dateLayout;
    @BindView(R.id.day_distance)
    TextView dayDistance;
    @BindView(R.id.date_distance)
    TextView dateDistance;
    @BindView(R.id.start_time)
    TextView startTimeText;
    @BindView(R.id.end_time)
    TextView endTimeText;


    // 开始时间
    private long startTime;
    // 结束时间
    private long endTime;

    /**
     * May stay null, in which case confirm() only dismisses.
     */
    private TimeFilterCallback callback;

    public static AddTimeFilterDialog newInstance() {
        return new AddTimeFilterDialog();
    }

    /**
     * Returns this so it can be chained after newInstance().
     */
    public AddTimeFilterDialog setCallback(TimeFilterCallback callback) {
        this.callback = callback;
        return this;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        TimeFilter timeFilter = new TimeFilter();
        // Every filter built here gets both flags set to true before the mode-specific fields are
        // filled.
        timeFilter.setChoice(true);
        timeFilter.setSelf(true);
        if (dayLayout.getVisibility() == View.VISIBLE) {
            timeFilter.setMode(TimeFilter.MODE_DAY_DISTANCE);
            // These casts hold because initPickers gives Integer data to the day wheels and String
            // data to the direction wheels.
            timeFilter.setBeforeDay((Integer) beforeDayPicker.getOpt1SelectedData());
            timeFilter.setEndDay((Integer) afterDayPicker.getOpt1SelectedData());
            String beforeOpt = (String) beforeTitlePicker.getOpt1SelectedData();
            String afterOpt = (String) afterTitlePicker.getOpt1SelectedData();
            // Direction pairs are compared by resource text: forward/forward and backword/backword
            // are validated and get one side negated, backword/forward is rejected, and
            // forward/backword passes through with both days left non-negative.
            if (beforeOpt.equals(getString(R.string.forward)) && afterOpt.equals(getString(R.string.forward))) {
                // 前 正 后 正 前面开始时间不能大于结束时间
                if (timeFilter.getBeforeDay() < timeFilter.getEndDay()) {
                    ToastUtils.showShort(getString(R.string.start_date_big_tip));
                    return;
                }
                // Negates the end day, so before 5 and end 3 are stored as 5 and -3.
                if (afterOpt.equals(getString(R.string.forward))) {
                    timeFilter.setEndDay(timeFilter.getEndDay() * -1);
                }
            } else if (beforeOpt.equals(getString(R.string.backword)) && afterOpt.equals(getString(R.string.forward))){
                // 前 倒 后 正 非法
                ToastUtils.showShort(getString(R.string.start_date_big_tip));
                return;
            } else if (beforeOpt.equals(getString(R.string.backword)) && afterOpt.equals(getString(R.string.backword))){
                // 前 倒 后 倒 前面开始时间不能大于结束时间
                if (timeFilter.getBeforeDay() > timeFilter.getEndDay()) {
                    ToastUtils.showShort(getString(R.string.start_date_big_tip));
                    return;
                }
                // Negates the before day, so before 2 and end 5 are stored as -2 and 5.
                if (beforeOpt.equals(getString(R.string.backword))) {
                    timeFilter.setBeforeDay(timeFilter.getBeforeDay() * -1);
                }
            }
            // The label uses absolute values, so the sign stored by the branches above never shows
            // in the filter name.
            timeFilter.setName(getString(R.string.time_filter_day_info, beforeOpt, Math.abs(timeFilter.getBeforeDay()), afterOpt, Math.abs(timeFilter.getEndDay())));
        } else {
            timeFilter.setMode(TimeFilter.MODE_DATE_DISTANCE);
            // Both times are passed as they are, including 0 for a side that was never picked.
            timeFilter.setStartTime(startTime);
            timeFilter.setEndTime(endTime);
            // Each end is printed as a date alone when DateUtils.isMidnightTime holds for it,
            // otherwise with hours and minutes.
            timeFilter.setName(getString(R.string.time_filter_date_info, DateUtils.isMidnightTime(startTime) ? TimeUtils.millis2String(startTime, "yyyy.MM.dd") : TimeUtils.millis2String(startTime, "yyyy.MM.dd HH:mm"), DateUtils.isMidnightTime(endTime) ? TimeUtils.millis2String(endTime, "yyyy.MM.dd") : TimeUtils.millis2String(endTime, "yyyy.MM.dd HH:mm")));
        }
        if (callback != null) {
            callback.onFilterSelected(timeFilter);
        }
        dismiss();
    }

    @OnClick(R.id.day_distance)
    void dayDistance() {
        // Tab look: the active tab is black at 16 and the other grey at 14, and the matching input
        // layout is shown.
        dayDistance.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        dayDistance.setTextSize(16);
        dateDistance.setTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        dateDistance.setTextSize(14);
        dayLayout.setVisibility(View.VISIBLE);
        dateLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.date_distance)
    void dateDistance() {
        dayDistance.setTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        dayDistance.setTextSize(14);
        dateDistance.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        dateDistance.setTextSize(16);
        dayLayout.setVisibility(View.GONE);
        dateLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.start_time_layout)
    void startTimeLayout() {
        DateChoiceDialog.newInstance()
                .setInitialTime(startTime)
                .setCallback(new DateChoiceDialog.DateChoiceCallback() {
                    @Override
                    public void onTimeSelected(long time) {
                        // An unset end (0) accepts any start; otherwise the start must be strictly
                        // earlier, so with an end of 10:00 a start of 10:00 is rejected and
                        // startTime keeps its old value.
                        if (endTime != 0 && time >= endTime) {
                            ToastUtils.showShort(getString(R.string.start_date_big_tip));
                        } else {
                            startTime = time;
                            updateStartTimeText();
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getChildFragmentManager(), "choice_start_time");
    }

    @OnClick(R.id.end_time_layout)
    void endTimeLayout() {
        DateChoiceDialog.newInstance()
                .setInitialTime(endTime)
                .setCallback(new DateChoiceDialog.DateChoiceCallback() {
                    @Override
                    public void onTimeSelected(long time) {
                        // 如果没有时分秒，则结束时间算作当天最后一刻
                        if (DateUtils.getDayStartMillis(time) == time) {
                            time = DateUtils.addDaysMillis(time, 1) - 1;
                        }
                        // An unset start (0) accepts any end; otherwise the end, already moved by
                        // the day-start check above, must be strictly later than startTime.
                        if (startTime == 0 || time > startTime) {
                            endTime = time;
                            updateEndTimeText();
                        } else {
                            ToastUtils.showShort(getString(R.string.end_date_small_tip));
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getChildFragmentManager(), "choice_end_time");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here in onCreate so it is in place before the dialog window is built.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_time_filter, container, false);
        // Binding must come before initPickers, since the picker fields are null until bind()
        // fills them.
        ButterKnife.bind(this, view);
        initPickers();
        return view;
    }

    @Override
    public void onResume() {
        // Done in onResume, when the dialog's window exists: width becomes screen width minus 30dp
        // and height wraps the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    private void initPickers() {
        // One list of 0..60 is shared by both day wheels; each day wheel scrolls cyclically, while
        // the two direction wheels do not.
        List<Integer> dayList = new ArrayList<>();
        for (int i = 0; i <= 60; i++) {
            dayList.add(i);
        }
        beforeDayPicker.setTextSize(ConvertUtils.dp2px(16), false);
        beforeDayPicker.setVisibleItems(8);
        beforeDayPicker.setData(dayList);
        // 数据变化时重置选中位置
        beforeDayPicker.setResetSelectedPosition(true);
        // 边界间隔
        beforeDayPicker.setTextBoundaryMargin(0.0f);
        // 显示曲线
        beforeDayPicker.setCurved(true);
        // 是否可以循环滚动
        beforeDayPicker.setCyclic(true);
        beforeDayPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        beforeDayPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));

        afterDayPicker.setTextSize(ConvertUtils.dp2px(16), false);
        afterDayPicker.setVisibleItems(8);
        afterDayPicker.setData(dayList);
        // 数据变化时重置选中位置
        afterDayPicker.setResetSelectedPosition(true);
        // 边界间隔
        afterDayPicker.setTextBoundaryMargin(0.0f);
        // 显示曲线
        afterDayPicker.setCurved(true);
        // 是否可以循环滚动
        afterDayPicker.setCyclic(true);
        afterDayPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        afterDayPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));

        List<String> temp = new ArrayList<>();
        temp.add(getString(R.string.forward));
        temp.add(getString(R.string.backword));
        beforeTitlePicker.setTextSize(ConvertUtils.dp2px(15), false);
        beforeTitlePicker.setVisibleItems(8);
        beforeTitlePicker.setData(temp);
        // 数据变化时重置选中位置
        beforeTitlePicker.setResetSelectedPosition(true);
        // 边界间隔
        beforeTitlePicker.setTextBoundaryMargin(0.0f);
        // 显示曲线
        beforeTitlePicker.setCurved(true);
        // 是否可以循环滚动
        beforeTitlePicker.setCyclic(false);
        beforeTitlePicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        beforeTitlePicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        // The before wheel starts on forward (position 0) and the after wheel on backword
        // (position 1), so the default pair is the one confirm() accepts without a range check.
        beforeTitlePicker.setOpt1SelectedPosition(0);

        afterTitlePicker.setTextSize(ConvertUtils.dp2px(15), false);
        afterTitlePicker.setVisibleItems(8);
        afterTitlePicker.setData(temp);
        // 数据变化时重置选中位置
        afterTitlePicker.setResetSelectedPosition(true);
        // 边界间隔
        afterTitlePicker.setTextBoundaryMargin(0.0f);
        // 显示曲线
        afterTitlePicker.setCurved(true);
        // 是否可以循环滚动
        afterTitlePicker.setCyclic(false);
        afterTitlePicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        afterTitlePicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        afterTitlePicker.setOpt1SelectedPosition(1);

    }

    private void updateStartTimeText() {
        // 0 is shown with the not_set text; any other value uses the same date-only or
        // date-with-time rule as the filter name.
        if (startTime == 0) {
            startTimeText.setText(getString(R.string.not_set));
        }else {
            startTimeText.setText(DateUtils.isMidnightTime(startTime) ? TimeUtils.millis2String(startTime, "yyyy.MM.dd") : TimeUtils.millis2String(startTime, "yyyy.MM.dd HH:mm"));
        }
    }

    private void updateEndTimeText() {
        if (endTime == 0) {
            endTimeText.setText(getString(R.string.not_set));
        }else {
            endTimeText.setText(DateUtils.isMidnightTime(endTime) ? TimeUtils.millis2String(endTime, "yyyy.MM.dd") : TimeUtils.millis2String(endTime, "yyyy.MM.dd HH:mm"));
        }
    }

    /**
     * Receives the finished TimeFilter from confirm(); it is not called when the dialog is
     * cancelled or validation fails.
     */
    public interface TimeFilterCallback {
        void onFilterSelected(TimeFilter timeFilter);
    }
}
