/*
 * Shows a year-and-month picker in a popup over a month widget and stores the chosen month in that
 * widget's WidgetConfig. onCreate loads the config from the intent's widget id, and initPicker
 * themes the card, sets the picker's bounds and preselects the stored year and month. While the
 * user scrolls, onDateSelected only updates the year and month fields. On dismiss, parentLayout()
 * compares them with the config and saves and refreshes month widgets only when something changed.
 */
package com.welrovel.todolist.activities.widget;

import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.AppInitHelper;
import com.welrovel.todolist.manager.PopupManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.zyyoona7.picker.DatePickerView;
import com.zyyoona7.picker.base.BaseDatePickerView;

import java.util.Calendar;
import java.util.Date;

import com.welrovel.todolist.widget.WidgetUpdater;

public class WidgetMonthChoiceActivity extends AppCompatActivity {

    @BindView(R.id.choice_month_picker)
    DatePickerView choiceMonthPicker;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;


    /**
     * Null when the lookup finds nothing, in which case onCreate finishes before the picker is set
     * up.
     */
    private WidgetConfig widgetConfig;

    /**
     * year and month hold the picker's current selection. They start at the stored values and
     * differ from widgetConfig only after the user scrolls.
     */
    private int year;

    private int month;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        new AppInitHelper().init(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            widgetConfig = WidgetConfigActions.getWidgetConfig(getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
        }
        setContentView(R.layout.activity_widget_month_choice);
        ButterKnife.bind(this);
        // Without a config or a signed-in user the launcher activity is opened instead and this
        // popup closes.
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
            return;
        }
        initPicker();
    }

    private void initPicker() {
        if (widgetConfig.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
            choiceMonthPicker.setLabelTextColor(Color.WHITE);
            choiceMonthPicker.setSelectedItemTextColor(Color.WHITE);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
            choiceMonthPicker.setLabelTextColor(Color.BLACK);
            choiceMonthPicker.setSelectedItemTextColor(Color.BLACK);
        }
        // The day column is hidden, so the picker chooses only a year and a month.
        choiceMonthPicker.hideDayItem();
        choiceMonthPicker.setNormalItemTextColorRes(R.color.grey);
        choiceMonthPicker.setTextSize(22, true);
        choiceMonthPicker.setLabelTextSize(15f);
        choiceMonthPicker.setVisibleItems(7);
        choiceMonthPicker.setCyclic(false);
        // The upper bound keeps the current month and day but moves the year to 2099. The lower
        // bound is January of 2000 with the current day.
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(Calendar.YEAR, 2099);
        choiceMonthPicker.setMaxDate(maxCalendar);
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(Calendar.YEAR, 2000);
        minCalendar.set(Calendar.MONTH, 0);
        choiceMonthPicker.setMinDate(minCalendar);
        // Values round-trip: what the listener reports is saved, and later handed back here
        // unchanged, so the config and the picker share one month numbering.
        year = widgetConfig.getYear();
        month = widgetConfig.getMonth();
        choiceMonthPicker.setSelectedYear(year);
        choiceMonthPicker.setSelectedMonth(month);

        choiceMonthPicker.setOnDateSelectedListener(this::onDateSelected);
    }

    /**
     * Parameters shadow the fields, hence this.; the day and date are ignored because the day
     * column is hidden.
     */
    private void onDateSelected(BaseDatePickerView view, int year, int month, int dayOfMonth, Date date) {
        this.year = year;
        this.month = month;
    }


    /**
     * The only path that saves. If the picker is left on the stored year and month, both checks
     * fail and nothing is written. Moving only the month makes the second check true, so year and
     * month are saved together and month widgets refresh. Either way the popup then closes after
     * the delay.
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        if (year != widgetConfig.getYear() || month != widgetConfig.getMonth()) {
            widgetConfig.setYear(year);
            widgetConfig.setMonth(month);
            WidgetConfigActions.saveWidgetConfig(widgetConfig);
            WidgetUpdater.updateMonthWidget(this);
        }
        PopupManager.getInstance(this).closeAnimation(null, parentLayout);
        DelayUtils.postDelayed(this::finish, 300);
    }

}
