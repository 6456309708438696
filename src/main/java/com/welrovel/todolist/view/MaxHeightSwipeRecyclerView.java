/*
 * A SwipeRecyclerView whose height is always measured against maxHeight. The value comes from the
 * first attribute of the MaxHeightRecyclerView styleable or from setMaxHeight, which triggers a
 * new layout so the change takes effect.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.welrovel.todolist.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MaxHeightSwipeRecyclerView extends SwipeRecyclerView {

    /**
     * Stays 0 with the one-argument constructor or when the attribute is absent, unless
     * setMaxHeight is called.
     */
    private int maxHeight;

    public MaxHeightSwipeRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightSwipeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        maxHeight = ta.getLayoutDimension(0, maxHeight);
        ta.recycle();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * There is no maxHeight > 0 check here, so with maxHeight 0 the height is measured under
     * AT_MOST 0. The parent's height spec is always ignored.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }

    /**
     * requestLayout is needed because the cap is only applied in onMeasure, which does not run
     * again on its own.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }
}
