/*
 * Lays out RecyclerView items in a line and shrinks each visible child, and by default fades it,
 * according to its distance from the horizontal middle. The scale is recomputed after every layout
 * pass and every horizontal scroll. When scrolling comes to rest, the child with the largest
 * scale, the one nearest the middle, is handed to the OnCenterItemSelectedListener. The setters
 * only store values, so changes take effect at the next layout or scroll.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {

    // 距离中线最远时缩小的比例 由外层控制（0.0-1.0）
    private float scaleFactor = 0.66f;
    // 距离中线多远时达到最小值 (distanceRatio * width / 2) 由外层控制（0.0-1.0）
    private float distanceRatio = 0.9f;
    // 是否需要透明这个效果，想关闭这个效果可以把这个值改为false
    private boolean alphaEnabled = true;


    private OnCenterItemSelectedListener centerListener;

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public interface OnCenterItemSelectedListener {
        void onCenterItemSelected(View view);
    }

    /**
     * Maps each child's center distance d to scale = 1 - scaleFactor * d / d1, with d capped at d1
     * = distanceRatio * width / 2. Example with width 1000 and the defaults: d1 = 450. A child
     * centered at 500 gets 1.0, one at 275 gets 1 - 0.66 * 0.5 = 0.67, and any child 450 or more
     * away gets 0.34.
     */
    private void updateItemScale() {
        float centerX = (getWidth() / 2f);
        float d1 = distanceRatio * centerX;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null) {
                float left = getDecoratedLeft(view);
                float right = getDecoratedRight(view);
                float x = (left + right) / 2.0f;
                float d = Math.min(d1, Math.abs(centerX - x));
                float scale = scaleFactor * -1 * d / d1 + 1;
                view.setScaleX(scale);
                view.setScaleY(scale);
                // Alpha reuses the scale value, so by default edge items also fade to 0.34.
                if (alphaEnabled) {
                    view.setAlpha(scale);
                }
            }
        }
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setDistanceRatio(float distanceRatio) {
        this.distanceRatio = distanceRatio;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // In vertical orientation no horizontal scroll is consumed, so nothing moves or rescales
        // here.
        if (getOrientation() == RecyclerView.VERTICAL) {
            return 0;
        }
        int scroll = super.scrollHorizontallyBy(dx, recycler, state);
        // Runs after the superclass moves the children, so the scales follow their new positions.
        updateItemScale();
        return scroll;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Also rescales after layout, so new or recycled children get a scale that matches their
        // current position.
        updateItemScale();
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public float getDistanceRatio() {
        return distanceRatio;
    }

    public boolean isAlphaEnabled() {
        return alphaEnabled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The search runs only when scrolling becomes idle and a listener is set.
        if (state == RecyclerView.SCROLL_STATE_IDLE && centerListener != null) {
            int position = 0;
            float scale = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                // The strict comparison keeps the first child on ties. With no children,
                // getChildAt(0) yields null, and that is what the listener receives.
                if (view != null && scale < view.getScaleY()) {
                    scale = view.getScaleY();
                    position = i;
                }
            }
            centerListener.onCenterItemSelected(getChildAt(position));
        }
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }

    public void setOnCenterItemSelectedListener(OnCenterItemSelectedListener listener) {
        this.centerListener = listener;
    }
}
