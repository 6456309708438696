/*
 * Shows a small options popup for one calendar home-screen widget, picked by the widget id in the
 * launching intent. onCreate loads that widget's WidgetConfig. updateViews then colours the popup
 * and labels each option with the action a tap would take. Each toggle handler flips one flag on
 * the shared config, saves it, asks WidgetUpdater to redraw the calendar widget and closes through
 * parentLayout; edit and filter instead open another screen for the same widget id. The "miui"
 * extra selects the MIUI widget refresh, lets system night mode force the dark look and hides
 * several options.
 */
package com.welrovel.todolist.activities.widget.more;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
import com.welrovel.todolist.activities.widget.edit.WidgetCalendarEditActivity;
import com.welrovel.todolist.activities.widget.filter.WidgetCalendarFilterActivity;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

public class WidgetCalenderMoreChoiceActivity extends AppCompatActivity {

    // Opened from the MIUI widget: follows the system night mode and hides some options
    private boolean isMiui = false;

    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    @BindView(R.id.background)
    LinearLayout background;

    @BindView(R.id.show_time)
    TextView showTime;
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
     * Config of the widget this popup serves. It is set only in onCreate, and every click handler
     * changes and saves it in place. It is non-null once onCreate reaches updateViews.
     */
    private WidgetConfig widgetConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Bar colours and the app skin are set before super.onCreate and setContentView, so they
        // are in place before the layout is inflated.
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        ThemeSkinManager themeSkinManager = new ThemeSkinManager();
        themeSkinManager.applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // With no widget id extra the lookup uses INVALID_APPWIDGET_ID, and the null check
            // below handles a missing config. With a null intent, widgetConfig stays null and
            // isMiui stays false.
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(
                    getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID));
            isMiui = getIntent().getBooleanExtra("miui", false);
        }
        setContentView(R.layout.activity_widget_calendar_more);
        // Binding runs before the null check, so the views are bound even when the screen exits
        // early.
        ButterKnife.bind(this);
        // Without a config or a signed-in user there is nothing to change, so the app's launcher
        // screen opens and this popup finishes. The return keeps updateViews from dereferencing a
        // null widgetConfig.
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
            return;
        }
        updateViews();
    }

    private void updateViews() {
        // The popup is dark if the config says so, or, only when opened from MIUI, if the system
        // is in night mode. Example: isMiui true, config light and the uiMode night bits equal to
        // UI_MODE_NIGHT_YES give the dark-grey background with white text. The same state without
        // the MIUI extra stays white with black text.
        if (widgetConfig.isDark(this)
                || (isMiui && (getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
            showTime.setTextColor(Color.WHITE);
            showComplete.setTextColor(Color.WHITE);
            showRepeat.setTextColor(Color.WHITE);
            showHabit.setTextColor(Color.WHITE);
            localCalendar.setTextColor(Color.WHITE);
            edit.setTextColor(Color.WHITE);
            refresh.setTextColor(Color.WHITE);
            filter.setTextColor(Color.WHITE);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
            showTime.setTextColor(Color.BLACK);
            showComplete.setTextColor(Color.BLACK);
            showRepeat.setTextColor(Color.BLACK);
            showHabit.setTextColor(Color.BLACK);
            localCalendar.setTextColor(Color.BLACK);
            edit.setTextColor(Color.BLACK);
            refresh.setTextColor(Color.BLACK);
            filter.setTextColor(Color.BLACK);
        }
        // Each label names what a tap will do, so it shows the opposite of the current flag: with
        // showComplete true the option offers hiding completed items.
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
        if (widgetConfig.isShowRepeat()) {
            showRepeat.setText(R.string.hide_repeat);
        } else {
            showRepeat.setText(R.string.show_repeat);
        }
        // The habit flag is stored inverted. isHideHabit true offers showing all habits; false
        // offers showing only today's.
        if (widgetConfig.isHideHabit()) {
            showHabit.setText(R.string.show_all_habit);
        } else {
            showHabit.setText(R.string.show_today_habit);
        }
        if (widgetConfig.isLocalCalendar()) {
            localCalendar.setText(R.string.cancel_local_calendar);
        } else {
            localCalendar.setText(R.string.local_calendar);
        }
        if (isMiui) {
            edit.setVisibility(View.GONE);
        } else {
            edit.setVisibility(View.VISIBLE);
        }
        // On MIUI these two options are hidden. Nothing here makes them visible again, so
        // otherwise they keep the layout's own visibility.
        if (isMiui) {
            showComplete.setVisibility(View.GONE);
            showRepeat.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping outside the options, and every action below, closes the popup. The fade-out starts
     * first, and finish is delayed 300 ms so the fade has time to play.
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        DelayUtils.runDelayed(this::finish, 300L);
    }

    /**
     * The four toggles below follow the same pattern: flip one flag, save the config, redraw the
     * widget, close. Saving comes before the redraw, so the widget is refreshed only after the
     * change is stored. MIUI widgets use their own update call.
     */
    @OnClick(R.id.show_complete)
    void showComplete() {
        widgetConfig.setShowComplete(!widgetConfig.isShowComplete());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        if (isMiui) {
            WidgetUpdater.updateMiuiCalendarWidget(this);
        } else {
            WidgetUpdater.updateCalendarWidget(this);
        }
        parentLayout();
    }

    @OnClick(R.id.show_repeat)
    void showRepeat() {
        widgetConfig.setShowRepeat(!widgetConfig.isShowRepeat());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        if (isMiui) {
            WidgetUpdater.updateMiuiCalendarWidget(this);
        } else {
            WidgetUpdater.updateCalendarWidget(this);
        }
        parentLayout();
    }

    @OnClick(R.id.show_time)
    void showTime() {
        widgetConfig.setShowDetail(!widgetConfig.isShowDetail());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        if (isMiui) {
            WidgetUpdater.updateMiuiCalendarWidget(this);
        } else {
            WidgetUpdater.updateCalendarWidget(this);
        }
        parentLayout();
    }

    @OnClick(R.id.show_habit)
    void showHabit() {
        widgetConfig.setHideHabit(!widgetConfig.isHideHabit());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        if (isMiui) {
            WidgetUpdater.updateMiuiCalendarWidget(this);
        } else {
            WidgetUpdater.updateCalendarWidget(this);
        }
        parentLayout();
    }

    @OnClick(R.id.local_calendar)
    void localCalendar() {
        // Flips whether the widget uses the local calendar, then saves and redraws like the other
        // toggles.
        widgetConfig.setLocalCalendar(!widgetConfig.isLocalCalendar());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        if (isMiui) {
            WidgetUpdater.updateMiuiCalendarWidget(this);
        } else {
            WidgetUpdater.updateCalendarWidget(this);
        }
        parentLayout();
    }

    @OnClick(R.id.edit)
    void edit() {
        // Opens the calendar edit screen for the same widget id and passes the MIUI flag on; the
        // popup then closes.
        Intent intent = new Intent(this, WidgetCalendarEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.getWidgetId());
        intent.putExtra("miui", isMiui);
        startActivity(intent);
        parentLayout();
    }

    @OnClick(R.id.refresh)
    void refresh() {
        // Only redraws the widget; no config change is made or saved.
        WidgetUpdater.updateCalendarWidget(this);
        parentLayout();
    }

    @OnClick(R.id.filter)
    void filter() {
        // The filter screen also receives widgetType "calendar", which the edit screen does not
        // get.
        Intent intent = new Intent(this, WidgetCalendarFilterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.getWidgetId());
        intent.putExtra("widgetType", "calendar");
        intent.putExtra("miui", isMiui);
        startActivity(intent);
        parentLayout();
    }
}
