package com.welrovel.todolist.view.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * One block of a {@link GestureLock}: it draws itself for the state the lock gives it.
 */
public abstract class GestureLockView extends View {

    /**
     * The states a block is drawn in.
     */
    public enum LockerState {
        /** Not touched by the current gesture. */
        LOCKER_STATE_NORMAL,
        /** Touched by the current gesture. */
        LOCKER_STATE_SELECTED,
        /** Touched by a gesture that did not match. */
        LOCKER_STATE_ERROR
    }

    /**
     * Every block starts untouched.
     */
    private LockerState state = LockerState.LOCKER_STATE_NORMAL;

    public GestureLockView(Context context) {
        super(context);
    }

    public void setLockerState(LockerState state) {
        // Redraws only on a real change, so clear() setting every block to normal costs nothing
        // for blocks already normal.
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    public LockerState getLockerState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subclasses draw only in doDraw, and the state is handed to them.
        doDraw(state, canvas);
    }

    /**
     * Draws the block in the given state.
     */
    protected abstract void doDraw(LockerState state, Canvas canvas);
}
