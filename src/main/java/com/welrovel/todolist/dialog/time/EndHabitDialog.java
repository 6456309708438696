/*
 * Lets the user choose how a habit's repetition ends, with four end modes: never, a whole-number
 * count typed into numEdit, a date from the wheel picker, or a decimal value typed into
 * checkTimes, and writes the choice into a TaskRepeat. The caller passes that object through
 * setRepeat before the view is created, because onCreateView reads repeat and endMode to prefill
 * inputs and mark the current option. Option rows change endMode and redraw; confirm validates the
 * active input, edits the same TaskRepeat in place, then calls OnHabitEndListener.onConfirm, which
 * carries no data, so the caller reads the result from its own reference.
 */
package com.welrovel.todolist.dialog.time;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.datePicker.DatePickerView;

import skin.support.content.res.SkinCompatResources;

public class EndHabitDialog extends base.BaseDialog {

    @BindView(R.id.num_edit)
    EditText numEdit;
    @BindView(R.id.choice_date_picker)
    DatePickerView choiceDatePicker;
    @BindView(R.id.check_box_never)
    ImageView checkBoxNever;
    @BindView(R.id.check_box_num)
    ImageView checkBoxNum;
    @BindView(R.id.check_box_date)
    ImageView checkBoxDate;
    @BindView(R.id.num_layout)
    LinearLayout numLayout;
    @BindView(R.id.date_layout)
    RelativeLayout dateLayout;
    @BindView(R.id.check_times)
    EditText checkTimes;
    @BindView(R.id.check_box_times)
    ImageView checkBoxTimes;

    /**
     * The caller's object, edited in place by confirm; when it is null, confirm only closes the
     * dialog and never calls the listener.
     */
    private TaskRepeat repeat;
    /**
     * Starts at never, so a dialog opened without a repeat marks that option; setRepeat replaces
     * it only for a non-null repeat.
     */
    private int endMode = TaskRepeat.END_MODE_NEVER;

    private OnHabitEndListener listener;

    public static EndHabitDialog newInstance() {
        return new EndHabitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_end_habit, container, false);
        ButterKnife.bind(this, inflate);
        // initPickers has to follow ButterKnife.bind because it writes into the bound pickers, and
        // updateModeViews then shows the input for the endMode that setRepeat supplied.
        initPickers();
        updateModeViews();
        return inflate;
    }

    /**
     * For each of the four constants, shows at most one input area (numLayout, dateLayout or
     * checkTimes) and marks exactly one checkbox; a value matching none of them changes nothing,
     * so the views keep the state the layout gave them.
     */
    private void updateModeViews() {
        if (endMode == TaskRepeat.END_MODE_NEVER) {
            numLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            checkTimes.setVisibility(View.GONE);
            checkBoxNever.setImageResource(R.mipmap.ic_check);
            checkBoxDate.setImageResource(R.mipmap.ic_not_check);
            checkBoxNum.setImageResource(R.mipmap.ic_not_check);
            checkBoxTimes.setImageResource(R.mipmap.ic_not_check);
        } else if (endMode == TaskRepeat.END_MODE_NUM) {
            numLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.GONE);
            checkTimes.setVisibility(View.GONE);
            checkBoxNever.setImageResource(R.mipmap.ic_not_check);
            checkBoxDate.setImageResource(R.mipmap.ic_not_check);
            checkBoxNum.setImageResource(R.mipmap.ic_check);
            checkBoxTimes.setImageResource(R.mipmap.ic_not_check);
        } else if (endMode == TaskRepeat.END_MODE_DATE) {
            numLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.VISIBLE);
            checkTimes.setVisibility(View.GONE);
            checkBoxNever.setImageResource(R.mipmap.ic_not_check);
            checkBoxDate.setImageResource(R.mipmap.ic_check);
            checkBoxNum.setImageResource(R.mipmap.ic_not_check);
            checkBoxTimes.setImageResource(R.mipmap.ic_not_check);
        } else if (endMode == TaskRepeat.END_MODE_TIMES) {
            numLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            checkTimes.setVisibility(View.VISIBLE);
            checkBoxNever.setImageResource(R.mipmap.ic_not_check);
            checkBoxDate.setImageResource(R.mipmap.ic_not_check);
            checkBoxNum.setImageResource(R.mipmap.ic_not_check);
            checkBoxTimes.setImageResource(R.mipmap.ic_check);
        }
    }

    @Override
    public void onResume() {
        // 设置dialog的大小
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // The width is the screen width less 30dp, e.g. a 1080px screen at density 3 gives 1080
        // minus 90, so 990px; the height follows the content.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        // Back presses and taps outside close the dialog like cancel, without writing anything to
        // repeat.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    private void initPickers() {
        // 选择截止数量
        if (repeat != null && endMode == TaskRepeat.END_MODE_NUM && repeat.getRepeatEndTimes() > 0) {
            numEdit.setText(String.valueOf(repeat.getRepeatEndTimes()));
        }

        choiceDatePicker.setLabelTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        choiceDatePicker.setTextSize(20, true);
        choiceDatePicker.setLabelTextSize(20f);
        choiceDatePicker.setVisibleItems(8);
        choiceDatePicker.setTextBoundaryMargin(0f, true);
        choiceDatePicker.setCurved(true);
        choiceDatePicker.setCyclic(true);
        choiceDatePicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        choiceDatePicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        // 选择截止日期
        if (repeat != null && endMode == TaskRepeat.END_MODE_DATE) {
            choiceDatePicker.setSelectedYear(DateUtils.getYear(repeat.getRepeatEndDate()));
            choiceDatePicker.setSelectedMonth(DateUtils.getMonth(repeat.getRepeatEndDate()));
            choiceDatePicker.setSelectedDay(DateUtils.getDay(repeat.getRepeatEndDate()));
        }
    }

    public EndHabitDialog setOnEndListener(OnHabitEndListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Call before the dialog is shown for the prefills to appear; a later call changes endMode,
     * but the views stay as drawn until an option row is tapped.
     */
    public EndHabitDialog setRepeat(TaskRepeat repeat) {
        this.repeat = repeat;
        if (repeat != null) {
            this.endMode = repeat.getEndMode();
        }
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // Each validation failure returns before setEndMode, so a bad entry leaves repeat
        // untouched and the dialog open for another try.
        if (repeat != null) {
            if (endMode == TaskRepeat.END_MODE_NUM) {
                if (TextUtils.isEmpty(numEdit.getText())) {
                    ToastUtils.showShort(R.string.habit_end_num_empty_tip);
                    return;
                }
                // Text that is not an integer, or is too large for an int, shows the same tip as an
                // empty field.
                int repeatNum;
                try {
                    // For example "12" gives 12 and "007" gives 7, while "0" and "-3" parse and
                    // are turned away by the check below.
                    repeatNum = Integer.parseInt(numEdit.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.showShort(R.string.habit_end_num_empty_tip);
                    return;
                }
                if (repeatNum <= 0) {
                    ToastUtils.showShort(R.string.habit_end_num_empty_tip);
                    return;
                }
                repeat.setRepeatEndTimes(repeatNum);
            } else if (endMode == TaskRepeat.END_MODE_DATE) {
                // The picker's month is lowered by one on the way in, so a month the picker
                // reports as 3 reaches getDateMillis as 2.
                long date = DateUtils.getDateMillis(choiceDatePicker.getSelectedYear(), choiceDatePicker.getSelectedMonth() - 1, choiceDatePicker.getSelectedDay());
                repeat.setRepeatEndDate(date);
            } else if (endMode == TaskRepeat.END_MODE_TIMES) {
                if (TextUtils.isEmpty(checkTimes.getText())) {
                    ToastUtils.showShort(R.string.habit_check_num_empty_tip);
                    return;
                }
                // A fractional target such as 2.5 is accepted. It is not checked for being
                // positive; non-numeric text shows the same tip as an empty field.
                double repeatNum;
                try {
                    // Double.parseDouble trims surrounding spaces and reads exponents, so " 1e2 "
                    // becomes 100.0.
                    repeatNum = Double.parseDouble(checkTimes.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.showShort(R.string.habit_check_num_empty_tip);
                    return;
                }
                repeat.setRepeatEndHabitTimes(repeatNum);
            }
            // Only the field for the chosen mode is written, so values stored earlier for other
            // modes stay on repeat; in never mode this line is the only change.
            repeat.setEndMode(endMode);
            if (listener != null) {
                listener.onConfirm();
            }
        }
        // Also reached when repeat is null, so the dialog closes on confirm except after a
        // validation tip.
        dismiss();
    }

    /**
     * Option rows only set endMode and redraw; text typed in a hidden field is kept, so switching
     * away and back shows it again.
     */
    @OnClick(R.id.check_never_layout)
    void checkNeverLayout() {
        endMode = TaskRepeat.END_MODE_NEVER;
        updateModeViews();
    }

    @OnClick(R.id.check_num_layout)
    void checkNumLayout() {
        endMode = TaskRepeat.END_MODE_NUM;
        updateModeViews();
    }

    @OnClick(R.id.check_date_layout)
    void checkDateLayout() {
        endMode = TaskRepeat.END_MODE_DATE;
        updateModeViews();
    }

    @OnClick(R.id.check_times_layout)
    void checkTimesLayout() {
        endMode = TaskRepeat.END_MODE_TIMES;
        updateModeViews();
    }

    /**
     * Signals only that a confirm went through; the new values already sit on the TaskRepeat
     * passed to setRepeat.
     */
    public interface OnHabitEndListener {
        void onConfirm();
    }

}
