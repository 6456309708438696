/*
 * A FrameLayout that paints a filled shape behind its children: straight sides run from the top
 * edge down to headerHeight and are joined by a quadratic curve whose control point sits
 * pullOffset down, between the centre and pointX. headerHeight and pullOffset are written directly
 * by the owning refresh layout, which then requests a redraw; only setPointX invalidates on its
 * own.
 */
package com.welrovel.todolist.view.jellyrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.RequiresApi;

public class JellyLayout extends FrameLayout {

    @ColorInt
    private int color = Color.GRAY;
    float headerHeight = 0f;
    float pullOffset = 0f;

    private Paint paint;
    private Path path;
    private ViewOutlineProvider outlineProvider;
    private float pointX;

    public JellyLayout(Context context) {
        this(context, null);
    }

    public JellyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JellyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void drawJelly(Canvas canvas) {
        int canvasWidth = canvas.getWidth();
        float startX = 0;
        float startY = 0;
        float endX = canvasWidth;
        float pointX = this.pointX;
        float left = endX / 2f;

        // control point halfway between the horizontal centre and pointX
        float mapValue = (pointX - left) * 0.5f;
        // The control x moves half as far from the centre as pointX does: width 1000 with pointX
        // 800 gives 650.
        float controlX = mapValue + left;


        paint.setColor(color);
        int dis = (int) headerHeight;//头部模块的拉伸高度
        int dX = (int) this.pullOffset;//拉动距离
        path.rewind();
        path.moveTo(startX, startY);
        path.lineTo(0, dis);//左下角
        // With both ends at headerHeight and the control point at pullOffset, the curve's lowest
        // point lies midway: header 100 with offset 200 reaches 150.
        path.quadTo(controlX, dX, endX, dis);//底部到右下角的圆弧
        path.lineTo(endX, 0);//右侧垂线
        path.close();
        canvas.drawPath(path, paint);
        // Setting the provider again makes the view rebuild its outline from the path just drawn.
        setOutlineProvider(outlineProvider);//设置轮廓

    }


    private void initView() {
        // FrameLayout skips onDraw unless this flag is cleared, so without it the shape would
        // never be painted.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        outlineProvider = new ViewOutlineProvider() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void getOutline(View view, Outline outline) {
                // A path that is not convex is not applied, so the outline stays empty in that
                // case.
                if (path.isConvex()) {
                    outline.setConvexPath(path);
                }
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawJelly(canvas);
    }

    /**
     * JellyLayout 颜色
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * JellyLayout 初始高度
     */
    public void setHeaderHeight(float headerHeight) {
        this.headerHeight = headerHeight;
    }


    public void setPointX(float pointX) {
        boolean refresh = pointX != this.pointX;
        this.pointX = pointX;
        if (refresh) {
            invalidate();
        }
    }

}
