/*
 * A RecyclerView that caps its measured height at a maxHeight read from the MaxHeightRecyclerView
 * styleable. On every touch event, it also asks its parent not to intercept, so an enclosing
 * scrolling container does not take the gesture away from the list.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.R;

/**
 * 设置了最大高度属性的 RecyclerView
 */

public class MaxHeightFastRecyclerView extends RecyclerView {

    /**
     * Stays 0 when the one-argument constructor is used, and 0 means no cap.
     */
    private int maxHeight;

    public MaxHeightFastRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightFastRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightFastRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Reads the styleable's first attribute. Layout constants such as match_parent come back
        // as negative values, which also fall into the uncapped branch of onMeasure.
        maxHeight = ta.getLayoutDimension(0, maxHeight);
        ta.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Sent for every event, down events included, before the list handles it.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // AT_MOST lets the list be shorter than maxHeight. In this branch, the height
            // constraint passed in by the parent is replaced entirely.
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
