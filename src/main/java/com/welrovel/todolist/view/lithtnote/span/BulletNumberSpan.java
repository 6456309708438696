/*
 * Leading-margin span that draws a list marker before a paragraph: a bullet when the number is -1,
 * otherwise the number followed by a dot. The marker is drawn only on the line where the span
 * starts, so wrapped lines keep the indent without repeating the marker.
 */
package com.welrovel.todolist.view.lithtnote.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * 项目符号或编号列表 Span
 * 使用单个 Span 来显示无序或有序列表，根据 number 字段判断类型
 */
public class BulletNumberSpan implements LeadingMarginSpan {

    public static final int DEFAULT_WIDTH = 30;
    protected static final int DEFAULT_MARGIN = 30;

    private int number = -1; // -1 表示无序列表，其他值表示有序列表的序号

    public BulletNumberSpan() {
        super();
    }

    public BulletNumberSpan(int number) {
        super();
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
                                  int baseline, int bottom, CharSequence text,
                                  int start, int end, boolean first, Layout layout) {

        Spanned spanned = (Spanned) text;
        int spanStart = spanned.getSpanStart(this);

        if (spanStart != start) {
            return;
        }

        // The paint is shared with the line's text, so its style and alignment are saved here and
        // restored after drawing.
        Paint.Style originalStyle = p.getStyle();
        Paint.Align originalAlign = p.getTextAlign();

        p.setStyle(Paint.Style.FILL);

        if (number != -1) {
            // 有序列表：显示数字
            p.setTextAlign(Paint.Align.RIGHT);
            String bullet = number + ".";
            // Right alignment anchors the end of the label about 20dp past x, so labels such as
            // "9." and "10." end at the same spot.
            c.drawText(bullet, x + dir + ConvertUtils.dp2px(20), baseline, p);
        } else {
            // 无序列表：显示圆点
            String bullet = "\u2022";
            c.drawText(bullet, x + dir, baseline, p);
        }

        p.setStyle(originalStyle);
        p.setTextAlign(originalAlign);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // A fixed 25dp margin, the same for the first and later lines.
        return ConvertUtils.dp2px(25);
    }
}
