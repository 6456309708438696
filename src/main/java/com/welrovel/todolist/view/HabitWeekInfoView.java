/*
 * Draws ratios as a single row of 12 dp dots spaced 8 dp apart, with opacity growing with the
 * ratio and -1 leaving a cell blank. setData replaces the list and redraws, and setColor changes
 * the fill colour, which starts as the skin's primary colour. Unlike the month views, cursorY is
 * never changed, so every dot sits on the top line.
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

public class HabitWeekInfoView extends View {

    private Paint paint;
    private int cursorX, cursorY;

    private int circleSize = ConvertUtils.dp2px(12);
    private int circleGap = ConvertUtils.dp2px(8);

    /**
     * The list is stored as given, not copied. Seven entries fill the row.
     */
    private List<Float> ratios = new ArrayList<>();


    public HabitWeekInfoView(Context context) {
        this(context, null);
    }

    public HabitWeekInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HabitWeekInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only x is reset. y stays at its default of 0, which keeps all dots on one line.
        cursorX = 0;
        for (int i = 0; i < ratios.size(); i++) {
            float ratio = ratios.get(i);
            if (ratio != -1.0f) {
                // Maps a ratio of 0 to 1 onto an alpha of 25 to 255. For example, 1 gives 255.
                double alphaFactor = 0.1f + (ratio * 0.9);
                paint.setAlpha((int)(alphaFactor * 255));
                canvas.drawCircle(cursorX + circleSize / 2, cursorY + circleSize / 2, circleSize / 2, paint);
            }
            // After index 6, x returns to 0 without moving down, so an eighth value would be drawn
            // over the first cell.
            if ((i - 6) % 7 == 0 && i != 0) {
                cursorX = 0;
            } else {
                cursorX = cursorX + circleGap + circleSize;
            }
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setData(List<Float> ratios) {
        this.ratios = ratios;
        invalidate();
    }
}
