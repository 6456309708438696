package com.welrovel.todolist.manager;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

/**
 * Shows and hides the bars and panels of the focus screens with the app's view animations
 * (ViewAnimationHelper): the tool bar slides from the top, the bottom navigation from the bottom,
 * full-screen layers fade, and the menu opens and closes as a circle.
 */
public class BarStyleManager {

    /**
     * Built from the first context only; later contexts never replace the helper held in
     * animationHelper.
     */
    private static BarStyleManager instance;

    private final ViewAnimationHelper animationHelper;

    private BarStyleManager(Context context) {
        // The helper is taken once, at construction, and kept for the life of the instance.
        animationHelper = ViewAnimationHelper.getInstance(context);
    }

    /**
     * Each call points the helper at the given context, as ViewAnimationHelper.getInstance does.
     */
    public static BarStyleManager getInstance(Context context) {
        if (instance == null) {
            instance = new BarStyleManager(context);
        }
        // The result is not stored; the call is made for its effect on the helper's context.
        ViewAnimationHelper.getInstance(context);
        return instance;
    }

    /**
     * Shows showView and hides hideViews by sliding from the top; either may be left out.
     */
    public void applyToolBarView(View showView, View... hideViews) {
        animationHelper.slideTopOutAndShow(showView, hideViews);
    }

    /**
     * Shows showView and hides hideViews by fading.
     */
    public void applyTopView(View showView, View... hideViews) {
        // applyTopView and switchView run the same fade and differ only in name.
        animationHelper.fadeOutAndShow(showView, hideViews);
    }

    /**
     * Shows showView and hides hideViews by sliding from the bottom.
     */
    public void applyBottomView(View showView, View... hideViews) {
        animationHelper.slideBottomOutAndShow(showView, hideViews);
    }

    /**
     * Switches between full-screen layers by fading.
     */
    public void switchView(View showView, View... hideViews) {
        animationHelper.fadeOutAndShow(showView, hideViews);
    }

    /**
     * Opens (animateIn) or closes a view as a circle around (x, y) while fading it from or to
     * alphaBefore.
     */
    public void circleAnimation(View view, float alphaBefore, float x, float y, boolean animateIn, AnimatorListenerAdapter listenerAdapter) {
        // animateIn true opens the view; false closes it, with listenerAdapter told as the
        // animation runs.
        animationHelper.fadeWithReveal(view, alphaBefore, x, y, animateIn, listenerAdapter);
    }
}
