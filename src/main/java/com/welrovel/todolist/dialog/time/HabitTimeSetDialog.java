/*
 * Lets the user edit a habit's start day, repeat rule, reminders, reminder channels, target count
 * and two habit switches. onCreateView binds the views and seeds the editing fields through
 * initFromTask, taking them from the time or, when there is none, from today and the stored notice
 * settings. Each row opens a sub-dialog whose result comes back through an apply method, which
 * updates one field and redraws that row. confirmBtn folds the fields back into the time,
 * recomputes reminder times from the chosen start day and passes the time to the listener. A time
 * must come from setTaskTime or from saved state before the view is built, because onCreateView
 * reads its habit info.
 */
package com.welrovel.todolist.dialog.time;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.Calendar;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.NoticeConfigActions;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.dialog.PermissionTipDialog;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.DateUtils;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Edits a habit's start date, repeat, notices, notice channels and count on a deep copy of the
 * TaskTime. Results reach the caller only through TimeSetListener, on confirm or on cancel. The
 * time and the values being edited are kept in the saved state, so a recreated dialog shows them
 * again.
 */
public class HabitTimeSetDialog extends BaseDialog implements CalendarView.OnCalendarSelectListener {

    @BindView(R.id.month_info)
    TextView monthInfo;
    @BindView(R.id.repeat_info)
    TextView repeatInfo;
    @BindView(R.id.end_repeat_info)
    TextView endRepeatInfo;
    @BindView(R.id.end_repeat_layout)
    RelativeLayout endRepeatLayout;
    @BindView(R.id.notice_type_info)
    TextView noticeTypeInfo;
    @BindView(R.id.notice_type_layout)
    RelativeLayout noticeTypeLayout;
    @BindView(R.id.calendar_view)
    CalendarView calendarView;
    @BindView(R.id.num_info)
    TextView numInfo;
    @BindView(R.id.switch_auto_absorbed)
    SwitchButton switchAutoAbsorbed;
    @BindView(R.id.switch_show_log)
    SwitchButton switchShowLog;

    /**
     * Bundle keys: the edited TaskTime is saved as Gson JSON under the first key and the
     * followToday flag under the second.
     */
    private static final String KEY_TASK_TIME = "task_time";
    private static final String KEY_FOLLOW_TODAY = "follow_today";

    /**
     * True while the start day was not picked by the user, for example when no start time was
     * given. Picking a repeat then moves the start to that repeat's next occurrence, and a
     * calendar selection clears the flag.
     */
    private boolean followToday = false;
    /**
     * Day chosen in the calendar. Its millis become the start time on confirm and the base day
     * handed to the reminder and repeat dialogs.
     */
    private Calendar selectedDate;
    private TimeSetListener listener;
    private TaskTime taskTime;

    /**
     * Reminder channel settings being edited. They are written into taskTime on confirm, and only
     * when at least one reminder survives the filtering there.
     */
    private boolean appNotice = true;
    private boolean noticeWechat;
    /**
     * Email address for reminders. refreshNoticeTypeInfo treats null or empty as email reminders
     * being off.
     */
    private String email;
    private boolean continueNotice = true;

    /**
     * Repeat rule and reminder list being edited. confirmBtn needs repeat to be non-null, and so
     * do refreshNumInfo and numLayout, because they read its mode.
     */
    private TaskRepeat repeat;
    private List<TaskNotice> notices;
    @BindView(R.id.notice_info)
    TextView noticeInfo;
    @BindView(R.id.notice_arrow)
    ImageView noticeArrow;

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Takes no arguments; the time and the listener are supplied afterwards through the fluent
     * setters.
     */
    public static HabitTimeSetDialog newInstance() {
        return new HabitTimeSetDialog();
    }

    /**
     * Seeds the editing fields. A time whose start is 0 has no day yet, so its start becomes
     * today's day start and followToday is turned on; a new habit therefore starts today until the
     * user picks a day. Without any time the day is today and the channels come from the stored
     * settings.
     */
    private void initFromTask() {
        selectedDate = new Calendar();
        if (taskTime != null) {
            if (taskTime.getStartTime() == 0) {
                taskTime.setStartTime(DateUtils.getDayStartMillis(System.currentTimeMillis()));
                followToday = true;
            }

            selectedDate.setDay(DateUtils.getDayOfMonth(taskTime.getStartTime()));
            selectedDate.setMonth(DateUtils.getMonthOf(taskTime.getStartTime()));
            selectedDate.setYear(DateUtils.getYearOf(taskTime.getStartTime()));

            // When the time has no list, notices keeps whatever value it already had.
            if (taskTime.getTaskNotices() != null) {
                notices = taskTime.getTaskNotices();
            }

            repeat = taskTime.getTaskRepeat();
            noticeWechat = taskTime.isNoticeWechat();
            email = taskTime.getEmailAddress();
            appNotice = taskTime.isAppNotice();
            continueNotice = taskTime.isContinueNotice();
        } else {
            selectedDate.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
            selectedDate.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
            selectedDate.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
            followToday = true;

            // 设置默认提醒配置
            if (VipUtils.isVip()) {
                // WeChat and email defaults are read from the stored settings only for VIP users,
                // and email only when email notices are enabled there.
                noticeWechat = NoticeConfigActions.isNoticeWechat();
                if (NoticeConfigActions.isNoticeEmail()) {
                    email = NoticeConfigActions.getEmailAddress();
                }
            }
            // The continue flag comes from the settings for every user, and app notices start
            // switched on.
            continueNotice = NoticeConfigActions.isOpenNoticeContinued();
            appNotice = true;
        }
    }

    /**
     * Redraws the reminder row. For a one-off habit (repeat is null), reminders whose time has
     * passed are removed from notices and a toast is shown. If any reminders remain, the row lists
     * the live ones and the removed ones struck through, and the arrow becomes a clear icon. If
     * none remain, the row reads none.
     */
    private void refreshNoticeInfo() {
        if (notices == null || notices.size() <= 0) {
            noticeInfo.setText(R.string.none);
            noticeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            noticeArrow.setImageResource(R.mipmap.ic_more_right);
            noticeArrow.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));

            noticeTypeLayout.setVisibility(View.GONE);
        } else {

            SpannableStringBuilder builder = new SpannableStringBuilder();
            List<TaskNotice> delNotices = new ArrayList<>();
            for (int i = 0; i < notices.size(); i++) {
                TaskNotice notice = notices.get(i);
                // 非周期任务检查提醒日期，已经过去的提醒删除
                if (repeat == null && notice.getTime() < System.currentTimeMillis()) {
                    delNotices.add(notice);

                    // 过期提醒添加删除线
                    int start = builder.length();
                    builder.append(notice.getMsg()).append("，");
                    // The span ends at length-1 so that the trailing comma is not struck. For
                    // example, the message "9:00" appended at start 0 gives length 5, so the span
                    // covers 0 to 4, which is just the four message characters.
                    builder.setSpan(new StrikethroughSpan(), start, builder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    continue;
                }
                builder.append(notice.getMsg());
                builder.append("，");
            }

            if (delNotices.size() > 0) {
                notices.removeAll(delNotices);
                ToastUtils.showShort(R.string.notice_filter_tip);
            }

            if (notices.size() == 0) {
                noticeInfo.setText(R.string.none);
                noticeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
                noticeArrow.setImageResource(R.mipmap.ic_more_right);
                noticeArrow.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            } else {
                // Every entry is followed by a full-width comma, so the last one is cut off before
                // the text is shown.
                if (builder.toString().endsWith("，")) {
                    noticeInfo.setText(builder.delete(builder.length() - 1, builder.length()));
                } else {
                    noticeInfo.setText(builder);
                }
                noticeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
                noticeArrow.setImageResource(R.mipmap.ic_clear);
                noticeArrow.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText)));
            }

            // 展示提醒方式
            noticeTypeLayout.setVisibility(View.VISIBLE);
            // The channel row is shown whenever the list was non-empty on entry, even if filtering
            // emptied it.
            refreshNoticeTypeInfo();
        }
    }

    /**
     * 刷新提醒方式描述
     */
    private void refreshNoticeTypeInfo() {
        // The last character of the joined channel labels is removed before R.string.notice is
        // appended, so each label's final character serves as the separator. With every channel
        // off, the row shows R.string.none.
        StringBuilder noticeTypeBuilder = new StringBuilder();
        if (appNotice) {
            noticeTypeBuilder.append(getString(R.string.notice_type_append_app));
        }
        if (noticeWechat) {
            noticeTypeBuilder.append(getString(R.string.notice_type_append_wechat));
        }
        if (!TextUtils.isEmpty(email)) {
            noticeTypeBuilder.append(getString(R.string.notice_type_append_email));
        }

        if (TextUtils.isEmpty(noticeTypeBuilder)) {
            noticeTypeBuilder.append(getString(R.string.none));
        } else {
            noticeTypeBuilder.deleteCharAt(noticeTypeBuilder.length() - 1);
            noticeTypeBuilder.append(getString(R.string.notice));
        }
        noticeTypeInfo.setText(noticeTypeBuilder.toString());
    }

    /**
     * Shows the habit target. With repeat mode MODE_HABIT_NONE, a self-defined habit shows a
     * template filled with its unit, and other habit types show the per-time count plus the unit.
     * Any other mode shows the per-day count inside R.string.habit_num_info.
     */
    private void refreshNumInfo() {
        if (repeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
            if (taskTime.getHabitInfo().getHabitType() == HabitInfo.HABIT_TYPE_SELF) {
                numInfo.setText(getString(R.string.habit_none_num_self, taskTime.getHabitInfo().getHabitUnit()));
            } else {
                numInfo.setText(NumberFormatUtils.format(taskTime.getHabitInfo().getHabitOnceNum()) + taskTime.getHabitInfo().getHabitUnit());
            }
        } else {
            numInfo.setText(getString(R.string.habit_num_info, NumberFormatUtils.format(taskTime.getHabitInfo().getHabitDayNum()) + taskTime.getHabitInfo().getHabitUnit()));
        }
    }

    /**
     * The end-of-repeat row is shown only for repeats whose start mode is not START_MODE_FIXED.
     * Its text follows the end mode, and an end mode that matches none of the four branches leaves
     * the previous text in place.
     */
    private void refreshRepeatInfo() {
        if (repeat != null) {
            repeatInfo.setText(repeat.getMsg());
            repeatInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));

            if (repeat.getStartMode() != TaskRepeat.START_MODE_FIXED) {
                endRepeatLayout.setVisibility(View.VISIBLE);
                if (repeat.getEndMode() == TaskRepeat.END_MODE_NEVER) {
                    endRepeatInfo.setText(R.string.never_end);
                } else if (repeat.getEndMode() == TaskRepeat.END_MODE_NUM) {
                    endRepeatInfo.setText(getString(R.string.habit_end_num, repeat.getRepeatEndTimes()));
                } else if (repeat.getEndMode() == TaskRepeat.END_MODE_DATE) {
                    endRepeatInfo.setText(getString(R.string.habit_end_time, TimeUtils.millis2String(repeat.getRepeatEndDate(), "yyyy年MM月dd日")));
                } else if (repeat.getEndMode() == TaskRepeat.END_MODE_TIMES) {
                    // Times mode appends the habit unit to the end count; for example, 30 with the
                    // unit km fills the template as 30km.
                    endRepeatInfo.setText(getString(R.string.habit_end_time, repeat.getRepeatEndHabitTimes() + taskTime.getHabitInfo().getHabitUnit()));
                }
            } else endRepeatLayout.setVisibility(View.GONE);
        } else {
            repeatInfo.setText(getString(R.string.none));
            repeatInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            endRepeatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after the start day changes. Advance-mode reminders, whose times are offsets back from
     * the start, are dropped, while other reminders stay. The repeat row is then redrawn when
     * there is a repeat.
     */
    private void refreshNoticesAndRepeat() {
        DateUtils.formatDateLabelShort(getContext(), selectedDate.getTimeInMillis());

        if (notices != null && notices.size() > 0) {
            // Removal goes through a second list because deleting inside the for-each loop would
            // throw ConcurrentModificationException.
            List<TaskNotice> delNotices = new ArrayList<>();
            for (TaskNotice notice : notices) {
                if (notice.getMode() == TaskNotice.MODE_ADVANCE) {
                    delNotices.add(notice);
                }
            }
            notices.removeAll(delNotices);
        }

        if (repeat != null) {
            refreshRepeatInfo();
        }
    }

    /**
     * Scrolls to day 1 of the month picked in ChoiceMonthAlertDialog.
     */
    private void selectMonth(int year, int month) {
        calendarView.scrollToCalendar(year, month, 1);
    }

    /**
     * Package-visible so that PermissionRequestListener can open the reminder picker. The picker
     * gets the selected day, the continue flag and the current reminders, and its result replaces
     * both values through applyNotices.
     */
    final void showNoticeDialog() {
        NoticeDialog.newInstance(selectedDate.getTimeInMillis(), continueNotice)
                .setHabitMode(true)
                .setExistingNotices(notices)
                .setListener((n, continueNotice) -> applyNotices(n, continueNotice))
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "choice_notice");
    }

    /**
     * Without draw-overlay permission, a tip dialog is shown first, and cancelling it still opens
     * the reminder picker. With the permission already granted, the picker opens directly.
     */
    private void checkOverlayPermission() {
        // 无悬浮窗权限时，弹出提示
        if (!PermissionUtils.isGrantedDrawOverlays()) {
            PermissionTipDialog.newInstance(getString(R.string.tip),
                            getString(R.string.notice_overlays_tip),
                            getString(R.string.to_request),
                            getString(R.string.cancel))
                    .setListener(new PermissionRequestListener(this))
                    .show(getActivity().getSupportFragmentManager(), "tip");
        } else {
            showNoticeDialog();
        }
    }

    /**
     * Result of NoticeTypeDialog. These values are stored only in fields and reach taskTime on
     * confirm.
     */
    private void applyNoticeType(boolean app, boolean wechat, String mail, boolean cont) {
        noticeWechat = wechat;
        email = mail;
        appNotice = app;
        continueNotice = cont;
        refreshNoticeTypeInfo();
    }

    /**
     * Result of HabitNumDialog. Unlike the other editors, this writes straight into the copied
     * time rather than into a field.
     */
    private void applyHabitInfo(HabitInfo info) {
        taskTime.setHabitInfo(info);
        refreshNumInfo();
    }

    private void updateMonthInfo(int year, int month) {
        monthInfo.setText(DateUtils.formatYearMonth(year, month));
    }

    /**
     * While the start still follows today, a new repeat moves the selected day to
     * RepeatTaskManager's next occurrence and scrolls the calendar there, which also drops advance
     * reminders through refreshNoticesAndRepeat. The number row is redrawn because its wording
     * depends on the repeat mode.
     */
    private void applyRepeat(TaskRepeat newRepeat) {
        repeat = newRepeat;
        // 开启重复则自动开始于
        if (followToday) {
            long startMillis = RepeatTaskManager.getInstance().getUpcomingRepeatTime(repeat);
            selectedDate.setYear(DateUtils.getYearOf(startMillis));
            selectedDate.setMonth(DateUtils.getMonthOf(startMillis));
            selectedDate.setDay(DateUtils.getDayOfMonth(startMillis));
            calendarView.scrollToCalendar(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
            followToday = true;
            refreshNoticesAndRepeat();
        }
        refreshRepeatInfo();
        refreshNumInfo();
    }

    /**
     * Result of NoticeDialog. It replaces the list as a whole and redraws the row, which can again
     * drop past reminders for a one-off habit.
     */
    private void applyNotices(List<TaskNotice> n, boolean continueNotice) {
        notices = n;
        this.continueNotice = continueNotice;
        refreshNoticeInfo();
    }
    @Override
    public ColorStateList getThumbColorStateList(int color) {
        int[] colors = new int[]{color, SkinCompatResources.getColor(getContext(), R.color.divider)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{-android.R.attr.state_checked};
        return new ColorStateList(states, colors);
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        selectedDate.setYear(calendar.getYear());
        selectedDate.setMonth(calendar.getMonth());
        selectedDate.setDay(calendar.getDay());
        followToday = false;

        refreshNoticesAndRepeat();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @OnClick(R.id.btn_pre_month)
    void btnPreMonth() {
        calendarView.scrollToPre();
    }

    @OnClick(R.id.btn_next_month)
    void btnNextMonth() {
        calendarView.scrollToNext();
    }

    @OnClick(R.id.day_info_layout)
    void dayInfoLayout() {
        // The month picker starts from the calendar's index month, and its choice only scrolls the
        // calendar, through selectMonth.
        Calendar calendar = calendarView.getIndexCalendar();
        ChoiceMonthAlertDialog.newInstance(calendar.getYear(), calendar.getMonth())
                .setOnMonthChosenListener((year, month) -> selectMonth(year, month))
                .show(getChildFragmentManager(), "choiceMonth");
    }

    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        // Closes first and then reports the cancel; no edited value reaches the caller.
        dismissDialog();
        if (listener != null) {
            listener.cancel();
        }
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        // The start day comes from the calendar, and the switch states go into the habit info
        // before the reminders are rebuilt against that start.
        taskTime.setStartTime(selectedDate.getTimeInMillis());
        taskTime.getHabitInfo().setAutoAbsorbed(switchAutoAbsorbed.isChecked());
        taskTime.getHabitInfo().setAutoShowLog(switchShowLog.isChecked());

        if (notices != null) {
            List<TaskNotice> realNotice = new ArrayList<>();
            for (TaskNotice notice : notices) {
                // 非周期任务，提醒已过期的移除，周期任务保留所有提醒
                if (repeat == null && notice.getTime() < System.currentTimeMillis()) {
                    continue;
                }
                // On-time reminders are recomputed from the start with the day count negated and
                // the hour and minute as given. Advance reminders get all three values negated as
                // offsets back from the start, and are kept only when isZeroSecondTime is false
                // for the start. Reminders of any other mode are dropped.
                if (notice.getMode() == TaskNotice.MODE_ON_TIME) {
                    notice.setTime(DateUtils.addDaysAtTime(taskTime.getStartTime(), -notice.getDay(), notice.getHour(), notice.getMinute()));
                    realNotice.add(notice);
                }else if (!DateUtils.isZeroSecondTime(taskTime.getStartTime()) && notice.getMode() == TaskNotice.MODE_ADVANCE){
                    // 计算提醒时间
                    notice.setTime(DateUtils.addDaysAndTime(taskTime.getStartTime(), -notice.getDay(), -notice.getHour(), -notice.getMinute()));
                    realNotice.add(notice);
                }
            }
            // 设置提醒
            taskTime.setTaskNotices(realNotice);
            // 提醒条数大于零，则根据选择设置微信通知
            if (realNotice.size() > 0) {
                // Channels are copied only when at least one reminder is left. Otherwise app and
                // WeChat are switched off and email is cleared, while continueNotice keeps the
                // value the time already had.
                taskTime.setNoticeWechat(noticeWechat);
                taskTime.setEmailAddress(email);
                taskTime.setAppNotice(appNotice);
                taskTime.setContinueNotice(continueNotice);
            } else {
                // 无提醒时不开启微信通知
                taskTime.setNoticeWechat(false);
                taskTime.setAppNotice(false);
                taskTime.setEmailAddress(null);
            }
        } else {
            // A null list, as left by the clear arrow, is stored as an empty list with the
            // channels switched off.
            taskTime.setTaskNotices(new ArrayList<>());
            taskTime.setNoticeWechat(false);
            taskTime.setAppNotice(false);
            taskTime.setEmailAddress(null);
        }

        // repeat must be non-null here; it is tagged with the habit task type before being stored.
        repeat.setTaskType(Task.TYPE_HABIT);
        taskTime.setTaskRepeat(repeat);

        // The dialog closes before the listener runs, and the caller receives the copied time with
        // a null message.
        dismissDialog();
        if (listener != null) {
            listener.onConfirm(taskTime, null);
        }
    }

    @OnClick(R.id.notice_layout)
    void noticeLayout() {
        // Exact-alarm permission is requested first, and its callback continues to the overlay
        // check that leads to the reminder picker.
        PermissionManager.getInstance().requestExactAlarmPermission((AppCompatActivity) getActivity(),
                () -> checkOverlayPermission());
    }

    @OnClick(R.id.notice_type_layout)
    void noticeTypeLayout() {
        // Seeds NoticeTypeDialog with the current channel values; its result arrives in
        // applyNoticeType.
        NoticeTypeDialog.newInstance()
                .setAppNoticeEnabled(appNotice)
                .setWechatEnabled(noticeWechat)
                .setEmail(email)
                .setContinuedEnabled(continueNotice)
                .setListener((app, weChat, emailName, continuedNotice) -> applyNoticeType(app, weChat, emailName, continuedNotice))
                .show(getChildFragmentManager(), "notice_type");
    }

    @OnClick(R.id.repeat_layout)
    void repeatLayout() {
        // Casting the context to AppCompatActivity means the dialog must be hosted by one, and the
        // same holds for the reminder, end and count dialogs.
        HabitRepeatDialog.newInstance(selectedDate.getTimeInMillis())
                .setSelectedRepeat(repeat)
                .setOnRepeatListener(taskRepeat -> applyRepeat(taskRepeat))
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "choice_repeat");
    }

    @OnClick(R.id.end_repeat_layout)
    void endRepeatLayout() {
        // The end dialog returns no value; its callback only redraws the repeat row from repeat.
        EndHabitDialog.newInstance()
                .setRepeat(repeat)
                .setOnEndListener(() -> refreshRepeatInfo())
                .show(((AppCompatActivity)getContext()).getSupportFragmentManager(), "end_repeat");
    }

    /**
     * A null listener is allowed, in which case both buttons just close the dialog.
     */
    public HabitTimeSetDialog setListener(TimeSetListener listener) {
        this.listener = listener;
        return this;
    }

    @OnClick(R.id.num_layout)
    void numLayout() {
        HabitNumDialog.newInstance()
                .setRepeatMode(repeat.getRepeatMode())
                .setHabitInfo(taskTime.getHabitInfo())
                .setOnHabitInfoListener(habitInfo -> applyHabitInfo(habitInfo))
                .show(((AppCompatActivity)getContext()).getSupportFragmentManager(), "num_layout");
    }

    /**
     * Must be called before the view is built, because onCreateView reads the time; a null
     * argument is stored as null.
     */
    public HabitTimeSetDialog setTaskTime(TaskTime taskTime) {
        if (taskTime != null) {
            this.taskTime = taskTime.deepCopy();
        } else {
            this.taskTime = null;
        }
        return this;
    }

    /**
     * Callback to the host: onConfirm receives the edited copy, and cancel fires only from the
     * cancel button.
     */
    public interface TimeSetListener {
        void onConfirm(TaskTime time, String msg);

        void cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A recreated fragment takes the time from the saved JSON, including the edited values
            // stored there. The listener is not part of the bundle.
            taskTime = new Gson().fromJson(savedInstanceState.getString(KEY_TASK_TIME), TaskTime.class);
            followToday = savedInstanceState.getBoolean(KEY_FOLLOW_TODAY);
        }
        // The style is set in onCreate, before the dialog window exists, as DialogFragment
        // requires.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The values being edited go into a copy of the time, from which initFromTask seeds them
        // again when the view is rebuilt.
        TaskTime edited = taskTime.deepCopy();
        edited.setStartTime(selectedDate.getTimeInMillis());
        edited.setTaskNotices(notices);
        edited.setTaskRepeat(repeat);
        edited.setNoticeWechat(noticeWechat);
        edited.setEmailAddress(email);
        edited.setAppNotice(appNotice);
        edited.setContinueNotice(continueNotice);
        outState.putString(KEY_TASK_TIME, new Gson().toJson(edited));
        // followToday is saved separately because initFromTask leaves it untouched when the
        // restored start is non-zero.
        outState.putBoolean(KEY_FOLLOW_TODAY, followToday);
    }

    /**
     * Applies the stored week-start setting; any other value keeps the calendar's default week
     * start.
     */
    public void applyCalendarMode() {
        switch (ConfigSettingAction.getCalendarWeekStart()) {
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_habit_time_set, container, false);
        ButterKnife.bind(this, view);

        calendarView.setWeeColor(SkinCompatResources.getColor(getContext(), R.color.white),
                SkinCompatResources.getColor(getContext(), R.color.grey));
        calendarView.updateCurrentDate();

        // Must run after binding and before the refresh calls, which read selectedDate, repeat and
        // notices.
        initFromTask();

        calendarView.setOnMonthChangeListener((year, month) -> {
            updateMonthInfo(year, month);
        });

        monthInfo.setText(DateUtils.formatYearMonth(selectedDate.getYear(), selectedDate.getMonth()));
        // Runs before refreshNoticeInfo, so advance-mode reminders are already gone when the row
        // is drawn.
        refreshNoticesAndRepeat();
        refreshNoticeInfo();
        refreshNumInfo();
        applyCalendarMode();

        // 设置日历选中日期
        calendarView.delegate.selectedCalendar = selectedDate;
        calendarView.scrollToCalendar(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
        calendarView.setSelectSingleMode();
        calendarView.setOnCalendarSelectListener(this);

        // Night mode uses a black checked thumb and day mode uses the primary colour; the
        // unchecked thumb is the divider colour in both.
        if (MyApplication.getInstance().isNightMode()) {
            switchAutoAbsorbed.setThumbColor(getThumbColorStateList(SkinCompatResources.getColor(getContext(), R.color.black)));
            switchShowLog.setThumbColor(getThumbColorStateList(SkinCompatResources.getColor(getContext(), R.color.black)));
        } else {
            switchAutoAbsorbed.setThumbColor(getThumbColorStateList(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)));
            switchShowLog.setThumbColor(getThumbColorStateList(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)));
        }
        // Switch states are loaded from the habit info here and written back to it on confirm.
        switchAutoAbsorbed.setChecked(taskTime.getHabitInfo().isAutoAbsorbed());
        switchShowLog.setChecked(taskTime.getHabitInfo().isAutoShowLog());

        return view;
    }

    @Override
    public void onResume() {
        // Sets the width to the screen width minus 30dp. For example, 1080px at density 3 gives
        // 1080 - 90 = 990px, and the height wraps the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @OnClick(R.id.notice_arrow)
    void noticeArrow() {
        // Clears every reminder. With notices null, confirm stores an empty list and switches the
        // channels off.
        notices = null;
        refreshNoticeInfo();
    }

}
