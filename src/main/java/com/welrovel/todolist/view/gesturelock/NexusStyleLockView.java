/*
 * Draws one cell of the gesture lock from the state it is given, with every circle centred in the
 * view and sized from the view's shorter side. The selected and error states draw the same two
 * circles and differ only in colour.
 */
package com.welrovel.todolist.view.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.welrovel.todolist.R;

/**
 * A block drawn as a small dot; once touched, the dot is ringed in the theme colour, and in red
 * when the gesture did not match.
 */
public class NexusStyleLockView extends GestureLockView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int normalColor;
    private final int selectedColor;
    private final int errorColor;

    public NexusStyleLockView(Context context) {
        super(context);
        normalColor = Color.GRAY;
        // The colours are looked up once here, so each redraw only reads these fields.
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        errorColor = ContextCompat.getColor(context, R.color.red);
    }

    @Override
    protected void doDraw(LockerState state, Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Sizes come from the shorter side: a 120 by 100 view gives radius 50 and dotRadius about
        // 8.3, so the faint disc has radius 40 and the solid dot about 12.5.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float dotRadius = radius / 6f;
        paint.setStyle(Paint.Style.FILL);
        switch (state) {
            case LOCKER_STATE_SELECTED:
                paint.setColor(selectedColor);
                // setColor replaces the whole colour, alpha included, so the alpha of 40 out of
                // 255 must be set after it to give the faint outer disc.
                paint.setAlpha(40);
                canvas.drawCircle(cx, cy, radius * 0.8f, paint);
                // Full opacity is restored for the centre dot; without this the dot would be drawn
                // as faint as the disc.
                paint.setAlpha(255);
                canvas.drawCircle(cx, cy, dotRadius * 1.5f, paint);
                break;
            case LOCKER_STATE_ERROR:
                paint.setColor(errorColor);
                paint.setAlpha(40);
                canvas.drawCircle(cx, cy, radius * 0.8f, paint);
                paint.setAlpha(255);
                canvas.drawCircle(cx, cy, dotRadius * 1.5f, paint);
                break;
            default:
                // setColor also resets the alpha left by an earlier selected or error draw, so the
                // plain dot is opaque.
                paint.setColor(normalColor);
                canvas.drawCircle(cx, cy, dotRadius, paint);
                break;
        }
    }
}
