/*
 * Draws a horizontal dotted line as a row of filled circles across the view's width, at its
 * vertical middle. Color and radius come from the PointLine styleable attributes, falling back to
 * black and 2 dp. setLineColor recolors the shared Paint and redraws.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;

public class PointLineView extends View {

    /**
     * 线条的颜色
     */
    private int lineColor;

    /**
     * 每个点的半径
     */
    private int dotRadius;

    private Paint paint;

    /**
     * This constructor uses the default line color and dot radius.
     */
    public PointLineView(Context context) {
        super(context);
        readAttributes(null);
    }

    public PointLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public PointLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * 初始化view属性
     */
    private void readAttributes(AttributeSet attributeSet) {
        // Index 0 is read as the color and index 1 as the radius, following the order of the
        // R.styleable.PointLine array.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.PointLine);
        lineColor = typedArray.getColor(0, Color.BLACK);
        // getInt reads the attribute as a plain integer, which is then used as pixels; only the
        // fallback is converted from 2 dp.
        dotRadius = typedArray.getInt(1, ConvertUtils.dp2px(2.0F));
        paint = new Paint();
        paint.setColor(lineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centers start at dotRadius and step by four radii, which leaves a gap of two radii
        // between dots. With radius 4 the centers fall at 4, 20, 36 and so on, up to the width.
        for (int i = dotRadius; i < getWidth(); i = i + dotRadius * 4) {
            canvas.drawCircle(i, getHeight()/2, dotRadius, paint);
        }
    }

    /**
     * 设置线条颜色
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        paint.setColor(lineColor);
        // invalidate schedules onDraw so the new color appears.
        invalidate();
    }
}
