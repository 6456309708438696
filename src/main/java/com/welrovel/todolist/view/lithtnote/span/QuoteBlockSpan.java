/*
 * Leading-margin span that paints a solid vertical bar beside every line of a paragraph and
 * indents the text by the bar width plus a gap. Colour, bar width and gap are fixed at
 * construction, either passed in, defaulted or read from a Parcel.
 */
package com.welrovel.todolist.view.lithtnote.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Px;

/**
 * 引用块 Span
 * 绘制左侧彩色竖线的引用块样式
 */
public class QuoteBlockSpan implements LeadingMarginSpan {

    public static final int DEFAULT_BAR_WIDTH = 2; // 竖线宽度（像素）
    public static final int DEFAULT_GAP = 2; // 竖线与文字之间的间距（像素）

    @ColorInt
    public static final int DEFAULT_COLOR = 0xFF0000FF;

    @ColorInt
    private final int color;

    @Px
    private final int barWidth;

    @Px
    private final int gap;

    public QuoteBlockSpan() {
        this(DEFAULT_COLOR, DEFAULT_BAR_WIDTH, DEFAULT_GAP);
    }

    public QuoteBlockSpan(@ColorInt int color) {
        this(color, DEFAULT_BAR_WIDTH, DEFAULT_GAP);
    }

    public QuoteBlockSpan(@ColorInt int color, @IntRange(from = 0) int barWidth, @IntRange(from = 0) int gap) {
        this.color = color;
        this.barWidth = barWidth;
        this.gap = gap;
    }

    /**
     * Reads colour, bar width and gap in that order, so the Parcel must hold three ints written in
     * that same order.
     */
    public QuoteBlockSpan(@NonNull Parcel in) {
        color = in.readInt();
        barWidth = in.readInt();
        gap = in.readInt();
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    public int getGap() {
        return gap;
    }

    public int getBarWidth() {
        return barWidth;
    }

    @Override
    public void drawLeadingMargin(@NonNull Canvas c, @NonNull Paint p, int x, int dir,
                                  int top, int baseline, int bottom, @NonNull CharSequence text,
                                  int start, int end, boolean first, @NonNull Layout layout) {

        // The shared text paint is switched to fill in the bar colour, then restored so the line's
        // text draws with its own style and colour.
        Paint.Style originalStyle = p.getStyle();
        int originalColor = p.getColor();

        p.setStyle(Paint.Style.FILL);
        p.setColor(color);

        // 绘制竖线：从 x 起沿 dir 方向绘制 barWidth 宽度
        // x 是 LeadingMargin 的起始位置（左边距）
        // 竖线绘制在左边距的位置
        c.drawRect(x, top, x + dir * barWidth, bottom, p);

        p.setStyle(originalStyle);
        p.setColor(originalColor);
    }

    /**
     * With the defaults the text starts 4px in: a 2px bar plus a 2px gap.
     */
    @Override
    public int getLeadingMargin(boolean first) {
        // 返回左边距：竖线宽度 + 间距
        return barWidth + gap;
    }
}
