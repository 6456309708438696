/*
 * Draws an analog clock dial for one time value: tick marks, second, minute and hour hands, a
 * center dot, and the time as text below the center. onMeasure makes the view square and derives
 * the center, dial radius and tick end points from the width, then picks the background image.
 * onDraw reads those fields, so drawing depends on a measure pass having run first. setTime stores
 * the value and requests a redraw, while initPaints, setDark and updateColors keep the tick and
 * text colors and the background in step with the dark flag.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表盘样式的倒计时视图
 */
public class ClockedCountDownView extends View {

    private Paint tickPaint;
    private Paint hourPaint;
    private Paint minutePaint;
    private Paint secondPaint;
    private Paint centerPaint;
    private Paint textPaint;

    private int centerX;
    private int centerY;
    private Point center;
    private int radius;
    /**
     * Tick end points for 60 positions around the dial, index i at i * 6 degrees; both lists stay
     * null until onMeasure fills them.
     */
    private List<Point> outerPoints;
    private List<Point> innerPoints;
    /**
     * Holds the value passed to setTime minus DateUtils.getTimeZoneOffsetMillis(); the hands and
     * the text are derived from this stored value, not from the raw argument.
     */
    private long time;
    private boolean dark;

    public ClockedCountDownView(Context context) {
        super(context);
        initPaints();
    }

    public ClockedCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ClockedCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 根据角度计算圆上一点
     *
     * @param degrees 角度
     * @param r       半径
     * @param c       圆心
     * @return Point
     */
    public static Point calcPoint(int degrees, int r, Point c) {
        Point temp = new Point();
        // Angles run clockwise from 12 o'clock, so sine drives x, and cosine is subtracted from y
        // because screen y grows downward; degrees 0, r 100 and center (200, 200) give (200, 100),
        // straight up.
        temp.y = (int) (c.y - r * Math.cos(Math.toRadians(degrees)));
        temp.x = (int) (c.x + r * Math.sin(Math.toRadians(degrees)));
        return temp;
    }

    /**
     * Only the text and tick colors follow the theme; the hand and center colors set in initPaints
     * stay fixed.
     */
    private void updateColors() {
        if (dark) {
            textPaint.setColor(Color.WHITE);
            tickPaint.setColor(ContextCompat.getColor(getContext(), R.color.whiteAlpha20));
        } else {
            textPaint.setColor(Color.BLACK);
            tickPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryAlpha20));
        }
    }

    private void initPaints() {
        // 时针
        hourPaint = new Paint();
        hourPaint.setStyle(Paint.Style.STROKE);
        hourPaint.setAntiAlias(true);
        hourPaint.setStrokeWidth(ConvertUtils.dp2px(4.0F));
        hourPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPointerHour));
        hourPaint.setStrokeCap(Paint.Cap.ROUND);
        // 分针
        minutePaint = new Paint();
        minutePaint.setStyle(Paint.Style.STROKE);
        minutePaint.setAntiAlias(true);
        minutePaint.setStrokeWidth(ConvertUtils.dp2px(4.0F));
        minutePaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPointerMinute));
        minutePaint.setStrokeCap(Paint.Cap.ROUND);
        // 秒钟
        secondPaint = new Paint();
        secondPaint.setStyle(Paint.Style.STROKE);
        secondPaint.setAntiAlias(true);
        secondPaint.setStrokeWidth(ConvertUtils.dp2px(2.0F));
        secondPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPointerSecond));
        secondPaint.setStrokeCap(Paint.Cap.ROUND);
        // 刻度
        tickPaint = new Paint();
        tickPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryAlpha20));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(ConvertUtils.dp2px(3.0F));
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        // 中心
        centerPaint = new Paint();
        centerPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPointerMinute));
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setAntiAlias(true);
        centerPaint.setStrokeCap(Paint.Cap.ROUND);
        // 文字
        textPaint = new TextPaint();
        textPaint.setTextSize(ConvertUtils.dp2px(25.0F));
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setLetterSpacing(0.1f);
        // The flag starts from the application-wide setting, so text and tick colors match the
        // theme before the first draw.
        dark = MyApplication.getInstance().isDarkMode();
        updateColors();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画刻度线
        for (int i = 0; i < 60; i++) {
            if (i % 2 == 0) {
                Point pOut = outerPoints.get(i);
                Point pIn = innerPoints.get(i);
                canvas.drawLine(pOut.x, pOut.y, pIn.x, pIn.y, tickPaint);
            }
        }

        int hour = DateUtils.getHourOfDay(time);
        int minute = DateUtils.getMinuteOf(time);
        int second = DateUtils.getSecondOf(time);
        // 画秒针
        Point secondPoint = new Point((int) (center.x + (radius - ConvertUtils.dp2px(20.0F)) * Math.sin(Math.toRadians(second * 6))),
                (int) (center.y - (radius - ConvertUtils.dp2px(20.0F)) * Math.cos(Math.toRadians(second * 6))));
        canvas.drawLine(centerX, centerY, secondPoint.x, secondPoint.y, secondPaint);
        // 画分针
        Point minutePoint = new Point((int) (center.x + (radius - ConvertUtils.dp2px(25.0F)) * Math.sin(Math.toRadians(minute * 6))),
                (int) (center.y - (radius - ConvertUtils.dp2px(25.0F)) * Math.cos(Math.toRadians(minute * 6))));
        canvas.drawLine(centerX, centerY, minutePoint.x, minutePoint.y, minutePaint);
        // 画时针
        Point hourPoint = new Point((int) (center.x + (radius / 2) * Math.sin(Math.toRadians(hour * 30 + minute * 30 / 60))),
                (int) (center.y - (radius / 2) * Math.cos(Math.toRadians(hour * 30 + minute * 30 / 60))));
        canvas.drawLine(centerX, centerY, hourPoint.x, hourPoint.y, hourPaint);
        // 画圆心
        canvas.drawCircle(centerX, centerY, ConvertUtils.dp2px(5.0F), centerPaint);
        // 画文字
        String text;
        // The hour field is shown only when it is non-zero, with tighter spacing for the longer
        // string; spacing is set on every draw because the same paint serves both formats.
        if (hour > 0) {
            text = TimeUtils.millis2String(time, "HH:mm:ss");
            textPaint.setLetterSpacing(0.05f);
        } else {
            text = TimeUtils.millis2String(time, "mm:ss");
            textPaint.setLetterSpacing(0.1f);
        }
        float dx = textPaint.measureText(text);
        // Subtracting half the measured width centers the text horizontally; its baseline sits
        // half a radius below the center.
        canvas.drawText(text, centerX - dx / 2, centerY + radius / 2, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width decides the size: the height is then forced to the same value with exact
        // specs, making the view square.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
        centerX = width / 2;
        centerY = centerX;
        center = new Point(centerX, centerY);
        outerPoints = new ArrayList<>();
        innerPoints = new ArrayList<>();
        // 表盘半径按背景图中表盘所占比例计算
        radius = (int) (34.58F * width / 47.7f / 2);
        int innerRadius = radius - ConvertUtils.dp2px(8.0F);
        int outerRadius = radius - ConvertUtils.dp2px(5.0F);
        // 保存所有的点
        for (int i = 0; i < 60; i++) {
            outerPoints.add(calcPoint(i * 6, outerRadius, center));
            innerPoints.add(calcPoint(i * 6, innerRadius, center));
        }
        if (dark) {
            setBackgroundResource(R.mipmap.ic_clocked_bg_night);
        } else {
            setBackgroundResource(R.mipmap.ic_clocked_bg);
        }
    }

    public void setDark(boolean dark) {
        // Passing false does not bring back light colors while the application is in dark mode,
        // since either source turns dark on.
        this.dark = dark || MyApplication.getInstance().isDarkMode();
        if (this.dark) {
            setBackgroundResource(R.mipmap.ic_clocked_bg_night);
        } else {
            setBackgroundResource(R.mipmap.ic_clocked_bg);
        }
        updateColors();
    }

    public void setTime(long time) {
        this.time = time - DateUtils.getTimeZoneOffsetMillis();
        invalidate();
    }

}
