/*
 * Shows a month-and-year wheel in a dialog and reports the chosen pair when the user confirms.
 * newInstance stores the starting year and month in the arguments, and onCreate copies them into
 * fields. onCreateView then styles the picker, bounds its range and preselects that month. Each
 * picker change overwrites the fields through onDateSelected, and confirm closes the dialog and
 * passes the latest pair to the listener given to setOnMonthChosenListener.
 */
package com.welrovel.todolist.dialog.time;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.view.datePicker.BaseDatePickerView;
import com.welrovel.todolist.view.datePicker.DatePickerView;
import com.welrovel.todolist.view.datePicker.OnDateSelectedListener;

import java.util.Calendar;
import java.util.Date;

import base.BaseDialog;
import skin.support.content.res.SkinCompatResources;

public class ChoiceMonthAlertDialog extends BaseDialog implements OnDateSelectedListener {
    @BindView(R.id.choice_month_picker)
    DatePickerView choiceMonthPicker;

    /**
     * Hold the pair that confirm reports. They start as the argument values and change only when
     * the picker calls onDateSelected.
     */
    private int year;
    private int month;

    /**
     * Kept only in this field, not in the arguments Bundle, so it is null unless the setter was
     * called on this instance; confirm checks for that.
     */
    private OnMonthChosenListener listener;

    /**
     * The Bundle keys written here must match the ones onCreate reads back.
     */
    public static ChoiceMonthAlertDialog newInstance(int year, int month) {
        ChoiceMonthAlertDialog choiceMonthAlertDialog = new ChoiceMonthAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        choiceMonthAlertDialog.setArguments(bundle);
        return choiceMonthAlertDialog;
    }

    /**
     * Only the year and month are kept; the day and the Date the picker passes are dropped.
     */
    @Override
    public void onDateSelected(BaseDatePickerView view, int year, int monthOfYear, int dayOfMonth, @Nullable Date date) {
        this.year = year;
        this.month = monthOfYear;
    }

    public ChoiceMonthAlertDialog setOnMonthChosenListener(OnMonthChosenListener onMonthChosenListener) {
        this.listener = onMonthChosenListener;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismiss();
    }

    /**
     * Dismisses first and then calls the listener with the stored pair. If the picker never
     * reported a change, this is the starting pair from newInstance.
     */
    @OnClick(R.id.confirm_btn)
    void confirm() {
        dismiss();
        if (listener != null) {
            listener.onMonthChosen(year, month);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the dialog must be created through
        // newInstance.
        Bundle arguments = getArguments();
        year = arguments.getInt("year");
        month = arguments.getInt("month");
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choice_month_alert, container, false);
        ButterKnife.bind(this, view);
        choiceMonthPicker.setLabelTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        choiceMonthPicker.setNormalItemTextColorRes(R.color.grey);
        choiceMonthPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.textColorBlack));
        choiceMonthPicker.setNormalItemTextSize(20, true);
        choiceMonthPicker.setLabelTextSize(15);
        choiceMonthPicker.setVisibleItems(7);
        choiceMonthPicker.setUp();
        choiceMonthPicker.setSelectedItemTextSize(20, true);
        choiceMonthPicker.setCyclic(false);
        choiceMonthPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        choiceMonthPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        // Selectable range: January 1900 up to 2099
        Calendar maxDate = Calendar.getInstance();
        // Only the year is changed, so the upper bound keeps today's month and day, moved to 2099.
        maxDate.set(Calendar.YEAR, 2099);
        choiceMonthPicker.setMaxDate(maxDate);
        Calendar minDate = Calendar.getInstance();
        // Month is forced to January but the day stays today's, so the lower bound falls on
        // today's day-of-month in January 1900.
        minDate.set(Calendar.YEAR, 1900);
        minDate.set(Calendar.MONTH, 0);
        choiceMonthPicker.setMinDate((minDate));
        // A year of 0 skips preselection and leaves the picker on its own default position, while
        // the fields keep the passed values.
        if (year != 0) {
            choiceMonthPicker.setSelectedMonth(month);
            choiceMonthPicker.setSelectedYear(year);
        }
        choiceMonthPicker.setOnDateSelectedListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // Sizing happens in onResume, after the dialog and its window exist. Width is the screen
        // width less 60dp: for example, a 1080px screen at density 3 gives 1080 − 180 = 900px.
        // Height wraps the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Screen width minus 60dp
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back and a touch outside the window both close the dialog, and neither path calls the
        // listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * Receives the year and month in whatever numbering the picker's onDateSelected supplies, or
     * the starting values if it never fired.
     */
    public interface OnMonthChosenListener {
        void onMonthChosen(int year, int month);
    }
}
