/*
 * Draws a grid of 12 dp dots with 8 dp gaps, seven to a row, from a list of ratios supplied by the
 * caller. Each value between 0 and 1 sets a dot's opacity, and -1 leaves that cell empty while
 * still taking up its place. setData replaces the list and redraws. setColor changes the fill
 * colour, which starts as the skin's primary colour.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HabitStatisticsMonthInfoView extends View {

    private Paint paint;
    private int cursorX, cursorY;

    private int circleSize = ConvertUtils.dp2px(12);
    private int circleGap = ConvertUtils.dp2px(8);

    /**
     * The list is stored as given by setData, not copied. Changes the caller makes to it
     * afterwards show up on the next redraw.
     */
    private List<Float> ratios = new ArrayList<>();


    public HabitStatisticsMonthInfoView(Context context) {
        this(context, null);
    }

    public HabitStatisticsMonthInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HabitStatisticsMonthInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cursorX = 0;
        cursorY = 0;
        for (int i = 0; i < ratios.size(); i++) {
            float ratio = ratios.get(i);
            if (ratio != -1.0f) {
                // Maps a ratio of 0 to 1 onto an alpha of 25 to 255. For example, 0.5 gives 0.55 ×
                // 255 = 140.
                double alphaFactor = 0.1f + (ratio * 0.9);
                paint.setAlpha((int)(alphaFactor * 255));
                canvas.drawCircle(cursorX + circleSize / 2, cursorY + circleSize / 2, circleSize / 2, paint);
            }
            // After each seventh cell (indexes 6, 13, …), x returns to 0 and y moves down one row.
            if ((i - 6) % 7 == 0 && i != 0) {
                cursorX = 0;
                cursorY = cursorY + circleGap + circleSize;
            } else {
                cursorX = cursorX + circleGap + circleSize;
            }
        }
    }

    /**
     * Only the RGB part of the colour shows, because onDraw overwrites the alpha for every dot.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setData(List<Float> ratios) {
        this.ratios = ratios;
        invalidate();
    }
}
