/*
 * Leading-margin span that draws a checkbox in front of a paragraph, with a tick when its checked
 * flag is set. It strokes with its own paint, so the text paint is only read for its colour and
 * never changed, and it draws only on the line where the span begins.
 */
package com.welrovel.todolist.view.lithtnote.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;

import skin.support.content.res.SkinCompatResources;

/**
 * 复选框 Span
 */
public class CheckboxSpan implements LeadingMarginSpan {


    /**
     * Own stroke paint, created in each constructor; its colour is set again on every draw.
     */
    private Paint paint;
    private boolean checked = false;

    public CheckboxSpan() {
        super();
        initPaint();
    }

    public CheckboxSpan(boolean checked) {
        super();
        this.checked = checked;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ConvertUtils.dp2px(1.5f));
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only changes the flag; the new state shows on the next draw.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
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

        int box_size = ConvertUtils.dp2px(12);
        float left = x + dir + ConvertUtils.dp2px(1F);
        // The box bottom sits on the baseline, so a 12dp box spans from baseline minus 12dp to the
        // baseline.
        float top_pos = baseline - box_size;

        RectF checkBox = new RectF(left, top_pos, left + box_size, top_pos + box_size);

        // Both states draw a stroked outline, grey when checked and the text paint colour
        // otherwise; the checked state also draws a tick inside the box.
        if (checked) {
            // 已选中状态
            paint.setColor(SkinCompatResources.getColor(MyApplication.getContext(), R.color.grey));
            c.drawRoundRect(checkBox, ConvertUtils.dp2px(2), ConvertUtils.dp2px(2), paint);
            // The tick is two strokes scaled to the box: from 22%/50% down to 42%/72%, then up to
            // 78%/28% of its width and height.
            c.drawLine(left + box_size * 0.22f, top_pos + box_size * 0.5f,
                    left + box_size * 0.42f, top_pos + box_size * 0.72f, paint);
            c.drawLine(left + box_size * 0.42f, top_pos + box_size * 0.72f,
                    left + box_size * 0.78f, top_pos + box_size * 0.28f, paint);
        } else {
            // 未选中状态
            paint.setColor(p.getColor());
            c.drawRoundRect(checkBox, ConvertUtils.dp2px(2), ConvertUtils.dp2px(2), paint);
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // 20dp margin, leaving room for the 12dp box plus its 1dp offset.
        return ConvertUtils.dp2px(20);
    }
}
