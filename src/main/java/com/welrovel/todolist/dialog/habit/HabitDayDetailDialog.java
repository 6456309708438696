/*
 * Shows one habit day as a date heading and a list of its clocked records in a dialog. The caller
 * builds it with newInstance, hands over the day with setDayInfo, and shows it; onCreateView then
 * binds the views and fills them from that day. onSaveInstanceState writes the day as JSON and
 * onCreate reads it back. Both buttons only close the dialog.
 */
package com.welrovel.todolist.dialog.habit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.habit.HabitDayDetailAdapter;
import com.welrovel.todolist.entity.HabitDayInfo;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

/**
 * Read-only dialog that lists one day's clocked history. setDayInfo must be called before the view
 * is created, or initView fails on a null dayInfo. The day is kept in the saved state, so a
 * recreated dialog shows it again.
 */
public class HabitDayDetailDialog extends DialogFragment {

    /**
     * Filled by initView with the entries of dayInfo.getClockedHistoryList().
     */
    @BindView(R.id.data_list)
    MaxHeightRecyclerView dataList;
    @BindView(R.id.date_info)
    TextView dateInfo;

    private static final String KEY_DAY_INFO = "day_info";

    /**
     * Set by setDayInfo on first creation or restored from JSON on recreation; initView reads it
     * without a null check.
     */
    private HabitDayInfo dayInfo;

    /**
     * Dismisses only while the dialog is showing, so a tap that arrives after it has closed does
     * nothing.
     */
    private void dismissDialog() {
        if (getDialog().isShowing()) {
            dismiss();
        }
    }

    /**
     * Creates the fragment with no arguments bundle; the day comes through setDayInfo instead.
     */
    public static HabitDayDetailDialog newInstance() {
        return new HabitDayDetailDialog();
    }

    private void initView() {
        // The label is built from the day's millisecond timestamp, not from the list entries.
        dateInfo.setText(DateUtils.formatDateLabelShort(getContext(), dayInfo.getDayMills()));
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        HabitDayDetailAdapter adapter = new HabitDayDetailAdapter(dayInfo.getClockedHistoryList());
        dataList.setAdapter(adapter);
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public HabitDayDetailDialog setDayInfo(HabitDayInfo dayInfo) {
        this.dayInfo = dayInfo;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismissDialog();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        dismissDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dayInfo is replaced by the saved JSON only on recreation; on first creation the value
        // from setDayInfo is kept.
        if (savedInstanceState != null) {
            dayInfo = new Gson().fromJson(savedInstanceState.getString(KEY_DAY_INFO), HabitDayInfo.class);
        }
        // setStyle runs in onCreate, before the dialog is built, which DialogFragment needs for
        // the style to take effect.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_DAY_INFO, new Gson().toJson(dayInfo));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_habit_day_detail, container, false);
        // bind has to run before initView, since initView writes into the bound dateInfo and
        // dataList.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        // Width is the value ScreenUtils.getScreenWidth() returns minus ConvertUtils.dp2px(60.0F). Height wraps its content, so the
        // list's own maximum height limits how tall the dialog grows.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
