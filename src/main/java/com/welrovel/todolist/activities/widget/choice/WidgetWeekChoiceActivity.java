/*
 * Lets the user pick a year, month and week number for one week widget and stores them in its
 * config. onCreate loads the config for the widget id in the intent and exits to the launcher if
 * the config or the current user is missing. setupPickers fills three wheel pickers, sizes the
 * week list to the stored month and selects the stored values. Changing the year or month resizes
 * the week list. Tapping the root layout always saves all three picks, refreshes the week widget
 * and closes.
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
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;
import com.zyyoona7.picker.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class WidgetWeekChoiceActivity extends AppCompatActivity {
    @BindView(R.id.year_picker)
    OptionsPickerView yearPicker;
    @BindView(R.id.month_picker)
    OptionsPickerView monthPicker;
    @BindView(R.id.week_picker)
    OptionsPickerView weekPicker;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.year_text)
    TextView yearText;
    @BindView(R.id.month_text)
    TextView monthText;
    @BindView(R.id.week_text)
    TextView weekText;

    // 待设置小部件
    private WidgetConfig widgetConfig;

    /**
     * Backing lists for the three pickers; stored values are mapped to picker positions with
     * indexOf on these lists.
     */
    private List<Integer> yearList;
    private List<Integer> monthList;
    /**
     * Starts empty and is replaced in setupPickers. Its size is the current week count that the
     * selection handlers compare against.
     */
    private List<Integer> weekList = new ArrayList<>();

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
        }
        setContentView(R.layout.activity_widget_week_choice);
        ButterKnife.bind(this);
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            // 关闭页面
            ActivityUtils.startLauncherActivity();
            finish();
            // The return keeps setupPickers from running against a null widgetConfig.
            return;
        }
        setupPickers();
    }

    private void setupPickers() {
        yearList = new ArrayList<>();
        // 101 years, 1999 through 2099 inclusive.
        for (int i = 1999; i <= 2099; i++) {
            yearList.add(i);
        }
        yearPicker.setTextSize(18, true);
        yearPicker.setVisibleItems(8);
        yearPicker.setData(yearList);
        yearPicker.setResetSelectedPosition(true);
        yearPicker.setTextBoundaryMargin(0);
        yearPicker.setCurved(true);
        yearPicker.setOnOptionsSelectedListener(this::onYearSelected);

        monthList = new ArrayList<>();
        // Months are held as 1 to 12.
        for (int i = 1; i <= 12; i++) {
            monthList.add(i);
        }
        monthPicker.setTextSize(18, true);
        monthPicker.setVisibleItems(8);
        monthPicker.setData(monthList);
        monthPicker.setResetSelectedPosition(true);
        monthPicker.setTextBoundaryMargin(0);
        monthPicker.setCurved(true);
        monthPicker.setOnOptionsSelectedListener(this::onMonthSelected);

        weekPicker.setTextSize(18, true);
        weekPicker.setVisibleItems(8);
        weekPicker.setResetSelectedPosition(true);
        weekPicker.setTextBoundaryMargin(0);
        weekPicker.setCurved(true);
        // Dark or light styling comes from the config alone.
        if (widgetConfig.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
            yearPicker.setNormalItemTextColor(SkinCompatResources.getColor(this, R.color.grey));
            yearPicker.setSelectedItemTextColor(SkinCompatResources.getColor(this, R.color.white));
            monthPicker.setNormalItemTextColor(SkinCompatResources.getColor(this, R.color.grey));
            monthPicker.setSelectedItemTextColor(SkinCompatResources.getColor(this, R.color.white));
            weekPicker.setNormalItemTextColor(SkinCompatResources.getColor(this, R.color.grey));
            weekPicker.setSelectedItemTextColor(SkinCompatResources.getColor(this, R.color.white));
            yearText.setTextColor(Color.WHITE);
            monthText.setTextColor(Color.WHITE);
            weekText.setTextColor(Color.WHITE);
            // These plain-colour calls run after the skin-resolved ones above, so the selected
            // items end up Color.WHITE.
            monthPicker.setSelectedItemTextColor(Color.WHITE);
            yearPicker.setSelectedItemTextColor(Color.WHITE);
            weekPicker.setSelectedItemTextColor(Color.WHITE);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
            yearPicker.setNormalItemTextColor(SkinCompatResources.getColor(this, R.color.grey));
            yearPicker.setSelectedItemTextColor(SkinCompatResources.getColor(this, R.color.black));
            monthPicker.setNormalItemTextColor(SkinCompatResources.getColor(this, R.color.grey));
            monthPicker.setSelectedItemTextColor(SkinCompatResources.getColor(this, R.color.black));
            weekPicker.setNormalItemTextColor(SkinCompatResources.getColor(this, R.color.grey));
            weekPicker.setSelectedItemTextColor(SkinCompatResources.getColor(this, R.color.black));
            yearText.setTextColor(Color.BLACK);
            monthText.setTextColor(Color.BLACK);
            weekText.setTextColor(Color.BLACK);
            // Likewise, the selected items end up Color.BLACK here.
            monthPicker.setSelectedItemTextColor(Color.BLACK);
            yearPicker.setSelectedItemTextColor(Color.BLACK);
            weekPicker.setSelectedItemTextColor(Color.BLACK);
        }
        // The stored month is passed minus one; for example, a stored month of 3 reaches DateUtils
        // as 2. The list then becomes 1 up to the returned count.
        int weekCount = DateUtils.getWeekCountOfMonth(widgetConfig.getYear(), widgetConfig.getMonth() - 1);
        weekList = new ArrayList<>();
        for (int i = 1; i <= weekCount; i++) {
            weekList.add(i);
        }
        weekPicker.setData(weekList);

        // indexOf maps each stored value to a position; a value absent from its list yields -1.
        yearPicker.setOpt1SelectedPosition(yearList.indexOf(widgetConfig.getYear()));
        monthPicker.setOpt1SelectedPosition(monthList.indexOf(widgetConfig.getMonth()));
        // Week positions are looked up after the week list is built, so they match the stored
        // month's week count.
        weekPicker.setOpt1SelectedPosition(weekList.indexOf(widgetConfig.getWeek()));
    }

    private void onYearSelected(int options1, Object item1, int options2, Object item2, int options3, Object item3) {
        // The handler ignores its arguments and reads both current selections from the pickers. It
        // therefore uses the month wheel's present value even though only the year moved.
        int year = (Integer) yearPicker.getOpt1SelectedData();
        int month = (Integer) monthPicker.getOpt1SelectedData();
        int weekCount = DateUtils.getWeekCountOfMonth(year, month - 1);
        // The list is rebuilt only when the count changes. For example, moving from a 5-week month
        // to a 6-week one replaces it with 1 to 6, while two 5-week months keep the existing data.
        if (weekCount != weekList.size()) {
            weekList = new ArrayList<>();
            for (int i = 1; i <= weekCount; i++) {
                weekList.add(i);
            }
            weekPicker.setData(weekList);
        }
    }

    /**
     * Same recount as onYearSelected, triggered by the month wheel.
     */
    private void onMonthSelected(int options1, Object item1, int options2, Object item2, int options3, Object item3) {
        int year = (Integer) yearPicker.getOpt1SelectedData();
        int month = (Integer) monthPicker.getOpt1SelectedData();
        int weekCount = DateUtils.getWeekCountOfMonth(year, month - 1);
        if (weekCount != weekList.size()) {
            weekList = new ArrayList<>();
            for (int i = 1; i <= weekCount; i++) {
                weekList.add(i);
            }
            weekPicker.setData(weekList);
        }
    }

    @OnClick(R.id.parent_layout)
    void parentLayout() {
        // All three values are saved and the widget refreshed on every tap, whether or not
        // anything changed.
        widgetConfig.setYear((Integer) yearPicker.getOpt1SelectedData());
        widgetConfig.setMonth((Integer) monthPicker.getOpt1SelectedData());
        widgetConfig.setWeek((Integer) weekPicker.getOpt1SelectedData());
        WidgetConfigActions.saveWidgetConfig(widgetConfig);
        WidgetUpdater.updateWeekWidget(this);
        ViewAnimationHelper.getInstance(this)
                .fadeOutAndShow(null, parentLayout);
        // Finishing 300 ms later instead of at once leaves time for the fade started above.
        DelayUtils.runDelayed(this::finish, 300);
    }
}
