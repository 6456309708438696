/*
 * Draws a habit check-in indicator: below full progress, a faint track circle with an arc swept
 * clockwise from the top; at 100, a checkmark that can be drawn stroke by stroke. setProgress
 * either sets the progress at once or eases it toward the target with a 200 ms ValueAnimator whose
 * updates go through onProgressAnimated, and reaching 100 calls finishProgress to reset the
 * checkmark coordinates. onMeasure takes the width as the square size, and updateGeometry derives
 * the stroke widths and checkmark endpoints from it for onDraw to read. Colors come from
 * updateColors, which runs again on setGiveUp and on BackgroundRefreshedEvent, and the view
 * receives that event only while attached to a window.
 */
package com.welrovel.todolist.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;

import event.BackgroundRefreshedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * 习惯打卡圆圈View
 */
public class HabitCheckView extends View {

    private Paint paint;

    /**
     * Treated as a percentage: onDraw switches to the checkmark at 100 or more, while maxProgress
     * only scales the arc sweep.
     */
    private int progress = 0;

    private int maxProgress = 100;

    private int checkColor;

    private int trackColor;

    /**
     * Both widths are reassigned by updateGeometry, to 1.5 dp for small views, and these initial
     * values hold only until then.
     */
    private float normalStrokeWidth = ConvertUtils.dp2px(2f);

    private float checkStrokeWidth = ConvertUtils.dp2px(2f);

    /**
     * Checkmark endpoints in pixels, filled by updateGeometry: onDraw uses (checkLeftStartX,
     * checkMidY) as the start, (checkLeftEndY, checkRightStartY) as the corner and
     * (checkRightEndY, checkRightEndX) as the far tip.
     */
    private int checkLeftStartX;
    private int checkMidY;
    private int checkLeftEndY;
    private int checkRightStartY;
    private int checkRightEndX;
    private int checkRightEndY;

    // 动画路径坐标
    private int animStartX = 0;
    /**
     * onDraw reads an animStartX of 0 as a checkmark not yet set up, and an animRightX of 0 as a
     * second stroke not yet started.
     */
    private int animStartY = 0;
    private int animLeftX = 0;
    private int animLeftY = 0;
    private int animRightX = 0;
    private int animRightY = 0;

    /**
     * Measured width, used as both width and height; it is 0 until the first measure.
     */
    private float viewSize;

    /**
     * Set by finishProgress to its argument. When it is false and animStartX is 0, onDraw shows
     * the finished checkmark at once instead of animating it.
     */
    private boolean animating;

    // 是否放弃打卡
    private boolean giveUp;

    private RectF arcRect;

    public HabitCheckView(Context context) {
        this(context, null);
    }

    public HabitCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The stroke style with round caps gives both the arc and the checkmark rounded ends, and
     * colors are resolved here so the first draw already has them.
     */
    public HabitCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcRect = new RectF();
        updateColors();
    }

    /**
     * With completed true, the change is eased over 200 ms and the checkmark animation starts only
     * once progress lands on 100. Otherwise the value is set at once, and leaving 100 this way
     * calls finishProgress(false), which zeroes the checkmark coordinates so the next full
     * progress starts fresh.
     */
    public void setProgress(int progress, boolean completed) {
        if (completed) {
            // 如果完成, 执行动画
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
            // The lambda captures the target progress and the flag, and each frame feeds the
            // animated fraction to onProgressAnimated.
            valueAnimator.addUpdateListener(animation -> {
                onProgressAnimated(progress, completed, animation);
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();
        } else {
            if (this.progress == 100) {
                // 在取消打卡, 需要将checkmark去掉
                this.progress = progress;
                finishProgress(completed);
                invalidate();
            } else {
                this.progress = progress;
                invalidate();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so events only reach attached views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 圆半径
        float radius = viewSize / 2f;
        // Inset by the stroke width and the left padding; the left padding is applied on every
        // side, here and in arcRect.
        float realSize = radius - normalStrokeWidth - getPaddingLeft();
        if (progress >= 100) {
            // paint default to checkmark
            paint.setStrokeWidth(checkStrokeWidth);
            paint.setColor(checkColor);
            // With no animation running and no coordinates set, the finished checkmark is drawn in
            // one frame by copying the end points.
            if (!animating && animStartX == 0) {
                // draw the whole checkmark
                updateGeometry();
                animStartX = checkLeftStartX;
                animStartY = checkMidY;
                animLeftX = checkLeftEndY;
                animLeftY = checkRightStartY;
                animRightX = checkRightEndY;
                animRightY = checkRightEndX;
            } else {
                // Each frame extends the first stroke 2 px along x until the corner is reached,
                // then starts the second stroke from that corner. Example with start (12,53) and
                // corner (44,65): x takes 16 frames, while y (grown further below) stops after 6.
                if (animLeftX < checkLeftEndY) {
                    animLeftX = animLeftX + 2;
                } else {
                    // start drawing the second part
                    if (animRightX == 0) {
                        // set start point
                        animRightX = animLeftX;
                    }

                    if (animRightY == 0) {
                        animRightY = animLeftY;
                    }
                    // The tip moves 2 px right and 2 px up per frame. From corner (44,65) toward
                    // (88,21), both coordinates arrive together after 22 frames.
                    if (animRightX < checkRightEndY) {
                        animRightX = animRightX + 2;
                    }
                    if (animRightY > checkRightEndX) {
                        animRightY = animRightY - 2;
                    }
                }
                if (animLeftY < checkRightStartY) {
                    animLeftY = animLeftY + 2;
                }
            }
            canvas.drawLine(animStartX, animStartY, animLeftX, animLeftY, paint);
            if (animRightX != 0) {
                canvas.drawLine(animLeftX, animLeftY, animRightX, animRightY, paint);
            }
            // Requests frames until the tip's first coordinate reaches checkRightEndY. The still
            // checkmark already sets it there, so it is drawn only once.
            if (animRightX < checkRightEndY) {
                postInvalidateDelayed(1);
            }
        } else {
            // draw the normal circle
            paint.setStrokeWidth(normalStrokeWidth);
            paint.setColor(trackColor);
            canvas.drawCircle(radius, radius, realSize, paint);

            paint.setColor(checkColor);
            arcRect.set(normalStrokeWidth + getPaddingLeft(), normalStrokeWidth + getPaddingLeft(),
                    viewSize - normalStrokeWidth - getPaddingLeft(), viewSize - normalStrokeWidth - getPaddingLeft());
            // Integer arithmetic: progress 25 gives 360*25/100 = 90 degrees, a quarter arc
            // starting at -90, the top.
            canvas.drawArc(arcRect, -90, 360 * progress / maxProgress, false,
                    paint);
        }

        // The cross reuses the color the paint holds from the arc, checkColor, which updateColors
        // makes dark grey while giving up.
        if (giveUp && progress < 100) {
            // 放弃打卡，画一个叉叉
            int xSize;
            if (viewSize <= ConvertUtils.dp2px(26f)) {
                xSize = ConvertUtils.dp2px(2f);
            } else {
                xSize = ConvertUtils.dp2px(2.5f);
            }
            // Example: with radius 20 and xSize 5, the strokes run from (15,15) to (25,25) and
            // from (25,15) to (15,25), a cross 10 px wide centred in the view.
            canvas.drawLine((int) radius - xSize, (int) radius - xSize,
                    (int) radius + xSize, (int) radius + xSize, paint);
            canvas.drawLine((int) radius + xSize, (int) radius - xSize,
                    (int) radius - xSize, (int) radius + xSize, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is read, so the view is drawn as a square of that width, and the geometry
        // is recomputed on every measure pass.
        viewSize = getMeasuredWidth();
        updateGeometry();
    }

    /**
     * Delivered on the main thread, so colors can be changed and the view invalidated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackgroundRefreshedEvent backgroundRefreshedEvent) {
        updateColors();
        invalidate();
    }

    /**
     * Does not invalidate, so the new colors and the cross appear on the next draw.
     */
    public void setGiveUp(boolean giveUp) {
        this.giveUp = giveUp;
        updateColors();
    }

    /**
     * When completed, places the start and the moving corner both on the start point, so onDraw
     * grows the strokes from there. Otherwise zeroes them, which onDraw reads as not set up. The
     * second stroke is cleared in both cases.
     */
    private void finishProgress(boolean completed) {
        animating = completed;
        updateGeometry();
        if (completed) {
            animStartX = checkLeftStartX;
            animStartY = checkMidY;
            animLeftX = checkLeftStartX;
            animLeftY = checkMidY;
        } else {
            animStartX = 0;
            animStartY = 0;
            animLeftX = 0;
            animLeftY = 0;
        }
        animRightX = 0;
        animRightY = 0;
    }

    private void updateColors() {
        // Giving up takes precedence over dark mode.
        if (giveUp) {
            checkColor = SkinCompatResources.getColor(getContext(), R.color.darkGrey);
        } else {
            if (MyApplication.getInstance().isDarkMode()) {
                checkColor = Color.WHITE;
            } else {
                checkColor = SkinCompatResources.getColor(getContext(), R.color.colorPrimary);
            }
        }
        // The track is the check colour processed by ColorUtils.setAlphaComponent with a factor of 0.4, so it follows
        // every check colour change.
        trackColor = ColorUtils.setAlphaComponent(checkColor, 0.4f);
    }

    /**
     * Views of 26 px or less (in ConvertUtils.dp2px units) use the thinner stroke and shorter checkmark. A view
     * size of 0, before measuring, takes the normal branch.
     */
    private void updateGeometry() {
        if (viewSize == 0 || viewSize > ConvertUtils.dp2px(26f)) {
            // draw the normal checkmark geometry
            normalStrokeWidth = ConvertUtils.dp2px(2f);
            checkStrokeWidth = ConvertUtils.dp2px(2f);
            // Worked example with dp2px(1f) = 3, viewSize and getWidth() both 100 and no padding:
            // baseSize = 50 - 0 - 6 = 44, which gives start (12,53), corner (44,65) and tip
            // (88,21).
            int baseSize = (int) (viewSize / 2f - getPaddingLeft() - normalStrokeWidth);
            checkLeftStartX = getWidth() / 2 - baseSize + ConvertUtils.dp2px(2f);
            checkMidY = getWidth() / 2 + ConvertUtils.dp2px(1f);
            checkLeftEndY = (int) (viewSize / 2f - ConvertUtils.dp2px(2f));
            checkRightStartY = (int) (viewSize / 2f + ConvertUtils.dp2px(5f));
            checkRightEndY = (int) (viewSize / 2f + baseSize - ConvertUtils.dp2px(2f));
            checkRightEndX = (int) (viewSize / 2f - baseSize + ConvertUtils.dp2px(5f));
        } else {
            // draw the small checkmark geometry
            normalStrokeWidth = ConvertUtils.dp2px(1.5f);
            checkStrokeWidth = ConvertUtils.dp2px(1.5f);
            int baseSize = (int) (viewSize / 2f - getPaddingLeft() - normalStrokeWidth);
            checkLeftStartX = getWidth() / 2 - baseSize + ConvertUtils.dp2px(2f);
            checkMidY = getWidth() / 2 + ConvertUtils.dp2px(1f);
            checkLeftEndY = (int) (viewSize / 2f - ConvertUtils.dp2px(2f));
            // Small views put the corner 4 dp below centre instead of 5 dp; the other offsets
            // match the normal case.
            checkRightStartY = (int) (viewSize / 2f + ConvertUtils.dp2px(4f));
            checkRightEndY = (int) (viewSize / 2f + baseSize - ConvertUtils.dp2px(2f));
            checkRightEndX = (int) (viewSize / 2f - baseSize + ConvertUtils.dp2px(5f));
        }

    }

    private void onProgressAnimated(int progress, boolean completed,
                                    ValueAnimator valueAnimator) {
        // Moves from the current value, not the animation's start: toward 100 from 0, fraction 0.5
        // gives 50, and a later fraction 0.6 gives 50 + 50*0.6 = 80. When rising, the int cast
        // keeps the value below the target until the fraction is 1. If progress is already 100,
        // every frame lands on 100 and calls finishProgress again.
        this.progress = (int) (this.progress + (progress - this.progress) * (float) valueAnimator.getAnimatedValue());
        if (this.progress == 100) {
            // 执行打卡动画，变成 checkmark
            finishProgress(completed);
        }
        invalidate();
    }

}
