package com.welrovel.todolist.activities.setting;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.widget.WidgetUpdater;
import com.welrovel.todolist.widget.provider.FourQuadrantsProvider;
import com.welrovel.todolist.widget.provider.WidgetCalendarProvider;
import com.welrovel.todolist.widget.provider.WidgetDayMatterProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitClockProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitWeekProvider;
import com.welrovel.todolist.widget.provider.WidgetListProvider;
import com.welrovel.todolist.widget.provider.WidgetMonthProvider;
import com.welrovel.todolist.widget.provider.WidgetWeekProvider;
import com.welrovel.todolist.widget.provider.WidgetWeekTaskProvider;

/**
 * Home-screen widgets: redraws all of them, and asks the launcher to add each kind (where the
 * launcher supports adding widgets from an app). Each widget's own settings open from its "more"
 * button.
 */
public class WidgetSettingActivity extends BaseToolBarActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_widget_setting;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding here attaches only click handlers; no view fields are bound.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.refresh_widget)
    void refreshWidget() {
        // Redraws every widget of this app, whatever its kind.
        WidgetUpdater.updateAllWidgets(this);
    }

    /**
     * Asks the launcher to pin a widget of the given provider.
     */
    private void pinWidget(Class<?> provider) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // requestPinAppWidget exists only from API 26 (O), so the version check must come before
        // the call. Even then, the launcher may not support pinning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appWidgetManager.isRequestPinAppWidgetSupported()) {
            // Both extras and success callback are null, so nothing here learns whether the widget
            // was placed. The launcher may still decline, and the boolean result is ignored.
            appWidgetManager.requestPinAppWidget(new ComponentName(this, provider), null, null);
        } else {
            // Older systems and launchers without pinning get a short toast instead.
            ToastUtils.showShort(R.string.view_mode_not_support);
        }
    }

    @OnClick(R.id.add_list_widget)
    void addListWidget() {
        // Each button pins one provider class of this app. The ComponentName is built from this
        // package.
        pinWidget(WidgetListProvider.class);
    }

    @OnClick(R.id.add_calendar_widget)
    void addCalendarWidget() {
        pinWidget(WidgetCalendarProvider.class);
    }

    @OnClick(R.id.add_month_widget)
    void addMonthWidget() {
        pinWidget(WidgetMonthProvider.class);
    }

    @OnClick(R.id.add_week_widget)
    void addWeekWidget() {
        pinWidget(WidgetWeekProvider.class);
    }

    @OnClick(R.id.add_week_task_widget)
    void addWeekTaskWidget() {
        pinWidget(WidgetWeekTaskProvider.class);
    }

    @OnClick(R.id.add_four_quadrants_widget)
    void addFourQuadrantsWidget() {
        pinWidget(FourQuadrantsProvider.class);
    }

    @OnClick(R.id.add_day_matter_widget)
    void addDayMatterWidget() {
        pinWidget(WidgetDayMatterProvider.class);
    }

    @OnClick(R.id.add_habit_clock_widget)
    void addHabitClockWidget() {
        pinWidget(WidgetHabitClockProvider.class);
    }

    @OnClick(R.id.add_habit_week_widget)
    void addHabitWeekWidget() {
        pinWidget(WidgetHabitWeekProvider.class);
    }
}
