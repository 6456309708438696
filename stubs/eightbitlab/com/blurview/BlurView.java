/*
 * Replacement for BlurView (eightbitlab.com.blurview), which is not served: written from the
 * app's own calls. A FrameLayout that shows a blurred, tinted copy of what lies behind it.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose background is a blurred copy of the part of a root view that lies behind
 * it, with an overlay colour on top, and its children above that. {@link #setupWith} names the
 * root (which may hold this view: it is left out of its own copy) and the algorithm. The copy is
 * drawn at a quarter of the size, blurred, and refreshed before each frame; scrolling and layout
 * in the window redraw this view. HomeFragment calls the members by short names ({@link #g},
 * {@link #e}, {@link #c}), MainActivity by full names: both are here.
 */
public class BlurView extends FrameLayout {

    /** The copy of the root is this many times smaller than the view on each side. */
    private static final int SCALE = 4;

    /** True while some BlurView draws its root into its copy: every BlurView then draws nothing. */
    private static boolean capturing;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Rect destination = new Rect();
    private final int[] rootLocation = new int[2];
    private final int[] ownLocation = new int[2];
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        updateBlur();
        return true;
    };
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::invalidate;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::invalidate;

    private FrameLayout root;
    private BlurAlgorithm algorithm;
    private Drawable frameClearDrawable;
    private float blurRadius = 16f;
    private boolean blurEnabled = true;
    private Bitmap copy;
    private Bitmap blurred;
    private boolean listening;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this a FrameLayout without background skips draw(), where the blur is painted.
        setWillNotDraw(false);
        overlayPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Blurs what lies behind this view in the given root with the given algorithm, from the next
     * frame on.
     */
    public BlurView setupWith(FrameLayout root, BlurAlgorithm algorithm) {
        this.root = root;
        this.algorithm = algorithm;
        if (isAttachedToWindow()) {
            startListening();
        }
        invalidate();
        return this;
    }

    /**
     * {@link #setupWith} under the name HomeFragment calls.
     */
    public BlurView g(FrameLayout root, BlurAlgorithm algorithm) {
        return setupWith(root, algorithm);
    }

    /**
     * Draws the drawable under the root's content in the copy (null: the root's own background
     * only, transparent where it has none).
     */
    public BlurView setFrameClearDrawable(Drawable drawable) {
        frameClearDrawable = drawable;
        invalidate();
        return this;
    }

    /**
     * {@link #setFrameClearDrawable} under the name HomeFragment calls.
     */
    public BlurView e(Drawable drawable) {
        return setFrameClearDrawable(drawable);
    }

    /**
     * The blur radius, in pixels of the downscaled copy.
     */
    public BlurView setBlurRadius(float radius) {
        blurRadius = radius;
        invalidate();
        return this;
    }

    /**
     * {@link #setBlurRadius} under the name HomeFragment calls.
     */
    public BlurView g(float radius) {
        return setBlurRadius(radius);
    }

    /**
     * The colour drawn over the blurred copy, usually translucent.
     */
    public BlurView setOverlayColor(int color) {
        overlayPaint.setColor(color);
        invalidate();
        return this;
    }

    /**
     * {@link #setOverlayColor} under the name HomeFragment calls.
     */
    public BlurView e(int color) {
        return setOverlayColor(color);
    }

    /**
     * Turns the blur and its overlay on or off; off, the view is a plain FrameLayout.
     */
    public BlurView c(boolean enabled) {
        blurEnabled = enabled;
        if (enabled) {
            updateBlur();
        }
        invalidate();
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (root != null) {
            startListening();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (listening) {
            ViewTreeObserver observer = getViewTreeObserver();
            observer.removeOnPreDrawListener(preDrawListener);
            observer.removeOnScrollChangedListener(scrollListener);
            observer.removeOnGlobalLayoutListener(layoutListener);
            listening = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            return;
        }
        if (blurEnabled && blurred != null) {
            destination.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, null, destination, bitmapPaint);
            canvas.drawRect(destination, overlayPaint);
        }
        super.draw(canvas);
    }

    private void startListening() {
        if (!listening) {
            ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(preDrawListener);
            observer.addOnScrollChangedListener(scrollListener);
            observer.addOnGlobalLayoutListener(layoutListener);
            listening = true;
        }
    }

    /**
     * Draws the part of the root behind this view into the downscaled copy and blurs it.
     */
    private void updateBlur() {
        if (!blurEnabled || capturing || root == null || algorithm == null || !isShown()) {
            return;
        }
        int width = (getWidth() + SCALE - 1) / SCALE;
        int height = (getHeight() + SCALE - 1) / SCALE;
        if (width == 0 || height == 0 || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        if (copy == null || copy.getWidth() != width || copy.getHeight() != height) {
            copy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        copy.eraseColor(Color.TRANSPARENT);
        root.getLocationInWindow(rootLocation);
        getLocationInWindow(ownLocation);
        Canvas canvas = new Canvas(copy);
        canvas.scale(1f / SCALE, 1f / SCALE);
        canvas.translate(rootLocation[0] - ownLocation[0], rootLocation[1] - ownLocation[1]);
        if (frameClearDrawable != null) {
            frameClearDrawable.setBounds(0, 0, root.getWidth(), root.getHeight());
            frameClearDrawable.draw(canvas);
        }
        capturing = true;
        try {
            root.draw(canvas);
        } finally {
            capturing = false;
        }
        blurred = algorithm.blur(copy, blurRadius);
    }
}
