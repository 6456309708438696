/*
 * Shows a small pop-up sheet for a list home-screen widget. It has toggles for completed items and
 * time details, links to the sort, filter and edit screens, and a manual refresh. onCreate loads
 * the widget's WidgetConfig from the intent's widget id and sends the user to the launcher when
 * that config or the current user is missing. Otherwise it tints the sheet and labels the toggles
 * from the config. Toggle handlers flip a flag, save the config and redraw list widgets, while
 * link handlers pass the widget id on to the next screen. Every action ends with parentLayout(),
 * which fades the sheet and finishes it 300 ms later.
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
import com.welrovel.todolist.activities.widget.choice.WidgetListSortChoiceActivity;
import com.welrovel.todolist.activities.widget.edit.WidgetListEditActivity;
import com.welrovel.todolist.activities.widget.filter.WidgetListFilterActivity;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

/**
 * 列表小组件的更多操作界面
 */
public class WidgetListMoreChoiceActivity extends AppCompatActivity {
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.show_time)
    TextView showTime;
    @BindView(R.id.show_complete)
    TextView showComplete;
    @BindView(R.id.sort)
    TextView sort;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.refresh)
    TextView refresh;
    @BindView(R.id.filter)
    TextView filter;

    /**
     * Config of the widget that opened the sheet. It is read for the theme and labels, and the two
     * toggles change it in place and save it.
     */
    private WidgetConfig widgetConfig;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Bars and skin are set before super.onCreate and before the layout is inflated by
        // setContentView.
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), 0);
        BarUtils.setNavBarColor(WidgetListMoreChoiceActivity.this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing id extra becomes INVALID_APPWIDGET_ID, which is looked up like any other
            // id.
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));

        }
        setContentView(R.layout.activity_widget_list_more);
        // Must follow setContentView, since the bound views are found in the inflated layout.
        ButterKnife.bind(this);
        // With no config or no signed-in user, the launcher is opened and the sheet closes without
        // theming.
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
        } else {
            updateTheme();
        }
    }

    /**
     * Colours follow the widget's dark or light setting. Each toggle label then names the action a
     * tap will take rather than the current state.
     */
    private void updateTheme() {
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
        // Example: while completed items are shown, the label becomes hide_complete, and a tap
        // sets the flag to false.
        if (widgetConfig.isShowComplete()) {
            showComplete.setText(R.string.hide_complete);
        } else {
            showComplete.setText(R.string.show_complete);
        }

        // The time label is driven by the showDetail flag, which is the same flag showTime()
        // flips.
        if (widgetConfig.isShowDetail()) {
            showTime.setText(R.string.hide_time);
        } else {
            showTime.setText(R.string.show_time);
        }
    }

    /**
     * 取消当前界面
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        // Fades the sheet out and finishes it after 300 ms so the animation can play. Every
        // handler below ends here.
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        DelayUtils.runDelayed(this::finish, 300);
    }

    /**
     * 是否展示完成的日程
     */
    @OnClick(R.id.show_complete)
    void showComplete() {
        // Flips the flag, saves the config, then redraws list widgets. The label is not updated
        // because the sheet closes straight after.
        widgetConfig.setShowComplete(!widgetConfig.isShowComplete());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateListWidget(this);
        parentLayout();
    }

    /**
     * 是否展示时间
     */
    @OnClick(R.id.show_time)
    void showTime() {
        // Same flip, save and redraw sequence as showComplete(), applied to showDetail.
        widgetConfig.setShowDetail(!widgetConfig.isShowDetail());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateListWidget(this);
        parentLayout();
    }

    /**
     * 设置排序方式
     */
    @OnClick(R.id.sort)
    void sort() {
        Intent intent = new Intent(this, WidgetListSortChoiceActivity.class);
        // NEW_TASK lets the screen start from this sheet in its own task, and CLEAR_TOP drops
        // activities above an existing instance of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The widget id tells the sort screen which widget's config to change.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.getWidgetId());
        startActivity(intent);
        parentLayout();
    }

    /**
     * 编辑小组件
     */
    @OnClick(R.id.edit)
    void edit() {
        Intent intent = new Intent(this, WidgetListEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.getWidgetId());
        startActivity(intent);
        parentLayout();
    }

    /**
     * 设置事项过滤
     */
    @OnClick(R.id.filter)
    void filter() {
        // Same launch pattern as sort(), but opening the filter screen for this widget id.
        Intent intent = new Intent(this, WidgetListFilterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.getWidgetId());
        startActivity(intent);
        parentLayout();
    }

    /**
     * 刷新小组件
     */
    @OnClick(R.id.refresh)
    void refresh() {
        // Redraws list widgets without changing any config.
        WidgetUpdater.updateListWidget(this);
        parentLayout();
    }
}
