/*
 * Shows a popup list of projects so a list widget can be pointed at a different project. onCreate
 * loads the widget's WidgetConfig from the intent's widget id. initList then themes the card,
 * fills a ProjectChoiceAdapter from ProjectRepository and preselects the widget's current project.
 * Choosing a project writes its id into the shared config, saves it, refreshes list widgets and
 * closes through parentLayout(), which a tap on the backdrop also calls.
 */
package com.welrovel.todolist.activities.widget;

import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ProjectChoiceAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.AppInitHelper;
import com.welrovel.todolist.manager.PopupManager;
import com.welrovel.todolist.utils.DelayUtils;

import com.welrovel.todolist.widget.WidgetUpdater;

public class WidgetProjectChoiceActivity extends AppCompatActivity {

    @BindView(R.id.data_list)
    RecyclerView dataList;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    /**
     * Null when the lookup finds nothing, in which case onCreate finishes before initList can
     * dereference it.
     */
    private WidgetConfig widgetConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        new AppInitHelper().init(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            widgetConfig = WidgetConfigActions.getWidgetConfig(getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
        }
        setContentView(R.layout.activity_widget_project_choice);
        ButterKnife.bind(this);
        // Without a config or a signed-in user the launcher activity is opened instead and this
        // popup closes.
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
            return;
        }
        initList();
    }

    private void initList() {
        if (widgetConfig.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
        }
        dataList.setLayoutManager(new LinearLayoutManager(this));
        ProjectChoiceAdapter adapter = new ProjectChoiceAdapter(ProjectRepository.getProjectList(true, true, false));
        // The adapter receives the theme flag and current selection before setAdapter attaches it
        // to the list.
        adapter.setDark(widgetConfig.isDark(this));
        // If the stored project id matches no project, nothing is preselected and the list still
        // opens.
        Project project = ProjectRepository.getProject(widgetConfig.getProjectId());
        if (project != null) {
            adapter.setSelectedProject(project);
        }
        dataList.setAdapter(adapter);
        // A selection saves the new id before requesting the widget refresh. onNothingSelected
        // leaves the config untouched and the popup open.
        adapter.setOnProjectSelectListener(new ProjectChoiceAdapter.OnProjectSelectListener() {
            @Override
            public void onProjectSelected(Project project) {
                widgetConfig.setProjectId(project.getProjectId());
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                // 刷新 widget
                WidgetUpdater.updateListWidget(WidgetProjectChoiceActivity.this);
                parentLayout();
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }

    /**
     * Dismisses: starts the close animation on the root, then posts finish with a delay of 300
     * instead of finishing at once.
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        PopupManager.getInstance(this).closeAnimation(null, parentLayout);
        DelayUtils.postDelayed(this::finish, 300);
    }
}
