/*
 * Lets the user pick time filters from a fixed preset list plus custom ones, and hands the chosen
 * ones back. newInstance stores the preselected filters in the arguments bundle, and onCreate
 * reads them into selectedFilters. onCreateView builds the adapter and calls loadFilters, which
 * marks the presets found in the selection and appends the selection's custom entries.
 * AddTimeFilterDialog can append further filters, and confirm passes every item whose choice flag
 * is set to the listener before dismissing.
 */
package com.welrovel.todolist.dialog.filter;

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
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.TimeFilterAdapter;
import com.welrovel.todolist.entity.TimeFilter;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimeFilterDialog extends BaseDialog {

    /**
     * Built once, when the class is initialised, so MyApplication.getInstance() must already
     * return the application then. Each preset starts unchosen and uses either a mode constant or
     * a pair of numbers.
     */
    public static final List<TimeFilter> defaultFilters = Arrays.asList(
            new TimeFilter(MyApplication.getInstance().getString(R.string.no_date), false, TimeFilter.MODE_NO_TIME),
            new TimeFilter(MyApplication.getInstance().getString(R.string.overdue), false, TimeFilter.MODE_OVERDUE),
            new TimeFilter(MyApplication.getInstance().getString(R.string.today), false, 0, 0),
            new TimeFilter(MyApplication.getInstance().getString(R.string.tomorrow), false, -1, 1),
            new TimeFilter(MyApplication.getInstance().getString(R.string.this_week), false, TimeFilter.MODE_THIS_WEEK),
            new TimeFilter(MyApplication.getInstance().getString(R.string.last_week), false, 0, 6),
            new TimeFilter(MyApplication.getInstance().getString(R.string.this_month), false, TimeFilter.MODE_THIS_MONTH),
            new TimeFilter(MyApplication.getInstance().getString(R.string.last_month), false, TimeFilter.MODE_ONE_MONTH)
    );

    @BindView(R.id.data_list)
    RecyclerView dataList;

    private TimeFilterAdapter adapter;

    /**
     * Filters read from the arguments; null when newInstance was given null.
     */
    List<TimeFilter> selectedFilters;

    private OnFiltersChosenListener listener;

    /**
     * Stores the list under the TimeFilter simple class name, the same key onCreate reads it back
     * from.
     */
    public static TimeFilterDialog newInstance(ArrayList<TimeFilter> timeFilters) {
        TimeFilterDialog dialog = new TimeFilterDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(TimeFilter.class.getSimpleName(), timeFilters);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Same as {@link #newInstance(ArrayList)} for any list; the filters are copied into an
     * ArrayList, which the arguments bundle needs.
     */
    public static TimeFilterDialog newInstance(List<TimeFilter> timeFilters) {
        return newInstance(timeFilters == null ? null : new ArrayList<>(timeFilters));
    }

    private void loadFilters() {
        // The presets always come first, in their declared order, followed by any appended
        // entries.
        List<TimeFilter> timeFilters = new ArrayList<>(defaultFilters);
        // With a null or empty selection, the choice flags are left as they are.
        if (selectedFilters != null && selectedFilters.size() > 0) {
            for (TimeFilter timeFilter : timeFilters) {
                // contains relies on TimeFilter.equals, so a preset counts as chosen when an equal
                // filter is in the selection.
                timeFilter.setChoice(selectedFilters.contains(timeFilter));
            }
            for (TimeFilter selectedFilter : selectedFilters) {
                // Only entries with isSelf true are appended; the others can show up only through
                // the preset flags set above.
                if (selectedFilter.isSelf()) {
                    timeFilters.add(selectedFilter);
                }
            }
        }
        // Replaces the adapter's empty starting list. The adapter must already exist, which
        // onCreateView ensures by calling this after creating it.
        adapter.setNewInstance(timeFilters);
    }

    private void onFilterAdded(TimeFilter filter) {
        adapter.addItem(filter);
    }

    public TimeFilterDialog setListener(OnFiltersChosenListener listener) {
        this.listener = listener;
        return this;
    }

    @OnClick(R.id.add_time)
    void addTime() {
        // Shown through the child fragment manager, so the add dialog belongs to this dialog; each
        // filter it produces is handed to onFilterAdded.
        AddTimeFilterDialog.newInstance().setCallback(this::onFilterAdded).show(getChildFragmentManager(), "add_time");
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        if (listener != null) {
            // Collected in adapter order, so presets come before custom filters; an empty list is
            // passed when nothing is chosen.
            List<TimeFilter> timeFilters = new ArrayList<>();
            for (TimeFilter timeFilter : adapter.getData()) {
                if (timeFilter.isChoice()) {
                    timeFilters.add(timeFilter);
                }
            }
            listener.onFiltersChosen(timeFilters);
        }
        // Dismisses whether or not a listener was set.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the dialog to have been made by newInstance; without arguments, getArguments
        // returns null and this line throws.
        selectedFilters = getArguments().getParcelableArrayList(TimeFilter.class.getSimpleName());
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_time_filter, container, false);
        ButterKnife.bind(this, view);

        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty list, which loadFilters fills straight after.
        adapter = new TimeFilterAdapter(new ArrayList<>());
        dataList.setAdapter(adapter);

        loadFilters();
        return view;
    }

    @Override
    public void onResume() {
        android.view.WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Width is the screen width less 30 dp; for example, a 1080 px screen at density 3 gives
        // 1080 − 90 = 990 px. The height follows the content.
        layoutParams.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        // Back press and a tap outside both close the dialog without calling the listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * Receives the chosen filters from confirm; the list may be empty.
     */
    public interface OnFiltersChosenListener {
        void onFiltersChosen(List<TimeFilter> timeFilters);
    }
}
