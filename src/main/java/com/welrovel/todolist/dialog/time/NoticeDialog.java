/*
 * Shows the reminder options for a task with its current reminders preselected, and on confirm
 * returns the selected reminders and a repeat flag through NoticeListener. rebuildNoticeList
 * assembles the list in three steps: presets chosen by DateUtils.isZeroSecondTime(taskTime) and
 * habitMode, then saved reminders from TaskNoticeAction, then the task's existing reminders, with
 * containsNotice used to skip duplicates. The "common" button saves a new reminder for reuse and
 * rebuilds the list. The custom buttons add a one-off reminder directly to the adapter, already
 * selected. taskTime and continueNotice come from the arguments bundle, and setExistingNotices and
 * setHabitMode must be called before the view is created.
 */
package com.welrovel.todolist.dialog.time;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.NoticeAdapter;
import com.welrovel.todolist.database.action.TaskNoticeAction;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.utils.DateUtils;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class NoticeDialog extends BaseDialog {

    @BindView(R.id.data_list)
    RecyclerView dataList;
    @BindView(R.id.notice_date_self)
    LinearLayout noticeDateSelf;
    @BindView(R.id.notice_continued_check)
    ImageView noticeContinuedCheck;

    /**
     * Holds both the displayed rows (getData) and the selected subset (getSelected); confirmBtn
     * reports the selected list.
     */
    private NoticeAdapter adapter;

    private long taskTime;
    private List<TaskNotice> noticeList;
    /**
     * Repeat flag taken from the arguments, toggled by the checkbox row and passed back on
     * confirm.
     */
    private boolean continueNotice;
    /**
     * Reminders already attached to the task; never null, because the setter replaces null with an
     * empty list.
     */
    private List<TaskNotice> existingNotices = new ArrayList<>();
    private NoticeListener listener;
    private boolean habitMode = false;

    /**
     * Compares day, hour, minute, time and mode only, so notices that differ just in label or self
     * flag count as equal; an empty list returns false.
     */
    private boolean containsNotice(List<TaskNotice> list, TaskNotice notice) {
        for (TaskNotice existing : list) {
            if (notice.getDay() == existing.getDay()
                    && notice.getHour() == existing.getHour()
                    && notice.getMinute() == existing.getMinute()
                    && notice.getTime() == existing.getTime()
                    && notice.getMode() == existing.getMode()) {
                return true;
            }
        }
        return false;
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Stores the task time and repeat flag as arguments so that onCreate can read them back.
     */
    public static NoticeDialog newInstance(long taskTime, boolean continueNotice) {
        NoticeDialog dialog = new NoticeDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("taskTime", taskTime);
        bundle.putBoolean("continueNotice", continueNotice);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void rebuildNoticeList() {
        // The list is rebuilt from scratch on each call, so it can run again after a reminder has
        // been saved.
        noticeList = new ArrayList<>();
        // The first row is the no-reminder choice, with mode 0 and time 0.
        noticeList.add(new TaskNotice(0, 0, getString(R.string.no_remind)));
        // A task time that passes isZeroSecondTime gets clock-time presets in MODE_ON_TIME; any
        // other task time gets offsets before taskTime in MODE_ADVANCE.
        if (DateUtils.isZeroSecondTime(taskTime)) {
            TaskNotice todayNine = new TaskNotice(TaskNotice.MODE_ON_TIME, DateUtils.addDaysAtTime(taskTime, 0, 9, 0), getString(R.string.current_day_time, "9:00"));
            // setData takes days back, hour and minute, as the other presets show, for example
            // setData(1, 20, 0) for 20:00 on the day before.
            todayNine.setData(0, 9, 0);
            TaskNotice todayTen = new TaskNotice(TaskNotice.MODE_ON_TIME, DateUtils.addDaysAtTime(taskTime, 0, 10, 0), getString(R.string.current_day_time, "10:00"));
            todayTen.setData(0, 10, 0);
            TaskNotice yesterdayEight;
            TaskNotice lastWeekEight;
            // Habit mode puts same-day 15:00 and 18:00 into these two slots.
            if (habitMode) {
                yesterdayEight = new TaskNotice(TaskNotice.MODE_ON_TIME, DateUtils.addDaysAtTime(taskTime, 0, 15, 0), getString(R.string.current_day_time, "15:00"));
                yesterdayEight.setData(0, 15, 0);
                lastWeekEight = new TaskNotice(TaskNotice.MODE_ON_TIME, DateUtils.addDaysAtTime(taskTime, 0, 18, 0), getString(R.string.current_day_time, "18:00"));
                lastWeekEight.setData(0, 18, 0);
            } else {
                // Offsets of -1 and -7 days at 20:00; for example, a task on the 10th gets
                // reminders at 20:00 on the 9th and on the 3rd.
                yesterdayEight = new TaskNotice(TaskNotice.MODE_ON_TIME, DateUtils.addDaysAtTime(taskTime, -1, 20, 0), getString(R.string.time_day_in_advance, "20:00"));
                yesterdayEight.setData(1, 20, 0);
                lastWeekEight = new TaskNotice(TaskNotice.MODE_ON_TIME, DateUtils.addDaysAtTime(taskTime, -7, 20, 0), getString(R.string.time_week_in_advance, "20:00"));
                lastWeekEight.setData(7, 20, 0);
            }
            noticeList.add(todayNine);
            noticeList.add(todayTen);
            noticeList.add(yesterdayEight);
            noticeList.add(lastWeekEight);
            // A saved reminder that matches one already on the task is skipped here; it is added
            // with the task's existing reminders after this branch.
            for (TaskNotice saved : TaskNoticeAction.getNoticeList(TaskNotice.MODE_ON_TIME)) {
                if (!containsNotice(existingNotices, saved)) {
                    noticeList.add(saved);
                }
            }
        } else {
            TaskNotice timelyReminder = new TaskNotice(TaskNotice.MODE_ADVANCE, taskTime, getString(R.string.timely_reminder));
            timelyReminder.setData(0, 0, 0);
            // Negative offsets count back from taskTime; for example, -5 minutes from 14:00 gives
            // 13:55.
            TaskNotice fiveMinuteReminder = new TaskNotice(TaskNotice.MODE_ADVANCE, DateUtils.addDaysAndTime(taskTime, 0, 0, -5), getString(R.string.minutes_in_advance, 5));
            fiveMinuteReminder.setData(0, 0, 5);
            TaskNotice tenMinuteReminder = new TaskNotice(TaskNotice.MODE_ADVANCE, DateUtils.addDaysAndTime(taskTime, 0, 0, -10), getString(R.string.minutes_in_advance, 10));
            tenMinuteReminder.setData(0, 0, 10);
            TaskNotice thirtyMinuteReminder = new TaskNotice(TaskNotice.MODE_ADVANCE, DateUtils.addDaysAndTime(taskTime, 0, 0, -30), getString(R.string.minutes_in_advance, 30));
            thirtyMinuteReminder.setData(0, 0, 30);
            TaskNotice oneHourReminder = new TaskNotice(TaskNotice.MODE_ADVANCE, DateUtils.addDaysAndTime(taskTime, 0, -1, 0), getString(R.string.hour_in_advance, 1));
            oneHourReminder.setData(0, 1, 0);
            TaskNotice oneDayReminder = new TaskNotice(TaskNotice.MODE_ADVANCE, DateUtils.addDaysAndTime(taskTime, -1, 0, 0), getString(R.string.day_in_advance, 1));
            oneDayReminder.setData(1, 0, 0);
            noticeList.add(timelyReminder);
            noticeList.add(fiveMinuteReminder);
            noticeList.add(tenMinuteReminder);
            noticeList.add(thirtyMinuteReminder);
            noticeList.add(oneHourReminder);
            noticeList.add(oneDayReminder);
            for (TaskNotice saved : TaskNoticeAction.getNoticeList(TaskNotice.MODE_ADVANCE)) {
                if (!containsNotice(existingNotices, saved)) {
                    noticeList.add(saved);
                }
            }
        }
        // Custom notices already on the task, and any other notices on the task missing from the
        // list, go at the end of the list so they can still be shown and selected.
        for (TaskNotice notice : existingNotices) {
            if (notice.isSelf() || !containsNotice(noticeList, notice)) {
                noticeList.add(notice);
            }
        }
        // Marks the task's existing reminders as selected, then gives the adapter the new rows.
        adapter.setSelected(existingNotices);
        adapter.setNewData(noticeList);
    }

    private void saveHabitNotice(TaskNotice notice) {
        // Stores the reminder through TaskNoticeAction and rebuilds the list, so it appears among
        // the saved entries.
        TaskNoticeAction.addNotice(notice);
        rebuildNoticeList();
    }

    private void saveNotice(TaskNotice notice) {
        TaskNoticeAction.addNotice(notice);
        rebuildNoticeList();
    }

    private void addSelfHabitNotice(TaskNotice notice) {
        // Marks the reminder as custom and adds it to both the rows and the selection, unless the
        // rows already contain an equal one; it is not saved through TaskNoticeAction.
        notice.setSelf(true);
        if (!adapter.getData().contains(notice)) {
            adapter.getSelected().add(notice);
            adapter.getData().add(notice);
            adapter.notifyDataSetChanged();
        }
    }

    private void addSelfNotice(TaskNotice notice) {
        notice.setSelf(true);
        if (!adapter.getData().contains(notice)) {
            adapter.getSelected().add(notice);
            adapter.getData().add(notice);
            adapter.notifyDataSetChanged();
        }
    }

    public NoticeDialog setListener(NoticeListener listener) {
        this.listener = listener;
        return this;
    }

    public NoticeDialog setExistingNotices(List<TaskNotice> notices) {
        // A null argument becomes an empty list, so the loops in rebuildNoticeList never see null.
        this.existingNotices = notices != null ? notices : new ArrayList<>();
        return this;
    }

    public NoticeDialog setHabitMode(boolean habitMode) {
        this.habitMode = habitMode;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        dismissDialog();
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        // Reports the adapter's selected list together with the repeat flag; the cancel button
        // only dismisses and never calls the listener.
        if (listener != null) {
            listener.onNoticeConfirmed(adapter.getSelected(), continueNotice);
        }
        dismiss();
    }

    @OnClick(R.id.notice_common)
    void noticeCommon() {
        // Opens the custom editor; its result is saved for reuse and the list is rebuilt.
        if (habitMode) {
            HabitNoticeSelfDialog.newInstance()
                    .setTaskTime(taskTime)
                    .setOnNoticeSelectedListener(NoticeDialog.this::saveHabitNotice)
                    .show(getChildFragmentManager(), "notice_self");
        } else {
            NoticeSelfDialog.newInstance()
                    .setSelectedTime(taskTime)
                    .setListener(NoticeDialog.this::saveNotice)
                    .show(getChildFragmentManager(), "notice_self");
        }
    }

    @OnClick(R.id.notice_continued_layout)
    void noticeContinuedLayout() {
        // Flips the flag and swaps the checkbox icon to match it.
        continueNotice = !continueNotice;
        if (continueNotice) {
            noticeContinuedCheck.setImageResource(R.mipmap.ic_check);
        } else {
            noticeContinuedCheck.setImageResource(R.mipmap.ic_not_check);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @OnClick(R.id.notice_self)
    void noticeSelf() {
        // Opens the same editors as noticeCommon, but the result is added to this task only and is
        // already selected.
        if (habitMode) {
            HabitNoticeSelfDialog.newInstance()
                    .setTaskTime(taskTime)
                    .setOnNoticeSelectedListener(NoticeDialog.this::addSelfHabitNotice)
                    .show(getChildFragmentManager(), "notice_self");
        } else {
            NoticeSelfDialog.newInstance()
                    .setSelectedTime(taskTime)
                    .setListener(NoticeDialog.this::addSelfNotice)
                    .show(getChildFragmentManager(), "notice_self");
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @OnClick(R.id.notice_date_self)
    void noticeDateSelf() {
        // Lets the user pick an absolute date and time. The result becomes a MODE_FIXED custom
        // reminder labelled with the formatted date, and it is added and selected unless the rows
        // already contain it. Cancelling adds nothing.
        NoticeChoiceTimeDialog.newInstance()
                .setTimeMillis(taskTime)
                .setListener(new NoticeChoiceTimeDialog.TimeChoiceListener() {
                    @Override
                    public void onTimeChosen(long timeMillis) {
                        TaskNotice selfNotice = new TaskNotice(TaskNotice.MODE_FIXED, timeMillis, DateUtils.formatDateWithOptionalTime(timeMillis));
                        selfNotice.setSelf(true);
                        if (!adapter.getData().contains(selfNotice)) {
                            adapter.getSelected().add(selfNotice);
                            adapter.getData().add(selfNotice);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getChildFragmentManager(), "notice_self");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
        Bundle bundle = getArguments();
        // Relies on newInstance having set the arguments bundle.
        taskTime = bundle.getLong("taskTime");
        continueNotice = bundle.getBoolean("continueNotice");
    }

    @SuppressLint("NotifyDataSetChanged")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notice, container, false);
        ButterKnife.bind(this, view);

        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NoticeAdapter(new ArrayList<>());
        dataList.setAdapter(adapter);

        if (habitMode) {
            // Habit mode hides the absolute-date option.
            noticeDateSelf.setVisibility(View.GONE);
        }

        if (continueNotice) {
            noticeContinuedCheck.setImageResource(R.mipmap.ic_check);
        } else {
            noticeContinuedCheck.setImageResource(R.mipmap.ic_not_check);
        }

        // Runs after the adapter is created, because rebuildNoticeList writes into it.
        rebuildNoticeList();

        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The window is the screen width minus 60 dp; tapping outside or pressing back closes it
        // without calling the listener.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);

        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        super.onResume();
    }

    /**
     * Receives the selected reminders and the repeat flag when the user confirms.
     */
    public interface NoticeListener {
        void onNoticeConfirmed(List<TaskNotice> notices, boolean continueNotice);
    }
}
