/*
 * Shows and removes three kinds of full-screen overlay windows through the system WindowManager: a
 * task notice, a habit clock-in confirmation and a habit log view. The manager keeps one reference
 * for each kind. A single instance holds the application context, the WindowManager and one
 * LayoutParams object. initLayoutParams builds that object once, and every show method reuses it.
 * Each show method calls initLayoutParams, starts a 300 ms ValueAnimator on the view's
 * contentLayout, then adds the view; the notice slides up from below the screen while the other
 * two fade in. The remove methods detach a view only while it is attached.
 */
package com.welrovel.todolist.manager;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.view.HabitClockedView;
import com.welrovel.todolist.view.HabitLogView;
import com.welrovel.todolist.view.NoticeView;

public class FloatingViewManager {

    private final String TAG = FloatingViewManager.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call; the context passed on any later call is
     * ignored.
     */
    private static FloatingViewManager instance;

    private WindowManager windowManager;

    private Context context;

    private NoticeView noticeView;

    private HabitClockedView habitClockedView;

    private HabitLogView habitLogView;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Keeps the application context rather than the caller's, so this long-lived singleton does
     * not hold on to an Activity.
     */
    private FloatingViewManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FloatingViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingViewManager(context);
        }
        return instance;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initLayoutParams() {
        // The WindowManager is fetched again on every call, but the params below are built only
        // the first time and are then shared by all three overlay views.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (layoutParams == null) {
            //实例化的WindowManger.LayoutParams对象
            layoutParams = new WindowManager.LayoutParams();
            // 窗口宽度
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 窗口高度
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // An application-overlay window can only be added when the app may draw over other
            // apps, which showNotice checks before it gets here.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            // With these flags, touches outside the window's bounds go to the windows behind it,
            // outside touches are still reported to this window, and the window is laid out
            // against the whole screen.
            int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.flags = flags;
            layoutParams.format = PixelFormat.RGBA_8888;
        }
    }
    
    /**
     * True only while a notice exists and is attached; a notice built earlier but since removed
     * counts as not showing.
     */
    public boolean isNoticeShowing() {
        return noticeView != null && noticeView.isAttachedToWindow();
    }

    public void removeClockedView() {
        // Fetches the WindowManager here if needed, so removal works even when no show method has
        // run initLayoutParams yet.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (windowManager != null) {
            // Only an attached view is removed, so repeated calls are harmless; the field keeps
            // the detached view object.
            if (habitClockedView != null && habitClockedView.isAttachedToWindow()) {
                windowManager.removeView(habitClockedView);
            }
        }
    }

    public void removeLogView() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (windowManager != null) {
            if (habitLogView != null && habitLogView.isAttachedToWindow()) {
                windowManager.removeView(habitLogView);
            }
        }
    }

    public void removeNoticeView() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (windowManager != null) {
            if (noticeView != null && noticeView.isAttachedToWindow()) {
                windowManager.removeView(noticeView);
            }
        }
    }

    /**
     * 显示浮层消息通知
     * @param ids id
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showNotice(long[] ids) {
        // Without PermissionUtils.isGrantedDrawOverlays() returning true nothing is shown, not even an update to an existing
        // notice.
        if (!PermissionUtils.isGrantedDrawOverlays()) {
            return;
        }
        initLayoutParams();
        if (windowManager != null) {
            try {
                // A notice already on screen is refreshed in place without a new slide-in: its
                // timer restarts, addTaskIds gets the new ids, and its content is shown at offset
                // zero.
                if (noticeView != null && noticeView.isAttachedToWindow()) {
                    // 重置定时
                    noticeView.restartTimer();
                    noticeView.addTaskIds(ids);
                    noticeView.contentLayout.setVisibility(View.VISIBLE);
                    noticeView.contentLayout.setTranslationY(0);
                    return;
                }
                // A notice that exists but is detached is reused: its timer restarts and
                // updateTasks receives the ids, whereas an attached notice goes through addTaskIds
                // instead.
                if (noticeView == null) {
                    noticeView = new NoticeView(context, ids);
                } else {
                    noticeView.restartTimer();
                    noticeView.updateTasks(ids);
                }
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                // The screen height is the starting offset, so the content begins just below the
                // visible area and slides up to zero.
                int distance = ScreenUtils.getScreenHeight();
                valueAnimator.addUpdateListener(animation -> updateNoticeAnimation(distance, animation));
                valueAnimator.setDuration(300).start();

                // Any exception from this step or the ones above is caught and only logged, so the
                // caller gets no failure signal.
                windowManager.addView(noticeView, layoutParams);
            } catch (Exception e) {
                Log.d(TAG, "view has already been added to the window mManager.");
            }

        }

    }

    /**
     * Maps the animator's 0→1 fraction to an offset that shrinks to zero; with a screen height of
     * 2000 and a fraction of 0.25, the offset is 2000 × 0.75 = 1500 pixels.
     */
    private void updateNoticeAnimation(int distance, ValueAnimator animation) {
        // Makes the content visible on the first frame in case it was hidden before.
        if (noticeView.contentLayout.getVisibility() != View.VISIBLE) {
            noticeView.contentLayout.setVisibility(View.VISIBLE);
        }
        float fraction = (float) animation.getAnimatedValue();
        noticeView.contentLayout.setTranslationY(distance * (1 - fraction));
    }

    /**
     * 显示浮层习惯打卡成功
     * @param clockedHistory 打卡信息
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showClockedView(ClockedHistory clockedHistory) {
        initLayoutParams();
        if (null != windowManager) {
            try {
                // Each call removes any earlier view still attached before creating a new one.
                removeClockedView();
                habitClockedView = new HabitClockedView(context, clockedHistory);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);;
                valueAnimator.addUpdateListener(this::updateClockedAnimation);
                valueAnimator.setDuration(300).start();
                windowManager.addView(habitClockedView, layoutParams);
            } catch (Exception e) {
                Log.d(TAG, "view has already been added to the window mManager.");
            }
        }
    }

    /**
     * Fades the clocked view's content in by using the animator's fraction directly as alpha, from
     * 0 (transparent) to 1 (opaque) over the 300 ms run.
     */
    private void updateClockedAnimation(ValueAnimator animation) {
        if (habitClockedView.contentLayout.getVisibility() != View.VISIBLE) {
            habitClockedView.contentLayout.setVisibility(View.VISIBLE);
        }
        float fraction = (float) animation.getAnimatedValue();
        habitClockedView.contentLayout.setAlpha(fraction);
    }

    /**
     * 显示浮层习惯打卡记录，及提示输入弹窗
     * @param clockedHistory 打卡信息
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showLogView(ClockedHistory clockedHistory) {
        initLayoutParams();
        if (null != windowManager) {
            try {
                // As with the clocked view, an earlier one still attached is removed before a new
                // view replaces the reference.
                removeLogView();
                habitLogView = new HabitLogView(context, clockedHistory);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);;
                valueAnimator.addUpdateListener(this::updateLogAnimation);
                valueAnimator.setDuration(300).start();
                windowManager.addView(habitLogView, layoutParams);
            } catch (Exception e) {
                Log.d(TAG, "view has already been added to the window mManager.");
            }
        }
    }

    /**
     * The same fade as for the clocked view, applied to the log view's content.
     */
    private void updateLogAnimation(ValueAnimator animation) {
        if (habitLogView.contentLayout.getVisibility() != View.VISIBLE) {
            habitLogView.contentLayout.setVisibility(View.VISIBLE);
        }
        float fraction = (float) animation.getAnimatedValue();
        habitLogView.contentLayout.setAlpha(fraction);
    }

    /**
     * 显示任务提醒悬浮窗，同 {@link #showNotice(long[])}
     */
    public void show(long[] ids) {
        // Delegates straight to showNotice, permission check included.
        showNotice(ids);
    }
}
