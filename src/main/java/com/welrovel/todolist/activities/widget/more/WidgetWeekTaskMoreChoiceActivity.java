/*
 * Shows the option menu for one week-task widget, picked by the appWidgetId intent extra, and
 * applies whichever option is tapped. onCreate sets transparent bars and the current skin, fetches
 * that widget's WidgetConfig, inflates the menu layout and binds it; without a config or a current
 * user it opens the launcher activity and finishes. updateViews colours the menu for dark or light
 * mode and writes labels that describe what each toggle will do next. Toggles invert one flag,
 * store the config, redraw week-task widgets through WidgetUpdater and close the menu; edit and
 * filter start other screens for the same widget id. All handlers close through parentLayout(),
 * which fades the menu out and finishes after 300 ms.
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
import com.welrovel.todolist.activities.widget.edit.WidgetWeekTaskEditActivity;
import com.welrovel.todolist.activities.widget.filter.WidgetCalendarFilterActivity;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

public class WidgetWeekTaskMoreChoiceActivity extends AppCompatActivity {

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
     * Filled in onCreate; updateViews and all click handlers dereference it directly, so they
     * depend on onCreate having exited early when it was null.
     */
    private WidgetConfig config;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Styling and skin come before super.onCreate and setContentView, so they are in place
        // before the menu views are inflated.
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra falls back to INVALID_APPWIDGET_ID, and the lookup result is
            // null-checked after binding.
            config = WidgetConfigActions.findWidgetConfigByWidgetId(getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
        }
        // Uses the month menu layout; ButterKnife.bind below needs every @BindView id of this
        // class to exist in it.
        setContentView(R.layout.activity_widget_month_more);
        // Has to follow setContentView, since binding looks the ids up in the window's decor view.
        ButterKnife.bind(this);
        // Without a config or a current user there is nothing to configure, so the launcher
        // activity is started and this activity finishes before updateViews touches config.
        if (config == null || MyApplication.getInstance().getCurrentUser() == null) {
            com.blankj.utilcode.util.ActivityUtils.startLauncherActivity();
            finish();
            return;
        }
        updateViews();
    }

    /**
     * Dark mode uses the dark grey background with white text, light mode the white background
     * with black text; each label then names the opposite of the current flag, for example
     * hide_repeat while isShowRepeat() is true.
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

        // This flag reads the other way round: isHideHabit() true offers show_all_habit, false
        // offers show_today_habit.
        if (config.isHideHabit()) {
            showHabit.setText(R.string.show_all_habit);
        } else {
            showHabit.setText(R.string.show_today_habit);
        }

        // While the local calendar flag is on, the entry offers cancel_local_calendar to turn it
        // off.
        if (config.isLocalCalendar()) {
            localCalendar.setText(R.string.cancel_local_calendar);
        } else {
            localCalendar.setText(R.string.local_calendar);
        }
    }

    /**
     * Every other handler here ends by calling this, so each menu choice closes the screen the
     * same way.
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        // Animate the menu out, then close once the animation has played
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        DelayUtils.runDelayed(this::finish, 300L);
    }

    @OnClick(R.id.show_complete)
    void showComplete() {
        // Order is flip, save, redraw, close; updateWeekTaskWidget is called only after the new
        // value has been saved.
        config.setShowComplete(!config.isShowComplete());
        WidgetConfigActions.saveWidgetConfig(config);
        // Redraws through the week-task updater and passes only the context, not this widget's id.
        WidgetUpdater.updateWeekTaskWidget(this);
        parentLayout();
    }

    @OnClick(R.id.show_repeat)
    void showRepeat() {
        config.setShowRepeat(!config.isShowRepeat());
        WidgetConfigActions.saveWidgetConfig(config);
        WidgetUpdater.updateWeekTaskWidget(this);
        parentLayout();
    }

    @OnClick(R.id.show_habit)
    void showHabit() {
        // Toggling isHideHabit changes which habit label updateViews will show the next time the
        // menu opens.
        config.setHideHabit(!config.isHideHabit());
        WidgetConfigActions.saveWidgetConfig(config);
        WidgetUpdater.updateWeekTaskWidget(this);
        parentLayout();
    }

    @OnClick(R.id.local_calendar)
    void localCalendar() {
        config.setLocalCalendar(!config.isLocalCalendar());
        WidgetConfigActions.saveWidgetConfig(config);
        WidgetUpdater.updateWeekTaskWidget(this);
        parentLayout();
    }

    @OnClick(R.id.edit)
    void edit() {
        // Opens the week-task edit screen rather than the week one, with the widget id taken from
        // the loaded config.
        Intent intent = new Intent(this, WidgetWeekTaskEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("appWidgetId", config.getWidgetId());
        startActivity(intent);
        parentLayout();
    }

    /**
     * Redraws week-task widgets only; no config value is changed or saved.
     */
    @OnClick(R.id.refresh)
    void refresh() {
        WidgetUpdater.updateWeekTaskWidget(this);
        parentLayout();
    }

    @OnClick(R.id.filter)
    void filter() {
        Intent intent = new Intent(this, WidgetCalendarFilterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("appWidgetId", config.getWidgetId());
        // weekTask tells the shared filter activity which widget kind the id belongs to; the week
        // menu passes week for the same screen.
        intent.putExtra("widgetType", "weekTask");
        startActivity(intent);
        parentLayout();
    }
}
