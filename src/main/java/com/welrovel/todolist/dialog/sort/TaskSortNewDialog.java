/*
 * Shows a dialog where the user picks a primary and a secondary sort mode for the current
 * project's tasks, then saves them. onCreateView binds the views, setupSortLists builds two
 * three-column grids with their adapters, and loadSortOptions fills both grids and marks the modes
 * stored in the project's TaskSort. Clicks on either grid only change the adapters' selection.
 * Nothing is written until confirm copies both selected modes into the loaded TaskSort, persists
 * it, closes the dialog and posts a RefreshEvent. Closing by the close button, back or an outside
 * touch saves nothing.
 */
package com.welrovel.todolist.dialog.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.SortAdapter2;
import com.welrovel.todolist.database.action.TaskSortAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.TaskSort;
import com.welrovel.todolist.entity.SortInfo;

import base.BaseDialog;

import event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskSortNewDialog extends BaseDialog {

    @BindView(R.id.first_sort_list)
    RecyclerView firstSortList;
    @BindView(R.id.second_sort_list)
    RecyclerView secondSortList;

    /**
     * Loaded for the current project in loadSortOptions. confirm changes and saves this same
     * object, so it must be set before the complete button is tapped.
     */
    private TaskSort taskSort;

    private SortAdapter2 firstAdapter;
    private SortAdapter2 secondAdapter;

    public static TaskSortNewDialog newInstance() {
        return new TaskSortNewDialog();
    }

    /**
     * Each list gets eight entries. Only the primary list offers tag, and only its second entry
     * depends on the project. This needs setupSortLists to have created both adapters, and it
     * needs a non-null current project.
     */
    private void loadSortOptions() {

        // 当前项目
        Project project = MyApplication.getInstance().getCurrentProject();

        List<SortInfo> list = new ArrayList<>();
        list.add(new SortInfo(TaskSort.SORT_MODE_DEFAULT, getString(R.string.default_str)));
        // Date and all-type projects get project sorting. Any other type gets group sorting unless
        // isShowAll() is true, in which case it gets project sorting. For example, a project of
        // another type with isShowAll() false gets default, group, start time, deadline, level,
        // title, tag, address.
        if (project.getProjectType() == Project.TYPE_DATE) {
            list.add(new SortInfo(TaskSort.SORT_MODE_PROJECT, getString(R.string.project)));
        } else if (project.getProjectType() == Project.TYPE_ALL) {
            list.add(new SortInfo(TaskSort.SORT_MODE_PROJECT, getString(R.string.project)));
        } else {
            if (!project.isShowAll()) {
                list.add(new SortInfo(TaskSort.SORT_MODE_GROUP, getString(R.string.group)));
            } else {
                list.add(new SortInfo(TaskSort.SORT_MODE_PROJECT, getString(R.string.project)));
            }
        }

        list.add(new SortInfo(TaskSort.SORT_MODE_TIME, getString(R.string.start_time)));
        // 到期时间
        list.add(new SortInfo(TaskSort.SORT_MODE_END_TIME, getString(R.string.deadline)));
        list.add(new SortInfo(TaskSort.SORT_MODE_LEVEL, getString(R.string.level)));
        list.add(new SortInfo(TaskSort.SORT_MODE_TITLE, getString(R.string.title)));
        list.add(new SortInfo(TaskSort.SORT_MODE_TAG, getString(R.string.tag)));
        list.add(new SortInfo(TaskSort.SORT_MODE_ADDRESS, getString(R.string.address)));
        firstAdapter.setNewInstance(list);

        // The secondary list always offers both project and group, and it has no tag entry.
        List<SortInfo> secondList = new ArrayList<>();
        secondList.add(new SortInfo(TaskSort.SORT_MODE_DEFAULT, getString(R.string.default_str)));
        secondList.add(new SortInfo(TaskSort.SORT_MODE_PROJECT, getString(R.string.project)));
        secondList.add(new SortInfo(TaskSort.SORT_MODE_GROUP, getString(R.string.group)));
        secondList.add(new SortInfo(TaskSort.SORT_MODE_TIME, getString(R.string.start_time)));
        secondList.add(new SortInfo(TaskSort.SORT_MODE_END_TIME, getString(R.string.deadline)));
        secondList.add(new SortInfo(TaskSort.SORT_MODE_LEVEL, getString(R.string.level)));
        secondList.add(new SortInfo(TaskSort.SORT_MODE_TITLE, getString(R.string.title)));
        secondList.add(new SortInfo(TaskSort.SORT_MODE_ADDRESS, getString(R.string.address)));

        secondAdapter.setNewInstance(secondList);

        // 任务当前排序模式
        TaskSort sort = TaskSortAction.getTaskSort(MyApplication.getInstance().getCurrentProject());
        // The loaded entity is kept so that confirm can write the chosen modes back into it.
        taskSort = sort;
        firstAdapter.setSelectedMode(sort.getSortMode());
        secondAdapter.setSelectedMode(taskSort.getSecondSortMode());
        // This passes the stored primary mode the same way onFirstSortClick does, so the secondary
        // grid opens in the state that a click on that primary mode would give.
        secondAdapter.updateSortMode(taskSort.getSortMode());
    }

    private void setupSortLists() {
        // With three columns, eight entries are laid out in rows of 3, 3 and 2.
        firstSortList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        firstAdapter = new SortAdapter2(new ArrayList<>());
        firstSortList.setAdapter(firstAdapter);

        secondSortList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        secondAdapter = new SortAdapter2(new ArrayList<>());
        secondSortList.setAdapter(secondAdapter);
        // The adapter argument is the clicked one, so getData().get(position) reads from that
        // grid's own list.
        firstAdapter.setOnItemClickListener((adapter, view, position) -> onFirstSortClick(adapter, view, position));
        secondAdapter.setOnItemClickListener((adapter, view, position) -> onSecondSortClick(adapter, view, position));
    }

    /**
     * The chosen primary mode is also pushed into the secondary adapter. The secondary selection
     * itself is not changed here.
     */
    private void onFirstSortClick(BaseQuickAdapter adapter, View view, int position) {
        SortInfo sortInfo = (SortInfo) adapter.getData().get(position);
        firstAdapter.setSelectedMode(sortInfo.getSortMode());
        secondAdapter.updateSortMode(sortInfo.getSortMode());
    }

    private void onSecondSortClick(BaseQuickAdapter adapter, View view, int position) {
        SortInfo sortInfo = (SortInfo) adapter.getData().get(position);
        // Entries whose isClick() is false ignore taps, so they cannot become the secondary
        // selection from here.
        if (!sortInfo.isClick()) {
            return;
        }
        secondAdapter.setSelectedMode(sortInfo.getSortMode());
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        dismissDialog();
    }

    /**
     * Both modes are written and updateTaskSort is called before the dialog closes. The
     * RefreshEvent is posted only after that call returns.
     */
    @OnClick(R.id.btn_complete)
    void confirm() {
        taskSort.setSortMode(firstAdapter.getSelectedMode());
        taskSort.setSecondSortMode(secondAdapter.getSelectedMode());
        TaskSortAction.updateTaskSort(taskSort);
        dismissDialog();
        EventBus.getDefault().post(new RefreshEvent());
    }

    private void dismissDialog() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle runs in onCreate, before the fragment builds its dialog, so the no-title style
        // and theme take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bind fills the RecyclerView fields, setupSortLists needs those fields to attach
        // adapters, and loadSortOptions needs the adapters. These three steps must stay in this
        // order.
        View view = inflater.inflate(R.layout.dialog_sort_task_new, container, false);
        ButterKnife.bind(this, view);
        setupSortLists();
        loadSortOptions();
        return view;
    }

    @Override
    public void onResume() {
        // Window width is the value from ScreenUtils.getScreenWidth() minus the value from ConvertUtils.dp2px(30); height wraps
        // content. Set in onResume, so the window already exists.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30));
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back and outside touches both close the dialog without running confirm, so the stored
        // sort stays unchanged.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
