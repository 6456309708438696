package com.welrovel.todolist.view.jellyrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.ConvertUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Pull-to-refresh frame around one content view. A header view (set by the subclass) lies over
 * the top of the content; the layout tracks the pull when the content is at its top, moves
 * through the {@link State} states and reports every change of the pull distance to its
 * {@link PullingListener}, which draws the header.
 */
public class PullToRefreshLayout extends FrameLayout {

    /** Nothing pulled. */
    public static final int STATE_IDLE = 0;
    /** The finger pulls the header down. */
    public static final int STATE_PULLING = 1;
    /** Released short of the refresh height: the pull goes back to nothing. */
    public static final int STATE_RELEASING = 2;
    /** The refresh ended: the header goes back up. */
    public static final int STATE_GOING_BACK = 3;
    /** Refreshing: the header is held at its full height. */
    public static final int STATE_REFRESHING = 4;
    /** Released past the refresh height: the pull springs to the header's full height. */
    public static final int STATE_RELEASED_TO_REFRESH = 5;
    /** The refresh ended and the header shows so for a moment before going back. */
    public static final int STATE_REFRESH_FINISHED = 6;

    /**
     * The states of the layout, in the order of one pull: 1 (pulling), then 2 and back to 0, or
     * 5, 4 (refreshing), 6 and 3 back to 0.
     */
    @IntDef({STATE_IDLE, STATE_PULLING, STATE_RELEASING, STATE_GOING_BACK, STATE_REFRESHING,
            STATE_RELEASED_TO_REFRESH, STATE_REFRESH_FINISHED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * Hears every change of the pull distance, in pixels, and of the finger's x position.
     */
    public interface PullingListener {
        void onPulling(float pullDistance);

        void onPointMove(float offset, float pointX);
    }

    /** How long the header shows a finished refresh before it goes back, in ms. */
    private static final long FINISHED_HOLD = 300;

    /** The header's full height, held while refreshing, in pixels. */
    protected float pullMaxDistance;
    /** The header height a pull must reach to start a refresh, in pixels. */
    protected float pullLessHeight;
    /** Duration of the spring and go-back animations, in ms. */
    protected float pullingDuration;

    private final int touchSlop;
    private View headerView;
    private PullingListener pullingListener;
    private ValueAnimator animator;

    @State
    private int state = STATE_IDLE;
    private float startY;
    private float pullDistance;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Defaults: full header 100dp, refresh threshold 60dp, 300ms animations. Subclasses may
        // change these protected fields.
        pullMaxDistance = ConvertUtils.dp2px(100);
        pullLessHeight = ConvertUtils.dp2px(60);
        pullingDuration = 300;
    }

    /**
     * Puts the header over the top of the content, replacing an earlier one.
     */
    public void setHeaderView(View headerView) {
        if (this.headerView != null) {
            removeView(this.headerView);
        }
        this.headerView = headerView;
        // Added last, so it lies above the content. getContentView skips it.
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPullingListener(PullingListener pullingListener) {
        this.pullingListener = pullingListener;
    }

    @State
    public int getState() {
        return state;
    }

    /**
     * Called on every change of state.
     */
    protected void onStateChanged(@State int curState) {
    }

    public boolean isRefreshing() {
        // RELEASED_TO_REFRESH counts too, so setRefreshing(true) does not restart a spring already
        // under way, and setRefreshing(false) can end it.
        return state == STATE_REFRESHING || state == STATE_RELEASED_TO_REFRESH;
    }

    /**
     * true shows the refreshing header at once; false ends a refresh: the header shows it
     * finished for a moment and then goes back.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!isRefreshing()) {
                // Cancelling first stops a running animation from later setting its own end state
                // over this one.
                cancelAnimation();
                setState(STATE_REFRESHING);
                // Jumps to full height without animating; with no finger, x is the centre.
                updatePull(pullMaxDistance, getWidth() / 2f);
            }
        } else if (isRefreshing()) {
            cancelAnimation();
            setState(STATE_REFRESH_FINISHED);
            updatePull(pullMaxDistance, getWidth() / 2f);
            // goBack checks the state when it runs, so if a refresh starts again within the 300ms
            // the delayed call does nothing.
            postDelayed(this::goBack, FINISHED_HOLD);
        }
    }

    private void goBack() {
        if (state != STATE_REFRESH_FINISHED) {
            return;
        }
        setState(STATE_GOING_BACK);
        animatePull(pullDistance, 0, STATE_IDLE);
    }

    private void setState(@State int newState) {
        // onStateChanged hears only real changes.
        if (state != newState) {
            state = newState;
            onStateChanged(newState);
        }
    }

    private void updatePull(float distance, float pointX) {
        pullDistance = distance;
        if (pullingListener != null) {
            pullingListener.onPulling(distance);
            // Both calls get the same distance, and the offset equals it.
            pullingListener.onPointMove(distance, pointX);
        }
    }

    private void animatePull(float from, float to, @State int endState) {
        cancelAnimation();
        // Fixed at the centre for the whole animation, since no finger is involved.
        final float pointX = getWidth() / 2f;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration((long) pullingDuration);
        animator.addUpdateListener(animation -> updatePull((float) animation.getAnimatedValue(), pointX));
        animator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also follows a cancel. Without this flag, a cancelled animation would
            // set its end state over the one its canceller set.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setState(endState);
                    if (endState == STATE_IDLE) {
                        // Reports 0 once more after the state becomes idle, so the listener ends
                        // with no pull.
                        updatePull(0, pointX);
                    }
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * The content view: the first child that is not the header.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        // With only the header, or no child at all, there is no content: canContentScrollUp is
        // false and a pull can start.
        return null;
    }

    private boolean canContentScrollUp() {
        View content = getContentView();
        // -1 asks about scrolling upward. True means the content is not at its top, so the pull is
        // left to it.
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Outside idle, touches are intercepted only while pulling; during a spring or a refresh
        // they go to the content.
        if (state != STATE_IDLE) {
            return state == STATE_PULLING;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop starts a pull; upward moves never do.
                if (ev.getY() - startY > touchSlop && !canContentScrollUp()) {
                    // Restarting from here keeps the slop out of the pull, which grows from 0.
                    startY = ev.getY();
                    setState(STATE_PULLING);
                    return true;
                }
                break;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                // The gesture is claimed only when idle, so later moves reach this view only then.
                return state == STATE_IDLE;
            case MotionEvent.ACTION_MOVE:
                // The same start test as in onInterceptTouchEvent, for gestures that came here
                // directly because no child took the down.
                if (state == STATE_IDLE && event.getY() - startY > touchSlop && !canContentScrollUp()) {
                    startY = event.getY();
                    setState(STATE_PULLING);
                }
                if (state == STATE_PULLING) {
                    // Clamped at 0, so moving back above the start gives no negative pull.
                    updatePull(Math.max(0f, event.getY() - startY), event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_PULLING) {
                    // A cancel releases just like a lift.
                    release();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A pull whose header (half the distance, at most the full height) reached the refresh
     * height starts a refresh; a shorter one goes back.
     */
    private void release() {
        // The header is half the pull, capped at full height. With the defaults, a 130dp pull
        // gives 65dp and refreshes; a 110dp pull gives 55dp and goes back.
        float headerHeight = Math.min(pullDistance / 2f, pullMaxDistance);
        if (headerHeight >= pullLessHeight) {
            setState(STATE_RELEASED_TO_REFRESH);
            // Animates from the actual pull to full height, down or up: a 300dp pull springs back
            // up to 100dp.
            animatePull(pullDistance, pullMaxDistance, STATE_REFRESHING);
        } else {
            setState(STATE_RELEASING);
            animatePull(pullDistance, 0, STATE_IDLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so no updates reach the listener after the view leaves the window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
