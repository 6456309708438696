/*
 * Lets the user choose a primary sort, a secondary sort and a reverse flag for an export, then
 * hands all three to a callback. newInstance packs the starting values into the fragment
 * arguments, and onCreate reads them back into fields. onCreateView builds two three-column grids,
 * and updateSortLists fills them. The option lists and their validation come from TaskSorter, and
 * the secondary list depends on the chosen primary mode and the singleProject and containComplete
 * flags. The selection lives in the two SortAdapters, which confirm reads directly, so the mode
 * fields only hold the starting values.
 */
package com.welrovel.todolist.dialog.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.SortAdapter;
import com.welrovel.todolist.entity.SortInfo;
import com.welrovel.todolist.manager.TaskSorter;

import java.util.ArrayList;
import java.util.List;

import base.BaseDialog;

public class ExportSortDialog extends BaseDialog {

    /**
     * Receives the chosen primary and secondary modes and the reverse flag when the user confirms.
     */
    public interface ExportCallback {
        void onExport(int sortMode, int subSortMode, boolean reverse);
    }

    @BindView(R.id.first_sort_list)
    RecyclerView firstSortList;
    @BindView(R.id.second_sort_list)
    RecyclerView secondSortList;
    @BindView(R.id.reverse_check)
    ImageView reverseCheck;

    /**
     * Optional; when it is null, confirm falls back to the host activity if that activity
     * implements ExportCallback.
     */
    private ExportCallback callback;
    private SortAdapter firstAdapter;
    private SortAdapter secondAdapter;
    private boolean singleProject;
    private boolean containComplete;
    private boolean reverse;
    /**
     * Starting modes from the arguments, corrected in updateSortLists; later clicks change the
     * adapters, not these fields.
     */
    private int firstMode;
    private int secondMode;

    /**
     * The starting values travel in the arguments bundle, so they come back with the fragment; the
     * callback is kept only in a field and is not part of the bundle.
     */
    public static ExportSortDialog newInstance(boolean singleProject, boolean containComplete, int firstMode, int secondMode, boolean reverse) {
        ExportSortDialog sortDialog = new ExportSortDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("singleProject", singleProject);
        bundle.putBoolean("containComplete", containComplete);
        bundle.putInt("firstMode", firstMode);
        bundle.putInt("secondMode", secondMode);
        bundle.putBoolean("reverse", reverse);
        sortDialog.setArguments(bundle);
        return sortDialog;
    }

    public ExportSortDialog setCallback(ExportCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
        // Without arguments, both flags and reverse stay false and both modes stay 0, and
        // updateSortLists then validates those modes.
        if (getArguments() != null) {
            singleProject = getArguments().getBoolean("singleProject");
            containComplete = getArguments().getBoolean("containComplete");
            firstMode = getArguments().getInt("firstMode");
            secondMode = getArguments().getInt("secondMode");
            reverse = getArguments().getBoolean("reverse");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sort_export, container, false);
        ButterKnife.bind(this, view);
        initLists();
        // initLists must run first so that both adapters exist before updateSortLists fills them.
        updateSortLists();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back press and a tap outside close the dialog without calling the callback, just like
        // the close button.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.reverse_layout)
    void reverseLayout() {
        reverse = !reverse;
        updateReverseCheck();
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        // A local variable is used so the activity fallback does not overwrite the stored
        // callback.
        ExportCallback exportCallback = callback;
        if (exportCallback == null && getActivity() instanceof ExportCallback) {
            exportCallback = (ExportCallback) getActivity();
        }
        if (exportCallback != null) {
            // The selections are read from the adapters, which track clicks, rather than from the
            // mode fields.
            exportCallback.onExport(firstAdapter.getSortMode(), secondAdapter.getSortMode(), reverse);
        }
        dismiss();
    }

    /**
     * 初始化排序列表
     */
    private void initLists() {
        // Both grids start empty and get their items from updateSortLists.
        firstSortList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        firstAdapter = new SortAdapter(new ArrayList<>());
        firstSortList.setAdapter(firstAdapter);
        secondSortList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        secondAdapter = new SortAdapter(new ArrayList<>());
        secondSortList.setAdapter(secondAdapter);

        firstAdapter.setOnItemClickListener(this::onFirstSortClick);
        secondAdapter.setOnItemClickListener(this::onSecondSortClick);
    }

    /**
     * 首次排序选项点击
     */
    private void onFirstSortClick(BaseQuickAdapter adapter, View view, int position) {
        SortInfo item = (SortInfo) adapter.getData().get(position);
        // Tapping the primary option that is already selected does nothing, so the current
        // secondary choice is kept.
        if (item.getSortMode() == firstAdapter.getSortMode()) {
            return;
        }
        firstAdapter.setSortMode(item.getSortMode());
        // A new primary mode rebuilds the secondary list and passes 0 as the requested secondary
        // mode, which validateSubSortType then checks against the new primary mode.
        loadSecondSortList(item.getSortMode(), 0);
    }

    /**
     * 次排序选项点击
     */
    private void onSecondSortClick(BaseQuickAdapter adapter, View view, int position) {
        SortInfo item = (SortInfo) adapter.getData().get(position);
        // There is no same-item check here, because reselecting the current option only sets the
        // same mode again.
        secondAdapter.setSortMode(item.getSortMode());
    }

    /**
     * 更新排序列表
     */
    private void updateSortLists() {
        // 首次排序选项
        firstMode = TaskSorter.validateSortType(firstMode, singleProject, containComplete);
        secondMode = TaskSorter.validateSubSortType(secondMode, firstMode, singleProject, containComplete);

        // 更新首次排序列表
        List<SortInfo> firstSortInfoList = new ArrayList<>();
        for (int mode : TaskSorter.getSortOptions(singleProject, containComplete)) {
            firstSortInfoList.add(new SortInfo(mode, TaskSorter.getSortName(getContext(), mode)));
        }
        firstAdapter.setNewInstance(firstSortInfoList);
        firstAdapter.setSortMode(firstMode);

        // 更新次排序列表
        loadSecondSortList(firstMode, secondMode);

        // 更新逆序
        updateReverseCheck();
    }

    /**
     * 更新逆序选中状态
     */
    private void updateReverseCheck() {
        reverseCheck.setImageResource(reverse ? R.mipmap.ic_check : R.mipmap.ic_not_check);
    }

    /**
     * 更新次排序列表
     */
    private void loadSecondSortList(int firstMode, int secondMode) {
        List<SortInfo> secondSortInfoList = new ArrayList<>();
        // The secondary choices depend on the primary mode, so this list is rebuilt each time the
        // primary mode changes.
        for (int mode : TaskSorter.getAvailableSortOptions(firstMode, singleProject, containComplete)) {
            secondSortInfoList.add(new SortInfo(mode, TaskSorter.getSortName(getContext(), mode)));
        }
        secondAdapter.setNewInstance(secondSortInfoList);
        // This assigns the parameter, which shadows the field, so the secondMode field keeps its
        // earlier value and only the adapter receives the result.
        secondMode = TaskSorter.validateSubSortType(secondMode, firstMode, singleProject, containComplete);
        // 设置选中状态
        secondAdapter.setSortMode(secondMode);
    }
}
