/*
 * A sticker whose bitmap is drawn from its text, size and colour. A new sticker is centred on the
 * canvas at scale 1. normalizeMatrix folds the current zoom back into the font size and redraws,
 * so the text stays sharp; only rotation and translation are kept in the matrix. Setters change
 * the stored text attributes only, and redraw must be called afterwards to rebuild the bitmap and
 * points.
 */
package com.welrovel.todolist.view.stickerMake.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

public class TextSticker extends Sticker {
    /**
     * 文字
     */
    private String text;
    /**
     * 字体大小
     */
    private int textSize;
    /**
     * 字体颜色
     */
    private int color;

    public TextSticker() {
    }

    public TextSticker(String text, int size, int color, int canvasWidth, int canvasHeight) {
        super();
        // The text, size and colour must be set before renderText runs, and the bitmap must exist
        // before initTransform reads its size.
        this.text = text;
        this.textSize = size;
        this.color = color;
        bitmap = renderText();
        viewWidth = canvasWidth;
        viewHeight = canvasHeight;
        initTransform();
    }

    private void initTransform() {
        // 新的贴纸, 初始化 matrix
        matrix = new Matrix();
        float bW = bitmap.getWidth();
        float bH = bitmap.getHeight();
        // Only a translation is applied, so the scale field keeps its default of 1 and the
        // on-screen size comes from textSize alone.
        matrix.postTranslate((viewWidth >> 1) - bW / 2, (viewHeight >> 1) - bH / 2);
        points = new float[]{0, 0, bW, 0, bW, bH, 0, bH, bW / 2, bH / 2};
    }

    /**
     * 绘制文字转化为bitmap, 宽高各多给 10px 的空余
     */
    private Bitmap renderText() {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        Rect rect = new Rect();
        // Empty or null text is replaced in the text field itself, so getText afterwards returns
        // the placeholder.
        if (TextUtils.isEmpty(text)) {
            text = "点击添加文字";
        }
        paint.getTextBounds(text, 0, text.length(), rect);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        float textWidth = paint.measureText(text);
        // The bitmap is the measured text width plus 10 px wide and the font size plus 10 px tall.
        Bitmap bitmap = Bitmap.createBitmap((int) textWidth + 10, textSize + 10, Bitmap.Config.ARGB_8888);
        // This centres the font's top-to-bottom box vertically; top is negative. For example, with
        // textSize 40 (height 50), top -38 and bottom 10, the box is 48 tall and starts at 1, so
        // the baseline is 1 + 38 = 39.
        int baseline = (textSize + 10 - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        // Centres the glyph bounds on the middle of the measured width.
        canvas.drawText(text, textWidth / 2 - (rect.width() >> 1), baseline, paint);
        return bitmap;
    }

    public void updateBounds() {
        float bW = bitmap.getWidth();
        float bH = bitmap.getHeight();
        this.points = new float[]{0, 0, bW, 0, bW, bH, 0, bH, bW / 2, bH / 2};
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public TextSticker copy() {
        TextSticker copy = new TextSticker();
        copy.setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        copy.setText(text);
        copy.setColor(color);
        copy.setTextSize(textSize);
        copy.setViewHeight(viewHeight);
        copy.setViewWidth(viewWidth);
        copy.setPoints(points);
        copy.setScale(scale);
        copy.setSelected(selected);
        Matrix newMatrix = new Matrix();
        newMatrix.set(matrix);
        copy.setMatrix(newMatrix);
        return copy;
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * 按当前缩放比例重新从文字生成 bitmap, 保证清晰度
     * 新矩阵只保留原有的旋转和平移, 缩放复位为 1
     */
    public void normalizeMatrix() {
        // The angle is read without negation, so postRotate below uses its negative to reproduce
        // the same rotation. The old translation is where bitmap point (0,0) lands, so rotating
        // about the origin and then translating keeps that corner in place.
        final float[] f = new float[9];
        matrix.getValues(f);
        float tranX = f[Matrix.MTRANS_X];
        float tranY = f[Matrix.MTRANS_Y];
        float degrees = (float) (Math.atan2(f[Matrix.MSKEW_X], f[Matrix.MSCALE_X]) * (180 / Math.PI));
        // The zoom moves into the font size and is truncated. For example, textSize 40 at scale
        // 1.5 becomes 60, and scale is then reset to 1.
        textSize = (int) (textSize * scale);
        bitmap = renderText();
        matrix = new Matrix();
        matrix.postRotate(degrees * -1);
        matrix.postTranslate(tranX, tranY);

        scale = 1;
        this.updateBounds();
    }

    public void redraw() {
        // The matrix is left untouched, so the new bitmap keeps its current position and rotation.
        bitmap = renderText();
        updateBounds();
    }

}
