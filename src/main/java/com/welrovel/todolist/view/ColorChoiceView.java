/*
 * Shows a horizontal row of color swatches and reports the color of a tapped swatch to a listener.
 * The constructors build from an empty list, so no swatch appears until setColorList or
 * setColorHistoryList replaces the list. Each of those setters rebuilds every child view from
 * scratch.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.ColorHistory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 颜色选择器
 */
public class ColorChoiceView extends LinearLayout {

    /**
     * A preset palette of 11 colors, the same count the swatch size formula fits in a row;
     * Arrays.asList gives a fixed-size list, so adding to it throws.
     */
    public static List<Integer> defaultColors = Arrays.asList(Color.BLACK, Color.GRAY, Color.LTGRAY,
            0xfff44336,
            0xff9c27b0,
            0xff3f51b5,
            0xff03a9f4,
            0xff009688,
            0xff71b91e,
            0xffffeb3b,
            0xffff9800);
    private List<Integer> colors = new ArrayList<>();

    private OnColorChangedListener callback;
    /**
     * Swatches keyed by color value; a duplicate color replaces the earlier map entry, but both
     * views are still added to the row.
     */
    private SparseArray<ImageView> colorViews;

    public ColorChoiceView(Context context) {
        super(context);
        initViews();
    }

    public ColorChoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ColorChoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        colorViews = new SparseArray<>();
        removeAllViews();
        for (int color : colors) {
            ImageView colorView = new ImageView(getContext());
            colorViews.put(color, colorView);
            // White gets its own image instead of a tint.
            if (color == Color.WHITE) {
                colorView.setImageResource(R.mipmap.ic_color_white_not_choice);
            } else {
                colorView.setImageResource(R.mipmap.ic_color_not_choice);
                colorView.setImageTintList(ColorStateList.valueOf(color));
            }
            // Screen width minus 70 dp and ten 7 dp gaps, split 11 ways: at 1080 px wide and 3 px
            // per dp, this is (1080 - 210 - 210) / 11 = 60 px.
            int colorSize = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(70.0F) - ConvertUtils.dp2px(7.0F) * 10) / 11;
            colorView.setOnClickListener(v -> onColorClick(color, v));
            LayoutParams layoutParams = new LayoutParams(colorSize, colorSize);
            layoutParams.leftMargin = ConvertUtils.dp2px(7.0F);
            addView(colorView, layoutParams);
        }
    }

    private void onColorClick(int color, View view) {
        // With no listener set, taps are ignored.
        if (callback != null) {
            callback.onColorSelected(color);
        }
    }

    public void setColorCallBack(OnColorChangedListener callBack) {
        this.callback = callBack;
    }


    public void setColorHistoryList(List<ColorHistory> colorHistories) {
        colors = new ArrayList<>();
        for (ColorHistory colorHistory : colorHistories) {
            colors.add(colorHistory.getColor());
        }
        initViews();
    }

    public void setColorList(List<Integer> colorList) {
        // The caller's list is kept without copying, and it is the list read on the next rebuild.
        colors = colorList;
        initViews();
    }

    public interface OnColorChangedListener {
        void onColorSelected(int color);
    }

}
