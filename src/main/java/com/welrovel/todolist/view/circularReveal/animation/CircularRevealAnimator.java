package com.welrovel.todolist.view.circularReveal.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal of a view, run on a hardware layer (or another given layer type) that is put
 * back to the view's own layer type when the animation ends or is cancelled.
 */
public final class CircularRevealAnimator {

    private CircularRevealAnimator() {
    }

    /**
     * @param layerType the View.LAYER_TYPE_* to draw the view on while the reveal runs
     */
    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius,
                                                float endRadius, int layerType) {
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        // This is read before the reveal starts, so the end listener puts back whatever layer type
        // the view had.
        int oldLayerType = view.getLayerType();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The layer type switches on start rather than on creation, so an animator that
                // never starts leaves the view untouched.
                view.setLayerType(layerType, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also follows a cancel, so a cancelled reveal restores the layer
                // type too.
                view.setLayerType(oldLayerType, null);
            }
        });
        return animator;
    }
}
