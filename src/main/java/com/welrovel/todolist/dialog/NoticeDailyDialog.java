/*
 * Shows a dialog for editing a NoticeDailyInfo's type and time, then hands the edited object to a
 * NoticeDailyListener on confirm or cancel. The caller builds it with newInstance, then calls
 * setNoticeInfo and setListener before showing it. onCreateView binds the views and fills them
 * from the info. Tapping the type row opens a CommonChoiceDialog with three fixed choices, and
 * tapping the time row opens a 24-hour TimePickerDialog whose result comes back through onTimeSet;
 * both write straight into the same info object. Confirm and cancel each pass that object to the
 * listener, if one is set, and then dismiss.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.http.entity.NoticeDailyInfo;
import com.welrovel.todolist.utils.DateUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for editing a daily notice's type and time; the caller must pass the info through
 * setNoticeInfo before the view is created, because refreshViews reads it without a null check. The
 * info is kept in the saved state, so a recreated dialog shows it again.
 */
public class NoticeDailyDialog extends DialogFragment {

    @BindView(R.id.notice_daily_type)
    TextView noticeDailyType;
    @BindView(R.id.notice_daily_time)
    TextView noticeDailyTime;

    private static final String KEY_NOTICE_DAILY_INFO = "notice_daily_info";

    /**
     * Held by reference, so type and time edits change the caller's own object; after recreation
     * it is instead a new object parsed from the saved JSON.
     */
    private NoticeDailyInfo noticeDailyInfo;
    /**
     * Not kept in the saved state: after recreation it stays null until setListener is called
     * again, and until then confirm and cancel only dismiss.
     */
    private NoticeDailyListener listener;


    public static NoticeDailyDialog newInstance() {
        return new NoticeDailyDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces what setNoticeInfo stored only when state is being restored; the JSON comes
            // from onSaveInstanceState.
            noticeDailyInfo = new Gson().fromJson(savedInstanceState.getString(KEY_NOTICE_DAILY_INFO), NoticeDailyInfo.class);
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_NOTICE_DAILY_INFO, new Gson().toJson(noticeDailyInfo));
    }

    @Override
    public void onResume() {
        // Width is the value from ScreenUtils.getScreenWidth() minus a margin from ConvertUtils.dp2px(30), so the dialog keeps a
        // gap at the sides; the height follows the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back press and outside touches close the dialog without going through cancel(), so the
        // listener is not called in that case.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notice_daily, container, false);
        ButterKnife.bind(this, view);
        // Must come after bind, since refreshViews writes to the bound TextViews.
        refreshViews();
        return view;
    }

    /**
     * 更新样式
     */
    private void refreshViews() {
        noticeDailyType.setText(noticeDailyInfo.getTypeInfo());
        noticeDailyTime.setText(noticeDailyInfo.getTime());
    }

    /**
     * 时间选择
     *
     * @param view 时间选择器
     * @param hourOfDay 时
     * @param minute 分
     * @param second 秒
     */
    private void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Pads the minute to two digits but not the hour: 9 and 5 give "9:05", and 14 and 30 give
        // "14:30"; noticeDailyTimeLayout later splits this text on the colon.
        noticeDailyInfo.setTime(hourOfDay + ":" + (minute < 10 ? ("0" + minute) : minute));
        noticeDailyTime.setText(noticeDailyInfo.getTime());
    }

    @OnClick(R.id.notice_daily_type_layout)
    void noticeDailyTypeLayout() {
        // Three fixed labels; the current type's label is passed as the preselected entry, and the
        // chosen label goes through getTypeByInfo before setType.
        List<String> choiceList = new ArrayList<>();
        choiceList.add(getString(R.string.today_todo_task));
        choiceList.add(getString(R.string.yesterday_todo_task));
        choiceList.add(getString(R.string.tomorrow_todo_task));
        CommonChoiceDialog.newInstance()
                .setSingleData(choiceList, noticeDailyInfo.getTypeInfo())
                .setListener(new CommonChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onSingleConfirm(String s, boolean isNone) {
                        if (isNone) {
                            noticeDailyInfo.setType(noticeDailyInfo.getTypeByInfo(s));
                            noticeDailyType.setText(noticeDailyInfo.getTypeInfo());
                        }
                    }

                    @Override
                    public void onMultiConfirm(List<String> strings, boolean isNone) {

                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getChildFragmentManager(), "set_notice_voice");
    }

    @OnClick(R.id.notice_daily_time_layout)
    void noticeDailyTimeLayout() {
        // Falls back to the current hour and minute when no time is stored; TextUtils.isEmpty
        // treats null and the empty string alike.
        int hourOfDay = DateUtils.getHourOfDay(System.currentTimeMillis());
        int minuteOfHour = DateUtils.getMinuteOf(System.currentTimeMillis());
        if (!TextUtils.isEmpty(noticeDailyInfo.getTime())) {
            // Expects the hour:minute text that onTimeSet writes, so "9:05" parses to 9 and 5;
            // text without a colon would make index 1 throw.
            hourOfDay = Integer.parseInt(noticeDailyInfo.getTime().split(":")[0]);
            minuteOfHour = Integer.parseInt(noticeDailyInfo.getTime().split(":")[1]);
        }
        // The true argument puts the picker in 24-hour mode, matching the 0–23 hour that onTimeSet
        // stores.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this::onTimeSet, hourOfDay, minuteOfHour, true);
        timePickerDialog.setThemeDark(MyApplication.getInstance().isDarkMode());
        timePickerDialog.show(getActivity().getSupportFragmentManager(), "choice_start_time");
    }


    @OnClick(R.id.confirm)
    void confirm() {
        if (listener != null) {
            listener.onConfirm(noticeDailyInfo);
        }
        dismiss();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        if (listener != null) {
            // The object passed here already carries any type or time changes made before
            // cancelling, because edits are not made on a copy.
            listener.onCancel(noticeDailyInfo);
        }
        dismiss();
    }

    public NoticeDailyDialog setListener(NoticeDailyListener listener) {
        this.listener = listener;
        return this;
    }

    public NoticeDailyDialog setNoticeInfo(NoticeDailyInfo noticeDailyInfo) {
        this.noticeDailyInfo = noticeDailyInfo;
        return this;
    }

    public interface NoticeDailyListener {

        void onConfirm(NoticeDailyInfo noticeDailyInfo);

        void onCancel(NoticeDailyInfo noticeDailyInfo);

    }
}
