/*
 * Dialog fragment where the user picks a task's start date and time, an optional end, reminders, a
 * repeat rule and reminder channels, then gets back a TaskTime through TimeSetCallback.
 * setTaskTime must be called before the view is created, because initData copies its values into
 * this dialog's own fields only once. Click handlers and sub-dialog listeners change those fields
 * and then call the update*Text methods to redraw the rows. Nothing reaches the callback until
 * confirm, clear or cancel. Throughout the code, an hour and minute of 0 and 0 means "no time
 * set", for both the start and the end.
 */
package com.welrovel.todolist.dialog.time;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.Calendar;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.setting.NoticeWorkActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.NoticeConfigActions;
import com.welrovel.todolist.database.action.UserGuideAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.dialog.PermissionTipDialog;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DateUtils;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 时间设置
 */

public class TaskTimeSetDialog extends BaseDialog implements CalendarView.OnCalendarSelectListener {

    /**
     * Decides which end of the range the calendar taps, the time picker and the time clear button
     * act on; startBtn and endBtn switch it.
     */
    private static final int START_SELECTION = 1;
    private static final int END_SELECTION = 2;
    private int selectionMode = START_SELECTION;

    /**
     * startDate is non-null once initData has run. endDate stays null until an end date is loaded
     * or picked, and null means the range has no end date.
     */
    private Calendar startDate;
    private Calendar endDate;
    /**
     * 24-hour clock values; the pair 0 and 0 is read everywhere as unset, so the time row shows
     * none for it.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Working reminder list; null or empty means no reminders. updateDateText and
     * refreshNoticeTimes edit it in place.
     */
    private List<TaskNotice> notices;
    private TaskRepeat repeat;
    /**
     * True while the start date was filled in automatically rather than tapped, so choosing a
     * repeat rule may move it to the rule's upcoming occurrence.
     */
    private boolean autoStartDate = false;
    /**
     * Reminder channels: WeChat flag, email (null or empty means off), app flag, and the
     * continued-reminder flag. When all three channels are off, noticeApp is switched back on
     * after reminder or time changes.
     */
    private boolean noticeWechat;
    private String emailAddress;
    private boolean noticeApp = true;
    private boolean continueNotice = true;

    @BindView(R.id.calendar_view)
    CalendarView calendarView;
    @BindView(R.id.month_info)
    TextView monthInfo;
    @BindView(R.id.start_btn)
    TextView startBtn;
    @BindView(R.id.end_btn)
    TextView endBtn;
    @BindView(R.id.repeat_info)
    TextView repeatInfo;
    @BindView(R.id.date_info)
    TextView dateInfo;
    @BindView(R.id.time_info)
    TextView timeInfo;
    @BindView(R.id.time_arrow)
    ImageView timeArrow;
    @BindView(R.id.notice_info)
    TextView noticeInfo;
    @BindView(R.id.notice_arrow)
    ImageView noticeArrow;
    @BindView(R.id.repeat_arrow)
    ImageView repeatArrow;
    @BindView(R.id.notice_type_info)
    TextView noticeTypeInfo;
    @BindView(R.id.notice_type_layout)
    RelativeLayout noticeTypeLayout;
    @BindView(R.id.notice_work_layout)
    RelativeLayout noticeWorkLayout;
    @BindView(R.id.end_repeat_info)
    TextView endRepeatInfo;
    @BindView(R.id.end_repeat_arrow)
    ImageView endRepeatArrow;
    @BindView(R.id.end_repeat_layout)
    RelativeLayout endRepeatLayout;

    /**
     * Holds the result of setTaskTime's deepCopy call, or null for a new task. initData reads it
     * once and confirmBtn fills it in.
     */
    private TaskTime taskTime;

    private TimeSetCallback callback;

    public static TaskTimeSetDialog newInstance() {
        return new TaskTimeSetDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title-less window using the app's alert dialog style.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.dialog_task_time_set, container, false);

        // Views must be bound first, because every calendarView and TextView call below uses the
        // injected fields.
        ButterKnife.bind(TaskTimeSetDialog.this, layoutView);
        bindViewIds(layoutView);

        calendarView.setWeeColor(SkinCompatResources.getColor(getContext(), R.color.white), SkinCompatResources.getColor(getContext(), R.color.grey));

        calendarView.updateCurrentDate();

        // initData must run before the month label and the row texts below, since they read
        // startDate and the hour fields.
        initData();

        // Keeps the header label in step when the user pages or swipes months.
        calendarView.setOnMonthChangeListener((year, month) -> updateMonthText(year, month));

        monthInfo.setText(DateUtils.formatYearMonth(startDate.getYear(), startDate.getMonth()));

        updateStartTimeText();

        updateDateText();

        updateNoticeText(false);

        // Applies the configured first weekday before the start date is selected and scrolled to.
        applyCalendarMode();

        // 将开始日期设为日历的选中日期并跳转过去
        calendarView.delegate.selectedCalendar = startDate;
        calendarView.scrollToCalendar(startDate.getYear(), startDate.getMonth(), startDate.getDay());

        // From here on, each picked day goes to onCalendarSelect, which writes into startDate or
        // endDate according to selectionMode.
        calendarView.setSelectSingleMode();
        calendarView.setOnCalendarSelectListener(this);
        return layoutView;
    }

    /**
     * Fills the working fields either from taskTime or, for a new task, from today and the stored
     * reminder defaults.
     */
    private void initData() {
        startDate = new Calendar();
        if (taskTime != null) {
            // A zero start time counts as unset. It is replaced with the day start of now and
            // autoStartDate is set, so a later repeat choice may move the date. This writes into
            // taskTime itself.
            if (taskTime.getStartTime() == 0) {
                taskTime.setStartTime(DateUtils.getDayStart(System.currentTimeMillis()));
                autoStartDate = true;
            }

            startDate.setDay(DateUtils.getDayOfMonth(taskTime.getStartTime()));
            startDate.setMonth(DateUtils.getMonthOf(taskTime.getStartTime()));
            startDate.setYear(DateUtils.getYearOf(taskTime.getStartTime()));

            startHour = DateUtils.getHourOfDay(taskTime.getStartTime());
            startMinute = DateUtils.getMinuteOf(taskTime.getStartTime());
            com.blankj.utilcode.util.LogUtils.d("sssss", taskTime.getEndTime(), TimeUtils.millis2String(taskTime.getEndTime()));
            // confirmBtn stores a whole-day range that ends on the 12th as the 13th at 00:00.
            // Stepping back one day here restores the 12th with endHour and endMinute both 0.
            if (taskTime.getEndTime() != 0) {
                if (DateUtils.isMidnightTime(taskTime.getEndTime())) {
                    // 如果结束时间是 00:00，则取前一天的日期
                    taskTime.setEndTime(DateUtils.addDaysMillis(taskTime.getEndTime(), -1));
                }

                endDate = new Calendar();
                endDate.setDay(DateUtils.getDayOfMonth(taskTime.getEndTime()));
                endDate.setMonth(DateUtils.getMonthOf(taskTime.getEndTime()));
                endDate.setYear(DateUtils.getYearOf(taskTime.getEndTime()));

                endHour = DateUtils.getHourOfDay(taskTime.getEndTime());
                endMinute = DateUtils.getMinuteOf(taskTime.getEndTime());
            }

            // notices stays null when the task has no reminder list.
            if (taskTime.getTaskNotices() != null) {
                notices = taskTime.getTaskNotices();
            }

            // A null repeat means the task does not repeat.
            repeat = taskTime.getTaskRepeat();

            noticeWechat = taskTime.isNoticeWechat();
            emailAddress = taskTime.getEmailAddress();
            noticeApp = taskTime.isAppNotice();
            continueNotice = taskTime.isContinueNotice();
        } else {
            // New task: the start date is today with no time, and the channel defaults come from
            // NoticeConfigActions.
            startDate.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
            startDate.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
            startDate.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
            autoStartDate = true;

            // WeChat and email defaults apply only to VIP users; otherwise they stay false and
            // null.
            if (VipUtils.isVip()) {
                noticeWechat = NoticeConfigActions.isNoticeWechat();
                if (NoticeConfigActions.isNoticeEmail()) {
                    emailAddress = NoticeConfigActions.getEmailAddress();
                }
            }

            continueNotice = NoticeConfigActions.isOpenNoticeContinued();
            noticeApp = true;
        }
    }

    /**
     * Jumps to day 1 of the month chosen in ChoiceMonthAlertDialog.
     */
    private void setCalendarMonth(int year, int month) {
        calendarView.scrollToCalendar(year, month, 1);
    }

    @OnClick(2131362096)
    void btnNextMonth() {
        // Pages the calendar one month forward; the month listener set in onCreateView updates the
        // header.
        calendarView.scrollToNext();
    }

    @OnClick(2131362101)
    void btnPreMonth() {
        // Pages the calendar one month back; the header follows through the same month listener.
        calendarView.scrollToPre();
    }

    /**
     * Sends a tapped day to startDate or endDate according to selectionMode. A pick that would put
     * the end before the start is rejected with a toast and changes nothing.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        if (selectionMode == START_SELECTION) {
            // 选择的是开始日期
            if (endDate != null && calendar.getTimeInMillis() > endDate.getTimeInMillis()) {
                // 如果选择的开始日期大于结束日期则提示
                ToastUtils.showShort(getString(R.string.start_date_big_tip));
            } else {
                // startDate is updated field by field rather than replaced, so it stays the same
                // object that onCreateView gave to the calendar delegate.
                startDate.setYear(calendar.getYear());
                startDate.setMonth(calendar.getMonth());
                startDate.setDay(calendar.getDay());
                // A tapped date is no longer automatic, so later repeat choices will not move it.
                autoStartDate = false;
                // On-time and advance reminders are re-timed from the new day at the current start
                // hour and minute; fixed reminders keep their time.
                updateNoticeTimes(DateUtils.addDaysAtTime(startDate.getTimeInMillis(), 0, startHour, startMinute));
                updateNoticeText(false);
            }
        } else {
            // Only an end day strictly before the start day is rejected, so the same day is
            // allowed.
            if (calendar.getTimeInMillis() < startDate.getTimeInMillis()) {
                // 如果选择的结束日期小于开始日期则提示
                ToastUtils.showShort(getString(R.string.end_date_small_tip));
            } else {
                // A new Calendar is built because endDate may still be null. The end hour and
                // minute keep their values.
                endDate = new Calendar();
                endDate.setYear(calendar.getYear());
                endDate.setMonth(calendar.getMonth());
                endDate.setDay(calendar.getDay());
            }
        }
        // Runs for rejected picks as well, so the summary line is always redrawn.
        updateDateText();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @OnClick(R.id.day_info_layout)
    void dayInfoLayout() {
        // Seeds the month chooser with the month the calendar currently shows.
        Calendar indexCalendar = calendarView.getIndexCalendar();
        ChoiceMonthAlertDialog.newInstance(indexCalendar.getYear(), indexCalendar.getMonth())
                .setOnMonthChosenListener((year, month) -> setCalendarMonth(year, month))
                .show(getChildFragmentManager(), "choiceMonth");
    }

    /**
     * Switches to start editing. It highlights the start tab, scrolls to startDate and shows the
     * start time in the shared time row.
     */
    @OnClick(R.id.start_btn)
    void startBtn() {
        startBtn.setTextColor(
                SkinCompatResources.getColor(getContext(), R.color.black));
        endBtn.setTextColor(
                SkinCompatResources.getColor(getContext(), R.color.grey));
        selectionMode = START_SELECTION;
        calendarView.scrollToCalendar(startDate.getYear(), startDate.getMonth(), startDate.getDay());
        updateStartTimeText();
    }

    /**
     * Switches to end editing. With no endDate the calendar stays on its current month. The shared
     * time row now shows the end time.
     */
    @OnClick(R.id.end_btn)
    void endBtn() {
        startBtn.setTextColor(
                SkinCompatResources.getColor(getContext(), R.color.grey));
        endBtn.setTextColor(
                SkinCompatResources.getColor(getContext(), R.color.black));
        selectionMode = END_SELECTION;
        if (endDate != null) {
            // 如果结束时间有值则显示结束时间的月份
            calendarView.scrollToCalendar(endDate.getYear(), endDate.getMonth(), endDate.getDay());
        }
        updateEndTimeText();
    }

    /**
     * Closes with no result; callback.cancel keeps cancelling separate from clearing.
     */
    @OnClick({R.id.cancel_btn})
    void cancelBtn() {
        dismissDialog();
        if (callback != null) {
            callback.cancel();
        }
    }

    /**
     * Reports null for both the TaskTime and the label, which is distinct from cancel.
     */
    @OnClick({R.id.clear_btn})
    void clearBtn() {
        dismissDialog();
        if (callback != null) {
            callback.onResult(null, null);
        }
    }

    /**
     * Builds the result from the working fields: start and end instants, filtered and re-timed
     * reminders, channels and repeat. It then dismisses the dialog and passes the result on with
     * the summary label.
     */
    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        if (taskTime == null) {
            // New tasks get a fresh TaskTime here, since initData had nothing to read.
            taskTime = new TaskTime();
        }

        taskTime.setStartTime(DateUtils.addDaysAtTime(startDate.getTimeInMillis(), 0, startHour, startMinute));
        // The origin time is reset to the chosen start on every confirm.
        taskTime.setOriginTime(taskTime.getStartTime());
        // An end is written only when there is an end date or an end time other than 0:00.
        // Otherwise the end time already in taskTime is left as it was.
        if (endDate != null || endHour != 0 || endMinute != 0) {
            // End time with no end date: the end falls on the start day at endHour:endMinute.
            if (endDate == null) {
                taskTime.setEndTime(DateUtils.addDaysAtTime(startDate.getTimeInMillis(), 0, endHour, endMinute));
            } else {
                // Example: a range ending on the 12th with no end time stores the 12th at 00:00
                // plus one day, which is the 13th at 00:00. initData takes that day off again on
                // reopen.
                if (endHour == 0 && endMinute == 0) {
                    // 未选择结束时间时，将结束日期设置为下一天的凌晨，认为时间一直持续到次日凌晨
                    taskTime.setEndTime(
                            DateUtils.addDaysMillis(
                                    DateUtils.addDaysAtTime(endDate.getTimeInMillis(), 0, endHour, endMinute),
                                    1
                            )
                    );
                } else {
                    taskTime.setEndTime(DateUtils.addDaysAtTime(endDate.getTimeInMillis(), 0, endHour, endMinute));
                }
            }
        }
        // The kept reminders are the same TaskNotice objects, re-timed in place and collected into
        // a new list.
        if (notices != null) {
            List<TaskNotice> noticeList = new ArrayList<>();
            for (TaskNotice notice : notices) {
                // 不重复的任务，去掉已过去的提醒时间
                if (repeat == null && notice.getTime() < System.currentTimeMillis()) {
                    continue;
                }

                // On-time reminders are recomputed from the start through addDaysAtTime, with the
                // notice's day count negated and its own hour and minute.
                if (notice.getMode() == TaskNotice.MODE_ON_TIME) {
                    notice.setTime(DateUtils.addDaysAtTime(taskTime.getStartTime(), notice.getDay() * -1, notice.getHour(), notice.getMinute()));
                    noticeList.add(notice);
                } else if (!DateUtils.isZeroSecondTime(taskTime.getStartTime()) && notice.getMode() == TaskNotice.MODE_ADVANCE) {
                    notice.setTime(DateUtils.addDaysAndTime(taskTime.getStartTime(), notice.getDay() * -1, notice.getHour() * -1, notice.getMinute() * -1));
                    noticeList.add(notice);
                } else if (notice.getMode() == TaskNotice.MODE_FIXED) {
                    noticeList.add(notice);
                }
            }
            taskTime.setTaskNotices(noticeList);
            // Channels are saved only when at least one reminder survives. With none, the three
            // channels are cleared, but continueNotice keeps its previous value in taskTime.
            if (noticeList.size() > 0) {
                taskTime.setNoticeWechat(noticeWechat);
                taskTime.setContinueNotice(continueNotice);
                taskTime.setEmailAddress(emailAddress);
                taskTime.setAppNotice(noticeApp);
            } else {
                taskTime.setNoticeWechat(false);
                taskTime.setAppNotice(false);
                taskTime.setEmailAddress(null);
            }
        } else {
            // No reminders: an empty list rather than null, with the channels cleared.
            taskTime.setTaskNotices(new ArrayList<>());
            taskTime.setNoticeWechat(false);
            taskTime.setAppNotice(false);
            taskTime.setEmailAddress(null);
        }

        // A null repeat removes any repeat from the result.
        taskTime.setTaskRepeat(repeat);

        dismissDialog();
        if (callback != null) {
            // The label is whatever updateDateText last drew into dateInfo.
            callback.onResult(taskTime, dateInfo.getText().toString());
        }
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Opens a 24-hour time picker for the end that selectionMode points at. Its callback checks
     * same-day order, stores the time and redraws.
     */
    @OnClick(R.id.time_setting_layout)
    void timeSettingLayout() {
        // t0 times how long setup takes on the UI thread, for the two log lines below.
        long t0 = System.currentTimeMillis();
        com.blankj.utilcode.util.LogUtils.d("timePickerCost", "click -> timeSettingLayout begin");

        com.wdullaer.materialdatetimepicker.time.TimePickerDialog timePickerDialog =
                com.wdullaer.materialdatetimepicker.time.TimePickerDialog.newInstance(
                        (view, hourOfDay, minute, second) -> {
                            if (selectionMode == START_SELECTION) {
                                // 选择的是开始时间
                                if ((endDate == null || endDate.getTimeInMinMillis() == startDate.getTimeInMinMillis()) && (endHour != 0 || endMinute != 0)) {
                                    long startTimeMillis = DateUtils.getTodayTimeMillis(hourOfDay, minute);
                                    long endTimeMillis = DateUtils.getTodayTimeMillis(endHour, endMinute);
                                    if (startTimeMillis > endTimeMillis) {
                                        // 如果选择的开始时间大于结束时间则提示
                                        ToastUtils.showShort(getString(R.string.start_date_big_tip));
                                        return;
                                    }
                                }
                                startHour = hourOfDay;
                                startMinute = minute;
                                updateStartTimeText();
                                // 更新通知时刻的时间
                                refreshNoticeTimes();
                            } else {
                                // End picks are checked only on a one-day range, and only when a
                                // start time is set. Example: with a start of 14:00, an end of
                                // 13:30 is rejected; with no start time any end passes.
                                if (endDate == null || endDate.getTimeInMinMillis() == startDate.getTimeInMinMillis()) {
                                    long startTimeMillis = DateUtils.getTodayTimeMillis(startHour, startMinute);
                                    long endTimeMillis = DateUtils.getTodayTimeMillis(hourOfDay, minute);
                                    // 虽然是结束日期，但是如果是同一天，则选择的时间必须大于开始时间
                                    if ((startHour != 0 || startMinute != 0) && startTimeMillis > endTimeMillis) {
                                        ToastUtils.showShort(getString(R.string.end_date_small_tip));
                                        return;
                                    }
                                }
                                endHour = hourOfDay;
                                endMinute = minute;
                                updateEndTimeText();
                            }
                            // updateDateText runs before the reminder text because, when the start
                            // time is 0:00, it removes advance reminders from the list.
                            updateDateText();
                            // If every channel was off, the app channel is turned back on.
                            if (!noticeWechat && !noticeApp && TextUtils.isEmpty(emailAddress)) {
                                noticeApp = true;
                            }
                            updateNoticeText(false);
                        },
                        true);

        if (MyApplication.getThemeManager().isDarkTheme()) {
            timePickerDialog.setThemeDark(true);
        } else {
            timePickerDialog.setThemeDark(false);
            timePickerDialog.setAccentColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        }

        // The picker opens on the stored time only when one is set; otherwise it keeps its own
        // default.
        if (selectionMode == START_SELECTION) {
            if (startHour != 0 || startMinute != 0) {
                timePickerDialog.setInitialSelection(startHour, startMinute);
            }
        } else {
            if (endHour != 0 || endMinute != 0) {
                timePickerDialog.setInitialSelection(endHour, endMinute);
            }
        }
        timePickerDialog.setThemeDark(MyApplication.getThemeManager().isDarkTheme());

        com.blankj.utilcode.util.LogUtils.d("timePickerCost",
                "before show, prepare cost=" + (System.currentTimeMillis() - t0) + "ms");
        // Shown through the activity's fragment manager, so getContext must be an
        // AppCompatActivity.
        timePickerDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "choice_start_time");
        com.blankj.utilcode.util.LogUtils.d("timePickerCost",
                "after show() returned, total on UI thread=" + (System.currentTimeMillis() - t0) + "ms");
    }

    @OnClick(R.id.repeat_layout)
    void repeatLayout() {
        // The repeat chooser gets the current start instant. On return the rule is stored, and if
        // the start date was never tapped, startDate moves to the rule's upcoming occurrence from
        // RepeatTaskManager.
        RepeatDialog.newInstance(DateUtils.addDaysAtTime(startDate.getTimeInMillis(), 0, startHour, startMinute))
                .setSelectedRepeat(repeat)
                .setListener(repeat -> {
                    this.repeat = repeat;
                    if (autoStartDate && repeat != null) {
                        long repeatTime = RepeatTaskManager.getInstance().getUpcomingRepeatTime(this.repeat);
                        startDate.setYear(DateUtils.getYearOf(repeatTime));
                        startDate.setMonth(DateUtils.getMonthOf(repeatTime));
                        startDate.setDay(DateUtils.getDayOfMonth(repeatTime));

                        // The calendar follows only while the start is being edited, so end
                        // editing keeps its visible month.
                        if (selectionMode == START_SELECTION) {
                            calendarView.scrollToCalendar(startDate.getYear(), startDate.getMonth(), startDate.getDay());
                        }
                        // autoStartDate stays true, so a later rule change can move the date
                        // again.
                        autoStartDate = true;
                        updateDateText();
                    }
                    // Also runs when the rule was cleared, so the row falls back to none.
                    updateRepeatText();
                }).show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "choice_repeat");
    }

    @OnClick(R.id.repeat_arrow)
    void repeatArrow() {
        // Clears the repeat rule; this arrow shows a clear icon only while a rule exists.
        repeat = null;
        updateRepeatText();
    }

    @OnClick(R.id.notice_layout)
    void noticeLayout() {
        // Reminder setup needs exact-alarm permission first; once PermissionManager calls back,
        // the overlay permission is checked.
        PermissionManager.getInstance().requestExactAlarmPermission(((AppCompatActivity)getActivity()), () -> {
            checkOverlayPermission();
        });
    }

    /**
     * 检查悬浮窗权限，未授权时先弹出权限提示，否则直接显示提醒弹窗。
     */
    private void checkOverlayPermission() {
        if (!com.blankj.utilcode.util.PermissionUtils.isGrantedDrawOverlays()) {
            // Without overlay permission, a tip is shown instead. OverlayPermissionListener then
            // either requests the permission or, on cancel, falls back to showNoticeDialog.
            PermissionTipDialog.newInstance(getString(R.string.tip), getString(R.string.notice_overlays_tip), getString(R.string.to_request), getString(R.string.cancel))
                    .setListener(new OverlayPermissionListener(this))
                    .show(getActivity().getSupportFragmentManager(), "tip");
            return;
        }
        showNoticeDialog();
    }

    /**
     * 跳过权限检查，直接显示提醒弹窗。
     *
     * @see #checkOverlayPermission()
     */
    final void showNoticeDialog() {
        // Reminders are picked relative to the start date at startHour:startMinute, which are 0
        // and 0 when no start time is set.
        long baseTime = DateUtils.addDaysAtTime(
                startDate.getTimeInMillis(), 0, startHour, startMinute);
        // The current reminders go in so the picker can show them; the picked result comes back
        // through onNoticesChosen.
        NoticeDialog.newInstance(baseTime, continueNotice)
                .setExistingNotices(notices)
                .setListener(this::onNoticesChosen)
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "choice_notice");
    }

    private void onNoticesChosen(List<TaskNotice> newNotices, boolean continueNotice) {
        this.notices = newNotices;
        this.continueNotice = continueNotice;
        // 未开启任何通知方式时，默认开启应用通知
        if (!noticeWechat && !noticeApp && TextUtils.isEmpty(emailAddress)) {
            noticeApp = true;
        }
        // Passing true lets an unset start time be taken from the latest reminder on the start
        // date.
        updateNoticeText(true);
    }

    @OnClick(R.id.notice_type_layout)
    void noticeTypeLayout() {
        // Edits the three channels and the continued flag together; onNoticeTypeChanged writes all
        // four back.
        NoticeTypeDialog.newInstance()
                .setAppNoticeEnabled(noticeApp)
                .setWechatEnabled(noticeWechat)
                .setEmail(emailAddress)
                .setContinuedEnabled(continueNotice)
                .setListener(this::onNoticeTypeChanged)
                .show(getChildFragmentManager(), "notice_type");
    }

    private void onNoticeTypeChanged(boolean appNotice, boolean wechat, String email, boolean continued) {
        // A null or empty email counts as the email channel being off in updateNoticeTypeText and
        // confirmBtn.
        this.noticeApp = appNotice;
        this.noticeWechat = wechat;
        this.emailAddress = email;
        this.continueNotice = continued;
        updateNoticeTypeText();
    }

    @OnClick(2131363419)
    void noticeWorkClose() {
        // Hides the reminder help banner. updateNoticeText shows it again only while
        // isNoticeWorkTip returns false.
        noticeWorkLayout.setVisibility(View.GONE);
        UserGuideAction.closeNoticeWorkTip();
    }

    @OnClick(2131363420)
    void noticeWorkLayout() {
        // Opens the screen that explains how reminders work.
        ActivityUtils.startActivity(NoticeWorkActivity.class);
    }

    @OnClick(R.id.notice_arrow)
    void noticeArrow() {
        // Drops every reminder; updateNoticeText then hides the channel and help rows.
        notices = null;
        updateNoticeText(false);
    }

    @OnClick(R.id.time_arrow)
    void timeArrow() {
        // Clears the time of whichever end is being edited back to 0:00, which the code reads as
        // unset.
        if (selectionMode == START_SELECTION) {
            startHour = 0;
            startMinute = 0;
            updateStartTimeText();
        } else {
            endHour = 0;
            endMinute = 0;
            updateEndTimeText();
        }

        updateDateText();
    }

    @Override
    public void onResume() {
        // The window size is set on every resume, before super.onResume.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Screen width minus 30 (through ConvertUtils.dp2px) as a margin around the dialog.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);  //  整体宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度自适应

        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @OnClick(R.id.end_repeat_layout)
    void endRepeatLayout() {
        // The end listener carries no data, so updateRepeatText redraws from the repeat object
        // that was passed in.
        EndRepeatDialog.newInstance()
                .setRepeat(repeat)
                .setOnEndListener(() -> updateRepeatText())
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "end_repeat");
    }

    /**
     * 更新月份文字
     */
    private void updateMonthText(int year, int month) {
        monthInfo.setText(DateUtils.formatYearMonth(year, month));
    }

    /**
     * 更新开始时间文字
     */
    private void updateStartTimeText() {
        // 0:00 shows none with a more arrow. Any other time shows as HH:mm (9 and 5 give 09:05),
        // and the arrow becomes a clear button handled by timeArrow.
        if (startHour == 0 && startMinute == 0) {
            timeInfo.setText(getString(R.string.none));
            timeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            timeArrow.setImageResource(R.mipmap.ic_more_right);
            timeArrow.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
        } else {
            timeInfo.setText((startHour < 10 ? "0" + startHour : startHour) + ":" + (startMinute < 10 ? "0" + startMinute : startMinute));
            timeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
            timeArrow.setImageResource(R.mipmap.ic_clear);
            timeArrow.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText)));
        }
    }

    /**
     * 更新结束时间文字
     */
    private void updateEndTimeText() {
        // Writes to the same time row as the start time, so the row shows whichever end was drawn
        // last.
        if (endHour == 0 && endMinute == 0) {
            timeInfo.setText(getString(R.string.none));
            timeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            timeArrow.setImageResource(R.mipmap.ic_more_right);
            timeArrow.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
        } else {
            timeInfo.setText((endHour < 10 ? "0" + endHour : endHour) + ":" + (endMinute < 10 ? "0" + endMinute : endMinute));
            timeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
            timeArrow.setImageResource(R.mipmap.ic_clear);
            timeArrow.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText)));
        }
    }

    /**
     * 更新提醒时间文字
     *
     * @param initTime 开始时间未设置时，是否按提醒时间设置开始时间
     */
    private void updateNoticeText(boolean initTime) {
        // Draws the reminder row as the notice messages joined by commas. For a non-repeating
        // task, reminders already in the past are struck through and one toast is shown; they are
        // not removed here, only in confirmBtn. It also shows or hides the channel and help rows.
        if (notices != null && !notices.isEmpty()) {
            SpannableStringBuilder noticeContent = new SpannableStringBuilder();
            List<TaskNotice> filterNotices = new ArrayList<>();
            for (int i = 0; i < notices.size(); i++) {
                TaskNotice notice = notices.get(i);
                if (repeat == null && notice.getTime() < System.currentTimeMillis()) {
                    // 没有重复规则的，已过去的提醒加删除线显示
                    filterNotices.add(notice);
                    // The span ends one before the new length, so it covers the message but not
                    // the comma. Example: an empty builder with message "x" gives start 0, length
                    // 2, and a span from 0 to 1.
                    int start = noticeContent.length();
                    noticeContent.append(notice.getMsg()).append("，");
                    noticeContent.setSpan(new StrikethroughSpan(), start, noticeContent.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    noticeContent.append(notice.getMsg());
                    noticeContent.append("，");
                }
            }
            if (!filterNotices.isEmpty()) {
                com.blankj.utilcode.util.ToastUtils.showShort(R.string.notice_filter_tip);
            }

            if (notices.size() == 0) {
                noticeInfo.setText(getString(R.string.none));
                noticeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
                noticeArrow.setImageResource(R.mipmap.ic_more_right);
                noticeArrow.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            } else {
                // Removes the final separator before display.
                if (noticeContent.toString().endsWith("，")) {
                    noticeInfo.setText(noticeContent.delete(noticeContent.length() - 1, noticeContent.length()));
                } else {
                    noticeInfo.setText(noticeContent);
                }
                noticeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
                noticeArrow.setImageResource(R.mipmap.ic_clear);
                noticeArrow.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText)));
                // With initTime true and no start time, the latest reminder's time becomes the
                // start time, but only when it falls on the start date. Example: reminders at
                // 08:00 and 18:30 that day give a start of 18:30.
                if (initTime && startHour == 0 && startMinute == 0) {
                    long time = 0;
                    for (TaskNotice tn : notices) {
                        // 更新提醒后更新任务时间为最后的提醒时间
                        time = Math.max(time, tn.getTime());
                    }
                    if (DateUtils.isSameDay(time, startDate.getTimeInMillis())) {
                        startHour = DateUtils.getHourOfDay(time);
                        startMinute = DateUtils.getMinuteOf(time);
                        updateStartTimeText();
                    }
                }
            }
            // The help banner appears only while its tip has not been closed.
            if (!UserGuideAction.isNoticeWorkTip())
                noticeWorkLayout.setVisibility(View.VISIBLE);
            noticeTypeLayout.setVisibility(View.VISIBLE);
            updateNoticeTypeText();
        } else {
            noticeInfo.setText(getString(R.string.none));
            noticeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            noticeArrow.setImageResource(R.mipmap.ic_more_right);
            noticeArrow.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            noticeWorkLayout.setVisibility(View.GONE);
            noticeTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新提醒类型文字
     */
    private void updateNoticeTypeText() {
        // Joins the labels of the enabled channels, drops the last character of the joined text
        // and adds the notice suffix. With no channel enabled, it shows none instead.
        StringBuilder typeBuilder = new StringBuilder();
        if (noticeApp) {
            typeBuilder.append(getString(R.string.notice_type_append_app));
        }

        if (noticeWechat) {
            typeBuilder.append(getString(R.string.notice_type_append_wechat));
        }

        if (!TextUtils.isEmpty(emailAddress)) {
            typeBuilder.append(getString(R.string.notice_type_append_email));
        }

        if (TextUtils.isEmpty(typeBuilder)) {
            typeBuilder.append(getString(R.string.none));
        } else {
            typeBuilder.deleteCharAt(typeBuilder.length() - 1);
            typeBuilder.append(getString(R.string.notice));
        }
        noticeTypeInfo.setText(typeBuilder.toString());
    }

    /**
     * 更新重复文字
     */
    private void updateRepeatText() {
        // The end-repeat row is shown only when the rule's start mode is not START_MODE_FIXED. Its
        // text follows the end mode: never, a repeat count, or an end date in a year-month-day
        // pattern. Any other end mode leaves the previous text.
        if (repeat != null) {
            repeatInfo.setText(repeat.getMsg());
            repeatInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
            repeatArrow.setImageResource(R.mipmap.ic_clear);
            repeatArrow.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText)));
            if (repeat.getStartMode() != TaskRepeat.START_MODE_FIXED) {
                endRepeatLayout.setVisibility(View.VISIBLE);
                if (repeat.getEndMode() == TaskRepeat.END_MODE_NEVER) {
                    endRepeatInfo.setText(R.string.never_end);
                } else if (repeat.getEndMode() == TaskRepeat.END_MODE_NUM) {
                    endRepeatInfo.setText(getString(R.string.task_end_num, repeat.getRepeatEndTimes()));
                } else if (repeat.getEndMode() == TaskRepeat.END_MODE_DATE) {
                    endRepeatInfo.setText(getString(R.string.task_end_time,
                            TimeUtils.millis2String(repeat.getRepeatEndDate(),
                                    "yyyy年MM月dd日")));
                }
            } else {
                endRepeatLayout.setVisibility(View.GONE);
            }
        } else {
            repeatInfo.setText(getString(R.string.none));
            repeatInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            repeatArrow.setImageResource(R.mipmap.ic_more_right);
            repeatArrow.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            endRepeatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新日期文字
     */
    private void updateDateText() {
        // Builds the summary: the start date label, the start time if set, then " ~ " and the end
        // part. The start time is appended directly after the label with no space.
        StringBuilder dateInfoBuilder = new StringBuilder();
        dateInfoBuilder.append(DateUtils.formatDateLabelShort(getContext(), startDate.getTimeInMillis()));
        if (startHour != 0 || startMinute != 0) {
            dateInfoBuilder.append(startHour < 10 ? "0" + startHour : startHour);
            dateInfoBuilder.append(":");
            dateInfoBuilder.append(startMinute < 10 ? "0" + startMinute : startMinute);
        } else {
            // With no start time, every advance-mode reminder is removed from notices in place.
            // That changes the list that confirmBtn and updateNoticeText later read.
            if (notices != null && !notices.isEmpty()) {
                List<TaskNotice> advanceNotices = new ArrayList<>();
                for (TaskNotice notice : notices) {
                    if (notice.getMode() == TaskNotice.MODE_ADVANCE) {
                        advanceNotices.add(notice);
                    }
                }

                // 如果包含提前提醒，开始时间未设置情况下，则取消提前提醒时间
                notices.removeAll(advanceNotices);
            }
        }

        // Redraws the repeat row too, so it stays current after date changes.
        if (repeat != null) {
            updateRepeatText();
        }

        if (endDate != null) {
            dateInfoBuilder.append(" ");
            dateInfoBuilder.append("~");
            dateInfoBuilder.append(" ");
            dateInfoBuilder.append(DateUtils.formatDateLabelShort(getContext(), endDate.getTimeInMillis()));
        }

        if (endHour != 0 || endMinute != 0) {
            // An end time with no end date repeats the start date label before the time.
            if (endDate == null) {
                dateInfoBuilder.append(" ");
                dateInfoBuilder.append("~");
                dateInfoBuilder.append(" ");
                dateInfoBuilder.append(DateUtils.formatDateLabelShort(getContext(), startDate.getTimeInMillis()));
            }
            dateInfoBuilder.append(endHour < 10 ? "0" + endHour : endHour);
            dateInfoBuilder.append(":");
            dateInfoBuilder.append(endMinute < 10 ? "0" + endMinute : endMinute);
        }

        dateInfo.setText(dateInfoBuilder.toString());
    }

    public TaskTimeSetDialog setCallback(TimeSetCallback callback) {
        // Returns this so the call can be chained with setTaskTime and show.
        this.callback = callback;
        return this;
    }

    public TaskTimeSetDialog setTaskTime(TaskTime taskTime) {
        // Stores the result of taskTime.deepCopy(), or null for a new task. It must be called
        // before the view is created, because initData reads it once.
        if (taskTime != null) {
            this.taskTime = taskTime.deepCopy();
        } else {
            this.taskTime = null;
        }
        return this;
    }

    /**
     * 更新提醒时刻的时间
     *
     * @param newStartTime 新的任务开始时间
     */
    private void updateNoticeTimes(long newStartTime) {
        // Re-times on-time and advance reminders to a new start instant; fixed reminders and an
        // empty list are left alone.
        if (notices == null || notices.isEmpty()) {
            return;
        }
        for (TaskNotice notice : notices) {
            if (notice.getMode() == TaskNotice.MODE_ON_TIME) {
                // 如果是准时提醒，跟随任务时间更改
                notice.setTime(DateUtils.addDaysAtTime(newStartTime, notice.getDay() * -1, notice.getHour(), notice.getMinute()));
            } else if (notice.getMode() == TaskNotice.MODE_ADVANCE) {
                // 如果是提前提醒，跟随任务时间更改
                notice.setTime(DateUtils.addDaysAndTime(newStartTime, notice.getDay() * -1, notice.getHour() * -1, notice.getMinute() * -1));
            }
        }
    }


    /**
     * 刷新提醒时刻的时间
     */
    private void refreshNoticeTimes() {
        // Reacts to a new start time. With no reminders and a real start time, it creates one
        // default reminder. With existing reminders, it only re-times the one whose message
        // matches timely_reminder. A 0:00 start changes nothing.
        if (notices == null || notices.isEmpty()) { // 没有提醒时刻的时，开始时间设置为00:00时，不做增加
            if (startHour == 0 && startMinute == 0) {
                return;
            } else {
                notices = new ArrayList<>();
            }
        } else {
            if (startHour == 0 && startMinute == 0) { // 有提醒时刻的时候，开始时间为00:00时不做更新
                return;
            }
            // 如果包含定时提醒，更新定时提醒的时间，其他的不去更改
            TaskNotice onTimeNotice = null;
            for (TaskNotice notice : notices) {
                // Matched by its message text rather than its mode, because the default reminder
                // created below uses MODE_ADVANCE together with this label.
                if (getString(R.string.timely_reminder).equals(notice.getMsg())) {
                    onTimeNotice = notice;
                    break;
                }
            }
            if (onTimeNotice != null) {
                onTimeNotice.setTime(DateUtils.addDaysAtTime(startDate.getTimeInMillis(), 0, startHour, startMinute));
            }
            return;
        }

        // 按默认提前量添加提醒
        long time = DateUtils.addDaysAtTime(startDate.getTimeInMillis(), 0, startHour, startMinute);
        int advance = NoticeConfigActions.getNoticeAdvance();
        StringBuilder content = new StringBuilder();
        if (advance > 0) {
            int day = 0;
            int hour = 0;
            int minute = 0;
            // advance is split by 60*60 for days and 60 for hours, with the rest as minutes.
            // Example: 3725 gives day 1, then 125 left gives hour 2 and minute 5.
            if (advance >= 60 * 60) {
                day = advance / (60 * 60);
                advance = advance - (day * 60 * 60);
            }
            if (advance >= 60) {
                hour = advance / 60;
                advance = advance - (hour * 60);
            }
            minute = advance;
            content.append(getString(R.string.in_advance));
            if (day > 0) {
                content.append(day);
                content.append(getString(R.string.day_t));
            }
            if (hour > 0) {
                content.append(hour);
                content.append(getString(R.string.hour));
            }
            if (minute > 0) {
                content.append(minute);
                content.append(getString(R.string.minute));
            }
            // The reminder moves back by the split offsets and is added only if it is still in the
            // future. Otherwise notices stays an empty list.
            time = DateUtils.addDaysAndTime(time, day * -1, hour * -1, minute * -1);
            if (time > System.currentTimeMillis()) {
                // 提醒时间大于当前时间
                TaskNotice taskNotice = new TaskNotice(TaskNotice.MODE_ADVANCE, time, content.toString());
                taskNotice.setData(day, hour, minute);
                notices.add(taskNotice);
            }
        } else {
            // Zero or negative advance: the reminder sits at the start itself and is labelled
            // timely_reminder.
            if (time > System.currentTimeMillis()) {
                TaskNotice taskNotice = new TaskNotice(TaskNotice.MODE_ADVANCE, time, getString(R.string.timely_reminder));
                notices.add(taskNotice);
            }
        }
    }


    private void bindViewIds(View view) {
        // Gives the calendar's month pager, week pager and select layout freshly generated ids;
        // any lookup that returns null is skipped.
        if (view == null) return;
        View vpMonth = view.findViewById(R.id.vp_month);
        View vpWeek = view.findViewById(R.id.vp_week);
        View selectLayout = view.findViewById(R.id.selectLayout);
        if (vpMonth != null) vpMonth.setId(View.generateViewId());
        if (vpWeek != null) vpWeek.setId(View.generateViewId());
        if (selectLayout != null) selectLayout.setId(View.generateViewId());
    }

    public void applyCalendarMode() {
        // Sets the first weekday from ConfigSettingAction; a value other than the three constants
        // leaves the calendar's current setting.
        int mode = ConfigSettingAction.getCalendarWeekStart();
        switch (mode) {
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

    /**
     * onResult gets the built TaskTime with the summary text, or null and null from the clear
     * button. cancel comes only from the cancel button.
     */
    public interface TimeSetCallback {
        void onResult(TaskTime taskTime, String infoText);

        void cancel();
    }
}
