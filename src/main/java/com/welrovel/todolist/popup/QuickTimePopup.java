/*
 * Builds and shows a full-screen modal popup where the user picks a future reminder day on a month
 * calendar and an hour and minute on two wheels, then reports the combined time through a
 * TimeChoiceListener. Each showAt rebuilds every view through initPopup, seeding the selection
 * from noticeTime (or five minutes from now when it is zero) and the week-start setting. Calendar
 * taps update selectedDate, but the wheels are read only on confirm. A month picker overlay can be
 * stacked into the same container to jump the calendar. The popup closes on cancel, on a valid
 * confirm, or when the anchor view detaches from its window.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.dialog.time.NoticeChoiceTimeDialog;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.datePicker.BaseDatePickerView;
import com.welrovel.todolist.view.datePicker.DatePickerView;
import com.zyyoona7.picker.OptionsPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QuickTimePopup implements CalendarView.OnCalendarSelectListener {

    /**
     * Only context kept; every inflated view and every picker color is resolved through it.
     */
    private final Context themedContext;
    private FrameLayout container;
    private PopupWindow popupWindow;
    private View dialogView;
    private CalendarView calendarView;
    private TextView monthInfoText;
    private OptionsPickerView<String> hourPicker;
    private OptionsPickerView<String> minutePicker;
    /**
     * Day chosen on the calendar; onCalendarSelect copies fields into this instance rather than
     * replacing it.
     */
    private com.haibin.calendarview.Calendar selectedDate;
    /**
     * Seeded in initSelectedDate and, together with selectedMinute, overwritten from the wheels
     * only on confirm.
     */
    private int selectedHour;
    private int selectedMinute;
    /**
     * Zero means no preset time; a confirmed time is stored here, so showing the same instance
     * again reopens at the last confirmed value.
     */
    private long noticeTime;
    private NoticeChoiceTimeDialog.TimeChoiceListener callback;
    /**
     * Anchor the attach listener is registered on while the popup is showing; cleared when the
     * popup is dismissed.
     */
    private View attachedView;
    /**
     * Closes the popup when the anchor leaves its window, so the popup does not outlive the screen
     * it was shown over.
     */
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            dismiss();
        }
    };

    public QuickTimePopup(Context context) {
        // Application context wrapped with the app theme
        this.themedContext = new ContextThemeWrapper(context.getApplicationContext(), R.style.AppTheme);
    }

    /**
     * Creates a fresh view tree and PopupWindow on each showAt, discarding earlier state;
     * dialogView is reset so the showMonthPicker guard does not see an overlay from an earlier
     * tree.
     */
    private void initPopup() {
        container = new FrameLayout(themedContext);
        dialogView = null;
        container.setBackgroundColor(0x66000000);
        // The clickable dim layer consumes touches so taps beside the card never reach the screen
        // below; it has no click listener, so tapping it does not close the popup.
        container.setClickable(true);
        container.setFocusable(true);

        View view = LayoutInflater.from(themedContext).inflate(R.layout.dialog_notice_choice_time, container, false);
        // Card is the screen width less 30dp, centered in the dim layer.
        int width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // A clickable card keeps its own taps from falling through to the container.
        view.setClickable(true);
        container.addView(view, params);

        calendarView = view.findViewById(R.id.calendar_view);
        monthInfoText = view.findViewById(R.id.month_info);
        hourPicker = view.findViewById(R.id.hour_picker);
        minutePicker = view.findViewById(R.id.minute_picker);

        // Must run before the calendar and wheel setup below, which read selectedDate,
        // selectedHour and selectedMinute.
        initSelectedDate();

        calendarView.setOnMonthChangeListener((year, month) -> updateMonthInfo(year, month));
        // Intercepted days cannot be selected; comparing against the start of today keeps today
        // selectable even after some of its hours have passed, and confirm rejects past times.
        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
                // 不允许选择今天以前的日期
                return calendar.getTimeInMillis() < DateUtils.getStartOfDay(System.currentTimeMillis());
            }

            @Override
            public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isCancel) {
            }
        });
        monthInfoText.setText(DateUtils.formatYearMonth(selectedDate.getYear(), selectedDate.getMonth()));
        // Presets the calendar's selected day directly so the seeded day shows as selected before
        // any tap; scrolling alone only moves the view.
        calendarView.delegate.selectedCalendar = selectedDate;
        calendarView.scrollToCalendar(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
        calendarView.setSelectSingleMode();
        calendarView.setOnCalendarSelectListener(this);
        // Week start is read from settings on every build, so a changed setting shows on the next
        // showAt.
        applyCalendarMode();
        setupTimePickers();

        view.findViewById(R.id.day_info_layout).setOnClickListener(this::onDayInfoClick);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this::onConfirmClick);

        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // However the popup closes, the anchor listener is removed.
        popupWindow.setOnDismissListener(this::removeAttachListener);
    }

    private void initSelectedDate() {
        selectedDate = new com.haibin.calendarview.Calendar();
        // 300000 ms is five minutes, so with no preset the picker starts five minutes ahead, e.g.
        // 14:58 seeds 15:03, and a time near midnight seeds the next day.
        long time = noticeTime != 0L ? noticeTime : System.currentTimeMillis() + 300000L;
        selectedDate.setDay(DateUtils.getDayOfMonth(time));
        selectedDate.setMonth(DateUtils.getMonthOf(time));
        selectedDate.setYear(DateUtils.getYearOf(time));
        selectedHour = DateUtils.getHourOfDay(time);
        selectedMinute = DateUtils.getMinuteOf(time);
    }

    private void applyCalendarMode() {
        // Setting values other than these three leave the calendar's default week start.
        switch (ConfigSettingAction.getCalendarWeekStart()) {
            case ConfigSetting.CALENDAR_WEEK_START_MON:
                calendarView.setWeekStarWithMon();
                break;
            case ConfigSetting.CALENDAR_WEEK_START_SAT:
                calendarView.setWeekStarWithSat();
                break;
            case ConfigSetting.CALENDAR_WEEK_START_SUN:
                calendarView.setWeekStarWithSun();
                break;
        }
    }

    private void setupTimePickers() {
        // 小时选择器：00-23
        List<String> hours = new ArrayList<>();
        // Two-digit labels such as "07" let confirm parse the selected label straight back to an
        // int.
        for (int i = 0; i <= 23; i++) {
            hours.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        hourPicker.setTextSize(20, true);
        hourPicker.setVisibleItems(8);
        hourPicker.setData(hours);
        hourPicker.setResetSelectedPosition(true);
        hourPicker.setTextBoundaryMargin(0);
        hourPicker.setCurved(true);
        // Cyclic, so scrolling past 23 wraps to 00.
        hourPicker.setCyclic(true);
        hourPicker.setNormalItemTextColor(skin.support.content.res.SkinCompatResources.getColor(themedContext, R.color.grey));
        hourPicker.setSelectedItemTextColor(skin.support.content.res.SkinCompatResources.getColor(themedContext, R.color.black));
        // Selects by label lookup: hour 7 becomes "07", found at index 7; Math.max turns a miss
        // (-1) into the first item.
        hourPicker.setOpt1SelectedPosition(Math.max(0, hours.indexOf(selectedHour < 10 ? "0" + selectedHour : String.valueOf(selectedHour))));

        // 分钟选择器：00-59
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            minutes.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        minutePicker.setTextSize(20, true);
        minutePicker.setVisibleItems(8);
        minutePicker.setData(minutes);
        minutePicker.setResetSelectedPosition(true);
        minutePicker.setTextBoundaryMargin(0);
        minutePicker.setCurved(true);
        minutePicker.setCyclic(true);
        minutePicker.setNormalItemTextColor(skin.support.content.res.SkinCompatResources.getColor(themedContext, R.color.grey));
        minutePicker.setSelectedItemTextColor(skin.support.content.res.SkinCompatResources.getColor(themedContext, R.color.black));
        // Same lookup for minutes, e.g. 5 becomes "05" at index 5.
        minutePicker.setOpt1SelectedPosition(Math.max(0, minutes.indexOf(selectedMinute < 10 ? "0" + selectedMinute : String.valueOf(selectedMinute))));
    }

    /**
     * Called as the user swipes months, so the header follows the visible month, not the selected
     * day.
     */
    private void updateMonthInfo(int year, int month) {
        monthInfoText.setText(DateUtils.formatYearMonth(year, month));
    }

    // ==================== 月份快速选择 ====================

    private void onDayInfoClick(View v) {
        showMonthPicker();
    }

    /**
     * Needs a built popup and no overlay already open, so repeated taps never stack a second
     * overlay.
     */
    private void showMonthPicker() {
        if (container == null || dialogView != null) {
            return;
        }
        final com.haibin.calendarview.Calendar selected = calendarView.getSelectedCalendar();
        // Array shared by the lambdas below holds the pending year and month; it starts from the
        // calendar's selected day, falling back to selectedDate.
        final int[] tempMonth = selected != null
                ? new int[]{selected.getYear(), selected.getMonth()}
                : new int[]{selectedDate.getYear(), selectedDate.getMonth()};

        FrameLayout dimmedView = new FrameLayout(themedContext);
        dimmedView.setBackgroundColor(0x55000000);
        dimmedView.setClickable(true);
        // Tapping the dim area around the month card closes the overlay without applying a month.
        dimmedView.setOnClickListener(v -> onBackgroundClick(v));

        View view = LayoutInflater.from(themedContext).inflate(R.layout.dialog_choice_month_alert, dimmedView, false);
        int width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        view.setClickable(true);
        dimmedView.addView(view, params);

        DatePickerView datePickerView = view.findViewById(R.id.choice_month_picker);
        datePickerView.setLabelTextColor(skin.support.content.res.SkinCompatResources.getColor(themedContext, R.color.black));
        datePickerView.setNormalItemTextColorRes(R.color.grey);
        datePickerView.setSelectedItemTextColor(skin.support.content.res.SkinCompatResources.getColor(themedContext, R.color.textColorBlack));
        datePickerView.setTextSize(20, true);
        datePickerView.setLabelTextSize(15);
        datePickerView.setVisibleItems(7);
        datePickerView.hideDayItem();
        datePickerView.setLineSpacing(20, true);
        datePickerView.setCyclic(false);
        datePickerView.setNormalItemTextColor(skin.support.content.res.SkinCompatResources.getColor(themedContext, R.color.grey));
        datePickerView.setSelectedItemTextColor(skin.support.content.res.SkinCompatResources.getColor(themedContext, R.color.black));

        // Range runs from January 1900 to 2099; the other fields keep the current date's values.
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(Calendar.YEAR, 2099);
        datePickerView.setMaxDate(maxCalendar);
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(Calendar.YEAR, 1900);
        minCalendar.set(Calendar.MONTH, 0);
        datePickerView.setMinDate(minCalendar);

        // Year 0 means there is nothing to preset, so the picker keeps its own default.
        if (tempMonth[0] != 0) {
            datePickerView.setSelectedMonth(tempMonth[1]);
            datePickerView.setSelectedYear(tempMonth[0]);
        }

        // Wheel changes only update tempMonth; the calendar does not move until confirm.
        datePickerView.setOnDateSelectedListener((v2, year, month, day, date) -> onMonthPicked(tempMonth, v2, year, month, day, date));

        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> onMonthPickerCancel(v));
        view.findViewById(R.id.confirm_btn).setOnClickListener(v -> onMonthPickerConfirm(tempMonth, v));

        // Recording the overlay marks it open for the guard in showMonthPicker and for
        // hideMonthPicker.
        dialogView = dimmedView;
        container.addView(dimmedView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void hideMonthPicker() {
        // Does nothing when no overlay is open.
        if (container != null && dialogView != null) {
            container.removeView(dialogView);
            dialogView = null;
        }
    }

    private void onBackgroundClick(View v) {
        hideMonthPicker();
    }

    /**
     * Writes into the caller's array so confirm sees the last wheel position.
     */
    private static void onMonthPicked(final int[] tempMonth, BaseDatePickerView v, int year, int month, int day, Date date) {
        tempMonth[0] = year;
        tempMonth[1] = month;
    }

    private void onMonthPickerCancel(View v) {
        hideMonthPicker();
    }

    /**
     * Scrolls to day 1 of the chosen month; only the view moves, selectedDate is unchanged.
     */
    private void onMonthPickerConfirm(final int[] tempMonth, View v) {
        hideMonthPicker();
        calendarView.scrollToCalendar(tempMonth[0], tempMonth[1], 1);
    }

    // ==================== 日历日期选择 ====================

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Copies into the existing selectedDate, the same object handed to the calendar at setup.
        selectedDate.setYear(calendar.getYear());
        selectedDate.setMonth(calendar.getMonth());
        selectedDate.setDay(calendar.getDay());
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    // ==================== 点击事件 ====================

    private void onCancelClick(View v) {
        // The popup is closed before the listener runs.
        dismiss();
        if (callback != null) {
            callback.cancel();
        }
    }

    private void onConfirmClick(View v) {
        // Wheels are read only here; scrolling them without confirming has no effect.
        Object hourObj = hourPicker.getOpt1SelectedData();
        Object minuteObj = minutePicker.getOpt1SelectedData();
        // If either wheel has no selection, the seeded hour and minute are used.
        if (hourObj != null && minuteObj != null) {
            selectedHour = Integer.parseInt(String.valueOf(hourObj));
            selectedMinute = Integer.parseInt(String.valueOf(minuteObj));
        }
        // Zero days are added, so the result is the selected day at the chosen time, e.g. tomorrow
        // with wheels 09 and 30 gives tomorrow 09:30.
        long timeMillis = DateUtils.addDaysAtTime(selectedDate.getTimeInMillis(), 0, selectedHour, selectedMinute);
        // 检查时间是否已过期
        if (timeMillis <= System.currentTimeMillis()) {
            ToastUtils.showShort(R.string.notice_time_expired_tip);
            return;
        }
        // Stored so a later showAt on this instance opens at this time.
        noticeTime = timeMillis;
        dismiss();
        if (callback != null) {
            callback.onTimeChosen(timeMillis);
        }
    }

    /**
     * Runs as the dismiss listener; does nothing when no anchor is recorded.
     */
    private void removeAttachListener() {
        if (attachedView != null) {
            attachedView.removeOnAttachStateChangeListener(attachListener);
            attachedView = null;
        }
    }

    // ==================== 公共方法 ====================

    public void dismiss() {
        // No-op when never shown or already closed; any exception from dismissing is ignored.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns this so calls can be chained before showAt.
     */
    public QuickTimePopup setCallback(NoticeChoiceTimeDialog.TimeChoiceListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Takes effect only if called before showAt, since initPopup reads it while seeding.
     */
    public QuickTimePopup setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
        return this;
    }

    public boolean showAt(View anchorView) {
        // Returns false without building anything when the anchor is missing or not attached, as a
        // PopupWindow needs an attached window to show over.
        if (anchorView == null || !anchorView.isAttachedToWindow()) {
            return false;
        }
        try {
            initPopup();
            // Listener is registered before showing, so a detach right after showing still closes
            // the popup.
            attachedView = anchorView;
            anchorView.addOnAttachStateChangeListener(attachListener);
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            return true;
        } catch (Exception e) {
            attachedView = null;
            return false;
        }
    }
}
