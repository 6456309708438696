/*
 * Lets the user pick a year and month, optionally a day, or just a year, from a wheel picker in a
 * popup, and reports the result when the popup closes. A show method seeds the year, month and day
 * fields and the picker. While the popup is open, picker changes overwrite those fields, and the
 * dismiss listener then passes them to OnDateSetListener. Because reporting happens on every
 * dismissal, closing by outside touch, back key, the back-to-today button or dismiss all deliver a
 * date. The fields persist between showings, so any value a show method doesn't reset carries
 * over.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.datePicker.BaseDatePickerView;
import com.welrovel.todolist.view.datePicker.DatePickerView;
import com.welrovel.todolist.view.datePicker.OnDateSelectedListener;

import java.util.Calendar;
import java.util.Date;

import skin.support.content.res.SkinCompatResources;

public class ChoiceMonthOrDayPopup implements OnDateSelectedListener {
    private PopupWindow popupWindow;

    private ViewGroup contentView;

    @BindView(R.id.choice_month_picker)
    DatePickerView choiceMonthPicker;
    @BindView(R.id.back_today)
    LinearLayout backToday;

    private Context context;

    private OnDateSetListener listener;

    /**
     * When false, picker changes never update day, so the day given to showWithDate, or one left
     * from earlier, is the one reported.
     */
    private boolean showDay;

    private int year;
    private int month;
    /**
     * Starts at 1, so a year-only pick made before any date pick reports day 1.
     */
    private int day = 1;

    public ChoiceMonthOrDayPopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    private void initPopup(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_choice_month_or_day, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable lets outside touches and the back key close the popup, and each of these
        // reaches notifyListener.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> notifyListener());
        popupWindow.update();

        setupPicker();
    }

    private void setupPicker() {
        choiceMonthPicker.setLabelTextColor(SkinCompatResources.getColor(context, R.color.black));
        choiceMonthPicker.setNormalItemTextColorRes(R.color.grey);
        choiceMonthPicker.setSelectedItemTextColor(SkinCompatResources.getColor(context, R.color.textColorBlack));
        choiceMonthPicker.setTextSize(20f, true);
        choiceMonthPicker.setLabelTextSize(15f);
        choiceMonthPicker.setVisibleItems(7);
        choiceMonthPicker.setCyclic(false);
        choiceMonthPicker.setNormalItemTextColor(SkinCompatResources.getColor(context, R.color.grey));
        choiceMonthPicker.setSelectedItemTextColor(SkinCompatResources.getColor(context, R.color.black));
        // Both bounds keep today's other fields and change only the year, except that the minimum
        // is also moved to January.
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Calendar.YEAR, 2099);
        choiceMonthPicker.setMaxDate(maxDate);
        Calendar minDate = Calendar.getInstance();
        minDate.set(Calendar.YEAR, 1900);
        minDate.set(Calendar.MONTH, Calendar.JANUARY);
        choiceMonthPicker.setMinDate(minDate);
    }

    private void notifyListener() {
        if (listener != null) {
            // A day of 0 is reported as 1; for example, showWithDate with day 0 and showDay false
            // reports the 1st.
            if (day == 0) {
                day = 1;
            }
            listener.onDateSet(year, month, day);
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

    public void setListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    public void showWithDate(View anchorView, int year, int month, int day, boolean showDay) {
        dismiss();
        this.year = year;
        this.month = month;
        this.day = day;
        this.showDay = showDay;

        // With no date set yet, the picker starts at today and that value is reported on dismiss.
        if (year == 0) {
            long now = System.currentTimeMillis();
            this.year = DateUtils.getYearOf(now);
            this.month = DateUtils.getMonthOf(now);
            // Day is filled from today only when days are shown. Otherwise the passed day stays,
            // possibly 0, and notifyListener later turns that into 1.
            if (showDay) {
                this.day = DateUtils.getDayOfMonth(now);
            }
        }
        choiceMonthPicker.setSelectedYear(this.year);
        choiceMonthPicker.setSelectedMonth(this.month);
        // Without days, the day column and the back-to-today button are hidden; with days, a day
        // is selected only when it is non-zero.
        if (!showDay) {
            choiceMonthPicker.hideDayItem();
            backToday.setVisibility(View.GONE);
        } else if (this.day != 0) {
            choiceMonthPicker.setSelectedDay(this.day);
        }

        if (year != 0) {
            choiceMonthPicker.setSelectedYear(year);
            choiceMonthPicker.setSelectedMonth(month);
            if (day != 0) {
                choiceMonthPicker.setSelectedDay(day);
            }
        }

        choiceMonthPicker.setOnDateSelectedListener(this);
        contentView.measure(0, 0);
        // The x offset is measured from the anchor's left edge. With a 1080 px screen and a 600 px
        // popup it is 240, which centres the popup on screen when the anchor starts at x = 0.
        popupWindow.showAsDropDown(anchorView, ScreenUtils.getScreenWidth() / 2 - contentView.getMeasuredWidth() / 2, 0);
    }

    /**
     * Only the year field is set here, so month and day keep their previous values and are
     * reported together with the picked year.
     */
    public void showWithYear(View anchorView, int year) {
        dismiss();
        this.year = year;

        choiceMonthPicker.hideDayItem();
        choiceMonthPicker.hideMonthItem();
        backToday.setVisibility(View.GONE);

        if (year != 0) {
            choiceMonthPicker.setSelectedYear(year);
        }

        choiceMonthPicker.setOnDateSelectedListener(this);
        contentView.measure(0, 0);
        popupWindow.showAsDropDown(anchorView, ScreenUtils.getScreenWidth() / 2 - contentView.getMeasuredWidth() / 2, 0);
    }

    /**
     * Sets all three fields to today and closes the popup, whose dismiss listener then reports
     * today's date.
     */
    @OnClick(R.id.back_today)
    void backToday() {
        // 返回今天
        year = DateUtils.getYearOf(System.currentTimeMillis());
        month = DateUtils.getMonthOf(System.currentTimeMillis());
        day = DateUtils.getDayOfMonth(System.currentTimeMillis());
        dismiss();
    }

    @Override
    public void onDateSelected(BaseDatePickerView view, int year, int month, int day, @Nullable Date date) {
        // Called as the wheels move, so the fields hold the latest selection by the time the popup
        // closes.
        this.year = year;
        this.month = month;
        if (showDay) {
            // 显示天
            this.day = day;
        }
    }

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day);
    }


}
