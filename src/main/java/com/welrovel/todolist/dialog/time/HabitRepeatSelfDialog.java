/*
 * A dialog for building a custom repeat rule for a habit, in one of three start modes: every N
 * days, weeks, months or years; fixed calendar dates; or a number of times per week, month or
 * year. The caller sets the rule, the start time and a listener through the chained setters before
 * the view is created, because initViews reads the rule once during onCreateView to restore the
 * pickers, switches, day grids and calendar selection. The startMode field decides which controls
 * updateRepeatModeViews and updateCalendarMode show, and which controls confirm reads. On confirm
 * the dialog checks the VIP status and the selection, writes the active mode's choices and a
 * display message into the TaskRepeat, passes it to the listener and dismisses.
 */
package com.welrovel.todolist.dialog.time;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.LunarInfo;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.haibin.calendarview.LunarCalendar;
import com.haibin.calendarview.LunarUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.RepeatDayAdapter;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.zyyoona7.picker.OptionsPickerView;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HabitRepeatSelfDialog extends BaseDialog {

    /**
     * The bound views stay null until ButterKnife.bind runs in onCreateView, so any method that
     * touches them must run after that.
     */
    @BindView(R.id.calendar_view)
    CalendarView calendarView;

    @BindView(R.id.type_picker)
    OptionsPickerView typePicker;
    @BindView(R.id.num_picker)
    OptionsPickerView numPicker;
    @BindView(R.id.month_day_list)
    RecyclerView monthDayView;
    @BindView(R.id.week_day_list)
    RecyclerView weekDayView;
    @BindView(R.id.last_day_layout)
    RelativeLayout lastDayLayout;

    @BindView(R.id.calendar_layout)
    LinearLayout calendarLayout;
    @BindView(R.id.switch_jump_holiday)
    SwitchButton switchJumpHoliday;
    @BindView(R.id.switch_jump_weekend)
    SwitchButton switchJumpWeekend;
    @BindView(R.id.switch_last_day)
    SwitchButton switchLastDay;
    @BindView(R.id.switch_use_lunar)
    SwitchButton switchUseLunar;
    @BindView(R.id.jump_weekend_layout)
    RelativeLayout jumpWeekendLayout;
    @BindView(R.id.jump_holiday_layout)
    RelativeLayout jumpHolidayLayout;
    @BindView(R.id.lunar_layout)
    RelativeLayout lunarLayout;
    @BindView(R.id.month_info)
    TextView monthInfo;

    @BindView(R.id.num_layout)
    RelativeLayout numLayout;
    @BindView(R.id.mode_num_type_picker)
    OptionsPickerView modeNumTypePicker;
    @BindView(R.id.mode_num_num_picker)
    OptionsPickerView modeNumNumPicker;

    @BindView(R.id.self_layout)
    RelativeLayout selfLayout;

    @BindView(R.id.repeat_normal)
    TextView repeatNormal;
    @BindView(R.id.repeat_fixed)
    TextView repeatFixed;
    @BindView(R.id.repeat_tip)
    TextView repeatTip;
    @BindView(R.id.repeat_num)
    TextView repeatNum;

    /**
     * Both grids hold label strings: "1" to "31" for month days and weekday names for week days.
     * confirm parses the selected labels back into integers.
     */
    private RepeatDayAdapter monthDayAdapter;
    private RepeatDayAdapter weekDayAdapter;

    /**
     * Set from the stored rule in initViews and by the three mode tabs. updateRepeatModeViews
     * treats any value other than NUM or NORMAL as the fixed-date mode.
     */
    private int startMode = TaskRepeat.START_MODE_NORMAL;
    /**
     * Null means no rule was passed in, in which case confirm creates a new TaskRepeat.
     */
    private TaskRepeat taskRepeat;
    private OnRepeatSelectedListener onRepeatSelectedListener;
    /**
     * Epoch millis used by the calendar intercepts. Stays 0 when setStartTime is not called.
     */
    private long startTime;
    /**
     * Returns a bare instance; configure it with the chained setters before showing.
     */
    public static HabitRepeatSelfDialog newInstance() {
        return new HabitRepeatSelfDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置样式
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must follow bind because it configures the bound views and restores the passed
        // rule into them.
        View view = inflater.inflate(R.layout.dialog_habit_repeat_self, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow()
                .getAttributes();
        // The width is the screen width less 30dp, for example 1080 − 90 = 990 px on a 1080 px
        // screen at density 3. The height follows the content.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow()
                .setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * Shared by the three mode tabs. Clipping to this rounded rectangle with a 250dp radius rounds
     * the highlighted background that updateRepeatModeViews gives the active tab.
     */
    ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            float cornerRadius = ConvertUtils.dp2px(250);
            outline.setRoundRect(rect, cornerRadius);
        }
    };

    /**
     * In normal mode the week bar is hidden, no day is blocked, and the header shows only the
     * month name. The other modes show the week bar, block days before the start day, and show
     * year and month. Both branches end by scrolling to today's month, so switching tabs resets
     * the visible month.
     */
    private void updateCalendarMode() {
        if (startMode == TaskRepeat.START_MODE_NORMAL) {
            calendarView.weekBar.setVisibility(View.GONE);
            calendarView.setOnCalendarInterceptListener(null);
            calendarView.setOnMonthChangeListener((year, month) -> onMonthChangeShowInfo(year, month));
            monthInfo.setText(DateUtils.formatMonthName(DateUtils.getMonthOf(System.currentTimeMillis())));
        } else {
            calendarView.weekBar.setVisibility(View.VISIBLE);
            calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
                @Override
                public boolean onCalendarIntercept(Calendar calendar) {
                    // Returning true blocks the cell. Each day is compared with the start of
                    // startTime's day, so the start day itself stays selectable even if startTime
                    // is mid-afternoon, while every earlier day is blocked.
                    return calendar.getTimeInMillis() < DateUtils.getDayStartMillis(startTime);
                }

                @Override
                public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

                }
            });
            calendarView.setOnMonthChangeListener((year, month) -> onMonthChangeShowRange(year, month));
            monthInfo.setText(DateUtils.formatYearMonth(DateUtils.getYearOf(System.currentTimeMillis()), DateUtils.getMonthOf(System.currentTimeMillis())));
        }
        calendarView.scrollToCurrent();
    }

    /**
     * Fills the count picker according to the period: 1–7 for a week, 1–31 for a month, 1–365 for
     * a year. Picking "month", for example, yields 31 entries. A label matching none of these
     * leaves the picker with an empty list.
     */
    private void setupModeNumOptions(String periodLabel) {
        // 初始化内容
        List<Integer> numList = new ArrayList<>();
        // Labels are compared with the localized resource strings, which match because the period
        // pickers are filled from the same resources in initViews.
        if (periodLabel.equals(getString(R.string.week))) {
            for (int i = 1; i <= 7; i++) {
                numList.add(i);
            }
        } else if (periodLabel.equals(getString(R.string.month))) {
            for (int i = 1; i <= 31; i++) {
                numList.add(i);
            }
        } else if (periodLabel.equals(getString(R.string.year))) {
            for (int i = 1; i <= 365; i++) {
                numList.add(i);
            }
        }
        modeNumNumPicker.setData(numList);
    }

    /**
     * First resets all three tabs to grey with no background, then highlights the active one, sets
     * its tip and shows that mode's layouts. It finishes with updateCalendarMode so the calendar
     * listeners and header match the new mode.
     */
    private void updateRepeatModeViews() {
        repeatNum.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.darkGrey));
        repeatNum.setBackground(null);
        repeatNormal.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.darkGrey));
        repeatNormal.setBackground(null);
        repeatFixed.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.darkGrey));
        repeatFixed.setBackground(null);
        if (startMode == TaskRepeat.START_MODE_NUM) {
            repeatNum.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.white));
            repeatNum.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            repeatTip.setText(R.string.habit_mode_num_tip);
            numLayout.setVisibility(View.VISIBLE);
            // Count mode keeps the skip-weekend switch visible but hides the calendar, the
            // interval controls, both day grids and the last-day row.
            jumpWeekendLayout.setVisibility(View.VISIBLE);

            calendarLayout.setVisibility(View.GONE);
            selfLayout.setVisibility(View.GONE);
            monthDayView.setVisibility(View.GONE);
            weekDayView.setVisibility(View.GONE);
            lastDayLayout.setVisibility(View.GONE);
        } else if (startMode == TaskRepeat.START_MODE_NORMAL) {
            repeatNormal.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.white));
            repeatNormal.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            repeatTip.setText(R.string.habit_mode_normal_tip);
            calendarLayout.setVisibility(View.GONE);
            numLayout.setVisibility(View.GONE);
            selfLayout.setVisibility(View.VISIBLE);
            // In normal mode, which sub-controls appear depends on the period wheel's current
            // value, not on the stored rule.
            String periodLabel = (String) typePicker.getOpt1SelectedData();
            updateTypeVisibility(periodLabel);
        } else {
            repeatFixed.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.white));
            repeatFixed.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            repeatTip.setText(R.string.habit_mode_fix_tip);
            calendarLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.GONE);
            calendarView.update();

            selfLayout.setVisibility(View.GONE);
            monthDayView.setVisibility(View.GONE);
            weekDayView.setVisibility(View.GONE);
            jumpWeekendLayout.setVisibility(View.GONE);
            lastDayLayout.setVisibility(View.GONE);
        }
        updateCalendarMode();
    }

    /**
     * Hides the calendar and lunar row first, so only the chosen period can turn them back on. Day
     * shows the weekend switch; week shows the weekday grid; month shows the day grid, the weekend
     * switch and the last-day row; year shows the calendar, the lunar switch and the weekend
     * switch. An unrecognized label leaves the grids as they were.
     */
    private void updateTypeVisibility(String periodLabel) {
        calendarLayout.setVisibility(View.GONE);
        lunarLayout.setVisibility(View.GONE);
        if (periodLabel.equals(getString(R.string.day_t))) {
            monthDayView.setVisibility(View.GONE);
            weekDayView.setVisibility(View.GONE);
            jumpWeekendLayout.setVisibility(View.VISIBLE);
            lastDayLayout.setVisibility(View.GONE);
        } else if (periodLabel.equals(getString(R.string.week))) {
            monthDayView.setVisibility(View.GONE);
            weekDayView.setVisibility(View.VISIBLE);
            jumpWeekendLayout.setVisibility(View.GONE);
            lastDayLayout.setVisibility(View.GONE);
        } else if (periodLabel.equals(getString(R.string.month))) {
            monthDayView.setVisibility(View.VISIBLE);
            weekDayView.setVisibility(View.GONE);
            jumpWeekendLayout.setVisibility(View.VISIBLE);
            lastDayLayout.setVisibility(View.VISIBLE);
        } else if (periodLabel.equals(getString(R.string.year))) {
            monthDayView.setVisibility(View.GONE);
            weekDayView.setVisibility(View.GONE);
            jumpWeekendLayout.setVisibility(View.VISIBLE);
            lastDayLayout.setVisibility(View.GONE);
            calendarLayout.setVisibility(View.VISIBLE);
            lunarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once from onCreateView in this order: set up the switches, restore the stored flags,
     * build the pickers, build the day grids, restore the calendar selection, then apply the
     * mode's views, the week start and the calendar listeners.
     */
    private void initViews() {
        setupSwitch(switchJumpHoliday);
        setupSwitch(switchJumpWeekend);
        setupSwitch(switchLastDay);
        setupSwitch(switchUseLunar);

        calendarView.setWeeColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.white), skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.grey));
        calendarView.updateCurrentDate();
        if (taskRepeat != null) {
            // Restores the mode and the switches. The lunar switch is only turned on, and only
            // when the stored lunar day list is non-empty.
            startMode = taskRepeat.getStartMode();
            switchJumpHoliday.setChecked(taskRepeat.isJumpHoliday());
            switchJumpWeekend.setChecked(taskRepeat.isJumpWeekend());
            switchLastDay.setChecked(taskRepeat.isMonthLast());
            if (taskRepeat.getFixedLunarDays() != null && !taskRepeat.getFixedLunarDays().isEmpty()) {
                switchUseLunar.setChecked(true);
            }
        }
        repeatNum.setOutlineProvider(outlineProvider);
        repeatNum.setClipToOutline(true);
        repeatNormal.setOutlineProvider(outlineProvider);
        repeatNormal.setClipToOutline(true);
        repeatFixed.setOutlineProvider(outlineProvider);
        repeatFixed.setClipToOutline(true);

        // 初始化间隔
        List<Integer> interval = new ArrayList<>();
        // Value v sits at index v − 1, so the indexOf below turns a stored interval of 3 into
        // wheel position 2.
        for (int i = 1; i <= 365; i++) {
            interval.add(i);
        }
        numPicker.setTextSize(20,true);
        numPicker.setVisibleItems(8);
        numPicker.setData(interval);
        numPicker.setResetSelectedPosition(true);;
        numPicker.setTextBoundaryMargin(0);
        numPicker.setCurved(true);
        // Cyclic, so scrolling past 365 wraps back to 1.
        numPicker.setCyclic(true);
        numPicker.setNormalItemTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.grey));
        numPicker.setSelectedItemTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.black));
        if (taskRepeat != null) {
            numPicker.setOpt1SelectedPosition(interval.indexOf(taskRepeat.getInterval()));
        }

        // 初始化时间单位
        List<String> dateTypes = new ArrayList<>();
        // The order day, week, month, year gives positions 0–3, which the repeat-mode mapping
        // below relies on.
        dateTypes.add(getString(R.string.day_t));
        dateTypes.add(getString(R.string.week));
        dateTypes.add(getString(R.string.month));
        dateTypes.add(getString(R.string.year));
        typePicker.setTextSize(20,true);
        typePicker.setVisibleItems(8);
        typePicker.setData(dateTypes);
        typePicker.setResetSelectedPosition(true);;
        typePicker.setTextBoundaryMargin(0);
        typePicker.setCurved(true);
        typePicker.setNormalItemTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.grey));
        typePicker.setSelectedItemTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.black));
        typePicker.setOnOptionsSelectedListener((options1Items, opt1Tx, options2Items, opt2Tx, options3Items, opt3Tx) -> onTypeOptionSelected(options1Items, opt1Tx, options2Items, opt2Tx, options3Items, opt3Tx));
        if (taskRepeat != null) {
            // Moves the period wheel to the stored repeat mode. Any other mode keeps the wheel's
            // default position.
            if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_DAY) {
                typePicker.setOpt1SelectedPosition(0);
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WEEK) {
                typePicker.setOpt1SelectedPosition(1);
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_MONTH) {
                typePicker.setOpt1SelectedPosition(2);
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_YEAR) {
                typePicker.setOpt1SelectedPosition(3);
            }
        }

        // 初始化时间单位
        List<String> dateModeTypes = new ArrayList<>();
        // Positions 0–2 (week, month, year) match the count-mode mapping below.
        dateModeTypes.add(getString(R.string.week));
        dateModeTypes.add(getString(R.string.month));
        dateModeTypes.add(getString(R.string.year));
        modeNumTypePicker.setTextSize(20,true);
        modeNumTypePicker.setVisibleItems(8);
        modeNumTypePicker.setData(dateModeTypes);
        modeNumTypePicker.setResetSelectedPosition(true);;
        modeNumTypePicker.setTextBoundaryMargin(0);
        modeNumTypePicker.setCurved(true);
        modeNumTypePicker.setNormalItemTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.grey));
        modeNumTypePicker.setSelectedItemTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.black));
        modeNumTypePicker.setOnOptionsSelectedListener((options1Items, opt1Tx, options2Items, opt2Tx, options3Items, opt3Tx) -> onModeNumTypeOptionSelected(options1Items, opt1Tx, options2Items, opt2Tx, options3Items, opt3Tx));
        if (taskRepeat != null) {
            // For the every-day, every-week and every-month modes this positions the interval
            // period wheel again. The three count modes select week, month or year on the
            // count-mode wheel.
            if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_DAY) {
                typePicker.setOpt1SelectedPosition(0);
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WEEK) {
                typePicker.setOpt1SelectedPosition(1);
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_EVERY_MONTH) {
                typePicker.setOpt1SelectedPosition(2);
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_WEEK) {
                modeNumTypePicker.setOpt1SelectedPosition(0);
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_MONTH) {
                modeNumTypePicker.setOpt1SelectedPosition(1);
            } else if (taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NUM_YEAR) {
                modeNumTypePicker.setOpt1SelectedPosition(2);
            }
        }

        modeNumNumPicker.setTextSize(20,true);
        modeNumNumPicker.setVisibleItems(8);
        modeNumNumPicker.setResetSelectedPosition(true);;
        modeNumNumPicker.setTextBoundaryMargin(0);
        modeNumNumPicker.setCurved(true);
        modeNumNumPicker.setCyclic(true);
        modeNumNumPicker.setNormalItemTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.grey));
        modeNumNumPicker.setSelectedItemTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.black));
        // Fills the count wheel for the currently selected count period before restoring a count,
        // so the range matches that period.
        setupModeNumOptions((String) modeNumTypePicker.getOpt1SelectedData());
        if (taskRepeat != null && taskRepeat.getHabitCycleNum() > 0) {
            // The interval list is used for the lookup, which works because both lists start at 1
            // and ascend: a stored count of 4 maps to position 3 in either. A count of 0 or less
            // skips the restore.
            modeNumNumPicker.setOpt1SelectedPosition(interval.indexOf(taskRepeat.getHabitCycleNum()));
        }

        monthDayView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        List<String> dayNumList = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            dayNumList.add("" + i);
        }
        monthDayAdapter = new RepeatDayAdapter(dayNumList);
        monthDayView.setAdapter(monthDayAdapter);
        // Stored month days are turned into the same "1"–"31" strings the grid shows before being
        // marked as selected.
        if (taskRepeat != null && taskRepeat.getMonthDays() != null && taskRepeat.getMonthDays().size() > 0) {
            List<String> chosen = new ArrayList<>();
            // 初始化每月选择
            for (Integer monthDay : taskRepeat.getMonthDays()) {
                chosen.add(""+monthDay);
            }
            monthDayAdapter.setSelected(chosen);
        }
        weekDayView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        List<String> weekList = new ArrayList<>();
        // Both label sets start on Monday. Stored weekday numbers are turned back into labels with
        // getWeekdayShortNameMonFirst, and confirm turns labels into numbers with
        // parseWeekdayIndex, so both helpers work on labels like these.
        boolean textLanguage = LanguageUtils.isChineseLanguage();
        if (textLanguage) {
            weekList.add(getString(R.string.one));
            weekList.add(getString(R.string.two));
            weekList.add(getString(R.string.three));
            weekList.add(getString(R.string.four));
            weekList.add(getString(R.string.five));
            weekList.add(getString(R.string.six));
            weekList.add(getString(R.string.seven));
        } else {
            weekList.add("Mon");
            weekList.add("Tue");
            weekList.add("Wed");
            weekList.add("Thu");
            weekList.add("Fri");
            weekList.add("Sat");
            weekList.add("Sun");
        }
        weekDayAdapter = new RepeatDayAdapter(weekList);
        weekDayView.setAdapter(weekDayAdapter);
        if (taskRepeat != null && taskRepeat.getWeekdays() != null && taskRepeat.getWeekdays().size() > 0) {
            List<String> chosen = new ArrayList<>();
            // 初始化每周选择
            for (Integer w : taskRepeat.getWeekdays()) {
                chosen.add(DateUtils.getWeekdayShortNameMonFirst(w));
            }
            weekDayAdapter.setSelected(chosen);
        }
        // These listeners are replaced by the updateCalendarMode calls at the end of this method,
        // which set both listeners in every mode.
        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                return calendar.getTimeInMillis() < DateUtils.getDayStartMillis(startTime);
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

            }
        });
        calendarView.setOnMonthChangeListener((year, month) -> onMonthChangeShowMonth(year, month));
        monthInfo.setText(DateUtils.formatYearMonth(DateUtils.getYearOf(System.currentTimeMillis()), DateUtils.getMonthOf(System.currentTimeMillis())));

        // 初始化选中日期
        if (taskRepeat != null && taskRepeat.getStartMode() == TaskRepeat.START_MODE_FIXED && taskRepeat.getFixedDays() != null) {
            for (Long fixedDay : taskRepeat.getFixedDays()) {
                Calendar calendar = new Calendar();
                Date date = new Date();
                date.setTime(fixedDay);
                calendar.setYear(CalendarUtil.getDate("yyyy", date));
                calendar.setMonth(CalendarUtil.getDate("MM", date));
                calendar.setDay(CalendarUtil.getDate("dd", date));
                calendarView.putMultiSelect(calendar);
            }
        }

        // 初始化选中日期
        if (taskRepeat != null && TaskRepeat.MODE_EVERY_YEAR == taskRepeat.getRepeatMode()) {
            if (taskRepeat.getFixedDays() != null && !taskRepeat.getFixedDays().isEmpty()) {
                for (Long fixedDay : taskRepeat.getFixedDays()) {
                    calendarView.putMultiSelect(CalendarUtil.getCalendar(fixedDay));
                }
            }
            if (taskRepeat.getFixedLunarDays() != null && !taskRepeat.getFixedLunarDays().isEmpty()) {
                // 初始化选中日期
                for (String fixedLunarDay : taskRepeat.getFixedLunarDays()) {
                    LunarInfo lunarInfo = RepeatTaskManager.parseLunarInfo(fixedLunarDay);
                    if (lunarInfo == null) {
                        continue;
                    }
                    int[] sDate = LunarUtil.lunarToSolar(lunarInfo.getYear(), lunarInfo.getMonth(), lunarInfo.getDay(), lunarInfo.isLeap());
                    long lunarTime = DateUtils.getDayEndMillisOf(sDate[0], sDate[1], sDate[2]);
                    // The day-end time of the solar date is brought back to the day start so the
                    // calendar cell matches the selection key used for solar days.
                    calendarView.putMultiSelect(CalendarUtil.getCalendar(DateUtils.getDayStartMillis(lunarTime)));
                }
            }
        }
        calendarView.scrollToCurrent();
        updateRepeatModeViews();
        updateCalendarDisplayMode();
        updateCalendarMode();
    }

        /**
         * 滚动日历到指定月份
         */
        private void scrollCalendarToMonth(int targetYear, int targetMonth) {
            calendarView.scrollToCalendar(targetYear, targetMonth, DateUtils.getDaysInMonth(targetYear, targetMonth - 1));
        }

    /**
     * Normal-mode header: only the month name, with the year ignored.
     */
    private void onMonthChangeShowInfo(int year, int month) {
        monthInfo.setText(DateUtils.formatMonthName(month));
    }

    /**
     * Header for fixed and count modes: year and month.
     */
    private void onMonthChangeShowRange(int year, int month) {
        monthInfo.setText(DateUtils.formatYearMonth(year, month));
    }

    /**
     * 类型选择
     */
    private void onTypeOptionSelected(int options1, Object opt1Tx, int options2, Object opt2Tx, int options3, Object opt3Tx) {
        String periodLabel = (String) opt1Tx;
        updateTypeVisibility(periodLabel);
    }

    /**
     * 类型选择
     */
    private void onModeNumTypeOptionSelected(int options1, Object opt1Tx, int options2, Object opt2Tx, int options3, Object opt3Tx) {
        String periodLabel = (String) opt1Tx;
        setupModeNumOptions(periodLabel);
    }

    /**
     * Used only by the listener set early in initViews, which updateCalendarMode later replaces.
     */
    private void onMonthChangeShowMonth(int year, int month) {
        monthInfo.setText(DateUtils.formatYearMonth(year, month));
    }

    /**
     * Returns this for chaining. The listener is read only when confirm succeeds.
     */
    public HabitRepeatSelfDialog setOnRepeatSelectedListener(OnRepeatSelectedListener onRepeatSelectedListener) {
        this.onRepeatSelectedListener = onRepeatSelectedListener;
        return this;
    }

    /**
     * Must be called before the view is created, since initViews reads the rule only once. confirm
     * later writes into this same object.
     */
    public HabitRepeatSelfDialog setRepeat(TaskRepeat taskRepeat) {
        this.taskRepeat = taskRepeat;
        return this;
    }

    @OnClick(R.id.btn_pre_month)
    void btnPreMonth() {
        // Calendar scrolls one month at a time. The header text is refreshed by whichever
        // month-change listener the current mode installed.
        calendarView.scrollToPre();
    }

    @OnClick(R.id.btn_next_month)
    void btnNextMonth() {
        calendarView.scrollToNext();
    }

    /**
     * Unlike the rule, startTime is read each time the calendar checks a day, so a later call
     * still affects which days are blocked.
     */
    public HabitRepeatSelfDialog setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // Non-VIP users get a prompt and nothing is written or dismissed.
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.repeat_self_title), getString(R.string.repeat_self_content));
            return;
        }
        // The object passed to setRepeat is changed in place. The selection is checked first, so
        // an empty selection leaves it untouched, and the dialog stays open.
        if (!hasSelection()) {
            ToastUtils.showShort(R.string.choice_repeat_date_tip);
            return;
        }
        if (taskRepeat == null) {
            taskRepeat = new TaskRepeat();
        }
        taskRepeat.setSelf(true);
        taskRepeat.setStartMode(startMode);
        taskRepeat.setJumpHoliday(switchJumpHoliday.isChecked());
        taskRepeat.setJumpWeekend(switchJumpWeekend.isChecked());
        taskRepeat.setMonthLast(switchLastDay.isChecked());
        // Both date lists are cleared before the branches, so only the active branch's dates
        // remain. Month days and weekdays are not cleared here.
        taskRepeat.setFixedDays(null);  // 初始化清空
        taskRepeat.setFixedLunarDays(null);  // 初始化清空
        if (startMode == TaskRepeat.START_MODE_FIXED) {
            // Fixed and count modes force last-day off, overriding the switch value written just
            // above.
            taskRepeat.setMonthLast(false);  // 月末设置关闭
            List<Calendar> calendars = calendarView.getMultiSelectCalendars();
            if (calendars == null || calendars.size() <= 0) {
                ToastUtils.showShort(R.string.choice_repeat_date_tip);
                return;
            }
            List<Long> fixedDays = new ArrayList<>();
            for (Calendar calendar : calendars) {
                // Each selected cell is stored as its getTimeInMinMillis value.
                fixedDays.add(calendar.getTimeInMinMillis());
            }
            taskRepeat.setMsg(getString(R.string.choice_date_self));
            taskRepeat.setFixedDays(fixedDays);
        } else if (startMode == TaskRepeat.START_MODE_NUM) {
            taskRepeat.setMonthLast(false);  // 月末设置关闭
            String periodLabel = (String) modeNumTypePicker.getOpt1SelectedData();
            // The count wheel holds Integers, so this cast matches setupModeNumOptions.
            int interval1 = (Integer) modeNumNumPicker.getOpt1SelectedData();
            taskRepeat.setMsg(getString(R.string.repeat_info_type, periodLabel, interval1));
            taskRepeat.setHabitCycleNum(interval1);
            // The count period label picks one of the three HABIT_NUM modes by comparing against
            // the same localized strings the wheel was filled with.
            if (getString(R.string.week).equals(periodLabel)) {
                taskRepeat.setRepeatMode(TaskRepeat.MODE_HABIT_NUM_WEEK);
            } else if (getString(R.string.month).equals(periodLabel)) {
                taskRepeat.setRepeatMode(TaskRepeat.MODE_HABIT_NUM_MONTH);
            } else if (getString(R.string.year).equals(periodLabel)) {
                taskRepeat.setRepeatMode(TaskRepeat.MODE_HABIT_NUM_YEAR);
            }
        } else {
            // In normal mode the interval is stored for every period, and the period decides which
            // extra data is saved.
            String periodLabel = (String) typePicker.getOpt1SelectedData();
            int interval = (Integer) numPicker.getOpt1SelectedData();
            taskRepeat.setInterval(interval);
            if (getString(R.string.day_t).equals(periodLabel)) {
                taskRepeat.setRepeatMode(TaskRepeat.MODE_EVERY_DAY);
                taskRepeat.setMsg(getString(R.string.repeat_info_day, interval));
            } else if (getString(R.string.week).equals(periodLabel)) {
                taskRepeat.setRepeatMode(TaskRepeat.MODE_EVERY_WEEK);
                List<String> weekDays = weekDayAdapter.getSelected();
                if (weekDays.size() <= 0) {
                    ToastUtils.showShort(R.string.choice_repeat_date_tip);
                    return;
                }
                StringBuilder content = new StringBuilder();
                List<Integer> chosen = new ArrayList<>();
                // Sorting by weekday index gives week order whatever the tap order: tapping Fri
                // then Mon yields "Mon,Fri" and the indices for Monday then Friday. The list
                // returned by getSelected is sorted as it is.
                weekDays.sort(Comparator.comparingInt(DateUtils::parseWeekdayIndex));
                for (String weekDay : weekDays) {
                    content.append(weekDay);
                    content.append(",");
                    chosen.add(DateUtils.parseWeekdayIndex(weekDay));
                }
                // The substring drops the trailing comma. It cannot fail here because the empty
                // case returned above.
                taskRepeat.setMsg(getString(R.string.repeat_info_week, interval, content.substring(0, content.length() - 1)));
                taskRepeat.setWeekdays(chosen);
            } else if (getString(R.string.month).equals(periodLabel)) {
                taskRepeat.setRepeatMode(TaskRepeat.MODE_EVERY_MONTH);
                List<String> monthDays = monthDayAdapter.getSelected();
                if (monthDays.size() <= 0 && !switchLastDay.isChecked()) {
                    ToastUtils.showShort(R.string.choice_repeat_date_tip);
                    return;
                }
                StringBuilder content = new StringBuilder();
                List<Integer> chosen = new ArrayList<>();
                // A numeric sort puts 3, 10, 15 in that order, where a string sort would give 10,
                // 15, 3.
                monthDays.sort(Comparator.comparingInt(Integer::parseInt));
                for (String monthDay : monthDays) {
                    content.append(monthDay);
                    // Days are joined with a full-width comma while the last-day label is followed
                    // by an ASCII one. Either way the substring below removes exactly one trailing
                    // character, so last-day alone gives just its label.
                    content.append("，");
                    chosen.add(Integer.parseInt(monthDay));
                }
                if (switchLastDay.isChecked()) {
                    content.append(getString(R.string.month_last_day));
                    content.append(",");
                }
                taskRepeat.setMsg(getString(R.string.repeat_info_month, interval, content.substring(0, content.length() - 1)));
                taskRepeat.setMonthDays(chosen);
            } else if (getString(R.string.year).equals(periodLabel)) {
                taskRepeat.setRepeatMode(TaskRepeat.MODE_EVERY_YEAR);
                List<Calendar> calendars = calendarView.getMultiSelectCalendars();
                if (calendars == null || calendars.size() <= 0) {
                    ToastUtils.showShort(R.string.choice_repeat_date_tip);
                    return;
                }
                StringBuilder content = new StringBuilder();
                // With lunar on, each selected solar date is converted to a lunar date, stored as
                // JSON and described in lunar text. With lunar off, the solar millis are stored
                // and formatted as month and day.
                if (switchUseLunar.isChecked()) {
                    List<String> fixedLunarDays = new ArrayList<>();
                    for (Calendar calendar : calendars) {
                        fixedLunarDays.add(new Gson().toJson(LunarUtil.solarToLunar(DateUtils.getYearOf(calendar.getTimeInMinMillis()), DateUtils.getMonthOf(calendar.getTimeInMinMillis()), DateUtils.getDayOfMonth(calendar.getTimeInMinMillis()))));
                        content.append(LunarCalendar.getLunarDateText(DateUtils.getYearOf(calendar.getTimeInMinMillis()), DateUtils.getMonthOf(calendar.getTimeInMinMillis()), DateUtils.getDayOfMonth(calendar.getTimeInMinMillis())));
                        content.append("，");
                    }
                    taskRepeat.setFixedLunarDays(fixedLunarDays);
                } else {
                    List<Long> fixedDays = new ArrayList<>();
                    for (Calendar calendar : calendars) {
                        fixedDays.add(calendar.getTimeInMinMillis());
                        content.append(TimeUtils.millis2String(calendar.getTimeInMinMillis(), "MM月dd日"));
                        content.append("，");
                    }
                    taskRepeat.setFixedDays(fixedDays);
                }
                // Both yearly branches end each entry with "，", which the substring removes from
                // the last one.
                taskRepeat.setMsg(getString(R.string.repeat_info_year, interval, content.substring(0, content.length() - 1)));
            }
        }
        // The listener receives the same instance that was passed to setRepeat, or the new one.
        // Without a listener the object is still updated, and the dialog dismisses either way.
        if (onRepeatSelectedListener != null) {
            LogUtils.d("sssss", 22222, taskRepeat.getMsg());
            onRepeatSelectedListener.onRepeatSelected(taskRepeat);
        }
        dismiss();
    }

    /**
     * Checks the same conditions confirm enforces: fixed dates, or the yearly period in normal
     * mode, need at least one calendar day; count mode always passes; weekly needs a weekday;
     * monthly needs a day or the last-day switch; daily passes.
     */
    private boolean hasSelection() {
        String periodLabel = (String) typePicker.getOpt1SelectedData();
        if (startMode == TaskRepeat.START_MODE_FIXED
                || (startMode == TaskRepeat.START_MODE_NORMAL && getString(R.string.year).equals(periodLabel))) {
            List<Calendar> calendars = calendarView.getMultiSelectCalendars();
            return calendars != null && calendars.size() > 0;
        }
        if (startMode == TaskRepeat.START_MODE_NUM) {
            return true;
        }
        if (getString(R.string.week).equals(periodLabel)) {
            return weekDayAdapter.getSelected().size() > 0;
        }
        if (getString(R.string.month).equals(periodLabel)) {
            return monthDayAdapter.getSelected().size() > 0 || switchLastDay.isChecked();
        }
        return true;
    }

    /**
     * 更新 CalendarView 显示模式
     */
    public void updateCalendarDisplayMode() {
        // Applies the stored week-start setting. A value other than the three cases leaves the
        // calendar's current week start.
        int startOfWeek = ConfigSettingAction.getCalendarWeekStart();
        switch (startOfWeek) {
            case ConfigSetting.CALENDAR_WEEK_START_SUN:
                calendarView.setWeekStarWithSun();
                break;
            case ConfigSetting.CALENDAR_WEEK_START_MON:
                calendarView.setWeekStarWithMon();
                break;
            case ConfigSetting.CALENDAR_WEEK_START_SAT:
                calendarView.setWeekStarWithSat();
                break;
        }
    }

    @OnClick(R.id.day_info_layout)
    void dayInfoLayout() {
        // 显示月份选择对话框
        Calendar selectedCalendar = calendarView.getSelectedCalendar();
        // Opens a month chooser starting at the calendar's selected year and month. The chosen
        // month is then scrolled into view through scrollCalendarToMonth.
        ChoiceMonthAlertDialog.newInstance(selectedCalendar.getYear(), selectedCalendar.getMonth())
                .setOnMonthChosenListener((year, month) -> scrollCalendarToMonth(year, month))
                .show(getChildFragmentManager(), "choiceMonth");
    }

    @OnClick(R.id.repeat_normal)
    void repeatNormal() {
        // Switching tabs keeps the other modes' inputs; confirm reads only the controls of the
        // mode active when it is pressed.
        startMode = TaskRepeat.START_MODE_NORMAL;
        updateRepeatModeViews();
    }

    @OnClick(R.id.repeat_fixed)
    void repeatFixed() {
        startMode = TaskRepeat.START_MODE_FIXED;
        updateRepeatModeViews();
    }

    @OnClick(R.id.repeat_num)
    void repeatNum() {
        startMode = TaskRepeat.START_MODE_NUM;
        updateRepeatModeViews();
    }

    /**
     * Called only on a confirm that passes the VIP and selection checks, with the updated or newly
     * created rule.
     */
    public interface OnRepeatSelectedListener {
        void onRepeatSelected(TaskRepeat taskRepeat);
    }

}
