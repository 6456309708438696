/*
 * Lets the user pick a year and month for one widget and stores the choice in that widget's
 * config. onCreate loads the config for the widget id in the intent and exits to the launcher if
 * the config or the current user is missing. setupPicker themes the picker and seeds selectedYear
 * and selectedMonth, and the picker listener keeps those two fields current. Tapping the root
 * layout saves and refreshes a widget only when the choice changed, then fades out and finishes.
 */
package com.welrovel.todolist.activities.widget.choice;

import android.appwidget.AppWidgetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.view.datePicker.BaseDatePickerView;
import com.welrovel.todolist.view.datePicker.DatePickerView;
import com.welrovel.todolist.widget.WidgetUpdater;

import java.util.Calendar;
import java.util.Date;

public class WidgetMonthChoiceActivity extends AppCompatActivity {

    /**
     * Values of the "type" extra; they choose which widget parentLayout() refreshes.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SPECIAL = 1;

    @BindView(R.id.choice_month_picker)
    DatePickerView choiceMonthPicker;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    // 类型
    private int widgetType;
    // 待设置小部件
    private WidgetConfig widgetConfig;

    // 选中年月
    private int selectedYear;
    private int selectedMonth;

    /**
     * Comes from the "miui" extra; when true, system night mode alone is enough to select the dark
     * styling.
     */
    private boolean isMiui = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A null intent leaves widgetConfig null, and the check below turns that into an early
            // exit.
            int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
            widgetType = getIntent().getIntExtra("type", TYPE_NORMAL);
            isMiui = getIntent().getBooleanExtra("miui", false);
        }
        setContentView(R.layout.activity_widget_month_choice);
        ButterKnife.bind(this);
        // The return keeps setupPicker from running against a null widgetConfig.
        if (widgetConfig == null || MyApplication.getInstance()
                .getCurrentUser() == null) {
            // 关闭页面
            ActivityUtils.startLauncherActivity();
            finish();
            return;
        }
        setupPicker();
    }

    private void setupPicker() {
        // Dark styling applies when the config says so, or when MIUI was flagged and uiMode's
        // night bits equal UI_MODE_NIGHT_YES.
        if (widgetConfig.isDark(this) || (isMiui && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
            choiceMonthPicker.setLabelTextColor(Color.WHITE);
            choiceMonthPicker.setSelectedItemTextColor(Color.WHITE);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
            choiceMonthPicker.setLabelTextColor(Color.BLACK);
            choiceMonthPicker.setSelectedItemTextColor(Color.BLACK);
        }
        choiceMonthPicker.hideDayItem();
        choiceMonthPicker.setNormalItemTextColorRes(R.color.grey);
        choiceMonthPicker.setTextSize(22, true);
        choiceMonthPicker.setLabelTextSize(15);
        choiceMonthPicker.setVisibleItems(7); // 设置显示行数
        choiceMonthPicker.setCyclic(false);//是否循环滚动
        // Calendar.getInstance() starts at the current date and time, and only the year is changed
        // here (plus the month for the minimum). The range therefore runs from January 1900 to the
        // current month of 2099, and both ends keep today's day.
        Calendar calendarMax = Calendar.getInstance();
        calendarMax.set(Calendar.YEAR, 2099);
        choiceMonthPicker.setMaxDate(calendarMax);

        Calendar calendarMin = Calendar.getInstance();
        calendarMin.set(Calendar.YEAR, 1900);
        calendarMin.set(Calendar.MONTH, 0);
        choiceMonthPicker.setMinDate(calendarMin);

        // These seeds are also the baseline that parentLayout() compares against.
        selectedYear = widgetConfig.getYear();
        selectedMonth = widgetConfig.getMonth();

        choiceMonthPicker.setSelectedYear(selectedYear);
        choiceMonthPicker.setSelectedMonth(selectedMonth);
        choiceMonthPicker.setOnDateSelectedListener(this::onDateSelected);
    }

    /**
     * Only records the choice; nothing is saved until the root layout is tapped.
     */
    private void onDateSelected(BaseDatePickerView view, int year, int month, int day, Date selectedDate) {
        selectedYear = year;
        selectedMonth = month;
    }

    @OnClick(R.id.parent_layout)
    void parentLayout() {
        // For example, a config of 2024/5 with the picker left at 2024/5 skips saving and
        // refreshing and goes straight to closing.
        if (selectedYear != widgetConfig.getYear() || selectedMonth != widgetConfig.getMonth()) {
            widgetConfig.setYear(selectedYear);
            widgetConfig.setMonth(selectedMonth);
            WidgetConfigActions.saveWidgetConfig(widgetConfig);
            // Any type other than the two constants saves the config but refreshes no widget.
            switch (widgetType) {
                case TYPE_NORMAL -> WidgetUpdater.updateCalendarWidget(this);
                case TYPE_SPECIAL -> WidgetUpdater.updateMonthWidget(this);
            }
        }
        ViewAnimationHelper.getInstance(this)
                .fadeOutAndShow(null, parentLayout);
        // Finishing 300 ms later instead of at once leaves time for the fade started above.
        DelayUtils.runDelayed(this::finish, 300);
    }
}
