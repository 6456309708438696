package com.welrovel.todolist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Live wave of a recording: the latest block of sound data from the recorder, drawn as vertical
 * bars around the middle line, each as high as the loudness of its slice of the block.
 */
public class AudioView extends View {

    /**
     * Number of bars across the width.
     */
    private static final int BAR_COUNT = 48;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Loudness of each bar, 0..1.
     */
    private final float[] levels = new float[BAR_COUNT];

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Takes one block of sound data (signed bytes) and redraws; null or empty clears the wave.
     */
    public void setWaveData(byte[] data) {
        for (int i = 0; i < BAR_COUNT; i++) {
            levels[i] = 0f;
        }
        if (data != null && data.length > 0) {
            // For example, a 1024-byte block gives 21-byte slices, and its last 16 bytes fall
            // outside the 48 slices and are ignored. A block shorter than 48 bytes gives one byte
            // per bar and leaves the remaining bars at zero.
            int slice = Math.max(1, data.length / BAR_COUNT);
            for (int i = 0; i < BAR_COUNT; i++) {
                int from = i * slice;
                if (from >= data.length) {
                    break;
                }
                int to = Math.min(data.length, from + slice);
                int peak = 0;
                for (int j = from; j < to; j++) {
                    peak = Math.max(peak, Math.abs((int) data[j]));
                }
                // A signed byte reaches at most 128 in size (at -128), so a full-scale sample
                // gives level 1.
                levels[i] = Math.min(1f, peak / 128f);
            }
        }
        // Uses postInvalidate, so the recorder may call this from its own thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 60dp tall unless the layout fixes the height.
        int height = resolveSize(ConvertUtils.dp2px(60), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / (float) BAR_COUNT;
        // Bars are half a step wide, which leaves an equal gap. For example, a 480px wide view
        // gives 10px steps and 5px bars centred at 5, 15, 25 and so on.
        paint.setStrokeWidth(Math.max(1f, step / 2f));
        float middle = getHeight() / 2f;
        float minHalf = paint.getStrokeWidth() / 2f;
        for (int i = 0; i < BAR_COUNT; i++) {
            float x = step * i + step / 2f;
            // A silent bar still shows as a round dot of the stroke width.
            float half = Math.max(minHalf, levels[i] * middle);
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
