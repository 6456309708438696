/*
 * Shows two wheel pickers for an hour and a minute, and on confirm turns the choice into an
 * on-time TaskNotice for the task's own day. The caller chains setTaskTime and
 * setOnNoticeSelectedListener after newInstance and then shows the dialog. onCreateView binds the
 * pickers and fills them, and confirm reads them back. In onResume the window is fitted to the
 * screen width and made closable only through its two buttons.
 */
package com.welrovel.todolist.dialog.time;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.utils.DateUtils;
import com.zyyoona7.picker.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import base.BaseDialog;
import skin.support.content.res.SkinCompatResources;

public class HabitNoticeSelfDialog extends BaseDialog {

    /**
     * Filled by the binding class when onCreateView binds this dialog; it is null before that
     * point.
     */
    @BindView(R.id.hour_picker)
    OptionsPickerView hourPicker;
    @BindView(R.id.minute_picker)
    OptionsPickerView minutePicker;

    private OnNoticeSelectedListener noticeListener;
    /**
     * Epoch milliseconds of the task, which confirm uses as the base day of the notice. It stays 0
     * if setTaskTime is never called.
     */
    private long taskTime;

    /**
     * Written only in confirm, parsed from the text of the selected picker label.
     */
    private int selectedHour;
    private int selectedMinute;

    public static HabitNoticeSelfDialog newInstance() {
        return new HabitNoticeSelfDialog();
    }

    /**
     * 初始化小时和分钟
     */
    private void initPickers() {
        // Hour labels are zero-padded two-digit strings from "00" to "23". The list position
        // therefore equals the hour, and confirm can parse a label straight back to a number.
        List<String> hourArray = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            String hourStr;
            if (i < 10) {
                hourStr = "0" + i;
            } else {
                hourStr = i + "";
            }
            hourArray.add(hourStr);
        }
        hourPicker.setTextSize(18, true);
        hourPicker.setVisibleItems(8);
        hourPicker.setData(hourArray);
        hourPicker.setResetSelectedPosition(true);
        hourPicker.setTextBoundaryMargin(0);
        hourPicker.setCurved(true);
        // Cyclic wheels let the user scroll from 23 straight to 00 and back again.
        hourPicker.setCyclic(true);
        hourPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        hourPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        // Minutes use the same padding, which gives 60 labels from "00" to "59".
        List<String> minuteArray = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            String minuteStr;
            if (i < 10) {
                minuteStr = "0" + i;
            } else {
                minuteStr = i + "";
            }
            minuteArray.add(minuteStr);
        }
        minutePicker.setTextSize(18, true);
        minutePicker.setVisibleItems(8);
        minutePicker.setData(minuteArray);
        minutePicker.setResetSelectedPosition(true);
        minutePicker.setTextBoundaryMargin(0);
        minutePicker.setCurved(true);
        minutePicker.setCyclic(true);
        minutePicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        minutePicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
    }

    public HabitNoticeSelfDialog setOnNoticeSelectedListener(OnNoticeSelectedListener noticeListener) {
        this.noticeListener = noticeListener;
        return this;
    }

    public HabitNoticeSelfDialog setTaskTime(long taskTime) {
        this.taskTime = taskTime;
        return this;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // The selected data is always one of the padded labels, so the cast to String holds and
        // "07" parses to 7.
        selectedHour = Integer.parseInt((String) hourPicker.getOpt1SelectedData());
        selectedMinute = Integer.parseInt((String) minutePicker.getOpt1SelectedData());

        // The notice time is taskTime with a day offset of 0, at the picked hour and minute. For 8
        // and 5, the label is the same-day prefix followed by formatHourMinute(8, 5).
        TaskNotice notice = new TaskNotice(TaskNotice.MODE_ON_TIME, DateUtils.addDaysAtTime(taskTime, 0, selectedHour, selectedMinute), "当天" + DateUtils.formatHourMinute(selectedHour, selectedMinute));
        // Stores the day offset of 0, the hour and the minute on the notice, next to its computed
        // time.
        notice.setData(0, selectedHour, selectedMinute);
        // With no listener set, the choice is dropped, but the dialog still closes.
        if (noticeListener != null) {
            noticeListener.onNoticeSelected(notice);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Dialog样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_habit_notice_self, container, false);
        // 初始化控件
        ButterKnife.bind(this, view);
        initPickers();
        return view;
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is the screen width less 30 dp, and the height follows the content.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // 不可取消，点击外部也不关闭
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }

    /**
     * Receives the built notice exactly once, from confirm.
     */
    public interface OnNoticeSelectedListener {
        void onNoticeSelected(TaskNotice taskNotice);
    }
}
