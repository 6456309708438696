/*
 * A RecyclerView whose measured height is capped at a maxHeight taken from the first attribute of
 * the MaxHeightRecyclerView styleable. A value of 0 or below, including when the one-argument
 * constructor is used, leaves measuring unchanged.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.R;

/**
 * 设置了最大高度属性的 RecyclerView
 */

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Stays 0 with the one-argument constructor, and 0 means no cap.
     */
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Layout constants such as match_parent come back as negative values and therefore disable
        // the cap.
        maxHeight = ta.getLayoutDimension(0, maxHeight);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // AT_MOST lets the list be shorter than maxHeight, and the parent's height constraint
            // is discarded.
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
