/*
 * Base state shared by image and text stickers: a bitmap, a matrix that places it on the canvas,
 * and points holding its corners and centre in bitmap space. mappedPoints receives those points
 * after they are mapped through the matrix. scale mirrors the matrix's scale, so code that changes
 * the matrix must keep scale in step, as setMatrixValues does.
 */
package com.welrovel.todolist.view.stickerMake.entity;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Sticker {
    /**
     * 贴纸图片
     */
    public Bitmap bitmap;
    /**
     * 保存贴纸图片的顶点
     */
    public float[] points;
    /**
     * 保存映射后的顶点
     */
    public float[] mappedPoints = new float[10];
    /**
     * 当前贴纸是否被选中
     */
    public boolean selected = false;
    /**
     * 缩放比例
     */
    public float scale = 1f;
    /**
     * 贴纸当前变换矩阵
     */
    public Matrix matrix;

    /**
     * 所在画布高度
     */
    public int viewHeight;
    /**
     * 所在画布的宽度
     */
    public int viewWidth;

    /**
     * 贴纸的序号
     */
    private int order;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public float[] getMappedPoints() {
        return mappedPoints;
    }

    public float[] getPoints() {
        return points;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float[] getMatrixValues() {
        // Returns a new array on each call. When no matrix is set, all nine values are 0.
        float[] values = new float[9];
        if (matrix != null) {
            matrix.getValues(values);
        }
        return values;
    }

    public int getOrder() {
        return order;
    }

    public float getScale() {
        return scale;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setMappedPoints(float[] mappedPoints) {
        this.mappedPoints = mappedPoints;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setMatrixValues(float[] values) {
        // The matrix must already exist. The scale is taken as the length of the first matrix
        // column, which undoes any rotation. For example, scale 2 rotated 90 degrees gives
        // MSCALE_X 0 and MSKEW_Y 2, so the scale is 2.
        matrix.setValues(values);
        this.scale = (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);

    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }
}
