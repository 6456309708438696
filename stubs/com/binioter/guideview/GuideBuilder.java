/*
 * Replacement for GuideView (com.binioter.guideview), which is not served: written from the
 * app's own calls. The builder of a guide overlay.
 */
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds a guide ({@link Guide}): a dimmed layer over the activity with a clear, round-cornered
 * window around one target view. GuideManager sets the target ({@link #setTargetView}), the
 * dimming ({@link #setAlpha}), the corner radius ({@link #setHighTargetCorner}), the space around
 * the target ({@link #setHighTargetPadding}) and what it shows beside it ({@link #addComponent}),
 * then creates the guide ({@link #createGuide}).
 */
public class GuideBuilder {

    /**
     * What the guide shows beside the clear window: a view, below the target
     * ({@link android.view.Gravity#BOTTOM}) or above it ({@link android.view.Gravity#TOP}).
     */
    public interface Component {

        View getView(LayoutInflater inflater);

        /**
         * In this stub, getFitPosition alone places the view, above the target when it equals
         * Gravity.TOP and below otherwise; in GuideView the component also has getAnchor and x and
         * y offsets, and getAnchor picks the side.
         */
        int getFitPosition();
    }

    private View target;
    private int alpha = 150;
    private int cornerRadius;
    private int padding;
    private Component component;

    /**
     * The view that the guide leaves clear.
     */
    public GuideBuilder setTargetView(View target) {
        this.target = target;
        return this;
    }

    /**
     * The opacity of the dimmed layer, 0 (none) to 255 (black).
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * The corner radius of the clear window, in pixels.
     */
    public GuideBuilder setHighTargetCorner(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * The space between the target and the edge of the clear window, in pixels.
     */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * The view shown beside the clear window.
     */
    public GuideBuilder addComponent(Component component) {
        this.component = component;
        return this;
    }

    /**
     * Creates the guide; {@link Guide#show} shows it.
     */
    public Guide createGuide() {
        return new Guide(target, alpha, cornerRadius, padding, component);
    }
}
