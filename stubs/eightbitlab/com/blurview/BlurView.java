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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A FrameLayout whose background is a blurred copy of the part of a root view that lies behind
 * it, with an overlay colour on top, and its children above that. {@link #setupWith} names the
 * root (which may hold this view: it is left out of its own copy) and the algorithm. The copy is
 * drawn at a quarter of the size and blurred. Before a frame it is drawn again only when what it
 * blurs has changed: when a view under the root was invalidated since the last copy (the root is
 * dirty), after setup, a new radius or frame-clear drawable, and after scrolling or layout in the
 * window. Invalidations that the copy's own drawing makes (a view that invalidates itself while it
 * is drawn, such as a scroll bar fading, which never ends under Robolectric's legacy graphics) do
 * not count, or every frame would draw the next. The BlurViews over one root share what they have
 * seen of it, as one copy clears the dirty marks that the other reads.
 */
public class BlurView extends FrameLayout {

    /** The copy of the root is this many times smaller than the view on each side. */
    private static final int SCALE = 4;

    /** True while some BlurView draws its root into its copy: every BlurView then draws nothing. */
    private static boolean capturing;

    /** What the BlurViews over each root have seen of it, by root. */
    private static final Map<View, RootState> ROOT_STATES = new WeakHashMap<>();

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Rect destination = new Rect();
    private final int[] rootLocation = new int[2];
    private final int[] ownLocation = new int[2];
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        updateBlurIfChanged();
        return true;
    };
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::refresh;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::refresh;

    private FrameLayout root;
    private BlurAlgorithm algorithm;
    private Drawable frameClearDrawable;
    private float blurRadius = 16f;
    private boolean blurEnabled = true;
    private Bitmap copy;
    private Bitmap blurred;
    private boolean listening;
    /** True when the copy must be drawn again whether or not the root is dirty. */
    private boolean stale = true;
    /** The root's change count that the copy shows. */
    private int copiedChanges;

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
        refresh();
        return this;
    }

    /**
     * Draws the drawable under the root's content in the copy (null: the root's own background
     * only, transparent where it has none).
     */
    public BlurView setFrameClearDrawable(Drawable drawable) {
        frameClearDrawable = drawable;
        refresh();
        return this;
    }

    /**
     * The blur radius, in pixels of the downscaled copy.
     */
    public BlurView setBlurRadius(float radius) {
        blurRadius = radius;
        refresh();
        return this;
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
     * Turns the blur and its overlay on or off; off, the view is a plain FrameLayout.
     */
    public BlurView setBlurEnabled(boolean enabled) {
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
     * Has the copy drawn again before the next frame, and asks for that frame.
     */
    private void refresh() {
        stale = true;
        invalidate();
    }

    /**
     * Draws the copy again when what it blurs has changed since the last copy of the root.
     */
    private void updateBlurIfChanged() {
        if (root == null) {
            return;
        }
        RootState state = ROOT_STATES.computeIfAbsent(root, key -> new RootState());
        if (hasNewDirt(root, state.dirtyAfterCopy)) {
            state.changes++;
        }
        // The copy is blurred again only when something under the root changed; the library's
        // BlurView draws and blurs its copy on every pre-draw while its auto update is on.
        if (stale || copiedChanges != state.changes) {
            updateBlur();
        }
    }

    /**
     * True when {@code view} or a view under it is dirty (invalidated since it was last drawn) and
     * was not dirty right after the root's last copy.
     */
    private static boolean hasNewDirt(View view, Set<View> dirtyAfterCopy) {
        if (!view.isDirty()) {
            return false;
        }
        if (!dirtyAfterCopy.contains(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasNewDirt(group.getChildAt(i), dirtyAfterCopy)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds {@code view} and the views under it that are dirty to {@code dirty}.
     */
    private static void collectDirt(View view, Set<View> dirty) {
        if (view.isDirty()) {
            dirty.add(view);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collectDirt(group.getChildAt(i), dirty);
                }
            }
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
        // What is dirty now was invalidated by the drawing itself.
        RootState state = ROOT_STATES.computeIfAbsent(root, key -> new RootState());
        state.dirtyAfterCopy.clear();
        collectDirt(root, state.dirtyAfterCopy);
        copiedChanges = state.changes;
        stale = false;
        blurred = algorithm.blur(copy, blurRadius);
    }

    /**
     * What the BlurViews over one root have seen of it.
     */
    private static final class RootState {

        /** How many times a BlurView found something under the root invalidated anew. */
        int changes;
        /** The views under the root that were dirty right after its last copy (held weakly). */
        final Set<View> dirtyAfterCopy = Collections.newSetFromMap(new WeakHashMap<>());
    }
}
