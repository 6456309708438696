/*
 * Replacement for GuideView (com.binioter.guideview), which is not served: written from the
 * app's own calls. The builder of a guide overlay.
 */
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds a guide ({@link f_2}): a dimmed layer over the activity with a clear, round-cornered
 * window around one target view. GuideManager sets the target ({@link #s}), the dimming
 * ({@link #c}), the corner radius ({@link #h}), the space around the target ({@link #j}) and a
 * listener ({@link #a}), then creates the guide ({@link #b}).
 */
public class g_2 {

    /**
     * What the guide shows beside the clear window: a view, below the target
     * ({@link android.view.Gravity#BOTTOM}) or above it ({@link android.view.Gravity#TOP}).
     */
    public interface Component {

        View getView(LayoutInflater inflater);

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
    public g_2 s(View target) {
        this.target = target;
        return this;
    }

    /**
     * The opacity of the dimmed layer, 0 (none) to 255 (black).
     */
    public g_2 c(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * The corner radius of the clear window, in pixels.
     */
    public g_2 h(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * The space between the target and the edge of the clear window, in pixels.
     */
    public g_2 j(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * The view shown beside the clear window.
     */
    public g_2 a(Component component) {
        this.component = component;
        return this;
    }

    /**
     * Creates the guide; {@link f_2#l} shows it.
     */
    public f_2 b() {
        return new f_2(target, alpha, cornerRadius, padding, component);
    }
}
