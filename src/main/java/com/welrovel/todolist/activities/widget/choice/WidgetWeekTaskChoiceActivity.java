/*
 * Picks the date a week task widget shows with three wheels: year, month and day. onCreate loads
 * the widget's config, then setupPickers fills the wheels and selects the stored date, or today
 * when none is stored. Changing the year or month goes through loadDays, which rebuilds the day
 * wheel only when the month length changes. A tap outside the wheels writes the three selected
 * values into the config, saves it, redraws the week task widgets and fades the screen out before
 * finishing.
 */
package com.welrovel.todolist.activities.widget.choice;

import android.appwidget.AppWidgetManager;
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
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;
import com.zyyoona7.picker.OptionsPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Dialog-style screen that picks the day a week task widget shows (its week and selected day);
 * tapping outside the wheels saves the date and redraws the widget.
 */
public class WidgetWeekTaskChoiceActivity extends AppCompatActivity {
    @BindView(R.id.year_picker)
    OptionsPickerView yearPicker;
    @BindView(R.id.month_picker)
    OptionsPickerView monthPicker;
    @BindView(R.id.day_picker)
    OptionsPickerView dayPicker;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.year_text)
    TextView yearText;
    @BindView(R.id.month_text)
    TextView monthText;
    @BindView(R.id.day_text)
    TextView dayText;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    /**
     * Loaded in onCreate; its year, month and day are overwritten and saved only when the outside
     * area is tapped.
     */
    private WidgetConfig widgetConfig;

    /**
     * Holds 1999 to 2099 once setupPickers runs; the wheels return these Integer values by
     * position.
     */
    private List<Integer> yearList;
    /**
     * Holds 1 to 12 once setupPickers runs, so stored months are 1-based.
     */
    private List<Integer> monthList;
    /**
     * Reloaded only when the number of days of the chosen month changes.
     */
    private List<Integer> dayList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // The widget id comes in under the platform's EXTRA_APPWIDGET_ID key, defaulting to
            // INVALID_APPWIDGET_ID.
            int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        }
        setContentView(R.layout.activity_widget_week_task_choice);
        ButterKnife.bind(this);
        // Without a config or a signed-in user the launcher opens instead. The return keeps
        // setupPickers from reading a null config.
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
            return;
        }
        setupPickers();
    }

    /**
     * Shared styling for all three wheels: 18-size text, 8 visible rows, curved, no text boundary
     * margin.
     */
    private static void setupPicker(OptionsPickerView picker) {
        picker.setTextSize(18, true);
        picker.setVisibleItems(8);
        picker.setResetSelectedPosition(true);
        picker.setTextBoundaryMargin(0);
        picker.setCurved(true);
    }

    private void setupPickers() {
        yearList = new ArrayList<>();
        // 101 years from 1999 through 2099. A stored year outside this range has index -1 in
        // yearList.
        for (int i = 1999; i <= 2099; i++) {
            yearList.add(i);
        }
        monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthList.add(i);
        }
        setupPicker(yearPicker);
        setupPicker(monthPicker);
        setupPicker(dayPicker);
        yearPicker.setData(yearList);
        monthPicker.setData(monthList);
        yearPicker.setOnOptionsSelectedListener(this::onYearOrMonthSelected);
        monthPicker.setOnOptionsSelectedListener(this::onYearOrMonthSelected);
        boolean dark = widgetConfig.isDark(this);
        background.setBackgroundResource(dark ? R.drawable.shape_bg_dark_grey_10 : R.drawable.shape_bg_white_10);
        int selectedColor = dark ? Color.WHITE : Color.BLACK;
        for (OptionsPickerView picker : new OptionsPickerView[]{yearPicker, monthPicker, dayPicker}) {
            picker.setNormalItemTextColor(SkinCompatResources.getColor(this, R.color.grey));
            picker.setSelectedItemTextColor(selectedColor);
        }
        yearText.setTextColor(selectedColor);
        monthText.setTextColor(selectedColor);
        dayText.setTextColor(selectedColor);

        // A widget without a date yet starts on today.
        Calendar today = Calendar.getInstance();
        // A zero field means no date was stored, so today is used. Calendar.MONTH is 0-based,
        // hence the +1 to match the 1-based monthList.
        int year = widgetConfig.getYear() == 0 ? today.get(Calendar.YEAR) : widgetConfig.getYear();
        int month = widgetConfig.getMonth() == 0 ? today.get(Calendar.MONTH) + 1 : widgetConfig.getMonth();
        int day = widgetConfig.getDay() == 0 ? today.get(Calendar.DAY_OF_MONTH) : widgetConfig.getDay();
        // The day wheel must hold this month's days before its selection is set. A stored day past
        // the month's end, such as 31 in a 30-day month, has index -1 and is clamped to 0, the
        // first day.
        loadDays(year, month);
        yearPicker.setOpt1SelectedPosition(yearList.indexOf(year));
        monthPicker.setOpt1SelectedPosition(monthList.indexOf(month));
        dayPicker.setOpt1SelectedPosition(Math.max(0, dayList.indexOf(day)));
    }

    private void loadDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, and month - 1 converts to Calendar's 0-based month,
        // so getActualMaximum reflects only this year and month. February of a leap year, for
        // example, gives 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Only the size is compared, because a month's days always run from 1 to its count. Going
        // from a 31-day month to another 31-day month keeps the list and the wheel's position,
        // while moving to a 30-day month rebuilds it.
        if (dayCount != dayList.size()) {
            dayList = new ArrayList<>();
            for (int i = 1; i <= dayCount; i++) {
                dayList.add(i);
            }
            dayPicker.setData(dayList);
        }
    }

    /**
     * The wheels give data by position, so year and month are read back from both pickers.
     */
    private void onYearOrMonthSelected(int options1, Object item1, int options2, Object item2, int options3, Object item3) {
        // The listener's own arguments are ignored; both wheels are read so either change uses the
        // current pair.
        loadDays((Integer) yearPicker.getOpt1SelectedData(), (Integer) monthPicker.getOpt1SelectedData());
    }

    @OnClick(R.id.parent_layout)
    void parentLayout() {
        // The Integer casts hold because each wheel's data is one of the Integer lists.
        widgetConfig.setYear((Integer) yearPicker.getOpt1SelectedData());
        widgetConfig.setMonth((Integer) monthPicker.getOpt1SelectedData());
        widgetConfig.setDay((Integer) dayPicker.getOpt1SelectedData());
        // Saved before the redraw so the widgets are updated after the new date is stored.
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateWeekTaskWidget(this);
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        // The delay lets the fade play before the screen closes.
        DelayUtils.runDelayed(this::finish, 300);
    }
}
