/*
 * Shows a popup of reminder-delay choices beside an anchor view and moves one task's fixed notice
 * time to the choice that is picked. show() stores the task and anchor, then places the window.
 * Each fixed choice passes a millisecond offset to delayTask, which saves now plus that offset
 * through TaskCloudSync and closes the popup; only when the save succeeds does the handler show a
 * toast and call OnDelayListener. The custom choice instead opens a time picker: a QuickTimePopup
 * while a floating notice is showing, otherwise a NoticeChoiceTimeDialog on the top activity, and
 * failing both, DelayNoticeActivity. Until show() has been called, task is null and every choice
 * only dismisses the popup.
 */
package com.welrovel.todolist.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.shortcut.DelayNoticeActivity;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.time.NoticeChoiceTimeDialog;
import com.welrovel.todolist.fast.FastTempActivity;
import com.welrovel.todolist.manager.FloatingViewManager;
import com.welrovel.todolist.utils.DateUtils;

public class DelayNoticePopup {

    private PopupWindow popupWindow;
    private Context context;
    /**
     * Kept from show() so that delayCustom can use the anchor's root view as the place to show the
     * quick picker.
     */
    private View anchorView;
    private OnDelayListener listener;
    /**
     * Inflated content of the window, measured in show() to work out how far the popup must shift
     * up.
     */
    private ViewGroup rootLayout;

    /**
     * Task whose notice is moved; if it is null or its start time is 0, no choice saves anything.
     */
    private Task task;

    /**
     * The layout is inflated and bound once here, and the same window is reused for every show()
     * call.
     */
    public DelayNoticePopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    @OnClick(R.id.delay_five_minute)
    void delayFiveMinute() {
        // 300000 ms = 5 × 60 × 1000, which matches the 5 passed to the toast; the toast and
        // callback only run when delayTask reports a save.
        if (delayTask(300000L)) {
            ToastUtils.showShort(context.getString(R.string.notice_after_minute, 5));
            if (listener != null) {
                listener.onDelayed(task);
            }
        }
    }
    @OnClick(R.id.delay_half_hour)
    void delayHalfHour() {
        // 1800000 ms = 30 × 60000, thirty minutes from the moment of the click.
        if (delayTask(1800000L)) {
            ToastUtils.showShort(context.getString(R.string.notice_after_minute, 30));
            if (listener != null) {
                listener.onDelayed(task);
            }
        }
    }
    @OnClick(R.id.delay_one_hour)
    void delayOneHour() {
        // 3600000 ms = 60 × 60000, one hour from now.
        if (delayTask(3600000L)) {
            ToastUtils.showShort(context.getString(R.string.notice_after_hour, 1));
            if (listener != null) {
                listener.onDelayed(task);
            }
        }
    }
    @OnClick(R.id.delay_one_minute)
    void delayOneMinute() {
        // 60000 ms is one minute from now.
        if (delayTask(60000L)) {
            ToastUtils.showShort(context.getString(R.string.notice_after_minute, 1));
            if (listener != null) {
                listener.onDelayed(task);
            }
        }
    }
    @OnClick(R.id.delay_six_hour)
    void delaySixHour() {
        // 21600000 ms = 6 × 3600000, six hours from now.
        if (delayTask(21600000L)) {
            ToastUtils.showShort(context.getString(R.string.notice_after_hour, 6));
            if (listener != null) {
                listener.onDelayed(task);
            }
        }
    }
    @OnClick(R.id.delay_ten_minute)
    void delayTenMinute() {
        // 600000 ms = 10 × 60000, ten minutes from now.
        if (delayTask(600000L)) {
            ToastUtils.showShort(context.getString(R.string.notice_after_minute, 10));
            if (listener != null) {
                listener.onDelayed(task);
            }
        }
    }
    @OnClick(R.id.delay_tomorrow)
    void delayTomorrow() {
        // 86400000 ms is exactly 24 hours added to now, so the notice lands at the same clock time
        // on the next day rather than at a fixed hour.
        if (delayTask(86400000L)) {
            ToastUtils.showShort(R.string.notice_tomorrow);
            if (listener != null) {
                listener.onDelayed(task);
            }
        }
    }
    @OnClick(R.id.delay_twelve_hour)
    void delayTwelveHour() {
        // 43200000 ms = 12 × 3600000, twelve hours from now.
        if (delayTask(43200000L)) {
            ToastUtils.showShort(context.getString(R.string.notice_after_hour, 12));
            if (listener != null) {
                listener.onDelayed(task);
            }
        }
    }
    @OnClick(R.id.delay_two_hour)
    void delayTwoHour() {
        // 7200000 ms = 2 × 3600000, two hours from now.
        if (delayTask(7200000L)) {
            ToastUtils.showShort(context.getString(R.string.notice_after_hour, 2));
            if (listener != null) {
                listener.onDelayed(task);
            }
        }
    }

    @OnClick(R.id.delay_custom)
    void delayCustom() {
        // Uses the same rule as delayTask: with no task or a start time of 0, no picker is offered
        // and the popup just closes.
        if (task == null || task.getStartTime() == 0) {
            dismiss();
            return;
        }

        // Copied into a local so that the callback keeps acting on this task even if show() later
        // replaces the field.
        Task targetTask = this.task;
        // The picker opens at five minutes after the click, the same value as the five-minute
        // choice.
        long defaultTime = System.currentTimeMillis() + 300000L;
        NoticeChoiceTimeDialog.TimeChoiceListener choiceTimeListener = new NoticeChoiceTimeDialog.TimeChoiceListener() {
            @Override
            public void onTimeChosen(long time) {
                // A null result from addOrUpdateFixedNotice means nothing was saved, so no toast
                // or callback follows; here the text is built with
                // DateUtils.formatDateWithOptionalTime, whereas delayTask uses
                // TimeUtils.millis2String.
                if (targetTask == null || TaskCloudSync.addOrUpdateFixedNotice(targetTask.getTaskId(), time, DateUtils.formatDateWithOptionalTime(time)) == null) {
                    return;
                }
                ToastUtils.showShort(context.getString(R.string.notice_time, DateUtils.formatDateAndTime(context, time)));
                if (listener != null) {
                    listener.onDelayed(targetTask);
                }
            }

            @Override
            public void cancel() {

            }
        };
        // Null when show() has never been called, which rules out the quick picker below.
        View dialogAnchor = anchorView != null ? anchorView.getRootView() : null;
        // The quick picker is tried only while FloatingViewManager reports a notice on screen and
        // the anchor's window is still attached, because a popup needs an attached view to show
        // against.
        boolean shouldShowQuickPicker = FloatingViewManager.getInstance(context).isNoticeShowing()
                && dialogAnchor != null
                && dialogAnchor.isAttachedToWindow();
        if (shouldShowQuickPicker) {
            // The delay popup is closed before the quick picker opens; if showAt returns false,
            // control falls through to the dialog path below.
            dismiss();
            if (new QuickTimePopup(context)
                    .setNoticeTime(defaultTime)
                    .setCallback(choiceTimeListener)
                    .showAt(dialogAnchor)) {
                return;
            }
        }

        try {
            // The dialog needs a live AppCompatActivity; FastTempActivity is left out, and so is a
            // fragment manager for which isStateSaved() is true.
            Activity activity = ActivityUtils.getTopActivity();
            if (activity instanceof AppCompatActivity
                    && !(activity instanceof FastTempActivity)
                    && !activity.isFinishing()
                    && !activity.isDestroyed()
                    && !((AppCompatActivity) activity).getSupportFragmentManager().isStateSaved()) {
                // The popup is closed before the dialog is shown, so the two are never on screen
                // together.
                dismiss();
                NoticeChoiceTimeDialog.newInstance()
                        .setTimeMillis(defaultTime)
                        .setRejectExpired(true)
                        .setListener(choiceTimeListener)
                        .show(((AppCompatActivity) activity).getSupportFragmentManager(), "notice_self");
            } else {
                // Without a usable activity, DelayNoticeActivity is started with directCustom set,
                // so the user can still pick a time.
                startDelayNoticeActivity();
                dismiss();
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from looking up the activity or from showing the dialog
            // takes the same activity fallback.
            startDelayNoticeActivity();
            dismiss();
        }
    }

    private void initPopup(Context context) {
        // Inflated with a null parent, so the root's own layout params are not applied; the
        // window's WRAP_CONTENT size is used instead.
        rootLayout = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.popup_delay_notice, null);
        ButterKnife.bind(this, rootLayout);
        popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // A focusable window takes key input such as back, and a background drawable lets touches
        // outside the window dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    private void startDelayNoticeActivity() {
        // Does nothing without a task, because the activity needs a task id.
        if (task == null) {
            return;
        }
        // Because the application context is not an activity, Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        Intent intent = new Intent(context.getApplicationContext(), DelayNoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskId", task.getTaskId());
        intent.putExtra("directCustom", true);
        context.getApplicationContext().startActivity(intent);
    }

    // Moves the task's notice to now plus delayTime milliseconds; returns whether it was saved.
    private boolean delayTask(long delayTime) {
        boolean result = false;
        // For example, delayTime 600000 at 12:00:00 gives a notice at 12:10:00; a task with start
        // time 0 is never saved, so the result stays false.
        if (task != null && task.getStartTime() != 0) {
            long noticeTime = System.currentTimeMillis() + delayTime;
            result = TaskCloudSync.addOrUpdateFixedNotice(task.getTaskId(), noticeTime, TimeUtils.millis2String(noticeTime)) != null;
        }
        // The popup closes whether or not the save worked.
        dismiss();
        return result;
    }

    public void dismiss() {
        // Checking isShowing first lets show() and every handler call this even when the window is
        // already closed.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(OnDelayListener listener) {
        this.listener = listener;
    }

    public void show(Task task, View anchorView) {
        this.task = task;
        this.anchorView = anchorView;
        // Closing first means a second call places the window against the new anchor.
        dismiss();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // measure(0, 0) uses unspecified measure specs, which gives the content's natural height
        // before the window is shown.
        rootLayout.measure(0, 0);

        // Shift the popup up by the part that would reach past the bottom of the screen
        int y = 0;
        if (location[1] + rootLayout.getMeasuredHeight() + anchorView.getHeight() > ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight()) {
            // Example: anchor top 1800, anchor height 100, popup height 400, screen 2000, nav bar
            // 100; 1800 + 400 + 100 = 2300 > 1900, so y = 400 and the popup moves up by 400 px on
            // top of the 20 dp.
            y = location[1] + rootLayout.getMeasuredHeight() + anchorView.getHeight() - ScreenUtils.getScreenHeight() + BarUtils.getNavBarHeight();
        }
        // The extra upward offset of ConvertUtils.dp2px(20.0F) makes the popup overlap the anchor's bottom.
        popupWindow.showAsDropDown(anchorView, 0, -1 * ConvertUtils.dp2px(20.0F) - y);
    }

    /**
     * Called only after a notice was saved, with the task whose notice moved.
     */
    public interface OnDelayListener {
        void onDelayed(Task task);
    }

}
