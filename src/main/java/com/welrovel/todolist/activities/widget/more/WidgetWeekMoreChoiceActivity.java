/*
 * Shows a popup menu of options for one week widget, chosen by the appWidgetId intent extra, and
 * carries out the selected option. onCreate styles the system bars and skin, loads that widget's
 * WidgetConfig, inflates the menu layout and binds views with ButterKnife; with no config or no
 * current user it starts the launcher activity and finishes. updateViews then picks dark or light
 * colours and label texts from the config. Each toggle flips one config flag, saves it, asks
 * WidgetUpdater to redraw week widgets and closes the menu, while edit and filter open other
 * activities for the same widget id. Every handler ends in parentLayout(), which fades the menu
 * out and finishes after 300 ms.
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

import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.widget.edit.WidgetWeekEditActivity;
import com.welrovel.todolist.activities.widget.filter.WidgetCalendarFilterActivity;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

public class WidgetWeekMoreChoiceActivity extends AppCompatActivity {

    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.show_complete)
    TextView showComplete;
    @BindView(R.id.show_repeat)
    TextView showRepeat;
    @BindView(R.id.show_habit)
    TextView showHabit;
    @BindView(R.id.local_calendar)
    TextView localCalendar;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.refresh)
    TextView refresh;
    @BindView(R.id.filter)
    TextView filter;

    /**
     * Loaded in onCreate; updateViews and every click handler use it without a null check, relying
     * on onCreate having returned early when it was null.
     */
    private WidgetConfig config;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Bar styling and the skin are applied before super.onCreate and setContentView, so they
        // are set before any view of the menu layout is inflated.
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra falls back to INVALID_APPWIDGET_ID; whatever the lookup returns for
            // it is checked for null below.
            config = WidgetConfigActions.findWidgetConfigByWidgetId(getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
        }
        // Shares the month menu layout; ButterKnife.bind below requires every @BindView id of this
        // class to be present in it.
        setContentView(R.layout.activity_widget_month_more);
        // Must follow setContentView, because binding searches the window's decor view for the
        // ids.
        ButterKnife.bind(this);
        // Without a config or a current user the menu has nothing to act on, so the launcher
        // activity is started and this one finishes before updateViews dereferences config.
        if (config == null || MyApplication.getInstance().getCurrentUser() == null) {
            com.blankj.utilcode.util.ActivityUtils.startLauncherActivity();
            finish();
            return;
        }
        updateViews();
    }

    /**
     * Each label names the action a tap will perform, the opposite of the current state; for
     * example, with isShowComplete() true the entry reads hide_complete, and tapping it sets the
     * flag to false.
     */
    private void updateViews() {
        if (config.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
            showComplete.setTextColor(Color.WHITE);
            showRepeat.setTextColor(Color.WHITE);
            showHabit.setTextColor(Color.WHITE);
            localCalendar.setTextColor(Color.WHITE);
            edit.setTextColor(Color.WHITE);
            refresh.setTextColor(Color.WHITE);
            filter.setTextColor(Color.WHITE);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
            showComplete.setTextColor(Color.BLACK);
            showRepeat.setTextColor(Color.BLACK);
            showHabit.setTextColor(Color.BLACK);
            localCalendar.setTextColor(Color.BLACK);
            edit.setTextColor(Color.BLACK);
            refresh.setTextColor(Color.BLACK);
            filter.setTextColor(Color.BLACK);
        }
        if (config.isShowComplete()) {
            showComplete.setText(R.string.hide_complete);
        } else {
            showComplete.setText(R.string.show_complete);
        }
        if (config.isShowRepeat()) {
            showRepeat.setText(R.string.hide_repeat);
        } else {
            showRepeat.setText(R.string.show_repeat);
        }

        // The habit flag reads the other way round from the others: isHideHabit() true shows
        // show_all_habit, false shows show_today_habit.
        if (config.isHideHabit()) {
            showHabit.setText(R.string.show_all_habit);
        } else {
            showHabit.setText(R.string.show_today_habit);
        }

        if (config.isLocalCalendar()) {
            localCalendar.setText(R.string.cancel_local_calendar);
        } else {
            localCalendar.setText(R.string.local_calendar);
        }
    }

    /**
     * Every other handler in this class ends by calling this method, so each choice closes the
     * menu the same way.
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        // Animate the menu out, then close once the animation has played
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        DelayUtils.runDelayed(this::finish, 300L);
    }

    @OnClick(R.id.show_complete)
    void showComplete() {
        // Order is flip, save, redraw, close; updateWeekWidget is called only after the new value
        // has been saved.
        config.setShowComplete(!config.isShowComplete());
        WidgetConfigActions.saveWidgetConfig(config);
        // Receives only the context, not this widget's id.
        WidgetUpdater.updateWeekWidget(this);
        parentLayout();
    }

    @OnClick(R.id.show_repeat)
    void showRepeat() {
        config.setShowRepeat(!config.isShowRepeat());
        WidgetConfigActions.saveWidgetConfig(config);
        WidgetUpdater.updateWeekWidget(this);
        parentLayout();
    }

    @OnClick(R.id.show_habit)
    void showHabit() {
        // Toggling isHideHabit swaps the label updateViews will show between show_all_habit and
        // show_today_habit the next time the menu opens.
        config.setHideHabit(!config.isHideHabit());
        WidgetConfigActions.saveWidgetConfig(config);
        WidgetUpdater.updateWeekWidget(this);
        parentLayout();
    }

    @OnClick(R.id.local_calendar)
    void localCalendar() {
        config.setLocalCalendar(!config.isLocalCalendar());
        WidgetConfigActions.saveWidgetConfig(config);
        WidgetUpdater.updateWeekWidget(this);
        parentLayout();
    }

    @OnClick(R.id.edit)
    void edit() {
        Intent intent = new Intent(this, WidgetWeekEditActivity.class);
        // The edit screen gets the same appWidgetId this menu was opened with, taken from the
        // loaded config.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("appWidgetId", config.getWidgetId());
        startActivity(intent);
        parentLayout();
    }

    /**
     * Only redraws the widgets; no config value changes.
     */
    @OnClick(R.id.refresh)
    void refresh() {
        WidgetUpdater.updateWeekWidget(this);
        parentLayout();
    }

    @OnClick(R.id.filter)
    void filter() {
        Intent intent = new Intent(this, WidgetCalendarFilterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("appWidgetId", config.getWidgetId());
        // widgetType lets the shared filter activity know which widget kind the id belongs to; the
        // week-task menu passes weekTask instead.
        intent.putExtra("widgetType", "week");
        startActivity(intent);
        parentLayout();
    }
}
