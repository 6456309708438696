package com.welrovel.todolist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that leaves sideways drags to its content (the board columns and pagers of
 * the home screen) and that can be told not to take a gesture at all while the content drags an
 * item (setInterceptBlocked).
 */
public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {

    private final int touchSlop;

    private float startX;
    private float startY;

    /**
     * Set while the content drags something; no touch is intercepted then.
     */
    private boolean interceptBlocked;

    /**
     * Set once the current gesture moved further sideways than down; it stays with the content.
     */
    private boolean horizontalDrag;

    public SwipeRefreshLayoutCompat(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movement shorter than the system touch slop never counts as sideways, so a slight wobble
        // at the start of a downward pull still reaches the refresh logic.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setInterceptBlocked(boolean interceptBlocked) {
        this.interceptBlocked = interceptBlocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocked, the gesture never reaches the refresh logic, so a downward move during an
        // item drag starts no pull.
        if (interceptBlocked) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Each gesture starts undecided; the flag from the previous gesture must not carry
                // over.
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Sideways wins only past the slop and when dx beats dy. With a slop of 8, dx 20
                // and dy 10 leave the gesture with the content; dx 5 and dy 30 do not.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
        }
        // Undecided or mostly vertical moves fall through to the normal refresh handling.
        return super.onInterceptTouchEvent(ev);
    }
}
