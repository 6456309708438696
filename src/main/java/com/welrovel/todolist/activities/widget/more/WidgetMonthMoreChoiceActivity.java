/*
 * Shows a small pop-up sheet for a month-view home-screen widget. It has four toggles (completed
 * items, repeating items, habit scope and local calendar), links to the edit and calendar filter
 * screens, and a manual refresh. onCreate loads the widget's WidgetConfig from the intent's widget
 * id and goes to the launcher when that config or the current user is missing. Otherwise it tints
 * the sheet and labels each toggle from the config. Each toggle flips one flag on the shared
 * config, saves it and redraws month widgets. Every action then calls parentLayout(), which fades
 * the sheet out and finishes it 300 ms later.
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
import com.welrovel.todolist.activities.widget.edit.WidgetMonthEditActivity;
import com.welrovel.todolist.activities.widget.filter.WidgetCalendarFilterActivity;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

/**
 * 月视图小组件的更多操作界面
 */
public class WidgetMonthMoreChoiceActivity extends AppCompatActivity {
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.refresh)
    TextView refresh;

    @BindView(R.id.show_repeat)
    TextView showRepeat;
    @BindView(R.id.show_complete)
    TextView showComplete;
    @BindView(R.id.show_habit)
    TextView showHabit;
    @BindView(R.id.local_calendar)
    TextView localCalendar;
    @BindView(R.id.filter)
    TextView filter;

    /**
     * Config of the widget that opened this sheet. updateTheme() reads it, and the four toggles
     * change it in place before saving.
     */
    private WidgetConfig widgetConfig;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Bars and skin are set before super.onCreate and before the layout is inflated.
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), 0);
        BarUtils.setNavBarColor(WidgetMonthMoreChoiceActivity.this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing id extra becomes INVALID_APPWIDGET_ID, which is looked up like any other
            // id.
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));

        }
        setContentView(R.layout.activity_widget_month_more);
        // Must come after setContentView, because the bound views are found in the inflated
        // layout.
        ButterKnife.bind(this);
        // If either the config or the signed-in user is missing, the launcher is opened and the
        // sheet closes untouched.
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
        } else {
            updateTheme();
        }
    }

    /**
     * Dark widgets get a dark grey panel with white text and light ones a white panel with black
     * text. Each toggle label is then chosen to name what a tap will switch to.
     */
    private void updateTheme() {
        if (widgetConfig.isDark(this)) {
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
        // Example: while completed items are shown, the label reads hide_complete, and a tap sets
        // the flag to false.
        if (widgetConfig.isShowComplete()) {
            showComplete.setText(R.string.hide_complete);
        } else {
            showComplete.setText(R.string.show_complete);
        }

        if (widgetConfig.isShowRepeat()) {
            showRepeat.setText(R.string.hide_repeat);
        } else {
            showRepeat.setText(R.string.show_repeat);
        }

        // The habit flag is stored as "hide": when it is set the label is show_all_habit, and when
        // it is cleared the label is show_today_habit.
        if (widgetConfig.isHideHabit()) {
            showHabit.setText(R.string.show_all_habit);
        } else {
            showHabit.setText(R.string.show_today_habit);
        }

        // When the local calendar is on, the label offers cancel_local_calendar; otherwise it
        // offers local_calendar.
        if (widgetConfig.isLocalCalendar()) {
            localCalendar.setText(R.string.cancel_local_calendar);
        } else {
            localCalendar.setText(R.string.local_calendar);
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
        // Flips the flag, saves the config, then redraws month widgets. The label is not updated
        // because the sheet closes right after.
        widgetConfig.setShowComplete(!widgetConfig.isShowComplete());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateMonthWidget(this);
        parentLayout();
    }

    /**
     * 是否展示重复事项
     */
    @OnClick(R.id.show_repeat)
    void showRepeat() {
        // Same flip, save and redraw sequence, applied to the repeating-items flag.
        widgetConfig.setShowRepeat(!widgetConfig.isShowRepeat());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateMonthWidget(this);
        parentLayout();
    }

    /**
     * 切换习惯的显示范围
     */
    @OnClick(R.id.show_habit)
    void showHabit() {
        // Same sequence for hideHabit. Example: false becomes true, so the next time the sheet
        // opens the label reads show_all_habit.
        widgetConfig.setHideHabit(!widgetConfig.isHideHabit());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateMonthWidget(this);
        parentLayout();
    }

    /**
     * 切换是否使用系统日历
     */
    @OnClick(R.id.local_calendar)
    void localCalendar() {
        // Same sequence for the local-calendar flag.
        widgetConfig.setLocalCalendar(!widgetConfig.isLocalCalendar());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateMonthWidget(this);
        parentLayout();
    }

    /**
     * 编辑小组件
     */
    @OnClick(R.id.edit)
    void edit() {
        Intent intent = new Intent(this, WidgetMonthEditActivity.class);
        // NEW_TASK lets the editor start from this sheet in its own task, and CLEAR_TOP drops
        // activities above an existing instance of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Forwards the widget id so the editor opens this widget's config.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.getWidgetId());
        startActivity(intent);
        parentLayout();
    }

    /**
     * 设置事项过滤
     */
    @OnClick(R.id.filter)
    void filter() {
        Intent intent = new Intent(this, WidgetCalendarFilterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.getWidgetId());
        // Unlike the list sheet, this also sends "widgetType" set to "month" to the calendar
        // filter screen along with the widget id.
        intent.putExtra("widgetType", "month");
        startActivity(intent);
        parentLayout();
    }

    /**
     * 刷新小组件
     */
    @OnClick(R.id.refresh)
    void refresh() {
        // Redraws month widgets without changing any config.
        WidgetUpdater.updateMonthWidget(this);
        parentLayout();
    }
}
