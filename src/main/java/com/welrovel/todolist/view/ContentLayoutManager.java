/*
 * A vertical list layout manager with two added behaviours. It declines to scroll to a child
 * rectangle at least as tall as the visible area. While a child has focus, it asks for extra
 * layout space on whichever side that child is near. It remembers its attached RecyclerView
 * because that calculation needs the focused child.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ContentLayoutManager extends LinearLayoutManager {

    @Nullable
    private RecyclerView recyclerView;

    public ContentLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
        int parentHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        // A zero height, as before the first layout, falls through to the default handling.
        boolean alreadyOnScreen = parentHeight > 0 && rect.height() >= parentHeight;
        if (alreadyOnScreen) {
            return false;
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // Cleared only when the view being detached is the one stored.
        if (recyclerView == view) {
            recyclerView = null;
        }
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        super.calculateExtraLayoutSpace(state, extraLayoutSpace);
        RecyclerView rv = recyclerView;
        int viewportSize = getHeight();
        if (rv == null || viewportSize <= 0) {
            return;
        }

        View focused = rv.getFocusedChild();
        if (focused == null || focused.getParent() != rv) {
            return;
        }

        int viewportMainSize = rv.getResources().getDisplayMetrics().heightPixels;
        // Example: with a 1000 px viewport on a 2000 px high screen, maxExtra = max(3000, 4000) =
        // 4000 and focusTopLimit = max(500, 666) = 666.
        int maxExtra = Math.max(viewportSize * 3, viewportMainSize * 2);
        int focusTopLimit = Math.max(viewportSize / 2, viewportMainSize / 3);

        int focusedBottom = getDecoratedBottom(focused);
        int focusedTop = getDecoratedTop(focused);

        if (focusedTop < focusTopLimit) {
            // With those numbers and a focused top of 100, distance = 666 - 100 + 666 = 1232,
            // capped at maxExtra; index 0 is the space before the visible items.
            int distance = focusTopLimit - focusedTop + focusTopLimit;
            extraLayoutSpace[0] = Math.max(extraLayoutSpace[0], Math.min(maxExtra, distance));
        }

        // When focusTopLimit is more than half the viewport, this limit (334 in the example) lies
        // above the top limit, so both sides can get extra space.
        int viewportBottomLimit = viewportSize - focusTopLimit;
        if (focusedBottom > viewportBottomLimit) {
            int distance = focusedBottom - viewportBottomLimit + focusTopLimit;
            // Index 1 is the space after the visible items; Math.max keeps any larger amount the
            // superclass already requested.
            extraLayoutSpace[1] = Math.max(extraLayoutSpace[1], Math.min(maxExtra, distance));
        }
    }
}
