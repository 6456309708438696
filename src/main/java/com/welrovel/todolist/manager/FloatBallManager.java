/*
 * Shows, sizes and positions a small floating overlay view that stays above other apps, and
 * removes it again. One shared instance keeps the application context, a cached window manager,
 * one set of layout parameters and one view. showFloatView resizes the parameters from the saved
 * size setting, clamps the saved position to the screen through updatePosition, then either adds
 * the view or updates its layout. removeFloatView detaches the view and drops the reference once
 * it is no longer attached, so the next show builds a fresh view that reuses the same parameter
 * object.
 */
package com.welrovel.todolist.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.database.entity.ConfigSettingAbsorbed;
import com.welrovel.todolist.view.AbsorbedFloatView;

public class FloatBallManager {

    private final String tag = FloatBallManager.class.getSimpleName();

    private static FloatBallManager instance;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private AbsorbedFloatView floatView;

    /**
     * Holds the application context, so the shared instance keeps no activity alive.
     */
    private final Context context;

    private FloatBallManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Reads the saved position and keeps the view fully on screen. Width and height must already
     * be set in layoutParams. Example: a screen 1080 px wide and a view 300 px wide give maxX =
     * 780; a saved X of 900 becomes 780, and a saved X of 0 counts as unset and places the view at
     * the right edge, 780.
     */
    private void updatePosition(WindowManager windowManager) {
        int screenWidth = getScreenWidth(windowManager);
        int screenHeight = getScreenHeight(windowManager);

        // 计算悬浮框可用的最大坐标
        int maxX = Math.max(0, screenWidth - layoutParams.width);
        // Math.max keeps the bound at 0 when the view is larger than the screen.
        int maxY = Math.max(0, screenHeight - layoutParams.height);

        // 读取保存的位置并进行边界检查
        if (ConfigSettingAbsorbedAction.getFloatLastX() != 0) {
            int savedX = ConfigSettingAbsorbedAction.getFloatLastX();
            // 确保保存的坐标在合理范围内
            layoutParams.x = Math.max(0, Math.min(savedX, maxX));
        } else {
            layoutParams.x = maxX;
        }

        if (ConfigSettingAbsorbedAction.getFloatLastY() != 0) {
            int savedY = ConfigSettingAbsorbedAction.getFloatLastY();
            // 确保保存的坐标在合理范围内
            layoutParams.y = Math.max(0, Math.min(savedY, maxY));
        } else {
            // With gravity TOP this puts the top edge of the view at mid-screen, for example y =
            // 1000 on a 2000 px screen.
            layoutParams.y = screenHeight / 2;
        }
    }

    /**
     * A null context returns whatever instance already exists, which may be null, so callers that
     * can pass null must check the result.
     */
    public static FloatBallManager getInstance(Context context) {
        if (context == null) {
            return instance;
        }
        if (instance == null) {
            instance = new FloatBallManager(context);
        }
        return instance;
    }

    /**
     * 获取屏幕高度
     *
     * @param windowManager WindowManager 实例
     * @return 屏幕高度
     */
    private int getScreenHeight(WindowManager windowManager) {
        // 如果 WindowManager 为空，使用工具类的屏幕高度作为降级方案
        if (windowManager == null) {
            return ScreenUtils.getScreenHeight();
        }

        // API 30 and above use the current window bounds; older versions use the default display
        // size, which can leave out the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 使用 WindowMetrics 获取屏幕高度
            return windowManager.getCurrentWindowMetrics().getBounds().height();
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * 获取屏幕宽度
     *
     * @param windowManager WindowManager 实例
     * @return 屏幕宽度
     */
    private int getScreenWidth(WindowManager windowManager) {
        // 如果 WindowManager 为空，使用工具类的屏幕宽度作为降级方案
        if (windowManager == null) {
            return ScreenUtils.getScreenWidth();
        }

        // Uses the same version split as getScreenHeight, so width and height always come from the
        // same source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 使用 WindowMetrics 获取屏幕宽度
            return windowManager.getCurrentWindowMetrics().getBounds().width();
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * 初始化并获取 WindowManager
     * <p>
     * 1. 确保 WindowManager 非 null（从缓存或系统）
     *
     * @return WindowManager 实例，可能为 null
     */
    private WindowManager getWindowManager() {
        // 确保 WindowManager 非 null
        if (windowManager == null) {
            // Cached after the first successful lookup; the result can still be null if the
            // service is not available.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 获取悬浮球视图
     *
     * @return 悬浮球视图实例，可能为 null
     */
    public AbsorbedFloatView getFloatView() {
        return floatView;
    }

    /**
     * 检查视图是否已附加到窗口
     *
     * @return 如果视图已附加到窗口则返回 true，否则返回 false
     */
    public boolean isViewAttached() {
        // Either test is enough, so a view that has been added but is not yet marked as attached
        // to its window still counts as attached.
        return floatView != null && (floatView.getParent() != null || floatView.isAttachedToWindow());
    }

    /**
     * 移除悬浮球视图
     * <p>
     * 1. 从 WindowManager 移除视图
     * 2. 视图已不再附加时清理视图引用
     */
    public void removeFloatView() {
        // 移除逻辑：
        // 1. 检查 WindowManager 和悬浮窗口视图，任一条件不满足则提前返回
        WindowManager windowManager = getWindowManager();
        // Without a view there is nothing to remove, and the fields stay as they are.
        if (windowManager == null || floatView == null) {
            return;
        }

        try {
            if (isViewAttached()) {
                // Immediate removal detaches the view at once, so the check below sees the new
                // state.
                windowManager.removeViewImmediate(floatView);
            }
        } catch (Exception e) {
            Log.d(tag, "remove absorbed float view failed.");
        }
        // The reference is kept if removal failed and the view is still attached, so a later call
        // can try again.
        if (!isViewAttached()) {
            floatView = null;
        }
    }

    /**
     * 显示悬浮球视图
     * <p>
     * 1. 确保 WindowManager 和布局参数就绪
     * 2. 如果悬浮球视图不存在，则创建视图并进行配置
     * 3. 如果视图未附加，则将其添加到 WindowManager，否则更新布局参数
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showFloatView() {
        // 显示逻辑：
        // 1. 确保 WindowManager 和布局参数就绪
        WindowManager windowManager = getWindowManager();

        // 初始化悬浮窗参数
        if (layoutParams == null) {
            // On the first show the parameter object is built once; later shows reuse it and only
            // recompute size and position.
            layoutParams = new WindowManager.LayoutParams();

            // 设置重力为左上角
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

            // The size setting picks the box: normal is 100×50 dp, small is 70×35 dp, and any
            // other value is 150×80 dp, each converted to pixels for the current density.
            if (ConfigSettingAbsorbedAction.getFloatSize() == ConfigSettingAbsorbed.ABSORBED_SIZE_NORMAL) {
                layoutParams.width = ConvertUtils.dp2px(100);
                layoutParams.height = ConvertUtils.dp2px(50);
            } else if (ConfigSettingAbsorbedAction.getFloatSize() == ConfigSettingAbsorbed.ABSORBED_SIZE_SMALL) {
                layoutParams.width = ConvertUtils.dp2px(70);
                layoutParams.height = ConvertUtils.dp2px(35);
            } else {
                layoutParams.width = ConvertUtils.dp2px(150);
                layoutParams.height = ConvertUtils.dp2px(80);
            }

            // Position is clamped against the width and height just set, so it must run after
            // them.
            updatePosition(windowManager);
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            // Lets the view show over the lock screen, keeps it from taking key focus, and passes
            // touches outside it to the windows behind.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.format = PixelFormat.RGBA_8888;
        } else {
            // Size is recomputed on every show so that a changed setting takes effect, and the
            // position is then clamped again against the new size.
            if (ConfigSettingAbsorbedAction.getFloatSize() == ConfigSettingAbsorbed.ABSORBED_SIZE_NORMAL) {
                layoutParams.width = ConvertUtils.dp2px(100);
                layoutParams.height = ConvertUtils.dp2px(50);
            } else if (ConfigSettingAbsorbedAction.getFloatSize() == ConfigSettingAbsorbed.ABSORBED_SIZE_SMALL) {
                layoutParams.width = ConvertUtils.dp2px(70);
                layoutParams.height = ConvertUtils.dp2px(35);
            } else {
                layoutParams.width = ConvertUtils.dp2px(150);
                layoutParams.height = ConvertUtils.dp2px(80);
            }
            updatePosition(windowManager);
        }

        // 2. 如果悬浮球视图不存在，则创建视图并进行配置
        if (floatView == null) {
            // A new view gets the window manager and the same parameter object that addView and
            // updateViewLayout use below.
            floatView = new AbsorbedFloatView(context);
            floatView.setWindowManager(windowManager);
            floatView.setFloatBallParams(layoutParams);
        } else {
            // 设置 WindowManager
            floatView.setWindowManager(windowManager);
        }

        // Gives a reused view the shared parameters if it holds none.
        if (floatView.getFloatBallParams() == null) {
            floatView.setFloatBallParams(layoutParams);
        }

        // 3. 如果视图未附加，则将其添加到 WindowManager
        if (windowManager != null && !isViewAttached()) {
            try {
                windowManager.addView(floatView, layoutParams);
            } catch (IllegalStateException e) {
                Log.d(tag, "view has already been added to the window mManager.");
            }
        } else if (windowManager != null && floatView != null) {
            // An update failure is only logged, so the view keeps its old layout.
            try {
                // 如果已经添加，更新布局参数（防止尺寸变化）
                windowManager.updateViewLayout(floatView, layoutParams);
            } catch (Exception e) {
                Log.d(tag, "update absorbed float view failed.");
            }
        }

    }

}
