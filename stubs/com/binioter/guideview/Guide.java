/*
 * Replacement for GuideView (com.binioter.guideview), which is not served: written from the
 * app's own calls. A guide overlay that highlights one view.
 */
package com.binioter.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide made by {@link GuideBuilder}: {@link #show} lays a dimmed layer over the activity with
 * a clear, round-cornered window around the target view and the component beside it; a tap
 * anywhere dismisses it. {@link #overlay} is the layer while it is shown and null otherwise.
 */
public class Guide {

    /** The layer on screen, or null while the guide is not shown. */
    public View overlay;

    private final View target;
    private final int alpha;
    private final int cornerRadius;
    private final int padding;
    private final GuideBuilder.Component component;

    Guide(View target, int alpha, int cornerRadius, int padding, GuideBuilder.Component component) {
        this.target = target;
        this.alpha = alpha;
        this.cornerRadius = cornerRadius;
        this.padding = padding;
        this.component = component;
    }

    /**
     * Shows the guide over the activity; nothing happens when it is already shown.
     */
    public void show(Activity activity) {
        if (overlay != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout layer = new FrameLayout(activity);
        layer.addView(new MaskView(activity));
        if (component != null && target != null) {
            View view = component.getView(LayoutInflater.from(activity));
            int[] location = new int[2];
            target.getLocationInWindow(location);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = location[0];
            if (component.getFitPosition() == Gravity.TOP) {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = decor.getHeight() - location[1] + padding;
            } else {
                params.topMargin = location[1] + target.getHeight() + padding;
            }
            layer.addView(view, params);
        }
        // Only this tap removes the guide, because dismiss is private in this stub, while
        // GuideView's Guide has a public dismiss.
        layer.setOnClickListener(v -> dismiss());
        overlay = layer;
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the guide from the screen.
     */
    private void dismiss() {
        if (overlay == null) {
            return;
        }
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    /**
     * The dimmed layer with the clear window around the target, found on every draw so that it
     * follows the target's place.
     */
    @SuppressLint("ViewConstructor")
    private class MaskView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF window = new RectF();
        private final int[] ownLocation = new int[2];
        private final int[] targetLocation = new int[2];

        MaskView(Context context) {
            super(context);
            paint.setColor(Color.argb(alpha, 0, 0, 0));
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (target != null && target.isAttachedToWindow()) {
                getLocationInWindow(ownLocation);
                target.getLocationInWindow(targetLocation);
                float left = targetLocation[0] - ownLocation[0] - padding;
                float top = targetLocation[1] - ownLocation[1] - padding;
                window.set(left, top, left + target.getWidth() + 2 * padding,
                        top + target.getHeight() + 2 * padding);
                path.addRoundRect(window, cornerRadius, cornerRadius, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
