/*
 * Lets the user pick how the four-quadrant widget sorts its tasks, from a dialog-style screen
 * opened with an app widget id. onCreate themes the window, then looks up the widget's config from
 * the "appWidgetId" extra and binds the views. If the config or the current user is missing, it
 * goes to the launcher and closes. Otherwise applyThemeAndChoice colours the panel and marks the
 * stored mode. Each sort handler stores its mode through TaskSortAction, saves the widget config
 * and refreshes the four-quadrant widget, then closes through the same fade-and-finish path as a
 * tap on the backdrop.
 */
package com.welrovel.todolist.activities.widget.choice;

import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskSortAction;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.TaskSort;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

/**
 * 四象限小组件排序选择页面
 */
public class WidgetFourQuadrantsSortChoiceActivity extends AppCompatActivity {

    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.project_choice)
    ImageView projectChoice;
    @BindView(R.id.time_choice)
    ImageView timeChoice;
    @BindView(R.id.end_time_choice)
    ImageView endTimeChoice;
    @BindView(R.id.attribute_choice)
    ImageView attributeChoice;
    @BindView(R.id.title_choice)
    ImageView titleChoice;
    @BindView(R.id.tag_choice)
    ImageView tagChoice;
    @BindView(R.id.default_choice)
    ImageView defaultChoice;
    @BindView(R.id.default_text)
    TextView defaultText;
    @BindView(R.id.project_text)
    TextView projectText;
    @BindView(R.id.time_text)
    TextView timeText;
    @BindView(R.id.end_time_text)
    TextView endTimeText;
    @BindView(R.id.level_text)
    TextView levelText;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tag_text)
    TextView tagText;

    /**
     * Config of the widget that opened this screen. It is null when there is no intent or the id
     * matches nothing, and onCreate closes the screen in that case, so the click handlers can rely
     * on it being set.
     */
    private WidgetConfig widgetConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The bars and the skin are set before super.onCreate and setContentView, so the layout is
        // inflated with the current skin already in place.
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // A missing extra falls back to AppWidgetManager.INVALID_APPWIDGET_ID, and that value
            // is passed to the lookup unchanged.
            int widgetId = getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        }

        setContentView(R.layout.activity_widget_four_quadrants_sort);
        // Binding happens before the null check, so the view fields are filled even when the
        // screen closes straight away.
        ButterKnife.bind(this);

        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            // 如果配置信息为空，或当前用户信息为空，则关闭当前页面
            ActivityUtils.startLauncherActivity();
            finish();
            // Returning here keeps applyThemeAndChoice from running with a null widgetConfig.
            return;
        }

        applyThemeAndChoice();
    }

    private void applyThemeAndChoice() {
        // The widget config decides dark or light, so the panel matches the widget rather than the
        // app, and all seven labels get the same colour.
        if (widgetConfig.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
            defaultText.setTextColor(Color.WHITE);
            projectText.setTextColor(Color.WHITE);
            timeText.setTextColor(Color.WHITE);
            endTimeText.setTextColor(Color.WHITE);
            levelText.setTextColor(Color.WHITE);
            titleText.setTextColor(Color.WHITE);
            tagText.setTextColor(Color.WHITE);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
            defaultText.setTextColor(Color.BLACK);
            projectText.setTextColor(Color.BLACK);
            timeText.setTextColor(Color.BLACK);
            endTimeText.setTextColor(Color.BLACK);
            levelText.setTextColor(Color.BLACK);
            titleText.setTextColor(Color.BLACK);
            tagText.setTextColor(Color.BLACK);
        }

        // The sort comes from TaskSortAction with no widget id, so the check mark shows the single
        // four-quadrant sort setting whichever widget opened the screen.
        int sortMode = TaskSortAction.getFourQuadrantsSort().getSortMode();

        // Only the mark for the matched mode is made visible. A mode with no case here, such as
        // SORT_MODE_GROUP, leaves every mark as the layout set it.
        switch (sortMode) {
            case TaskSort.SORT_MODE_DEFAULT:
                defaultChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_PROJECT:
                projectChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_TIME:
                timeChoice.setVisibility(View.VISIBLE);
                break;
            case TaskSort.SORT_MODE_END_TIME:
                endTimeChoice.setVisibility(View.VISIBLE);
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
        }
    }

    /**
     * Runs for a tap on the backdrop and is also the shared close path for every sort handler: it
     * fades the root out, then finishes.
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        // finish waits 300 ms so the fade can play before the activity goes away.
        DelayUtils.runDelayed(() -> {
            finish();
        }, 300L);
    }

    /**
     * Each sort handler follows the same order: store the mode, save the widget config, refresh
     * the widget, close. The refresh comes after the store so the widget reads the new mode.
     */
    @OnClick(R.id.sort_by_default)
    void sortByDefault() {
        TaskSortAction.setFourQuadrantsSortMode(TaskSort.SORT_MODE_DEFAULT);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateFourQuadrantsWidget(this);
        parentLayout();
    }

    /**
     * Same steps with SORT_MODE_PROJECT.
     */
    @OnClick(R.id.sort_by_project)
    void sortByProject() {
        TaskSortAction.setFourQuadrantsSortMode(TaskSort.SORT_MODE_PROJECT);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateFourQuadrantsWidget(this);
        parentLayout();
    }

    /**
     * Same steps with SORT_MODE_TIME.
     */
    @OnClick(R.id.sort_by_time)
    void sortByTime() {
        TaskSortAction.setFourQuadrantsSortMode(TaskSort.SORT_MODE_TIME);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateFourQuadrantsWidget(this);
        parentLayout();
    }

    /**
     * Same steps with SORT_MODE_END_TIME.
     */
    @OnClick(R.id.sort_by_end_time)
    void sortByEndTime() {
        TaskSortAction.setFourQuadrantsSortMode(TaskSort.SORT_MODE_END_TIME);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateFourQuadrantsWidget(this);
        parentLayout();
    }

    /**
     * The attribute row stores SORT_MODE_LEVEL, which is also the mode that lights attributeChoice
     * in applyThemeAndChoice.
     */
    @OnClick(R.id.sort_by_attribute)
    void sortByAttribute() {
        TaskSortAction.setFourQuadrantsSortMode(TaskSort.SORT_MODE_LEVEL);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateFourQuadrantsWidget(this);
        parentLayout();
    }

    /**
     * Same steps with SORT_MODE_TITLE.
     */
    @OnClick(R.id.sort_by_title)
    void sortByTitle() {
        TaskSortAction.setFourQuadrantsSortMode(TaskSort.SORT_MODE_TITLE);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateFourQuadrantsWidget(this);
        parentLayout();
    }

    /**
     * Same steps with SORT_MODE_TAG.
     */
    @OnClick(R.id.sort_by_tag)
    void sortByTag() {
        TaskSortAction.setFourQuadrantsSortMode(TaskSort.SORT_MODE_TAG);
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateFourQuadrantsWidget(this);
        parentLayout();
    }
}
