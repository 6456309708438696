/*
 * Shows a snooze panel for a task's reminder. It is opened with a taskId extra: it loads that
 * task, stops VoicePlayer, cancels the task's notification, and offers fixed delays plus a custom
 * time picker. Each delay button passes a duration to scheduleDelay. scheduleDelay stores a fixed
 * notice at now plus that duration through TaskCloudSync, shows a toast with the new time when the
 * store returns non-null, and then runs the same closing animation as a tap on the backdrop. When
 * the directCustom extra is true, the picker opens by itself on the first resume.
 */
package com.welrovel.todolist.activities.shortcut;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.broadcast.NoticeReceiver;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.time.NoticeChoiceTimeDialog;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.VoicePlayer;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;

import org.greenrobot.eventbus.EventBus;

import event.DismissEvent;

public class DelayNoticeActivity extends AppCompatActivity {

    /**
     * Intent extra key; when it is true, onResume opens the custom time picker without a tap.
     */
    public static final String DIRECT_CUSTOM_KEY = "directCustom";

    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    @BindView(R.id.content_layout)
    LinearLayout contentLayout;
    private Task task;
    /**
     * Read from the "taskId" extra and 0 when the extra is missing; the stored notices use this
     * id, not task.getId().
     */
    private long taskId;
    private boolean directCustom = false;
    /**
     * Set once the picker has opened automatically, so later resumes don't open it again.
     */
    private boolean customStarted = false;

    @Override
    @NonNull
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Skin, bar colours and a zero transition are set before super.onCreate, so the window
        // opens with no animation.
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        EventBus.getDefault().post(new DismissEvent());
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        overridePendingTransition(0, 0);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        if (getIntent().getExtras() != null) {
            taskId = getIntent().getLongExtra("taskId", 0);
            task = TaskRepository.getTaskById(taskId);
            // Removes this id from NoticeReceiver's collection of notice task ids, because the
            // reminder is now handled here.
            NoticeReceiver.getNoticeTaskIds().remove(taskId);
            directCustom = getIntent().getBooleanExtra(DIRECT_CUSTOM_KEY, false);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delay_notice);
        ButterKnife.bind(this);
        VoicePlayer.getInstance().stop();
        // With no signed-in user, the launcher starts and this screen finishes. The task check
        // below still runs, so a found task's notification is cancelled anyway.
        if (MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
        } else {
            initTouch();
        }
        if (task == null) {
            finish();
        } else {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification posted under the task id cast to int.
            mNotificationManager.cancel((int) task.getId());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouch() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The panel slides in each time the activity becomes visible.
        ViewAnimationHelper.getInstance(this).slideInAndShow(contentLayout);
    }

    @OnClick(R.id.parent_layout)
    void parentLayout() {
        ViewAnimationHelper.getInstance(this).slideOutAndShow(null, contentLayout);
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        DelayUtils.runDelayed(this::finish, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The picker opens automatically only when it was requested and has not opened yet, the
        // task exists and has a start time, and the fragment manager has not saved its state;
        // showing a dialog after the state is saved would fail.
        if (!directCustom || customStarted || task == null || task.getStartTime() == 0
                || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        customStarted = true;
        customBtn();
    }

    @OnClick(R.id.delay_one_minute)
    void delayOneMinute() {
        scheduleDelay(1 * 60 * 1000L);
    }

    @OnClick(R.id.delay_five_minute)
    void delayFiveMinute() {
        scheduleDelay(5 * 60 * 1000L);
    }

    @OnClick(R.id.delay_ten_minute)
    void delayTenMinute() {
        scheduleDelay(10 * 60 * 1000L);
    }

    @OnClick(R.id.delay_half_hour)
    void delayHalfHour() {
        scheduleDelay(30 * 60 * 1000L);
    }

    @OnClick(R.id.delay_one_hour)
    void delayOneHour() {
        scheduleDelay(60 * 60 * 1000L);
    }

    @OnClick(R.id.delay_two_hour)
    void delayTwoHour() {
        scheduleDelay(2 * 60 * 60 * 1000L);
    }

    @OnClick(R.id.delay_six_hour)
    void delaySixHour() {
        scheduleDelay(6 * 60 * 60 * 1000L);
    }

    @OnClick(R.id.delay_twelve_hour)
    void delayTwelveHour() {
        scheduleDelay(12 * 60 * 60 * 1000L);
    }

    @OnClick(R.id.delay_tomorrow)
    void delayTomorrow() {
        scheduleDelay(24 * 60 * 60 * 1000L);
    }

    private void scheduleDelay(long delayMillis) {
        // The delay counts from now, not from the old reminder time. For example, the half-hour
        // button adds 30 × 60 × 1000 = 1,800,000 ms, so a tap at 10:00:00 stores 10:30:00.
        long noticeTime = System.currentTimeMillis() + delayMillis;
        // When addOrUpdateFixedNotice returns null the toast is skipped, but the panel still
        // closes.
        if (TaskCloudSync.addOrUpdateFixedNotice(taskId, noticeTime, TimeUtils.millis2String(noticeTime)) != null) {
            ToastUtils.showShort(getString(R.string.notice_time, DateUtils.formatDateAndTime(this, noticeTime)));
        }
        parentLayout();
    }

    @OnClick(R.id.custom_btn)
    void customBtn() {
        // The picker starts at now plus five minutes and rejects past times. The chosen time is
        // stored as it is, not added to now.
        NoticeChoiceTimeDialog.newInstance()
                .setTimeMillis(System.currentTimeMillis() + 5 * 60 * 1000L)
                .setRejectExpired(true)
                .setListener(new NoticeChoiceTimeDialog.TimeChoiceListener() {
                    @Override
                    public void onTimeChosen(long choiceTime) {
                        if (TaskCloudSync.addOrUpdateFixedNotice(taskId, choiceTime, DateUtils.formatTime(choiceTime)) != null) {
                            ToastUtils.showShort(getString(R.string.notice_time, DateUtils.formatDateAndTime(DelayNoticeActivity.this, choiceTime)));
                        }
                        parentLayout();
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getSupportFragmentManager(), "notice_self");
    }



}
