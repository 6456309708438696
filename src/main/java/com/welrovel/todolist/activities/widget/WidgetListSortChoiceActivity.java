/*
 * Shows a popup over a list widget that lets the user choose how that widget's tasks are ordered.
 * onCreate loads the widget's stored WidgetConfig using the widget id in the launching intent.
 * refreshSortState then themes the card, shows the option rows that suit the widget's project and
 * marks the current mode. Each option handler writes one sort mode into the shared widgetConfig,
 * saves it, asks WidgetUpdater to redraw list widgets and then closes through parentLayout(),
 * which a tap on the backdrop also calls.
 */
package com.welrovel.todolist.activities.widget;

import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.TaskSort;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.AppInitHelper;
import com.welrovel.todolist.manager.PopupManager;
import com.welrovel.todolist.utils.DelayUtils;

import com.welrovel.todolist.widget.WidgetUpdater;

public class WidgetListSortChoiceActivity extends AppCompatActivity {

    /**
     * Root of the popup; a tap on it dismisses, and it is the view passed to the close animation.
     */
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.background)
    LinearLayout background;
    /**
     * The *Choice images mark options; refreshSortState only ever sets the one matching the stored
     * mode to VISIBLE and never hides the others.
     */
    @BindView(R.id.group_choice)
    ImageView groupChoice;
    @BindView(R.id.project_choice)
    ImageView projectChoice;
    @BindView(R.id.time_choice)
    ImageView timeChoice;
    @BindView(R.id.attribute_choice)
    ImageView attributeChoice;
    @BindView(R.id.title_choice)
    ImageView titleChoice;
    @BindView(R.id.tag_choice)
    ImageView tagChoice;
    @BindView(R.id.address_choice)
    ImageView addressChoice;
    @BindView(R.id.default_choice)
    ImageView defaultChoice;
    /**
     * Only the group, project and default rows are held as fields, because refreshSortState
     * switches their visibility; the other option rows are bound for clicks alone.
     */
    @BindView(R.id.sort_by_group)
    RelativeLayout sortByGroup;
    @BindView(R.id.sort_by_project)
    RelativeLayout sortByProject;
    @BindView(R.id.sort_by_default)
    RelativeLayout sortByDefault;
    /**
     * Labels are held only so refreshSortState can recolour them for the dark or light theme.
     */
    @BindView(R.id.default_text)
    TextView defaultText;
    @BindView(R.id.project_text)
    TextView projectText;
    @BindView(R.id.group_text)
    TextView groupText;
    @BindView(R.id.time_text)
    TextView timeText;
    @BindView(R.id.level_text)
    TextView levelText;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tag_text)
    TextView tagText;
    @BindView(R.id.address_text)
    TextView addressText;

    /**
     * Config of the widget that opened this popup. It is null when the lookup finds nothing, and
     * onCreate then finishes before any handler can dereference it.
     */
    private WidgetConfig widgetConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        // App initialisation happens before WidgetConfigActions is used below.
        new AppInitHelper().init(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra yields INVALID_APPWIDGET_ID, and whatever the lookup returns for it
            // is checked for null below.
            widgetConfig = WidgetConfigActions.getWidgetConfig(getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
        }
        // Layout and bindings are set up before the null check, so the early-exit path also has a
        // bound view tree.
        setContentView(R.layout.activity_widget_list_sort);
        ButterKnife.bind(this);
        // Without a widget config or a signed-in user there is nothing to edit, so the app's
        // launcher activity is opened instead and this popup closes.
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
            return;
        }
        // Reached only with a non-null widgetConfig, which refreshSortState and every click
        // handler use without checks.
        refreshSortState();
    }

    private void refreshSortState() {
        // isDark picks the theme: a dark grey card with white labels, or a white card with black
        // labels.
        if (widgetConfig.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
            defaultText.setTextColor(Color.WHITE);
            projectText.setTextColor(Color.WHITE);
            groupText.setTextColor(Color.WHITE);
            timeText.setTextColor(Color.WHITE);
            levelText.setTextColor(Color.WHITE);
            titleText.setTextColor(Color.WHITE);
            tagText.setTextColor(Color.WHITE);
            addressText.setTextColor(Color.WHITE);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
            defaultText.setTextColor(Color.BLACK);
            projectText.setTextColor(Color.BLACK);
            groupText.setTextColor(Color.BLACK);
            timeText.setTextColor(Color.BLACK);
            levelText.setTextColor(Color.BLACK);
            titleText.setTextColor(Color.BLACK);
            tagText.setTextColor(Color.BLACK);
            addressText.setTextColor(Color.BLACK);
        }
        // A TYPE_DATE project hides the default and group rows and offers sort by project instead.
        // Any other project, or an id with no matching project, shows group and hides project, and
        // leaves the default row as the layout defines it.
        Project project = ProjectRepository.getProject(widgetConfig.getProjectId());
        if (project != null && project.getProjectType() == Project.TYPE_DATE) {
            sortByDefault.setVisibility(View.GONE);
            sortByGroup.setVisibility(View.GONE);
            sortByProject.setVisibility(View.VISIBLE);
        } else {
            sortByGroup.setVisibility(View.VISIBLE);
            sortByProject.setVisibility(View.GONE);
        }
        // Marks the stored mode. For example, SORT_MODE_TAG makes only tagChoice visible, while a
        // mode not listed here marks no row at all.
        switch (widgetConfig.getSortMode()) {
            case TaskSort.SORT_MODE_DEFAULT:
                defaultChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_GROUP:
                groupChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_TIME:
                timeChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_LEVEL:
                attributeChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_TITLE:
                titleChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_TAG:
                tagChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_PROJECT:
                projectChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_ADDRESS:
                addressChoice.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Dismisses: starts the close animation on the root, then posts finish with a delay of 300
     * instead of calling it at once, so the activity stays up while that animation runs.
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        PopupManager.getInstance(this).closeAnimation(null, parentLayout);
        DelayUtils.postDelayed(this::finish, 300);
    }

    /**
     * Every sort handler keeps this order: set the mode on the shared config, persist it, refresh
     * list widgets, then dismiss. The refresh is therefore only requested after the new mode is
     * stored.
     */
    @OnClick(R.id.sort_by_default)
    void sortByDefault() {
        widgetConfig.setSortMode(TaskSort.SORT_MODE_DEFAULT);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateListWidget(this);
        parentLayout();
    }

    /**
     * Reachable only while the project row is visible, which refreshSortState allows just for
     * TYPE_DATE projects.
     */
    @OnClick(R.id.sort_by_project)
    void sortByProject() {
        widgetConfig.setSortMode(TaskSort.SORT_MODE_PROJECT);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateListWidget(this);
        parentLayout();
    }

    /**
     * Reachable only for projects that are not TYPE_DATE, the case in which refreshSortState shows
     * the group row.
     */
    @OnClick(R.id.sort_by_group)
    void sortByGroup() {
        widgetConfig.setSortMode(TaskSort.SORT_MODE_GROUP);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateListWidget(this);
        parentLayout();
    }

    @OnClick(R.id.sort_by_time)
    void sortByTime() {
        widgetConfig.setSortMode(TaskSort.SORT_MODE_TIME);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateListWidget(this);
        parentLayout();
    }

    /**
     * The attribute row maps to SORT_MODE_LEVEL, matching attributeChoice and levelText in
     * refreshSortState.
     */
    @OnClick(R.id.sort_by_attribute)
    void sortByAttribute() {
        widgetConfig.setSortMode(TaskSort.SORT_MODE_LEVEL);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateListWidget(this);
        parentLayout();
    }

    @OnClick(R.id.sort_by_title)
    void sortByTitle() {
        widgetConfig.setSortMode(TaskSort.SORT_MODE_TITLE);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateListWidget(this);
        parentLayout();
    }

    @OnClick(R.id.sort_by_tag)
    void sortByTag() {
        widgetConfig.setSortMode(TaskSort.SORT_MODE_TAG);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateListWidget(this);
        parentLayout();
    }

    @OnClick(R.id.sort_by_address)
    void sortByAddress() {
        widgetConfig.setSortMode(TaskSort.SORT_MODE_ADDRESS);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateListWidget(this);
        parentLayout();
    }
}
