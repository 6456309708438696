/*
 * Runs a 3D tilt on a view. The angles around the X and Y axes come from how far a start point and
 * an end point lie from a center point, with the tilt stronger for larger index values. Each frame
 * moves from the start angles toward the end angles while the camera depth moves between depth and
 * zero. initialize creates the Camera and fixes the angles, so values passed to the setters take
 * effect only at the next initialize.
 */
package com.welrovel.todolist.view.touch.utils;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Flip3DAnimation extends Animation {

    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float centerX;
    private float centerY;
    private float depth;
    private float startRotationX;
    private float deltaRotationX;
    private float startRotationY;
    private float deltaRotationY;
    private boolean reverse;
    private int index;
    private Camera camera;
    private float density = 1.0f;

    /**
     * Keeps the geometry as given and reads the screen density, which later scales down the
     * perspective terms of each frame's matrix.
     */
    public Flip3DAnimation(Context context,float startX, float startY, float endX, float endY,  float centerX,float centerY,float depth,int index) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.index = index;
        density = context.getResources().getDisplayMetrics().density;
    }

    private void initRotations() {
        // 计算初始旋转角度
        startRotationY = (startX - centerX) / centerX * (index + 3.0f);
        startRotationX = (startY - centerY) / centerY * (index + 5.0f);

        // Stored as end angle minus start angle, so at interpolatedTime 1 the rotation lands
        // exactly on the end angle.
        deltaRotationY = (endX - centerX) / centerX * (index + 3.0f) - startRotationY;
        deltaRotationX = (endY - centerY) / centerY * (index + 5.0f) - startRotationX;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float rotationY = startRotationY + (deltaRotationY * interpolatedTime);
        float rotationX = startRotationX + (deltaRotationX * interpolatedTime);

        float centerX = this.centerX;
        float centerY = this.centerY;

        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();

        camera.save();

        // With reverse the camera moves from z 0 out to depth as time runs; without it the view
        // starts at depth and settles back to 0 at the end.
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }

        // 分别绕X轴和Y轴旋转
        camera.rotateX(-rotationX);
        camera.rotateY(rotationY);

        // The camera state is copied into the transformation's own matrix before restore, so save
        // and restore leave the camera unchanged for the next frame.
        camera.getMatrix(matrix);
        camera.restore();

        float[] mValues = new float[9];
        matrix.getValues(mValues);
        // 按屏幕密度缩小透视分量
        mValues[Matrix.MPERSP_0] /= density;
        mValues[Matrix.MPERSP_1] /= density;

        matrix.setValues(mValues);

        // 以中心点为旋转中心
        matrix.preTranslate(-centerX, -centerY);
        // Moving the center to the origin first and back afterwards makes the rotation pivot on
        // (centerX, centerY) instead of the top-left corner.
        matrix.postTranslate(centerX, centerY);
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // A new Camera is made each time the animation is initialized; applyTransformation reads
        // this field, so initialize must run before any frame.
        this.camera = new Camera();

        // 初始化旋转角度
        initRotations();
    }
}
