/*
 * Lets the user choose how a repeating task ends: never, after a count picked from a wheel of 1 to
 * 100, or on a date from the date wheels, and writes the choice into a TaskRepeat. setRepeat has
 * to come before the view is created, since onCreateView loads the stored count or date and marks
 * the current option from it. Option rows switch endMode, and confirm copies the active wheel's
 * value into the same TaskRepeat, then calls OnRepeatEndListener.onConfirm, which carries no data.
 * With no typed input there is no validation step before the dialog closes.
 */
package com.welrovel.todolist.dialog.time;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.datePicker.DatePickerView;
import com.zyyoona7.picker.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class EndRepeatDialog extends base.BaseDialog {

    @BindView(R.id.num_picker)
    OptionsPickerView numPicker;
    @BindView(R.id.choice_date_picker)
    DatePickerView choiceDatePicker;
    @BindView(R.id.check_box_never)
    ImageView checkBoxNever;
    @BindView(R.id.check_box_num)
    ImageView checkBoxNum;
    @BindView(R.id.check_box_time)
    ImageView checkBoxTime;
    @BindView(R.id.num_layout)
    RelativeLayout numLayout;
    @BindView(R.id.date_layout)
    RelativeLayout dateLayout;

    /**
     * Edited in place by confirm; when null, confirm only closes the dialog.
     */
    private TaskRepeat repeat;
    /**
     * Stays at never unless setRepeat receives a non-null repeat.
     */
    private int endMode = TaskRepeat.END_MODE_NEVER;

    private OnRepeatEndListener listener;

    public static EndRepeatDialog newInstance() {
        return new EndRepeatDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_end_repeat, container, false);
        ButterKnife.bind(this, inflate);
        initPickers();
        updateModeViews();
        return inflate;
    }

    /**
     * Only three modes are handled; any other endMode value, which setRepeat can copy from the
     * repeat, leaves every view as the layout inflated it. Date mode marks checkBoxTime.
     */
    private void updateModeViews() {
        if (endMode == TaskRepeat.END_MODE_NEVER) {
            numLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            checkBoxNever.setImageResource(R.mipmap.ic_check);
            checkBoxTime.setImageResource(R.mipmap.ic_not_check);
            checkBoxNum.setImageResource(R.mipmap.ic_not_check);
        } else if (endMode == TaskRepeat.END_MODE_NUM) {
            numLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.GONE);
            checkBoxNever.setImageResource(R.mipmap.ic_not_check);
            checkBoxTime.setImageResource(R.mipmap.ic_not_check);
            checkBoxNum.setImageResource(R.mipmap.ic_check);
        } else if (endMode == TaskRepeat.END_MODE_DATE) {
            numLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.VISIBLE);
            checkBoxNever.setImageResource(R.mipmap.ic_not_check);
            checkBoxTime.setImageResource(R.mipmap.ic_check);
            checkBoxNum.setImageResource(R.mipmap.ic_not_check);
        }
    }

    @Override
    public void onResume() {
        // 设置dialog的大小
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Screen width less 30dp, e.g. 1080px at density 3 gives 990px wide; the height follows
        // the content.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    private void initPickers() {
        // 选择截止数量
        List<Integer> repeatEndNums = new ArrayList<>();
        // Values 1 to 100 in order, so a value n sits at index n-1; a stored count of 5 selects
        // position 4 below.
        for (int i = 1; i <= 100; i++) {
            repeatEndNums.add(i);
        }
        numPicker.setTextSize(20, true);
        numPicker.setVisibleItems(8);
        numPicker.setData(repeatEndNums);
        numPicker.setResetSelectedPosition(true);
        numPicker.setTextBoundaryMargin(0f);
        numPicker.setCurved(true);
        // The wheel wraps, so scrolling past 100 comes back to 1.
        numPicker.setCyclic(true);
        numPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        numPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        if (repeat != null && endMode == TaskRepeat.END_MODE_NUM) {
            numPicker.setOpt1SelectedPosition(repeatEndNums.indexOf(repeat.getRepeatEndTimes()));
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

    public EndRepeatDialog setOnEndListener(OnRepeatEndListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Also takes the stored end mode so the dialog opens on it; call before showing, since the
     * views read it only when created.
     */
    public EndRepeatDialog setRepeat(TaskRepeat repeat) {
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
        if (repeat != null) {
            // The mode is set first since nothing here can fail; in never mode it is the only
            // change, and a count or date written earlier stays on repeat.
            repeat.setEndMode(endMode);
            if (endMode == TaskRepeat.END_MODE_NUM) {
                // The cast holds because the wheel's data is the Integer list built in
                // initPickers.
                repeat.setRepeatEndTimes((Integer) numPicker.getOpt1SelectedData());
            } else if (endMode == TaskRepeat.END_MODE_DATE) {
                // The picker's month is lowered by one, so a month the picker reports as 7 is
                // passed to getDateMillis as 6.
                long date = DateUtils.getDateMillis(choiceDatePicker.getSelectedYear(), choiceDatePicker.getSelectedMonth() - 1, choiceDatePicker.getSelectedDay());
                repeat.setRepeatEndDate(date);
            }
            if (listener != null) {
                listener.onConfirm();
            }
        }
        dismiss();
    }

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

    /**
     * The row with the time id selects END_MODE_DATE, matching checkBoxTime in updateModeViews.
     */
    @OnClick(R.id.check_time_layout)
    void checkTimeLayout() {
        endMode = TaskRepeat.END_MODE_DATE;
        updateModeViews();
    }

    /**
     * Only signals a confirm; the values are already on the TaskRepeat given to setRepeat.
     */
    public interface OnRepeatEndListener {
        void onConfirm();
    }

}
