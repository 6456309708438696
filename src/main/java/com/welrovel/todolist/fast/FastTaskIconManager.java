/*
 * Shows, hides and fades out app-overlay windows: the floating quick-add icon, a task list layout
 * and a tip layout. A single instance holds the current context, the icon's window parameters, the
 * icon layout and an animation flag, and these are shared by all the show and hide methods.
 * showIcon needs the overlay permission and builds the parameters once; later calls only
 * reposition them. The static screen-size helpers read the window bounds and pick the larger or
 * smaller side based on orientation, so results follow the current rotation. A fade-out runs only
 * while no other fade is in progress.
 */
package com.welrovel.todolist.fast;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.utils.floatPermission.FloatPermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速新增悬浮球
 */
public class FastTaskIconManager {

    /**
     * Created on the first getInstance call; every later call keeps this object and only swaps its
     * context.
     */
    private static FastTaskIconManager instance;

    private final String tag = FastTaskIconManager.class.getSimpleName();
    /**
     * Used for every getSystemService call and to build the icon layout, and replaced on each
     * getInstance call.
     */
    private Context context;

    /**
     * Built once by the first showIcon. Later calls recompute only size and position, so type,
     * flags, gravity, cutout mode and format keep their first values, including after hideIcon.
     */
    private WindowManager.LayoutParams layoutParams;

    private FastTaskIconLayout iconLayout;

    /**
     * Set when a fade-out starts and cleared only when that fade reaches 1 and removes its view.
     * While it is set, showTaskList and showTip return without doing anything.
     */
    private boolean isAnimating = false;

    private FastTaskIconManager(Context context) {
        this.context = context;
    }

    /**
     * The context passed last wins, so the window manager that showIcon and hideIcon look up comes
     * from the most recent caller.
     */
    public static FastTaskIconManager getInstance(Context context) {
        if (instance == null) {
            instance = new FastTaskIconManager(context);
        }
        instance.updateContext(context);
        return instance;
    }

    public static int getScreenHeight(Context context) {
        return getScreenHeight(context, null);
    }

    /**
     * Uses the application context, or MyApplication's context when the argument is null. A null
     * window manager makes the helper fall back to ScreenUtils.
     */
    public static int getScreenHeight(Context context, Configuration configuration) {
        if (context != null) {
            context = context.getApplicationContext();
        } else {
            context = MyApplication.getContext();
        }
        WindowManager windowManager = null;
        if (context != null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return getScreenHeight(windowManager, context, configuration);
    }

    private int getScreenHeight(WindowManager windowManager) {
        return getScreenHeight(windowManager, this.context, null);
    }

    /**
     * Both dimensions are read and then assigned by orientation rather than taken as they are. For
     * example, bounds of 1080x2400 give a height of 2400 in portrait and 1080 in landscape.
     */
    private static int getScreenHeight(WindowManager windowManager, Context context, Configuration configuration) {
        int windowWidth;
        int windowHeight;
        if (windowManager == null) {
            windowWidth = ScreenUtils.getScreenWidth();
            windowHeight = ScreenUtils.getScreenHeight();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
                final Rect windowInsets = metrics.getBounds();
                windowWidth = windowInsets.width();
                windowHeight = windowInsets.height();
            } else {
                final Point p = new Point();
                final Display d = windowManager.getDefaultDisplay();
                d.getSize(p);
                windowWidth = p.x;
                windowHeight = p.y;
            }
        }

        if (isLandscape(context, configuration)) {
            return Math.min(windowWidth, windowHeight);
        } else {
            return Math.max(windowWidth, windowHeight);
        }
    }

    public static int getScreenWidth(Context context) {
        return getScreenWidth(context, null);
    }

    public static int getScreenWidth(Context context, Configuration configuration) {
        if (context != null) {
            context = context.getApplicationContext();
        } else {
            context = MyApplication.getContext();
        }
        WindowManager windowManager = null;
        if (context != null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return getScreenWidth(windowManager, context, configuration);
    }

    private int getScreenWidth(WindowManager windowManager) {
        return getScreenWidth(windowManager, this.context, null);
    }

    /**
     * Mirror of the height helper: landscape returns the larger side and portrait the smaller.
     * Bounds of 1080x2400 give a width of 1080 in portrait and 2400 in landscape.
     */
    private static int getScreenWidth(WindowManager windowManager, Context context, Configuration configuration) {
        int windowWidth;
        int windowHeight;
        if (windowManager == null) {
            windowWidth = ScreenUtils.getScreenWidth();
            windowHeight = ScreenUtils.getScreenHeight();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
                final Rect windowInsets = metrics.getBounds();
                windowWidth = windowInsets.width();
                windowHeight = windowInsets.height();
            } else {
                final Point p = new Point();
                final Display d = windowManager.getDefaultDisplay();
                d.getSize(p);
                windowWidth = p.x;
                windowHeight = p.y;
            }
        }

        if (isLandscape(context, configuration)) {
            return Math.max(windowWidth, windowHeight);
        } else {
            return Math.min(windowWidth, windowHeight);
        }
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context, null);
    }

    /**
     * Sources are checked in order: the given configuration, then the system resources
     * configuration, then the context's own configuration. Each source decides the answer unless
     * it reports ORIENTATION_UNDEFINED, which passes the check on to the next source. The result
     * is false if all sources are undefined and the context is null.
     */
    public static boolean isLandscape(Context context, Configuration configuration) {
        int orientation;
        if (configuration != null) {
            switch (configuration.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    return true;
                case Configuration.ORIENTATION_UNDEFINED:
                    break;
                default:
                    return false;
            }
        }
        orientation =  Resources.getSystem().getConfiguration().orientation;
        switch (orientation){
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_UNDEFINED:
                break;
            default:
                return false;
        }
        if (context != null) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return false;
    }


    /**
     * The animated value runs from 0 to 1 and drives both effects. At 0.5 with a width of 1080,
     * the background alpha is 0.5 and the content shifts 540 px toward the icon's configured side.
     */
    private void updateListAnimation(FastTaskListLayout fastTaskListLayout, int width, WindowManager windowManager, ValueAnimator valueAnimator) {
        Float value = (Float) valueAnimator.getAnimatedValue();
        fastTaskListLayout.background.setAlpha(1 - value);
        if (FastConfigActions.isShowLeft()) {
            fastTaskListLayout.contentLayout.setTranslationX(-value * width);
        } else {
            fastTaskListLayout.contentLayout.setTranslationX(value * width);
        }
        // The view is removed and the flag cleared only when the frame value equals exactly 1,
        // which ValueAnimator delivers on its final frame.
        if (value == 1 && windowManager != null && fastTaskListLayout.isAttachedToWindow()) {
            windowManager.removeView(fastTaskListLayout);
            isAnimating = false;
        }
    }

    /**
     * Same scheme as the list animation without any sliding: alpha falls from 1 to 0, and the last
     * frame removes the view.
     */
    private void updateTipAnimation(FastTipLayout fastTipLayout, WindowManager windowManager, ValueAnimator valueAnimator) {
        Float value = (Float) valueAnimator.getAnimatedValue();
        fastTipLayout.background.setAlpha(1 - value);
        if (value == 1 && windowManager != null && fastTipLayout.isAttachedToWindow()) {
            windowManager.removeView(fastTipLayout);
            isAnimating = false;
        }
    }

    public FastTaskIconLayout getIconLayout() {
        return iconLayout;
    }

    /**
     * True only when an icon layout exists and is attached; the window manager lookup does not
     * change the result.
     */
    public boolean isIconShowing() {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager != null && iconLayout != null && iconLayout.isAttachedToWindow()) {
            return true;
        }
        return false;
    }

    /**
     * Nulling the layout makes the next showIcon build a new one. The layoutParams object is kept,
     * so the saved window settings carry over.
     */
    public void hideIcon() {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager != null && iconLayout != null && iconLayout.isAttachedToWindow()) {
            mWindowManager.removeView(iconLayout);
            iconLayout = null;
        }
    }

    // Fades the list out, slides its content off screen and removes it from the window
    public void showTaskList(FastTaskListLayout fastTaskListLayout) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager != null && fastTaskListLayout != null && fastTaskListLayout.isAttachedToWindow() && !isAnimating) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            // The width is read once before the animation starts, so a rotation during the 250 ms
            // fade does not change the slide distance.
            int width = getScreenWidth(mWindowManager);
            isAnimating = true;
            valueAnimator.addUpdateListener(animation -> {
                updateListAnimation(fastTaskListLayout, width, mWindowManager, animation);
            });
            valueAnimator.setDuration(250).start();
        }
    }

    // Fades the tip out and removes it from the window
    public void showTip(FastTipLayout fastTipLayout) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager != null && fastTipLayout != null && fastTipLayout.isAttachedToWindow() && !isAnimating) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            isAnimating = true;
            valueAnimator.addUpdateListener(animation -> {
                updateTipAnimation(fastTipLayout, mWindowManager, animation);
            });
            valueAnimator.setDuration(250).start();
        }
    }

    public void updateContext(Context context) {
        this.context = context;
    }

    @SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
    public void showIcon() {
        // Without the overlay permission, nothing is added and a short toast is shown instead.
        if (FloatPermissionUtils.hasPermission()) {
            WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.width = ConvertUtils.dp2px(25f);
                layoutParams.height = ConvertUtils.dp2px(50f);
                if (FastConfigActions.isShowLeft()) {
                    layoutParams.x = 0;
                } else {
                    // On the right side, the icon's right edge sits on the screen edge. For
                    // example, a width of 1080 and 25 dp at density 3 (75 px) give x = 1005.
                    layoutParams.x = getScreenWidth(mWindowManager) - layoutParams.width;
                }
                // A stored Y of 0 means no saved position, so the icon starts a quarter of the way
                // down the screen. For example, a height of 2400 gives y = 600.
                if (FastConfigActions.getFloatBallY() == 0) {
                    layoutParams.y = getScreenHeight(mWindowManager) / 4;
                } else {
                    layoutParams.y = FastConfigActions.getFloatBallY();
                }
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // From API R the cutout mode is ALWAYS; on P and Q it is SHORT_EDGES. Older
                    // releases leave the default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                    } else {
                        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    }
                }
                layoutParams.format = PixelFormat.RGBA_8888;
            } else {
                layoutParams.width = ConvertUtils.dp2px(25f);
                layoutParams.height = ConvertUtils.dp2px(50f);
                if (FastConfigActions.isShowLeft()) {
                    layoutParams.x = 0;
                } else {
                    layoutParams.x = getScreenWidth(mWindowManager) - layoutParams.width;
                }
                if (FastConfigActions.getFloatBallY() == 0) {
                    layoutParams.y = getScreenHeight(mWindowManager) / 4;
                } else {
                    layoutParams.y = FastConfigActions.getFloatBallY();
                }
            }
            // A reused layout gets its touch icon alpha reset to 1.
            if (iconLayout == null) {
                iconLayout = new FastTaskIconLayout(context);
                iconLayout.setWindowManager(mWindowManager);
            } else {
                iconLayout.touchIcon.setAlpha(1);
            }
            // The layout keeps the first params object it is given. Because layoutParams is
            // created only once, this is normally the same object.
            if (iconLayout.getFloatBallParams() == null) {
                iconLayout.setFloatBallParams(layoutParams);
            }

            if (mWindowManager != null) {
                // A layout that is already attached makes addView throw IllegalStateException.
                // This is caught and only logged, so calling showIcon again is harmless.
                try {
                    mWindowManager.addView(iconLayout, layoutParams);
                } catch (IllegalStateException e) {
                    Log.d(tag, "view has already been added to the window mManager.");
                }
            }
            // On Q and later, system gestures are excluded from a rect on the icon layout. On the
            // left side the rect is a 25 dp strip at full screen height; on the right side it
            // spans the full screen width and height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                List<Rect> rectList = new ArrayList<>();
                if (FastConfigActions.isShowLeft()) {
                    rectList.add(new Rect(0, 0, ConvertUtils.dp2px(25f), getScreenHeight(mWindowManager)));
                } else {
                    rectList.add(new Rect(0, 0, getScreenWidth(mWindowManager), getScreenHeight(mWindowManager)));
                }
                iconLayout.setSystemGestureExclusionRects(rectList);
            }
        } else {
            ToastUtils.showShort(R.string.overlays_ban_tip);
        }
    }
}
