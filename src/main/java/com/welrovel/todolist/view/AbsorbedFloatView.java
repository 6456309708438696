/*
 * Shows a countdown in its own WindowManager window and lets the user drag that window around the
 * screen. The owner must pass in the WindowManager and the window's layout params before any drag
 * or clamp, because both are needed to move the window and to measure the screen. While attached,
 * the view receives AbsorbedTickEvent through EventBus and rewrites the countdown text and its
 * style on each tick. A tap on the countdown launches the app. A movement beyond twice the system
 * touch slop moves the window instead, keeps it within the screen and saves its final position in
 * the settings.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.database.entity.ConfigSettingAbsorbed;
import com.welrovel.todolist.utils.DateUtils;

import event.AbsorbedTickEvent;

import org.greenrobot.eventbus.ThreadMode;

public class AbsorbedFloatView extends RelativeLayout  {

    @BindView(R.id.count_down)
    TextView countDown;

    @BindView(R.id.background)
    RelativeLayout background;

    private WindowManager windowManager;

    public final static int BALL_SIZE = 70;
    public final static int BALL_SIZE_LARGE = 100;
    public final static int BALL_SIZE_XLARGE = 150;
    public final static int BALL_SIZE_MINI = 35;

    public final static int BALL_MARGIN = 50;
    public final static int BALL_PADDING = 80;

    /**
     * 控制球的参数
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Local coordinates at ACTION_DOWN, compared with later moves to decide whether a drag has
     * begun.
     */
    public float touchDownX;
    public float touchDownY;

    /**
     * 移动时的触摸位置
     */
    private int lastRawX;
    /**
     * lastRawX and lastRawY are screen coordinates. These are needed because the window moves with
     * the finger, and local coordinates would shift along with it.
     */
    private int lastRawY;

    /**
     * 判定为拖动的最小移动距离
     */
    private int touchSlop;

    /**
     * Set once the slop is exceeded and cleared on the next ACTION_DOWN. When an up follows a
     * drag, it is intercepted so the countdown's click does not fire.
     */
    private boolean dragging;

    /**
     * 剩余时长（毫秒）
     */
    private long remainingMillis;

    public AbsorbedFloatView(Context context) {
        super(context);
        initView();
    }

    public AbsorbedFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AbsorbedFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void updateCountDownStyle() {
        // Text size and spacing depend on the size setting and on whether hours are shown. The
        // normal size uses 16 dp with hours and 20 dp without, the big size uses 25 and 30 dp, and
        // any other size uses 12 and 15 dp. The longer HH:mm:ss text always gets the smaller size
        // and tighter spacing.
        int hours = DateUtils.getHourOfDay(remainingMillis);
        if (ConfigSettingAbsorbedAction.getFloatSize() == ConfigSettingAbsorbed.ABSORBED_SIZE_NORMAL) {
            if (hours > 0) {
                countDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(16.0F));
                countDown.setLetterSpacing(0.1f);
            } else {
                countDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(20.0F));
                countDown.setLetterSpacing(0.2f);
            }
        } else if (ConfigSettingAbsorbedAction.getFloatSize() == ConfigSettingAbsorbed.ABSORBED_SIZE_BIG) {
            if (hours > 0) {
                countDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(25.0F));
                countDown.setLetterSpacing(0.1f);
            } else {
                countDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(30.0F));
                countDown.setLetterSpacing(0.2f);
            }
        } else {
            if (hours > 0) {
                countDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(12.0F));
                countDown.setLetterSpacing(0.01f);
            } else {
                countDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(15.0F));
                countDown.setLetterSpacing(0.1f);
            }
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_absorbed_count_down, this);
        ButterKnife.bind(this);
        // Doubled so that small finger jitter during a tap is not taken for a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
        updateCountDownStyle();
        // The dark theme always uses night colours, the normal theme follows the system night
        // mode, and any other theme keeps the layout's own colours.
        boolean isNight = ConfigSettingAbsorbedAction.getFloatTheme() == ConfigSettingAbsorbed.ABSORBED_THEME_DARK;
        if (ConfigSettingAbsorbedAction.getFloatTheme() == ConfigSettingAbsorbed.ABSORBED_THEME_NORMAL) {
            int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            isNight = uiMode == Configuration.UI_MODE_NIGHT_YES;
        }
        if (isNight) {
            countDown.setTextColor(Color.WHITE);
            background.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        }
    }

    private int getMaxDragX() {
        // Before the first layout the measured width is zero, so the width from the layout params
        // is used instead. Example: a 1080 px screen and a 210 px view give a maximum x of 870; a
        // view wider than the screen gives 0.
        int viewWidth = getWidth() > 0 ? getWidth() : (layoutParams != null ? layoutParams.width : 0);
        return Math.max(0, getOverlayScreenWidth() - viewWidth);
    }

    private int getMaxDragY() {
        int viewHeight = getHeight() > 0 ? getHeight() : (layoutParams != null ? layoutParams.height : 0);
        return Math.max(0, getOverlayScreenHeight() - viewHeight);
    }

    private int getOverlayScreenHeight() {
        if (windowManager == null) {
            // Without a window manager the library's screen sizes are used. With one, API 30 and
            // above read the current window bounds, and older versions read the default display
            // size.
            return ScreenUtils.getAppScreenHeight();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return windowManager.getCurrentWindowMetrics().getBounds().height();
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.y;
    }

    private int getOverlayScreenWidth() {
        if (windowManager == null) {
            return ScreenUtils.getScreenWidth();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return windowManager.getCurrentWindowMetrics().getBounds().width();
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.x;
    }

    public void clampToScreen() {
        // Nothing happens until both setWindowManager() and setFloatBallParams() have been called.
        if (layoutParams == null || windowManager == null) {
            return;
        }
        int maxX = getMaxDragX();
        int maxY = getMaxDragY();
        // Example: after a rotation makes the screen shorter, a y of 1800 with a maximum of 800
        // becomes 800, while an x already in range stays as it was.
        int newX = Math.max(0, Math.min(layoutParams.x, maxX));
        int newY = Math.max(0, Math.min(layoutParams.y, maxY));
        // An unchanged position skips both the window update and the settings write.
        if (newX == layoutParams.x && newY == layoutParams.y) {
            return;
        }
        layoutParams.x = newX;
        layoutParams.y = newY;
        // If the window update throws, the exception is swallowed and the new position is not
        // saved, although x and y in the shared params have already changed.
        try {
            windowManager.updateViewLayout(this, layoutParams);
            ConfigSettingAbsorbedAction.setFloatLastX(layoutParams.x);
            ConfigSettingAbsorbedAction.setFloatLastY(layoutParams.y);
        } catch (Exception ignored) {}
    }

    @OnClick(R.id.count_down)
    public void countDown(View view) {
        AppUtils.launchApp(MyApplication.getInstance().getPackageName());
    }

    public void setData(long remainingMillis) {
        this.remainingMillis = remainingMillis;
        // Hours select the HH:mm:ss pattern, otherwise mm:ss is used. The style is refreshed
        // afterwards because it depends on the same hour check.
        if (DateUtils.getHourOfDay(remainingMillis) > 0) {
            countDown.setText(TimeUtils.millis2String(remainingMillis, "HH:mm:ss"));
        } else {
            countDown.setText(TimeUtils.millis2String(remainingMillis, "mm:ss"));
        }
        updateCountDownStyle();
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void setFloatBallParams(WindowManager.LayoutParams windowInfo) {
        // The same params object is held by the owner, and dragging and clampToScreen() change its
        // x and y in place.
        layoutParams = windowInfo;
    }

    public WindowManager.LayoutParams getFloatBallParams() {
        return layoutParams;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so ticks arrive only while the view is in a
        // window, and onDetachedFromWindow() drops the registration.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted rather than run at once, so the clamp happens on a later pass of the main
        // thread's queue, after the configuration change has been dispatched.
        post(this::clampToScreen);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes the gesture away from the child views. Here that happens only on
        // ACTION_UP after a drag, so the countdown receives a cancel instead of a click.
        boolean intercept = false;
        // 触摸点位置
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // 记录触摸点坐标
                touchDownX = touchX;
                touchDownY = touchY;
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Before a drag starts, the local offset from the down point is tested against
                // touchSlop on each axis.
                if (!dragging) {
                    // 手指移动的距离大于两倍系统滑动阈值判定为拖动
                    if (Math.abs(touchX - touchDownX) > touchSlop || Math.abs(touchY - touchDownY) > touchSlop) {
                        dragging = true;
                    }
                } else {
                    // 如果是拖动则移动悬浮球
                    layoutParams.x += ((int) event.getRawX() - lastRawX);
                    layoutParams.y += ((int) event.getRawY() - lastRawY);
                    // Each axis moves by the change in screen coordinates since the last event and
                    // is then clamped to [0, max]. Example: last raw x 500, new raw x 530, params
                    // x 100 gives 130.
                    layoutParams.x = Math.max(0, Math.min(layoutParams.x, getMaxDragX()));
                    layoutParams.y = Math.max(0, Math.min(layoutParams.y, getMaxDragY()));
                    windowManager.updateViewLayout(this, layoutParams);
                }
                // 记录移动的位置
                lastRawX = (int) event.getRawX();
                // Updated on every move, including the move that starts the drag, so the window
                // does not jump by the slop distance when dragging begins.
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // 拖动事件不响应点击事件
                    intercept = true;
                    // Only a finished drag saves the position; a tap leaves the saved position
                    // untouched.
                    ConfigSettingAbsorbedAction.setFloatLastX(layoutParams.x);
                    ConfigSettingAbsorbedAction.setFloatLastY(layoutParams.y);
                } else {
                    dragging = false;
                }
                break;
            default:
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AbsorbedTickEvent tickEvent) {
        // TimeUtils.millis2String formats its input as a time of day in the device time zone. The
        // zone offset is subtracted so the remaining duration prints as plain hours, minutes and
        // seconds. ThreadMode.MAIN delivers the event on the main thread, where the views can be
        // changed.
        setData(tickEvent.getRemainingTime() - DateUtils.getTimeZoneOffsetMillis());
    }
}
