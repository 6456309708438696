/*
 * Shows a full-screen overlay window that presents a finished Absorbed record and slides its
 * content up from the bottom of the screen. One shared instance holds the window manager, the
 * layout parameters and one reusable view. showCompleteView calls initWindow, then creates the
 * view or rebinds it to the new record, starts a 300 ms animation and adds the view to the window.
 * removeCompleteView detaches that same view, so it only has an effect after a show.
 */
package com.welrovel.todolist.manager;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.view.AbsorbedCompleteView;

public class AbsorbedCompleteManager {

    private final String tag = AbsorbedCompleteManager.class.getSimpleName();

    /**
     * Kept for the life of the process; it stores the context of the first caller, and contexts
     * passed later to getInstance are ignored.
     */
    private static AbsorbedCompleteManager instance;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private AbsorbedCompleteView completeView;

    private Context context;

    private AbsorbedCompleteManager(Context context) {
        this.context = context;
    }

    /**
     * The context is used only the first time; later calls return the existing instance whatever
     * context they pass.
     */
    public static AbsorbedCompleteManager getInstance(Context context) {
        if (instance == null) {
            instance = new AbsorbedCompleteManager(context);
        }
        return instance;
    }

    /**
     * Runs on every animation frame. It makes the content visible on the first frame, then moves
     * it from one screen height below its place up to its place. With screenH = 2000 and a
     * fraction of 0.25 the offset is 2000 × 0.75 = 1500 px; at 1 it reaches 0.
     */
    private void updateContentOffset(final int screenH, ValueAnimator valueAnimator) {
        if (completeView.contentLayout.getVisibility() != View.VISIBLE) {
            completeView.contentLayout.setVisibility(View.VISIBLE);
        }
        // ValueAnimator.ofFloat produces Float values, so this cast holds.
        Float percent = (Float) valueAnimator.getAnimatedValue();
        completeView.contentLayout.setTranslationY(screenH * (1 - percent));
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initWindow() {
        // Looked up from the application context on every call, while the layout parameters below
        // are built only once and reused for later shows.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // An application overlay draws above other apps and needs the draw-over-other-apps
            // permission; without it addView throws, and showCompleteView catches that.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            // NOT_TOUCH_MODAL lets touches outside this window go to the windows behind it, and
            // WATCH_OUTSIDE_TOUCH still reports them to this window as outside events.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.format = PixelFormat.RGBA_8888;

        }
    }

    public void removeCompleteView() {
        if (windowManager == null) {
            // Falls back to the stored context when showCompleteView has not run yet.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // Returns quietly when nothing was shown or the view is already detached, so repeated
        // calls do no harm.
        if (windowManager == null || completeView == null || !completeView.isAttachedToWindow()) {
            return;
        }
        windowManager.removeView(completeView);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showCompleteView(Absorbed absorbed) {
        initWindow();
        if (windowManager == null) {
            return;
        }
        try {
            // The view is built once, with the first record, and rebound after that, so only one
            // instance of it exists.
            if (completeView == null) {
                completeView = new AbsorbedCompleteView(context, absorbed);
            } else {
                completeView.bindAbsorbed(absorbed);
            }
            // Animates from 0 to 1 over 300 ms; each frame calls updateContentOffset with the
            // screen height that is read once here.
            ValueAnimator position = ValueAnimator.ofFloat(0, 1);
            final int screenH = ScreenUtils.getScreenHeight();
            position.addUpdateListener(animation -> updateContentOffset(screenH, animation));
            position.setDuration(300).start();


            // If the view is already attached, addView throws and the catch below logs it; the
            // animation started above still drives the attached view.
            windowManager.addView(completeView, layoutParams);
        } catch (Exception e) {
            Log.d(tag, "view has already been added to the window mManager.");
        }
    }

}
