/*
 * Shows an options popup for one four-quadrants widget, picked by the widget id in the launching
 * intent. onCreate loads that widget's WidgetConfig, and updateViews styles the popup and labels
 * its two toggles. Each toggle flips a flag, saves the config, redraws the widget through
 * WidgetUpdater and closes. Sort, edit and filter open another screen for the same widget id.
 * Every action ends in parentLayout, which fades the popup out and finishes it.
 */
package com.welrovel.todolist.activities.widget.more;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.welrovel.todolist.activities.widget.choice.WidgetFourQuadrantsSortChoiceActivity;
import com.welrovel.todolist.activities.widget.edit.WidgetFourQuadrantsEditActivity;
import com.welrovel.todolist.activities.widget.filter.WidgetFourQuadrantsFilterActivity;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

public class WidgetFourQuadrantsMoreChoiceActivity extends AppCompatActivity {
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    @BindView(R.id.background)
    LinearLayout background;

    @BindView(R.id.show_time)
    TextView showTime;
    @BindView(R.id.show_complete)
    TextView showComplete;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.refresh)
    TextView refresh;
    @BindView(R.id.filter)
    TextView filter;
    @BindView(R.id.sort)
    TextView sort;

    /**
     * Set only in onCreate, then changed and saved in place by the toggle handlers. It is non-null
     * from updateViews onward.
     */
    private WidgetConfig widgetConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Bar colours and the skin are applied before super.onCreate and setContentView, so they
        // are set before the layout is inflated.
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        ThemeSkinManager themeSkinManager = new ThemeSkinManager();
        themeSkinManager.applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // There is no MIUI extra here. A missing widget id is looked up as
            // INVALID_APPWIDGET_ID, and the null check below handles a missing config.
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(
                    getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID));
        }
        setContentView(R.layout.activity_widget_four_quadrants_more);
        ButterKnife.bind(this);
        // With no config or no signed-in user, the launcher screen opens and this one finishes.
        // The return stops updateViews from using a null config.
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
            return;
        }
        updateViews();
    }

    private void updateViews() {
        // Only the config decides between dark and light; system night mode is not consulted.
        if (widgetConfig.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
            showTime.setTextColor(Color.WHITE);
            showComplete.setTextColor(Color.WHITE);
            sort.setTextColor(Color.WHITE);
            edit.setTextColor(Color.WHITE);
            refresh.setTextColor(Color.WHITE);
            filter.setTextColor(Color.WHITE);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
            showTime.setTextColor(Color.BLACK);
            showComplete.setTextColor(Color.BLACK);
            sort.setTextColor(Color.BLACK);
            edit.setTextColor(Color.BLACK);
            refresh.setTextColor(Color.BLACK);
            filter.setTextColor(Color.BLACK);
        }
        // Labels show the action a tap performs. With showComplete true the option offers hiding
        // completed items; with showDetail true it offers hiding times.
        if (widgetConfig.isShowComplete()) {
            showComplete.setText(R.string.hide_complete);
        } else {
            showComplete.setText(R.string.show_complete);
        }
        if (widgetConfig.isShowDetail()) {
            showTime.setText(R.string.hide_time);
        } else {
            showTime.setText(R.string.show_time);
        }
    }

    @OnClick(R.id.parent_layout)
    void parentLayout() {
        // Finish is delayed 300 ms so the fade-out can play before the activity goes away.
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        DelayUtils.runDelayed(this::finish, 300L);
    }


    @OnClick(R.id.show_complete)
    void showComplete() {
        // Saves the flipped flag before redrawing the widget, then closes the popup.
        widgetConfig.setShowComplete(!widgetConfig.isShowComplete());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateFourQuadrantsWidget(this);
        parentLayout();
    }

    @OnClick(R.id.show_time)
    void showTime() {
        widgetConfig.setShowDetail(!widgetConfig.isShowDetail());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateFourQuadrantsWidget(this);
        parentLayout();
    }

    @OnClick(R.id.sort)
    void sort() {
        // Opens the sort choice screen for this widget with the same intent flags as edit and
        // filter.
        Intent intent = new Intent(this, WidgetFourQuadrantsSortChoiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.getWidgetId());
        startActivity(intent);
        parentLayout();
    }

    @OnClick(R.id.edit)
    void edit() {
        Intent intent = new Intent(this, WidgetFourQuadrantsEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.getWidgetId());
        startActivity(intent);
        parentLayout();
    }

    @OnClick(R.id.refresh)
    void refresh() {
        // Redraws the widget without changing or saving the config.
        WidgetUpdater.updateFourQuadrantsWidget(this);
        parentLayout();
    }

    @OnClick(R.id.filter)
    void filter() {
        // Only the widget id is passed; no widgetType extra is added here.
        Intent intent = new Intent(this, WidgetFourQuadrantsFilterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.getWidgetId());
        startActivity(intent);
        parentLayout();
    }
}
