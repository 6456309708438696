/*
 * Dialog fragment for building a custom task repeat rule in one of three start modes: repeat after
 * completion, regular repeat, or repeat on fixed calendar dates. setRepeat and setStartTime must
 * be called before the view is created. onCreateView binds the views, then initViews fills the
 * pickers, day grids, switches and calendar from that rule. Tab clicks change startMode and rerun
 * updateModeTabs, and picker spins rerun updateTypeVisibility and updateRepeatTip, so the visible
 * sections always follow the current mode and unit. confirm checks VIP status and the required
 * selections, writes the choice into the rule, hands it to the callback and dismisses.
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
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.LunarInfo;
import com.haibin.calendarview.CalendarUtil;
import com.haibin.calendarview.LunarCalendar;
import com.haibin.calendarview.LunarUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.RepeatDayAdapter;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.LanguageUtils;
import com.zyyoona7.picker.OptionsPickerView;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class RepeatSelfDialog extends BaseDialog {

    @BindView(R.id.calendar_view)
    CalendarView calendarView;
    @BindView(R.id.month_info)
    TextView monthInfo;
    @BindView(R.id.calendar_layout)
    LinearLayout calendarLayout;
    @BindView(R.id.num_picker)
    OptionsPickerView numPicker;
    @BindView(R.id.type_picker)
    OptionsPickerView typePicker;
    @BindView(R.id.switch_use_lunar)
    SwitchButton switchUseLunar;
    @BindView(R.id.lunar_layout)
    RelativeLayout lunarLayout;
    @BindView(R.id.month_day_list)
    RecyclerView monthDayView;
    @BindView(R.id.week_day_list)
    RecyclerView weekDayView;
    @BindView(R.id.switch_jump_weekend)
    SwitchButton switchJumpWeekend;
    @BindView(R.id.jump_weekend_layout)
    RelativeLayout jumpWeekendLayout;
    @BindView(R.id.switch_jump_holiday)
    SwitchButton switchJumpHoliday;
    @BindView(R.id.jump_holiday_layout)
    RelativeLayout jumpHolidayLayout;
    @BindView(R.id.switch_last_day)
    SwitchButton switchLastDay;
    @BindView(R.id.last_day_layout)
    RelativeLayout lastDayLayout;
    @BindView(R.id.self_layout)
    RelativeLayout selfLayout;
    @BindView(R.id.repeat_complete)
    TextView repeatComplete;
    @BindView(R.id.repeat_normal)
    TextView repeatNormal;
    @BindView(R.id.repeat_fixed)
    TextView repeatFixed;
    @BindView(R.id.repeat_tip)
    TextView repeatTip;

    /**
     * Current tab. It starts as normal and is overwritten from repeat in initViews. It decides
     * what updateModeTabs, updateTypeVisibility, hasRequiredSelection and confirm do.
     */
    private int startMode = TaskRepeat.START_MODE_NORMAL;

    /**
     * Grid of the strings "1" to "31". Selection is tracked by those strings, so saved integers
     * are turned into text on load and parsed back in confirm.
     */
    private RepeatDayAdapter monthDayAdapter;

    /**
     * Grid of weekday labels in Monday-first order. Selection is tracked by label text, not by
     * index.
     */
    private RepeatDayAdapter weekDayAdapter;

    /**
     * Receives the edited rule when confirm succeeds. It may stay null, and confirm checks for
     * that before calling it.
     */
    private RepeatCallback callback;

    /**
     * Rule being edited. initViews reads it to preset every control. confirm changes this same
     * object in place and creates a new one only when it is null.
     */
    private TaskRepeat repeat;
    /**
     * 任务开始日期（毫秒），用于限制日历选择最小日期
     */
    private long startTime;

    /**
     * Takes no argument bundle. All configuration goes through the chained setters below.
     */
    public static RepeatSelfDialog newInstance() {
        return new RepeatSelfDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the dialog style has to be fixed before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_repeat_self, container, false);
        // Binding has to run before initViews, because initViews uses every bound view.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    /**
     * 根据当前模式刷新日历交互能力
     */
    private void refreshCalendar() {
        // Normal mode shows a bare month grid with no date limit and a month-only title. Fixed and
        // completion modes show the week bar, block days before the task start, and title with
        // year and month.
        if (startMode == TaskRepeat.START_MODE_NORMAL) {
            calendarView.weekBar.setVisibility(View.GONE);
            calendarView.setOnCalendarInterceptListener(null);
            calendarView.setOnMonthChangeListener((year, month) -> updateMonthTitle(year, month));
            monthInfo.setText(DateUtils.formatMonthName(DateUtils.getMonthOf(System.currentTimeMillis())));
        } else {
            calendarView.weekBar.setVisibility(View.VISIBLE);
            // 不能选择任务开始日期之前的日期
            calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
                @Override
                public boolean onCalendarIntercept(Calendar calendar) {
                    // Cutting startTime down to the start of its day means any time of day on the
                    // start date gives the same cutoff. Only days strictly before it are blocked.
                    return calendar.getTimeInMillis() < DateUtils.getDayStartMillis(startTime);
                }

                @Override
                public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

                }
            });
            // 显示完整年月标题
            calendarView.setOnMonthChangeListener((year, month) -> updateMonthYearTitle(year, month));
            monthInfo.setText(DateUtils.formatYearMonth(DateUtils.getYearOf(System.currentTimeMillis()),
                    DateUtils.getMonthOf(System.currentTimeMillis())));
        }
        // Brings the grid back to today so it matches the title just set from the current time.
        // Later month changes update the title through the listener set above.
        calendarView.scrollToCurrent();
    }

    /**
     * 完成后N天/周/月/年重复模式：更新说明Tip
     */
    private void updateRepeatTip() {
        // Reads whatever the two pickers show right now. Because both picker listeners call this
        // method, the tip follows every spin. For example, 3 with the week label formats the tip
        // with (3, week label).
        String type = (String) typePicker.getOpt1SelectedData();
        Integer num = (Integer) numPicker.getOpt1SelectedData();
        // Only completion mode writes a dynamic tip. The other two modes set fixed tip strings in
        // updateModeTabs.
        if (startMode == TaskRepeat.START_MODE_COMPLETE) {
            repeatTip.setText(getString(R.string.task_repeat_mode_complete_tip, num, type));
        }
    }

    /**
     * 根据当前模式更新三个Tab和对应的布局显隐
     */
    private void updateModeTabs() {
        // All three tabs are reset to grey with no background first, so only the tab chosen below
        // is highlighted after each switch.
        repeatComplete.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
        repeatComplete.setBackground(null);
        repeatNormal.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
        repeatNormal.setBackground(null);
        repeatFixed.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
        repeatFixed.setBackground(null);
        if (startMode == TaskRepeat.START_MODE_COMPLETE) {
            // 完成后重复模式：配置N天/周/月/年重复
            repeatComplete.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
            repeatComplete.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            calendarLayout.setVisibility(View.GONE);
            selfLayout.setVisibility(View.VISIBLE);
            lunarLayout.setVisibility(View.GONE);
            // selfLayout is shown first, then updateTypeVisibility sets its inner rows for the
            // current unit.
            updateTypeVisibility((String) typePicker.getOpt1SelectedData());
            updateRepeatTip();
        } else if (startMode == TaskRepeat.START_MODE_NORMAL) {
            // 常规重复模式
            repeatNormal.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
            repeatNormal.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            repeatTip.setText(R.string.task_repeat_mode_normal_tip);
            calendarLayout.setVisibility(View.GONE);
            selfLayout.setVisibility(View.VISIBLE);
            // lunarLayout is not hidden here. updateTypeVisibility hides it and shows it again
            // only for the year unit in this mode.
            updateTypeVisibility((String) typePicker.getOpt1SelectedData());
        } else {
            // 固定时间重复模式：日历多选
            repeatFixed.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
            repeatFixed.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            repeatTip.setText(R.string.task_repeat_mode_fix_tip);
            // Fixed mode shows only the calendar, and every row belonging to the picker section is
            // hidden.
            calendarLayout.setVisibility(View.VISIBLE);
            selfLayout.setVisibility(View.GONE);
            monthDayView.setVisibility(View.GONE);
            weekDayView.setVisibility(View.GONE);
            jumpWeekendLayout.setVisibility(View.GONE);
            lastDayLayout.setVisibility(View.GONE);
            lunarLayout.setVisibility(View.GONE);
        }
        // Runs last so the week bar, date limit and title format match the mode just applied.
        refreshCalendar();
    }

    /**
     * Clips each tab to a rounded rectangle covering its drawing rect, so the colored background
     * set in updateModeTabs is drawn with rounded corners.
     */
    ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            outline.setRoundRect(rect, ConvertUtils.dp2px(250.0F));
        }
    };

    private void initViews() {
        setSwitchStyle(switchJumpHoliday);
        setSwitchStyle(switchJumpWeekend);
        setSwitchStyle(switchLastDay);
        setSwitchStyle(switchUseLunar);

        calendarView.setWeeColor(SkinCompatResources.getColor(getContext(), R.color.white),
                SkinCompatResources.getColor(getContext(), R.color.grey));
        // Refreshes the calendar's idea of today before any scrolling to the current date.
        calendarView.updateCurrentDate();

        // Copies the saved flags onto the switches. The lunar switch is turned on only when lunar
        // dates exist; otherwise it keeps its layout default.
        if (repeat != null) {
            startMode = repeat.getStartMode();
            switchJumpHoliday.setChecked(repeat.isJumpHoliday());
            switchJumpWeekend.setChecked(repeat.isJumpWeekend());
            switchLastDay.setChecked(repeat.isMonthLast());
            if (repeat.getFixedLunarDays() != null && !repeat.getFixedLunarDays().isEmpty()) {
                switchUseLunar.setChecked(true);
            }
        }

        repeatComplete.setOutlineProvider(outlineProvider);
        repeatComplete.setClipToOutline(true);
        repeatNormal.setOutlineProvider(outlineProvider);
        repeatNormal.setClipToOutline(true);
        repeatFixed.setOutlineProvider(outlineProvider);
        repeatFixed.setClipToOutline(true);

        // Intervals run from 1 to 365, so a value's position is one less than the value. For
        // example, interval 7 selects index 6.
        List<Integer> numList = new ArrayList<>();
        for (int i = 1; i <= 365; i++) {
            numList.add(i);
        }
        numPicker.setTextSize(20f, true);
        numPicker.setVisibleItems(8);
        numPicker.setData(numList);
        numPicker.setResetSelectedPosition(true);
        numPicker.setTextBoundaryMargin(0);
        numPicker.setCurved(true);
        // The number wheel wraps around, so scrolling past 365 comes back to 1. The unit wheel
        // below does not wrap.
        numPicker.setCyclic(true);
        numPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        numPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        numPicker.setOnOptionsSelectedListener((options1, option1, options2, option2, options3, option3) ->
                onNumPicked(options1, option1, options2, option2, options3, option3));
        if (repeat != null) {
            numPicker.setOpt1SelectedPosition(numList.indexOf(repeat.getInterval()));
        }


        // The order here (day, week, month, year) has to match positions 0 to 3 below. Other code
        // matches the selected unit by comparing these localized strings.
        List<String> typeList = new ArrayList<>();
        typeList.add(getString(R.string.day_t));
        typeList.add(getString(R.string.week));
        typeList.add(getString(R.string.month));
        typeList.add(getString(R.string.year));
        typePicker.setTextSize(20f, true);
        typePicker.setVisibleItems(8);
        typePicker.setData(typeList);
        typePicker.setResetSelectedPosition(true);
        typePicker.setTextBoundaryMargin(0);
        typePicker.setCurved(true);
        typePicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        typePicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        typePicker.setOnOptionsSelectedListener((options1, option1, options2, option2, options3, option3) ->
                onTypePicked(options1, option1, options2, option2, options3, option3));
        // Only the four regular modes are mapped. Any other mode, including the completion modes,
        // leaves the unit wheel at its default position.
        if (repeat != null) {
            if (repeat.getRepeatMode() == TaskRepeat.MODE_EVERY_DAY) {
                typePicker.setOpt1SelectedPosition(0);
            } else if (repeat.getRepeatMode() == TaskRepeat.MODE_EVERY_WEEK) {
                typePicker.setOpt1SelectedPosition(1);
            } else if (repeat.getRepeatMode() == TaskRepeat.MODE_EVERY_MONTH) {
                typePicker.setOpt1SelectedPosition(2);
            } else if (repeat.getRepeatMode() == TaskRepeat.MODE_EVERY_YEAR) {
                typePicker.setOpt1SelectedPosition(3);
            }
        }


        // Seven columns, so the 31 days fill four full rows plus three cells.
        monthDayView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        List<String> monthDayList = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            monthDayList.add(i + "");
        }
        monthDayAdapter = new RepeatDayAdapter(monthDayList);
        monthDayView.setAdapter(monthDayAdapter);
        // Saved month days are integers and are turned into the same strings the adapter holds
        // before being marked selected.
        if (repeat != null &&repeat.getMonthDays() != null && repeat.getMonthDays().size() > 0) {
            List<String> selectDays = new ArrayList<>();
            for (Integer day : repeat.getMonthDays()) {
                selectDays.add(day + "");
            }
            monthDayAdapter.setSelected(selectDays);
        }

        weekDayView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        // 周一到周日的顺序
        List<String> weekDays = new ArrayList<>();
        // The order is Monday to Sunday in both branches. confirm maps labels back through
        // DateUtils.parseWeekdayIndex, so these labels have to be ones that method recognizes.
        if (LanguageUtils.isChinese()) {
            weekDays.add(getString(R.string.one));
            weekDays.add(getString(R.string.two));
            weekDays.add(getString(R.string.three));
            weekDays.add(getString(R.string.four));
            weekDays.add(getString(R.string.five));
            weekDays.add(getString(R.string.six));
            weekDays.add(getString(R.string.seven));
        } else {
            weekDays.add("Mon");
            weekDays.add("Tue");
            weekDays.add("Wed");
            weekDays.add("Thu");
            weekDays.add("Fri");
            weekDays.add("Sat");
            weekDays.add("Sun");
        }
        weekDayAdapter = new RepeatDayAdapter(weekDays);
        weekDayView.setAdapter(weekDayAdapter);
        if (repeat != null && repeat.getWeekdays() != null && repeat.getWeekdays().size() > 0) {
            List<String> selectDays = new ArrayList<>();
            for (Integer day : repeat.getWeekdays()) {
                // Saved weekday indexes become labels through getWeekdayShortNameMonFirst. They
                // are marked only if that name equals an entry in weekDays.
                selectDays.add(DateUtils.getWeekdayShortNameMonFirst(day));
            }
            weekDayAdapter.setSelected(selectDays);
        }

        // Fixed mode marks each saved timestamp on the calendar by rebuilding its year, month and
        // day fields from the date.
        if (repeat != null && repeat.getStartMode() == TaskRepeat.START_MODE_FIXED && repeat.getFixedDays() != null) {
            for (long timestamp : repeat.getFixedDays()) {
                Calendar calendar = new Calendar();
                Date date = new Date();
                date.setTime(timestamp);
                calendar.setYear(CalendarUtil.getDate("yyyy", date));
                calendar.setMonth(CalendarUtil.getDate("MM", date));
                calendar.setDay(CalendarUtil.getDate("dd", date));
                calendarView.putMultiSelect(new Calendar[]{calendar});
            }
        }

        // Yearly rules mark solar dates directly. Lunar entries are converted to solar using the
        // lunar year they were saved with, so each one is marked on the date it fell on in that
        // year.
        if (repeat != null && TaskRepeat.MODE_EVERY_YEAR == repeat.getRepeatMode()) {
            // 添加公历
            if (repeat.getFixedDays() != null  && !repeat.getFixedDays().isEmpty()) {
                for (long timestamp : repeat.getFixedDays()) {
                    calendarView.putMultiSelect(new Calendar[]{CalendarUtil.getCalendar(timestamp)});
                }
            }
            // 添加农历
            if (repeat.getFixedLunarDays() != null && !repeat.getFixedLunarDays().isEmpty()) {
                for (String lunarStr : repeat.getFixedLunarDays()) {
                    LunarInfo lunarInfo = RepeatTaskManager.parseLunarInfo(lunarStr);
                    // Entries that RepeatTaskManager.parseLunarInfo cannot read are skipped
                    // instead of stopping the load.
                    if (lunarInfo == null) {
                        continue;
                    }
                    int[] solarDate = LunarUtil.lunarToSolar(lunarInfo.getYear(), lunarInfo.getMonth(), lunarInfo.getDay(), lunarInfo.isLeap());
                    // The converted date goes through day end and then day start, so the Calendar
                    // is built from the start of that solar day.
                    Calendar solarCalendar = CalendarUtil.getCalendar(DateUtils.getDayStartMillis(DateUtils.getDayEndMillisOf(solarDate[0], solarDate[1], solarDate[2])));
                    calendarView.putMultiSelect(new Calendar[]{solarCalendar});
                }
            }
        }

        calendarView.scrollToCurrent();

        // updateModeTabs already calls refreshCalendar. After applyWeekStart changes the week
        // layout, refreshCalendar runs again to reapply listeners and title and to scroll back to
        // today.
        updateModeTabs();
        // 按设置决定日历一周的起始日
        applyWeekStart();
        refreshCalendar();
    }

    /**
     * 跳转到指定月份
     */
    private void scrollToMonth(int year, int month) {
        // Scrolls to the given year and month. The day comes from DateUtils.getDaysInMonth, which
        // is passed the month index one below month.
        calendarView.scrollToCalendar(year, month, DateUtils.getDaysInMonth(year, month - 1));
    }

    /**
     * 更新月份标题（仅显示月份名称，常规重复模式）
     */
    private void updateMonthTitle(int year, int month) {
        // The year argument is ignored, because normal mode shows only the month name.
        monthInfo.setText(DateUtils.formatMonthName(month));
    }

    /**
     * 更新月份标题（显示年月，非常规重复模式）
     */
    private void updateMonthYearTitle(int year, int month) {
        monthInfo.setText(DateUtils.formatYearMonth(year, month));
    }

    private void onNumPicked(int options1, Object option1, int options2, Object option2, int options3, Object option3) {
        // The number only affects the tip text. Visibility depends on the unit alone.
        updateRepeatTip();
    }

    private void onTypePicked(int options1, Object option1, int options2, Object option2, int options3, Object option3) {
        // Visibility changes before the tip so both reflect the newly chosen unit.
        updateTypeVisibility((String) option1);
        updateRepeatTip();
    }

    /**
     * 根据重复方式切换可见UI模块
     */
    private void updateTypeVisibility(String option) {
        // The calendar and lunar rows are hidden up front. Only the year unit in normal mode shows
        // them again below.
        calendarLayout.setVisibility(View.GONE);
        lunarLayout.setVisibility(View.GONE);
        if (startMode == TaskRepeat.START_MODE_COMPLETE) {
            monthDayView.setVisibility(View.GONE);
            weekDayView.setVisibility(View.GONE);
            lastDayLayout.setVisibility(View.GONE);
            // 完成后重复：日、月 显示跳过周末，周 不显示
            if (option.equals(getString(R.string.day_t)) || option.equals(getString(R.string.month))) {
                jumpWeekendLayout.setVisibility(View.VISIBLE);
            } else if (option.equals(getString(R.string.week))) {
                jumpWeekendLayout.setVisibility(View.GONE);
            }
            return;
        }
        // In normal mode, each unit shows its own selector. Week shows the weekday grid; month
        // shows the day grid plus the last-day switch; year shows the calendar plus the lunar
        // switch.
        if (option.equals(getString(R.string.day_t))) {
            monthDayView.setVisibility(View.GONE);
            weekDayView.setVisibility(View.GONE);
            jumpWeekendLayout.setVisibility(View.VISIBLE);
            lastDayLayout.setVisibility(View.GONE);
        } else if (option.equals(getString(R.string.week))) {
            monthDayView.setVisibility(View.GONE);
            weekDayView.setVisibility(View.VISIBLE);
            jumpWeekendLayout.setVisibility(View.GONE);
            lastDayLayout.setVisibility(View.GONE);
        } else if (option.equals(getString(R.string.month))) {
            monthDayView.setVisibility(View.VISIBLE);
            weekDayView.setVisibility(View.GONE);
            jumpWeekendLayout.setVisibility(View.VISIBLE);
            lastDayLayout.setVisibility(View.VISIBLE);
        } else if (option.equals(getString(R.string.year))) {
            monthDayView.setVisibility(View.GONE);
            weekDayView.setVisibility(View.GONE);
            jumpWeekendLayout.setVisibility(View.VISIBLE);
            lastDayLayout.setVisibility(View.GONE);
            calendarLayout.setVisibility(View.VISIBLE);
            lunarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns this so calls can be chained after newInstance.
     */
    public RepeatSelfDialog setCallback(RepeatCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Must be set before the view is created, because initViews reads it only once.
     */
    public RepeatSelfDialog setRepeat(TaskRepeat repeat) {
        this.repeat = repeat;
        return this;
    }

    /**
     * 设置任务开始日期（毫秒）
     */
    public RepeatSelfDialog setStartTime(long startTime) {
        // Can be set at any time before the user picks dates, because the date limit reads this
        // field each time it checks a day.
        this.startTime = startTime;
        return this;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Width is the screen width minus 30dp. For example, a 1080px screen at density 3 gives
        // 1080 - 90 = 990px. Height wraps the content.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // The window attributes are set before super.onResume so the size applies as the dialog
        // resumes.
        super.onResume();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // The VIP gate runs before any validation or change, so non-VIP users never alter the
        // rule.
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.repeat_self_title), getString(R.string.repeat_self_content));
            return;
        }
        // Checks the selections up front so a missing choice produces a toast before the rule is
        // touched.
        if (!hasRequiredSelection()) {
            ToastUtils.showShort(R.string.choice_repeat_date_tip);
            return;
        }
        if (repeat == null) {
            repeat = new TaskRepeat();
        }
        repeat.setSelf(true);
        repeat.setStartMode(startMode);
        repeat.setJumpHoliday(switchJumpHoliday.isChecked());
        repeat.setJumpWeekend(switchJumpWeekend.isChecked());
        repeat.setMonthLast(switchLastDay.isChecked());

        // Both date lists are cleared here. Only the branch that uses them sets them again, so
        // dates from an earlier mode or unit are not carried over.
        repeat.setFixedDays(null);
        repeat.setFixedLunarDays(null);

        if (startMode == TaskRepeat.START_MODE_FIXED) {
            // 固定时间重复模式逻辑
            repeat.setMonthLast(false);
            // Each selected day is stored as the calendar's getTimeInMinMillis value.
            List<Calendar> calendarList = calendarView.getMultiSelectCalendars();
            if (calendarList == null || calendarList.size() <= 0) {
                ToastUtils.showShort(R.string.choice_repeat_date_tip);
                return;
            }
            List<Long> monthLongList = new ArrayList<>();
            for (Calendar calendar : calendarList) {
                monthLongList.add(calendar.getTimeInMinMillis());
            }
            repeat.setMsg(getString(R.string.choice_date_self));
            repeat.setFixedDays(monthLongList);
        } else if (startMode == TaskRepeat.START_MODE_COMPLETE) {
            // 完成后重复模式逻辑
            repeat.setMonthLast(false);
            // Completion mode stores the interval and maps the unit label to a MODE_COMPLETE_*
            // value. The message is formatted with the interval only.
            String option = (String) typePicker.getOpt1SelectedData();
            Integer num = (Integer) numPicker.getOpt1SelectedData();
            repeat.setInterval(num);
            // 确定重复模式
            if (getString(R.string.day_t).equals(option)) {
                repeat.setRepeatMode(TaskRepeat.MODE_COMPLETE_DAY);
                repeat.setMsg(getString(R.string.task_repeat_complete_day, num));
            } else if (getString(R.string.week).equals(option)) {
                repeat.setRepeatMode(TaskRepeat.MODE_COMPLETE_WEEK);
                repeat.setMsg(getString(R.string.task_repeat_complete_week, num));
            } else if (getString(R.string.month).equals(option)) {
                repeat.setRepeatMode(TaskRepeat.MODE_COMPLETE_MONTH);
                repeat.setMsg(getString(R.string.task_repeat_complete_month, num));
            } else if (getString(R.string.year).equals(option)) {
                repeat.setRepeatMode(TaskRepeat.MODE_COMPLETE_YEAR);
                repeat.setMsg(getString(R.string.task_repeat_complete_year, num));
            }
        } else {
            // 常规重复模式逻辑
            // 确定重复时间间隔
            String option = (String) typePicker.getOpt1SelectedData();
            Integer num = (Integer) numPicker.getOpt1SelectedData();
            repeat.setInterval(num);
            // 确定重复模式
            if (getString(R.string.day_t).equals(option)) {
                repeat.setRepeatMode(TaskRepeat.MODE_EVERY_DAY);
                repeat.setMsg(getString(R.string.repeat_info_day, num));
            } else if (getString(R.string.week).equals(option)) {
                repeat.setRepeatMode(TaskRepeat.MODE_EVERY_WEEK);
                List<String> weekdays = weekDayAdapter.getSelected();
                if (weekdays.size() <= 0) {
                    ToastUtils.showShort(R.string.choice_repeat_date_tip);
                    return;
                }
                StringBuilder weekdayInfo = new StringBuilder();
                List<Integer> weekDayList = new ArrayList<>();
                // 选择的日期排序
                weekdays.sort(Comparator.comparingInt(DateUtils::parseWeekdayIndex));
                for (String weekday : weekdays) {
                    weekdayInfo.append(weekday).append(",");
                    weekDayList.add(DateUtils.parseWeekdayIndex(weekday));
                }
                // The trailing separator is removed by dropping the last character. For example,
                // "Mon,Wed," becomes "Mon,Wed".
                repeat.setMsg(getString(R.string.repeat_info_week, num, weekdayInfo.substring(0, weekdayInfo.length() - 1)));
                repeat.setWeekdays(weekDayList);
            } else if (getString(R.string.month).equals(option)) {
                repeat.setRepeatMode(TaskRepeat.MODE_EVERY_MONTH);
                List<String> days = monthDayAdapter.getSelected();
                if (days.size() <= 0 && !switchLastDay.isChecked()) {
                    ToastUtils.showShort(R.string.choice_repeat_date_tip);
                    return;
                }
                StringBuilder dayInfo = new StringBuilder();
                List<Integer> dayList = new ArrayList<>();
                // 选择的日期排序
                days.sort(Comparator.comparingInt(Integer::parseInt));
                for (String day : days) {
                    dayInfo.append(day).append("，");
                    dayList.add(Integer.parseInt(day));
                }
                // Days are joined with a full-width comma, while the last-day label ends with an
                // ASCII comma. Either way, the substring below drops exactly one character. With
                // only the last-day switch on, dayList is empty and the message holds just that
                // label.
                if (switchLastDay.isChecked()) {
                    // 每月最后一天
                    dayInfo.append(getString(R.string.month_last_day)).append(",");
                }
                repeat.setMsg(getString(R.string.repeat_info_month, num, dayInfo.substring(0, dayInfo.length() - 1)));
                repeat.setMonthDays(dayList);
            } else if (getString(R.string.year).equals(option)) {
                repeat.setRepeatMode(TaskRepeat.MODE_EVERY_YEAR);
                List<Calendar> annualDays = calendarView.getMultiSelectCalendars();
                if (annualDays.isEmpty()) {
                    ToastUtils.showShort(R.string.choice_repeat_date_tip);
                    return;
                }
                StringBuilder dayInfo = new StringBuilder();
                // With the lunar switch on, each selected solar date is converted to a lunar date
                // and stored as Gson JSON, with lunar text for the message. Otherwise the
                // day-start millis are stored and the message uses a month-day pattern.
                if (switchUseLunar.isChecked()) {
                    // 使用农历，转换格式
                    List<String> lunarDays = new ArrayList<>();
                    for (Calendar calendar : annualDays) {
                        lunarDays.add(new Gson().toJson(LunarUtil.solarToLunar(DateUtils.getYearOf(calendar.getTimeInMinMillis()),
                                DateUtils.getMonthOf(calendar.getTimeInMinMillis()), DateUtils.getDayOfMonth(calendar.getTimeInMinMillis()))));
                        dayInfo.append(LunarCalendar.getLunarDateText(DateUtils.getYearOf(calendar.getTimeInMinMillis()),
                                DateUtils.getMonthOf(calendar.getTimeInMinMillis()), DateUtils.getDayOfMonth(calendar.getTimeInMinMillis())));
                        dayInfo.append("，");
                    }
                    repeat.setFixedLunarDays(lunarDays);
                } else {
                    List<Long> annualDayList = new ArrayList<>();
                    for (Calendar calendar : annualDays) {
                        annualDayList.add(calendar.getTimeInMinMillis());
                        dayInfo.append(TimeUtils.millis2String(calendar.getTimeInMinMillis(), "MM月dd日"));
                        dayInfo.append("，");
                    }
                    repeat.setFixedDays(annualDayList);
                }
                repeat.setMsg(getString(R.string.repeat_info_year, num, dayInfo.substring(0, dayInfo.length() - 1)));
            }
        }
        // The callback receives the same object passed to setRepeat when there was one.
        if (callback != null) {
            callback.onRepeatChanged(repeat);
        }
        dismiss();
    }

    /**
     * Mirrors the checks in confirm. Completion mode and the day unit always pass. Fixed mode and
     * the year unit need at least one calendar date. Week needs a weekday. Month needs a day or
     * the last-day switch.
     */
    private boolean hasRequiredSelection() {
        List<Calendar> dates = calendarView.getMultiSelectCalendars();
        boolean hasDates = dates != null && !dates.isEmpty();
        if (startMode == TaskRepeat.START_MODE_FIXED) {
            return hasDates;
        }
        if (startMode == TaskRepeat.START_MODE_COMPLETE) {
            return true;
        }
        String option = (String) typePicker.getOpt1SelectedData();
        if (getString(R.string.week).equals(option)) {
            return weekDayAdapter.getSelected().size() > 0;
        } else if (getString(R.string.month).equals(option)) {
            return monthDayAdapter.getSelected().size() > 0 || switchLastDay.isChecked();
        } else if (getString(R.string.year).equals(option)) {
            return hasDates;
        }
        return true;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        // Closes without calling the callback.
        dismiss();
    }

    @OnClick(R.id.repeat_complete)
    void repeatComplete() {
        // Each tab only changes startMode and lets updateModeTabs redraw everything that depends
        // on it.
        startMode = TaskRepeat.START_MODE_COMPLETE;
        updateModeTabs();
    }

    @OnClick(R.id.repeat_normal)
    void repeatNormal() {
        startMode = TaskRepeat.START_MODE_NORMAL;
        updateModeTabs();
    }

    @OnClick(R.id.repeat_fixed)
    void repeatFixed() {
        startMode = TaskRepeat.START_MODE_FIXED;
        updateModeTabs();
    }

    @OnClick(R.id.btn_next_month)
    void btnNextMonth() {
        // Moving the calendar fires the month change listener set in refreshCalendar, which
        // updates the title.
        calendarView.scrollToNext();
    }

    @OnClick(R.id.btn_pre_month)
    void btnPreMonth() {
        calendarView.scrollToPre();
    }

    /**
     * 按设置的一周起始日应用到日历
     */
    public void applyWeekStart() {
        // Reads the saved week-start setting. A value other than the three handled cases leaves
        // the calendar as it is.
        int weekStart = ConfigSettingAction.getCalendarWeekStart();
        switch (weekStart) {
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
        // The chooser starts at the month of the calendar's selected day. The chosen month is then
        // passed to scrollToMonth.
        Calendar calendar = calendarView.getSelectedCalendar();
        ChoiceMonthAlertDialog dialog = ChoiceMonthAlertDialog.newInstance(calendar.getYear(), calendar.getMonth())
                .setOnMonthChosenListener((year, month) -> scrollToMonth(year, month));
        // Uses the child fragment manager, so the chooser is tied to this dialog.
        dialog.show(getChildFragmentManager(), "choiceMonth");
    }

    /**
     * Implemented by the caller to receive the finished rule. It is called only on a successful
     * confirm.
     */
    public interface RepeatCallback {

        void onRepeatChanged(TaskRepeat taskRepeat);

    }

}
