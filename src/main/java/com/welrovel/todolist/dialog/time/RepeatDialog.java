/*
 * Shows a dialog that lists repeat rules for a task and reports the chosen rule to a listener.
 * newInstance stores the task time in the arguments, onCreate reads it back, and onCreateView
 * builds the list from it, so the time must come through newInstance. setSelectedRepeat must be
 * called before the view is created, because both the list and the adapter's initial selection
 * read selectedRepeat there. Custom rules come from a RepeatSelfDialog opened as a child dialog. A
 * new rule is appended and selected, while an edited row is redrawn. Confirm passes the adapter's
 * selection, or null, to the listener and then closes the dialog.
 */
package com.welrovel.todolist.dialog.time;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.RepeatAdapter;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.utils.DateUtils;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class RepeatDialog extends BaseDialog {

    /**
     * Optional. When it is null, confirm just closes the dialog.
     */
    private OnRepeatSelectedListener listener;

    /**
     * Default selection when none is supplied. It is built with the not-repeat label and 0, the
     * same as the first list entry.
     */
    private TaskRepeat selectedRepeat = new TaskRepeat(MyApplication.getInstance().getString(R.string.not_repeat), 0);
    private long taskTime;

    @BindView(R.id.data_list)
    RecyclerView dataList;

    private RepeatAdapter adapter;
    private List<TaskRepeat> repeatList;

    private void dismissDialog() {
        dismiss();
    }

    public static RepeatDialog newInstance(long taskTime) {
        RepeatDialog dialog = new RepeatDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("taskTime", taskTime);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Builds the built-in options from taskTime in display order: no repeat, daily, weekly,
     * monthly, yearly by solar date, yearly by lunar date, three working-day and holiday modes,
     * and the Ebbinghaus mode.
     */
    private void initRepeatList() {
        int week = DateUtils.getDayOfWeekValue(taskTime);
        int mouth = DateUtils.getDayOfMonth(taskTime);
        int year = DateUtils.getMonthOf(taskTime);
        repeatList = new ArrayList<>();
        repeatList.add(new TaskRepeat(getString(R.string.not_repeat), 0));
        repeatList.add(new TaskRepeat(getString(R.string.every_day), TaskRepeat.MODE_EVERY_DAY));
        // Weekly entry. Its label uses the weekday's full name, and its day value comes from
        // parsing the short name back to an index.
        repeatList.add(new TaskRepeat(TaskRepeat.MODE_EVERY_WEEK, getString(R.string.repeat_week_info, DateUtils.getWeekdayFullName(week)), DateUtils.parseWeekdayIndex(DateUtils.getWeekdayShortName(week))));
        repeatList.add(new TaskRepeat(TaskRepeat.MODE_EVERY_MONTH, mouth, getString(R.string.repeat_month_info, mouth)));
        // Yearly entry, labelled with taskTime formatted as month and day.
        repeatList.add(new TaskRepeat(getString(R.string.repeat_year_info, TimeUtils.millis2String(taskTime, "MM月dd日")), TaskRepeat.MODE_EVERY_YEAR, year, mouth));
        // Lunar entry. Its label is the lunar prefix string followed by the lunar text for
        // taskTime's year, month and day. It uses MODE_EVERY_YEAR like the solar yearly entry and
        // differs from it by the fixed lunar day list set next.
        TaskRepeat lunarRepeat = new TaskRepeat(getString(R.string.lunar) + com.haibin.calendarview.LunarCalendar.getLunarDateText(DateUtils.getYearOf(taskTime), DateUtils.getMonthOf(taskTime), DateUtils.getDayOfMonth(taskTime)), TaskRepeat.MODE_EVERY_YEAR);
        List<String> lunarDay = new ArrayList<>();
        // The lunar date is stored as one JSON string that Gson produces from solarToLunar's
        // result.
        lunarDay.add(new Gson().toJson(com.haibin.calendarview.LunarUtil.solarToLunar(DateUtils.getYearOf(taskTime), DateUtils.getMonthOf(taskTime), DateUtils.getDayOfMonth(taskTime))));
        lunarRepeat.setFixedLunarDays(lunarDay);
        repeatList.add(lunarRepeat);
        repeatList.add(new TaskRepeat(getString(R.string.repeat_work_day), TaskRepeat.MODE_EVERY_WORK_DAY));
        repeatList.add(new TaskRepeat(getString(R.string.repeat_work_day_legal), TaskRepeat.MODE_EVERY_WORK_DAY_LEGAL));
        repeatList.add(new TaskRepeat(getString(R.string.repeat_legal_holidays), TaskRepeat.MODE_EVERY_LEGAL_HOLIDAYS));
        repeatList.add(new TaskRepeat(getString(R.string.repeat_ebbinghaus), TaskRepeat.MODE_EBBINGHAUS));
        // A custom rule handed in through setSelectedRepeat is not among the built-in options, so
        // it is appended to make it visible and selectable.
        if (selectedRepeat.isSelf()) {
            repeatList.add(selectedRepeat);
        }
    }

    /**
     * Callback target after a row's rule is edited. It only redraws the row at position.
     */
    private void removeRepeatAt(int position, TaskRepeat repeat) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Opens the custom-rule editor prefilled with the tapped row's rule and with taskTime.
     */
    private void openRepeatSelfDialog(int position, TaskRepeat repeat) {
        RepeatSelfDialog.newInstance()
                .setStartTime(taskTime)
                .setRepeat(repeat)
                .setCallback(repeat1 -> removeRepeatAt(position, repeat1))
                .show(getChildFragmentManager(), "repeat_self");
    }

    /**
     * Appends a newly made custom rule to the adapter's data, selects it and refreshes the whole
     * list.
     */
    private void addRepeat(TaskRepeat selectedRepeat) {
        adapter.getData().add(selectedRepeat);
        adapter.setSelected(selectedRepeat);
        adapter.notifyDataSetChanged();
    }

    public RepeatDialog setListener(OnRepeatSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A null argument is ignored, so the default not-repeat selection stays.
     */
    public RepeatDialog setSelectedRepeat(TaskRepeat selectedRepeat) {
        if (selectedRepeat != null) {
            this.selectedRepeat = selectedRepeat;
        }
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        dismissDialog();
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        if (listener != null) {
            // A null selection is passed through as null. A selection whose start and repeat modes
            // are both 0 is also reported as null. Any selection with another mode value is passed
            // unchanged.
            if (adapter.getSelected() == null || adapter.getSelected().getStartMode() != 0 || adapter.getSelected().getRepeatMode() != 0) {
                listener.onSelected(adapter.getSelected());
            } else {
                listener.onSelected(null);
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
        taskTime = getArguments().getLong("taskTime");
    }

    @SuppressLint("NotifyDataSetChanged")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_repeat, container, false);
        // Must run before dataList is used on the next lines, because binding is what assigns it.
        ButterKnife.bind(this, view);
        initRepeatList();
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RepeatAdapter(new ArrayList<>());
        adapter.setListener((position, repeat) -> openRepeatSelfDialog(position, repeat));
        adapter.setSelected(selectedRepeat);
        // The adapter is created empty and is given repeatList here, with the selection already
        // set just above.
        adapter.setNewInstance(repeatList);
        dataList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        // The width is changed in onResume because the dialog window only exists once the dialog
        // is showing. It is set to the screen width less 60 of the unit that ConvertUtils.dp2px converts.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // A back press or a tap outside the window closes the dialog without calling the listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.repeat_self)
    @SuppressLint("NotifyDataSetChanged")
    void repeatSelf() {
        // Opens the editor with no starting rule. A rule it returns goes through addRepeat.
        RepeatSelfDialog.newInstance()
                .setStartTime(taskTime)
                .setCallback(repeat -> addRepeat(repeat))
                .show(getChildFragmentManager(), "repeat_self");
    }

    /**
     * Receives the confirmed rule, or null in the cases described in confirmBtn.
     */
    public interface OnRepeatSelectedListener {

        void onSelected(TaskRepeat repeat);

    }
}
