/*
 * Lets the user choose the primary and secondary sort modes for the project shown by a list
 * widget. onCreate checks the widget config and the user as the four-quadrant screen does, then
 * setupSortLists loads the project and fills two three-column grids of SortInfo options. It themes
 * them and preselects the modes from the project's TaskSort. Taps only move the adapters'
 * selection: a primary tap also passes the mode to the second adapter, and secondary taps on items
 * whose isClick() is false are ignored. Nothing is written until confirm, which saves both modes
 * and the config and refreshes the list widget; the close button and the backdrop discard the
 * choice.
 */
package com.welrovel.todolist.activities.widget.choice;

import android.appwidget.AppWidgetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.SortModeAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskSortAction;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.TaskSort;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.SortInfo;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表小组件排序选择页面
 */
public class WidgetListSortChoiceActivity extends AppCompatActivity {

    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.first_sort_list)
    RecyclerView firstSortList;
    @BindView(R.id.second_sort_list)
    RecyclerView secondSortList;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.second_title)
    TextView secondTitle;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.btn_complete)
    ImageView btnComplete;

    /**
     * Config of the widget that opened this screen. Its project id chooses which project's sort is
     * edited.
     */
    private WidgetConfig widgetConfig;

    /**
     * Loaded at the end of setupSortLists. confirm writes into it, so confirm depends on
     * setupSortLists having completed.
     */
    private TaskSort taskSort;

    /**
     * The project whose type and isShowAll flag decide which primary options are offered.
     */
    private Project project;

    /**
     * The adapters hold the current selections, and confirm reads them back as the values to save.
     */
    private SortModeAdapter firstAdapter;
    private SortModeAdapter secondAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            int widgetId = getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        }

        setContentView(R.layout.activity_widget_list_sort);
        ButterKnife.bind(this);

        // Same guard as the four-quadrant screen: without a config or a user there is nothing to
        // edit, so the screen goes to the launcher.
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            // 如果配置信息为空，或当前用户信息为空，则关闭当前页面
            ActivityUtils.startLauncherActivity();
            finish();
            return;
        }

        setupSortLists();
    }

    /**
     * Tapping the backdrop fades out and finishes after 300 ms, without saving anything.
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        DelayUtils.runDelayed(() -> {
            finish();
        }, 300L);
    }

    /**
     * Close discards the selection, because nothing has been written until confirm runs.
     */
    @OnClick(R.id.btn_close)
    void cancel() {
        parentLayout();
    }

    /**
     * 确认
     */
    @OnClick(R.id.btn_complete)
    void confirm() {
        // Both modes are copied from the adapters into the loaded TaskSort just before saving.
        taskSort.setSortMode(firstAdapter.getSelectedSortMode());
        taskSort.setSecondSortMode(secondAdapter.getSelectedSortMode());
        // The sort is saved before the list widget is refreshed, so the refresh reads the new
        // modes.
        TaskSortAction.saveTaskSort(taskSort);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateListWidget(this);
        parentLayout();
    }

    /**
     * 配置排序选项
     */
    private void setupSortLists() {
        // If no project is found, the user gets a toast and the screen closes, without going to
        // the launcher.
        project = ProjectRepository.findActiveProjectById(widgetConfig.getProjectId());
        if (project == null) {
            ToastUtils.showShort(R.string.get_project_data_failed);
            finish();
            // Returning here means the adapters and taskSort are never set.
            return;
        }

        // Three columns: the primary list holds 7 or 8 options, so it fills rows of 3, 3 and then
        // 1 or 2.
        firstSortList.setLayoutManager(new GridLayoutManager(this, 3));
        // Both adapters start empty and receive their options only after the theme and click
        // listeners are set.
        firstAdapter = new SortModeAdapter(new ArrayList<>());
        firstSortList.setAdapter(firstAdapter);

        secondSortList.setLayoutManager(new GridLayoutManager(this, 3));
        secondAdapter = new SortModeAdapter(new ArrayList<>());
        secondSortList.setAdapter(secondAdapter);

        if (widgetConfig.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
            // The flag passed to the adapters follows the same dark check as the colours.
            firstAdapter.setSelectionMode(true);
            secondAdapter.setSelectionMode(true);
            title.setTextColor(ContextCompat.getColor(this, R.color.white));
            secondTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
            btnClose.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            btnComplete.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
            firstAdapter.setSelectionMode(false);
            secondAdapter.setSelectionMode(false);
            title.setTextColor(ContextCompat.getColor(this, R.color.black));
            secondTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
            btnClose.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
            btnComplete.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
        }

        firstAdapter.setOnItemClickListener(this::handleFirstSortClick);
        secondAdapter.setOnItemClickListener(this::handleSecondSortClick);

        List<SortInfo> firstSortModeList = new ArrayList<>();
        firstSortModeList.add(new SortInfo(TaskSort.SORT_MODE_DEFAULT, getString(R.string.default_str)));
        // The second primary option depends on the project. TYPE_DATE or TYPE_ALL adds project
        // sorting. Any other project adds group sorting only when isShowAll is false, and
        // otherwise neither option, giving 7 options instead of 8.
        if (project.getProjectType() == Project.TYPE_DATE) {
            firstSortModeList.add(new SortInfo(TaskSort.SORT_MODE_PROJECT, getString(R.string.project)));
        } else if (project.getProjectType() == Project.TYPE_ALL) {
            firstSortModeList.add(new SortInfo(TaskSort.SORT_MODE_PROJECT, getString(R.string.project)));
        } else if (!project.isShowAll()) {
            firstSortModeList.add(new SortInfo(TaskSort.SORT_MODE_GROUP, getString(R.string.group)));
        }
        firstSortModeList.add(new SortInfo(TaskSort.SORT_MODE_TIME, getString(R.string.start_time)));
        firstSortModeList.add(new SortInfo(TaskSort.SORT_MODE_END_TIME, getString(R.string.deadline)));
        firstSortModeList.add(new SortInfo(TaskSort.SORT_MODE_LEVEL, getString(R.string.level)));
        firstSortModeList.add(new SortInfo(TaskSort.SORT_MODE_TITLE, getString(R.string.title)));
        firstSortModeList.add(new SortInfo(TaskSort.SORT_MODE_TAG, getString(R.string.tag)));
        firstSortModeList.add(new SortInfo(TaskSort.SORT_MODE_ADDRESS, getString(R.string.address)));
        firstAdapter.setNewInstance(firstSortModeList);

        // The secondary list is fixed at 8 options. It always offers both project and group, and
        // it has no tag option.
        List<SortInfo> secondSortModeList = new ArrayList<>();
        secondSortModeList.add(new SortInfo(TaskSort.SORT_MODE_DEFAULT, getString(R.string.default_str)));
        secondSortModeList.add(new SortInfo(TaskSort.SORT_MODE_PROJECT, getString(R.string.project)));
        secondSortModeList.add(new SortInfo(TaskSort.SORT_MODE_GROUP, getString(R.string.group)));
        secondSortModeList.add(new SortInfo(TaskSort.SORT_MODE_TIME, getString(R.string.start_time)));
        secondSortModeList.add(new SortInfo(TaskSort.SORT_MODE_END_TIME, getString(R.string.deadline)));
        secondSortModeList.add(new SortInfo(TaskSort.SORT_MODE_LEVEL, getString(R.string.level)));
        secondSortModeList.add(new SortInfo(TaskSort.SORT_MODE_TITLE, getString(R.string.title)));
        secondSortModeList.add(new SortInfo(TaskSort.SORT_MODE_ADDRESS, getString(R.string.address)));
        secondAdapter.setNewInstance(secondSortModeList);

        // The sort is fetched for this project, so the change applies to that project's TaskSort.
        taskSort = TaskSortAction.getProjectSort(project);
        firstAdapter.setSelectedSortMode(taskSort.getSortMode());
        secondAdapter.setSelectedSortMode(taskSort.getSecondSortMode());
        // Passing the stored primary mode to the second adapter puts it in the same state as a tap
        // on that primary option would.
        secondAdapter.onSortClick(taskSort.getSortMode());
    }

    /**
     * 处理第一排序类型点击事件
     *
     * @param adapter  适配器
     * @param view     视图
     * @param position 位置
     */
    private void handleFirstSortClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the tapped adapter's data, which holds only SortInfo items, so the cast
        // holds.
        SortInfo info = (SortInfo) adapter.getData().get(position);
        firstAdapter.setSelectedSortMode(info.getSortMode());
        // A primary tap moves the primary selection and also tells the second adapter the new
        // primary mode, before the user touches the second list.
        secondAdapter.onSortClick(info.getSortMode());
    }

    /**
     * 处理第二排序类型点击事件
     *
     * @param adapter  适配器
     * @param view     视图
     * @param position 位置
     */
    private void handleSecondSortClick(BaseQuickAdapter adapter, View view, int position) {
        SortInfo info = (SortInfo) adapter.getData().get(position);
        // Items whose isClick() is false do nothing when tapped, and the secondary selection stays
        // as it was.
        if (!info.isClick()) {
            return;
        }
        secondAdapter.setSelectedSortMode(info.getSortMode());
    }

}
