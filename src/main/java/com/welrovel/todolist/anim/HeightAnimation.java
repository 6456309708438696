/*
 * Animates a view's layout height between two values by rewriting LayoutParams.height on each
 * frame and requesting a new layout.
 */
package com.welrovel.todolist.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 高度变换动画
 */
public class HeightAnimation extends Animation {

    private View view;
    private int startHeight;
    private int heightDelta;

    public HeightAnimation(View view) {
        this.view = view;
    }

    /**
     * Call this before starting the animation; without it both fields stay 0 and the height is
     * held at 0.
     */
    public void setHeightRange(int startHeight, int endHeight) {
        this.startHeight = startHeight;
        this.heightDelta = endHeight - startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With start 100 and end 300, the delta is 200, so an interpolated time of 0.5 gives a
        // height of 200; the int cast truncates fractions.
        view.getLayoutParams().height = (int) (startHeight + heightDelta * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
