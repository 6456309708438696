/*
 * Shows a start-date picker and an end-date picker in one popup and, when the popup closes,
 * reports both selections as millisecond timestamps. showWithTimes loads both pickers from the
 * given timestamps, and the user then adjusts the wheels. The dismiss listener reads the pickers
 * directly and calls OnTimeSelectedListener. Any dismissal reports, including outside touches and
 * the back key, since the popup is focusable.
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
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.datePicker.DatePickerView;

import java.util.Calendar;

import skin.support.content.res.SkinCompatResources;

public class ChoiceTimePopup {
    private PopupWindow popupWindow;

    private ViewGroup contentView;
    @BindView(R.id.start_time_picker)
    DatePickerView startTimePicker;
    @BindView(R.id.end_time_picker)
    DatePickerView endTimePicker;

    private Context context;

    private OnTimeSelectedListener listener;

    public ChoiceTimePopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    private void initPopup(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_choice_time, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this::notifyListener);
        popupWindow.update();

        setupPickers();
    }

    /**
     * Both pickers get the same styling and the same 1900 to 2099 year range. The range calendars
     * keep today's other fields, except that the minimum's month is set to January.
     */
    private void setupPickers() {
        startTimePicker.setLabelTextColor(SkinCompatResources.getColor(context, R.color.black));
        startTimePicker.setNormalItemTextColorRes(R.color.grey);
        startTimePicker.setSelectedItemTextColor(SkinCompatResources.getColor(context, R.color.textColorBlack));
        startTimePicker.setTextSize(20f, true);
        startTimePicker.setLabelTextSize(15f);
        startTimePicker.setVisibleItems(7);
        startTimePicker.setCyclic(false);
        endTimePicker.setLabelTextColor(SkinCompatResources.getColor(context, R.color.black));
        endTimePicker.setNormalItemTextColorRes(R.color.grey);
        endTimePicker.setSelectedItemTextColor(SkinCompatResources.getColor(context, R.color.textColorBlack));
        endTimePicker.setTextSize(20f, true);
        endTimePicker.setLabelTextSize(15f);
        endTimePicker.setVisibleItems(7);
        endTimePicker.setCyclic(false);
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Calendar.YEAR, 2099);
        startTimePicker.setMaxDate(maxDate);
        endTimePicker.setMaxDate(maxDate);
        Calendar minDate = Calendar.getInstance();
        minDate.set(Calendar.YEAR, 1900);
        minDate.set(Calendar.MONTH, Calendar.JANUARY);
        startTimePicker.setMinDate(minDate);
        endTimePicker.setMinDate(minDate);
    }

    private void notifyListener() {
        if (listener != null) {
            // The picker's month is lowered by one for getDateMillis, so picker month 3 passes 2.
            // Each date is read from its own picker, exactly as selected.
            long startTime = DateUtils.getDateMillis(startTimePicker.getSelectedYear(), startTimePicker.getSelectedMonth() - 1, startTimePicker.getSelectedDay());
            long endTime = DateUtils.getDateMillis(endTimePicker.getSelectedYear(), endTimePicker.getSelectedMonth() - 1, endTimePicker.getSelectedDay());
            listener.onTimeSelected(startTime, endTime);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Both pickers are set from the timestamps broken into year, month and day, so any time of day
     * in the inputs plays no part.
     */
    public void showWithTimes(View anchorView, long startTime, long endTime) {
        dismiss();

        startTimePicker.setSelectedYear(DateUtils.getYearOf(startTime));
        startTimePicker.setSelectedMonth(DateUtils.getMonthOf(startTime));
        startTimePicker.setSelectedDay(DateUtils.getDayOfMonth(startTime));
        endTimePicker.setSelectedYear(DateUtils.getYearOf(endTime));
        endTimePicker.setSelectedMonth(DateUtils.getMonthOf(endTime));
        endTimePicker.setSelectedDay(DateUtils.getDayOfMonth(endTime));

        contentView.measure(0, 0);
        // The offset aims at the screen centre: a screen width of 1080 and a popup width of 600
        // give 240 from the anchor's left edge.
        popupWindow.showAsDropDown(anchorView, ScreenUtils.getScreenWidth() / 2 - contentView.getMeasuredWidth() / 2, 0);
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(long startTime, long endTime);
    }


}
