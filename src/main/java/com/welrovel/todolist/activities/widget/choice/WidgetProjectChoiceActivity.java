/*
 * Lets the user choose which project one list widget shows. onCreate loads the config for the
 * widget id in the intent and exits to the launcher if the config or the current user is missing.
 * setupList fills a list with projects and preselects the config's current project. When a project
 * is picked, it saves the project's id, refreshes the list widget and closes. Tapping the root
 * layout closes without saving.
 */
package com.welrovel.todolist.activities.widget.choice;

import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ChoiceProjectAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

import java.util.List;

public class WidgetProjectChoiceActivity extends AppCompatActivity {
    @BindView(R.id.data_list)
    RecyclerView dataList;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    // 待设置小部件
    private WidgetConfig widgetConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra yields INVALID_APPWIDGET_ID, and a null intent leaves widgetConfig
            // null; the check below handles both.
            int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        }
        setContentView(R.layout.activity_widget_project_choice);
        ButterKnife.bind(this);
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            // 关闭页面
            ActivityUtils.startLauncherActivity();
            finish();
            // The return keeps setupList from running against a null widgetConfig.
            return;
        }
        setupList();
    }

    private void setupList() {
        // isDark styles both the background here and the adapter rows below, so the two always
        // follow the same setting.
        if (widgetConfig.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
        }
        dataList.setLayoutManager(new LinearLayoutManager(this));
        List<Project> projects = ProjectRepository.getProjectList(true,
                true, true, false);
        ChoiceProjectAdapter adapter = new ChoiceProjectAdapter(projects);
        adapter.setDarkBackground(widgetConfig.isDark(this));
        Project project = ProjectRepository.getProjectById(widgetConfig.getProjectId());
        // When the lookup returns null, no row is preselected.
        if (project != null) {
            adapter.setSelectedProject(project);
        }
        dataList.setAdapter(adapter);
        adapter.setListener(new ChoiceProjectAdapter.ProjectChoiceListener() {
            @Override
            public void onProjectSelected(Project project) {
                // Saving, refreshing and closing happen in that order on every pick, even when the
                // same project is chosen again.
                widgetConfig.setProjectId(project.getProjectId());
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdater.updateListWidget(WidgetProjectChoiceActivity.this);
                // Reuses the root-layout close path, so a pick ends with the same fade and delayed
                // finish.
                parentLayout();
            }

            @Override
            public void onExpandChanged() {

            }
        });
    }

    @OnClick(R.id.parent_layout)
    void parentLayout() {
        ViewAnimationHelper.getInstance(this)
                .fadeOutAndShow(null, parentLayout);
        // Finishing 300 ms later instead of at once leaves time for the fade started above.
        DelayUtils.runDelayed(this::finish, 300);
    }
}
