/*
 * Runs a floating icon window that opens a quick-add screen on tap and a full-screen task list on
 * a side swipe or a volume key. The owner hands in the WindowManager and the icon's LayoutParams
 * through the setters before the view is added. Touch, focus and animation code then move and
 * resize that window with updateViewLayout. A vertical drag moves the icon and saves its y, and a
 * horizontal drag fades it and, past 80 dp, swaps the icon window for the list window. A release
 * without a vertical drag snaps the icon back to its configured edge. On attach it registers for
 * EventBus volume events and may add a tip overlay.
 */
package com.welrovel.todolist.fast;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.shortcut.ShortcutsAddActivity;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DelayUtils;

import event.VolumeDownEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import event.VolumeUpEvent;

/**
 * 快速添加Icon容器
 */
public class FastTaskIconLayout extends RelativeLayout {

    /**
     * Bound by ButterKnife in initView; its click handler is parentLayout().
     */
    @BindView(R.id.parent_layout)
    public RelativeLayout parentLayout;
    /**
     * The visible icon: drag and snap animations change its alpha, and the side setting decides
     * its left margin.
     */
    @BindView(R.id.touch_icon)
    public RelativeLayout touchIcon;

    /**
     * Set by setWindowManager. showTaskList, showTipOverlay and applyConfiguration skip their
     * window calls while it is null, but touch, focus and snap code call it without a check, so it
     * must be set before the view is added.
     */
    private WindowManager windowManager;
    /**
     * The icon window's params, owned by the caller and changed in place by drags and snaps; they
     * must be set before the first focus or touch.
     */
    private WindowManager.LayoutParams floatBallParams;

    /**
     * Smallest y, in dp, that a vertical drag may leave the icon at.
     */
    public static final int TOP_MARGIN_DP = 50;
    /**
     * Width and height of the icon window after first focus, and the inset from the right edge
     * when snapping right.
     */
    public static final int ICON_SIZE_DP = 25;

    /**
     * Raw screen position at ACTION_DOWN; the drag axis and the horizontal fade are measured from
     * it.
     */
    public float downX;
    public float downY;
    /**
     * Raw position of the previous event, so each move adds only the change since that event.
     */
    private int lastRawX;
    private int lastRawY;

    /**
     * System slop distance in pixels; motion within it still counts as a tap.
     */
    private int touchSlop;
    /**
     * Set once motion leaves the slop and kept for the rest of the gesture.
     */
    private boolean moved;
    /**
     * Lets onWindowFocusChanged shrink the window on the first focus only.
     */
    private boolean firstFocus = true;
    /**
     * Axis chosen when the slop is first exceeded; true means a vertical drag, which also blocks
     * parentLayout().
     */
    private boolean draggingVertically;

    /**
     * Only one snap runs at a time; starting a new snap cancels the old one.
     */
    private ValueAnimator slideAnimator;

    /**
     * Built on the first showTaskList and reused; its size and position are reset on each call.
     */
    private WindowManager.LayoutParams listLayoutParams;
    /**
     * Created on the first showTaskList and kept, so later opens reuse it after refreshing its
     * size and listeners.
     */
    private FastTaskListLayout listLayout;

    public FastTaskIconLayout(Context context) {
        super(context);
        initView();
    }

    public FastTaskIconLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FastTaskIconLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VolumeUpEvent event) {
        if (FastConfigActions.isQuickAdd()) {
            if (isAttachedToWindow()) {
                VibrateUtils.vibrate(50L);
                parentLayout();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VolumeDownEvent event) {
        if (FastConfigActions.isQuickReduce()) {
            if (isAttachedToWindow()) {
                VibrateUtils.vibrate(50L);
                showTaskList();
            }
        }
    }

    /**
     * Swaps the icon window for a full-screen list window. The icon view is removed, and the list
     * params are built once with the same overlay flags the tip uses. The params are then sized to
     * the current screen at (0, 0). A 250 ms 0-to-1 animator drives updateListAnimation and is
     * started just before addView. Any exception while creating or adding the list is dropped.
     */
    private void showTaskList() {
        if (windowManager != null) {
            // 清理悬浮球
            windowManager.removeView(this);
            // 设置任务列表窗口参数
            if (listLayoutParams == null) {
                listLayoutParams = new WindowManager.LayoutParams();
                listLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                listLayoutParams.format = PixelFormat.TRANSPARENT;
                listLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        ;

                // Android R and later get the ALWAYS cutout mode, P and Q get SHORT_EDGES, and
                // older versions keep the default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        listLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                    } else {
                        listLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    }
                }
            }
            listLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            listLayoutParams.width = getOverlayScreenWidth();
            listLayoutParams.height = getOverlayScreenHeight();
            listLayoutParams.x = 0;
            listLayoutParams.y = 0;
            try {
                // A reused list gets updateLayoutSize(null) and registerListeners() instead of
                // being rebuilt.
                if (listLayout == null) {
                    listLayout = new FastTaskListLayout(this.getContext());
                } else {
                    listLayout.updateLayoutSize(null);
                    listLayout.registerListeners();
                }
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.addUpdateListener(this::updateListAnimation);
                animator.setDuration(250).start();
                windowManager.addView(listLayout, listLayoutParams);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Adds the tip overlay only while FastConfigActions.isShowTip() is false, and sets that flag
     * to true once addView succeeds, so later attaches skip it. If construction or addView throws,
     * the flag stays false and the next attach tries again.
     */
    private void showTipOverlay() {
        if (FastConfigActions.isShowTip()) {
            return;
        }
        if (windowManager != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = getOverlayScreenWidth();
            // The window is made taller by BarUtils.getStatusBarHeight() and shifted up by the same amount, so it covers
            // the strip above the usual top.
            params.height = getOverlayScreenHeight() + BarUtils.getStatusBarHeight();
            params.x = 0;
            params.y = -BarUtils.getStatusBarHeight();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params.format = PixelFormat.TRANSPARENT;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    ;

            // Same cutout choice as the list window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                } else {
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
            }
            try {
                FastTipLayout tipLayout = new FastTipLayout(this.getContext());
                // Fades the tip's background in over 250 ms through updateTipAlpha.
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.addUpdateListener(animation -> updateTipAlpha(tipLayout, animation));
                animator.setDuration(250).start();
                windowManager.addView(tipLayout, params);
                FastConfigActions.setShowTip(true);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Read fresh from FastTaskIconManager on every call, so clamps and snaps follow the current
     * screen size.
     */
    private int getOverlayScreenHeight() {
        return FastTaskIconManager.getScreenHeight(getContext());
    }

    private int getOverlayScreenWidth() {
        return FastTaskIconManager.getScreenWidth(getContext());
    }

    /**
     * Inflates the icon layout into this view, binds its fields and caches the touch slop; all
     * three constructors run it.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_fast_icon_view, this);
        ButterKnife.bind(this);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Progress p fades the list background from 0 to 1 and slides the content in from off screen.
     * On the left side translationX = width × (p − 1), so with width 1080 and p = 0.5 it is −540.
     * On the right it is width × (1 − p), which gives +540.
     */
    private void updateListAnimation(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        listLayout.background.setAlpha(progress);

        int overlayScreenWidth = getOverlayScreenWidth();
        if (FastConfigActions.isShowLeft()) {
            listLayout.contentLayout.setTranslationX(overlayScreenWidth * (progress - 1));
        } else {
            listLayout.contentLayout.setTranslationX(overlayScreenWidth * (1 - progress));
        }
    }


    /**
     * Maps animator progress from 0 to 1 straight onto the tip background's alpha.
     */
    private static void updateTipAlpha(FastTipLayout tipLayout, ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        tipLayout.background.setAlpha(progress);
    }

    /**
     * Moves the icon window linearly from start to end and raises alpha from its starting value to
     * 1. For startX 300, endX 0 and progress 0.25, x becomes 300 + (0 − 300) × 0.25 = 225.
     */
    private void updateSnapAnimation(int startX, int endX, int startY, int endY, float initAlpha, ValueAnimator animation) {
        // 未附加到窗口时取消动画
        if (!isAttachedToWindow()) {
            // updateViewLayout needs the view in the window, so the animation stops here instead.
            slideAnimator.cancel();
            return;
        }
        float progress = (Float) animation.getAnimatedValue();
        floatBallParams.x = (int) (startX + (endX - startX) * progress);
        floatBallParams.y = (int) (startY + (endY - startY) * progress);
        touchIcon.setAlpha(initAlpha + (1 - initAlpha) * progress);
        windowManager.updateViewLayout(this, floatBallParams);
    }


    public WindowManager.LayoutParams getFloatBallParams() {
        return floatBallParams;
    }

    /**
     * Reports true when no list was ever shown, or when the stored list width differs from the
     * current screen width.
     */
    public boolean isOverlayWidthChanged() {
        if (listLayout == null || listLayoutParams == null) {
            return true;
        }
        return listLayoutParams.width != getOverlayScreenWidth();
    }

    public boolean isListAttached() {
        return listLayout != null && listLayout.isAttachedToWindow();
    }

    /**
     * Passed as the VIP tip's listener in showVipDialog.
     */
    private static void openShortcutsActivity() {
        // 关闭ShortcutsAddActivity
        ActivityUtils.finishActivity(ShortcutsAddActivity.class);
    }

    /**
     * Shows the VIP tip over the current top activity. If that activity is not an
     * AppCompatActivity, the cast throws and the catch drops the tip.
     */
    private void showVipDialog() {
        try {
            if (ActivityUtils.getTopActivity() != null) {
                VipUtils.showVipTipWithListener((AppCompatActivity) ActivityUtils.getTopActivity(), getContext().getString(R.string.vip_fast_task_title), getContext().getString(R.string.vip_fast_task_content), FastTaskIconLayout::openShortcutsActivity);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Cancels any running snap, then records the icon's current alpha, so the 200 ms slide brings
     * it back to 1 from wherever the drag left it.
     */
    private void startSnapAnimation(int startX, int endX, int startY, int endY) {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        slideAnimator = ValueAnimator.ofFloat(0, 1);
        slideAnimator.setDuration(200);
        float initAlpha = touchIcon.getAlpha();
        slideAnimator.addUpdateListener(animation -> updateSnapAnimation(startX, endX, startY, endY, initAlpha, animation));
        slideAnimator.start();
    }

    /**
     * Both setters must run before the view is added, because touch and focus code use these
     * fields without null checks.
     */
    public void setFloatBallParams(WindowManager.LayoutParams floatBallParams) {
        this.floatBallParams = floatBallParams;
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) touchIcon.getLayoutParams();
        if (FastConfigActions.isShowLeft()) {
            layoutParams.leftMargin = SizeUtils.dp2px(5);
        } else {
            layoutParams.leftMargin = SizeUtils.dp2px(15);
        }
        touchIcon.setLayoutParams(layoutParams);
        showTipOverlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ViewParent viewParent = getParent();
        // 没有父容器或者不在window中时直接拦截
        if (viewParent == null || !isAttachedToWindow()) {
            return true;
        }
        // 父容器不要拦截了
        viewParent.requestDisallowInterceptTouchEvent(true);
        // Raw coordinates are screen based, so they stay stable while the window itself moves
        // under the finger.
        int currentX = (int) event.getRawX();
        int currentY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                draggingVertically = false;
                downX = currentX;
                downY = currentY;
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                touchIcon.setAlpha(1f);
                break;

            case MotionEvent.ACTION_MOVE:
                // The move that first crosses the slop only picks the axis and does not move the
                // window; a tie between dx and dy goes horizontal.
                if (!moved) {
                    // 如果移动距离大于touchSlop才更新位置，否则可能被当作点击事件
                    if (Math.abs(currentX - downX) > touchSlop || Math.abs(currentY - downY) > touchSlop) {
                        moved = true;
                        if (Math.abs(currentX - downX) < Math.abs(currentY - downY)) {
                            draggingVertically = true;
                        }
                    }
                } else {
                    if (moved) {
                        if (draggingVertically) {
                            //上下拖动
                            floatBallParams.y = floatBallParams.y + (int) event.getRawY() - lastRawY;
                            if (floatBallParams.y < SizeUtils.dp2px(TOP_MARGIN_DP)) {
                                floatBallParams.y = SizeUtils.dp2px(TOP_MARGIN_DP);
                            }
                            if (floatBallParams.y > (getOverlayScreenHeight() - SizeUtils.dp2px(200))) {
                                floatBallParams.y = getOverlayScreenHeight() - SizeUtils.dp2px(200);
                            }
                        } else {
                            //左右拖动
                            floatBallParams.x = floatBallParams.x + (int) event.getRawX() - lastRawX;
                            if (floatBallParams.x < 0) {
                                floatBallParams.x = 0;
                            }
                            if (floatBallParams.x > getOverlayScreenWidth() - getWidth()) {
                                floatBallParams.x = getOverlayScreenWidth() - getWidth();
                            }
                            // Alpha falls with horizontal distance from the down point. At density
                            // 3 the limit is 240 px, so 120 px gives alpha 0.5; past 240 px the
                            // list opens and the gesture is taken.
                            touchIcon.setAlpha(1 - Math.abs(currentX - downX) / (float) SizeUtils.dp2px(80));
                            if (Math.abs(currentX - downX) > SizeUtils.dp2px(80)) {
                                performHaptic(parentLayout);
                                showTaskList();
                                return true;
                            }
                        }
                        // Applies the clamped position; both axes share this call.
                        windowManager.updateViewLayout(this, floatBallParams);
                    }
                }
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // moved is read before the reset below, so the return can still tell a drag from a
                // tap.
                boolean wasMoved = moved;
                // A vertical drag saves its y. Anything else, including a plain tap, snaps x to
                // the configured edge and keeps the same y.
                if (draggingVertically) {
                    FastConfigActions.setFloatBallY(floatBallParams.y);
                } else {
                    if (FastConfigActions.isShowLeft()) {
                        startSnapAnimation(floatBallParams.x, 0, floatBallParams.y, floatBallParams.y);
                    } else {
                        // The right-edge target is the screen width minus 25 dp, so the icon rests
                        // against the right side.
                        startSnapAnimation(floatBallParams.x, getOverlayScreenWidth() - SizeUtils.dp2px(ICON_SIZE_DP), floatBallParams.y, floatBallParams.y);
                    }
                }
                moved = false;
                draggingVertically = false;
                if (wasMoved) {
                    // Intercepting the release cancels the child's pending click after a drag.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (firstFocus) {
            firstFocus = false;
            floatBallParams.width = SizeUtils.dp2px(ICON_SIZE_DP);
            floatBallParams.height = SizeUtils.dp2px(ICON_SIZE_DP);
            windowManager.updateViewLayout(this, floatBallParams);
        }
    }

    /**
     * Fires a key-tap haptic even when haptics are turned off in system settings, through
     * FLAG_IGNORE_GLOBAL_SETTING.
     */
    private void performHaptic(View view) {
        view.performHapticFeedback(
                HapticFeedbackConstants.KEYBOARD_TAP,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        );
    }

    /**
     * Click target and volume-up action. It opens ShortcutsAddActivity unless a vertical drag is
     * flagged, and for non-VIP users it schedules the VIP tip 2000 ms later.
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        if (!draggingVertically) {
            ActivityUtils.startActivity(ShortcutsAddActivity.class);
            if (!VipUtils.isVip()) {
                DelayUtils.runDelayed(this::showVipDialog, 2000);
            }
        }
    }

    /**
     * 配置变化时，更新任务列表窗口尺寸
     */
    public void applyConfiguration(Configuration newConfig) {
        // Sizes come from newConfig rather than the current resources. The window is updated only
        // while the list is attached, but updateLayoutSize runs on the list either way.
        if (listLayout != null) {
            int newWidth = FastTaskIconManager.getScreenWidth(getContext(), newConfig);
            int newHeight = FastTaskIconManager.getScreenHeight(getContext(), newConfig);
            if (listLayoutParams != null) {
                listLayoutParams.width = newWidth;
                listLayoutParams.height = newHeight;
                listLayoutParams.x = 0;
                listLayoutParams.y = 0;
                if (windowManager != null && listLayout.isAttachedToWindow()) {
                    try {
                        windowManager.updateViewLayout(listLayout, listLayoutParams);
                    } catch (Exception ignored) {
                    }
                }
            }
            listLayout.updateLayoutSize(newConfig);
        }
    }
}
