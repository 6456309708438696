/*
 * An image sticker built from a bitmap, plus the path it can be reloaded from and a locked flag.
 * The constructor sizes the bitmap to a fraction of the canvas width and centres it, and points
 * then holds the bitmap's corners and centre in unscaled bitmap space. reload rebuilds the bitmap
 * from path, with an identity matrix.
 */
package com.welrovel.todolist.view.stickerMake.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.welrovel.todolist.MyApplication;

import java.util.regex.Pattern;

public class ImageSticker extends Sticker {

    private String path;
    private boolean locked = false;

    public ImageSticker() {
    }

    public ImageSticker(Bitmap drawable, int canvasWidth, int canvasHeight, float ratio) {
        super();
        this.bitmap = drawable;
        viewWidth = canvasWidth;
        viewHeight = canvasHeight;
        // The scale is chosen so that the displayed width equals ratio times the canvas width. For
        // example, a 540 px bitmap on a 1080 px canvas with ratio 0.5 gets scale 1.
        float scale = (float) canvasWidth / drawable.getWidth() * ratio;
        initTransform(scale);
    }

    private void initTransform(float scale) {
        // 新的贴纸, 初始化 matrix
        matrix = new Matrix();
        float bW = bitmap.getWidth();
        float bH = bitmap.getHeight();
        // The bitmap is centred first and then scaled about the canvas centre, so it stays
        // centred. Doing it the other way round would scale the offset as well.
        matrix.postTranslate((viewWidth >> 1) - bW / 2, (viewHeight >> 1) - bH / 2);
        matrix.postScale(scale, scale, viewWidth >> 1, viewHeight >> 1);
        super.scale = scale;
        this.points = new float[]{0, 0, bW, 0, bW, bH, 0, bH, bW / 2, bH / 2};
    }

    public static boolean isNumeric(String str) {
        // A path made only of digits is treated as a resource id.
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public ImageSticker copy() {
        ImageSticker copy = new ImageSticker();
        // The bitmap and matrix are duplicated. The points array is passed by reference, so both
        // stickers hold the same array until either one replaces it. path and locked are not
        // carried over.
        copy.setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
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

    public String getPath() {
        return path;
    }

    /**
     * 按 path 重新加载位图：纯数字为资源 id，否则为文件路径
     */
    public void reload() {
        if (isNumeric(path)) {
            bitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), Integer.valueOf(path));
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        // The matrix becomes identity, so the reloaded bitmap is placed at the canvas origin with
        // no transform.
        matrix = new Matrix();
        updateBounds();
    }

    public void updateBounds() {
        float bW = bitmap.getWidth();
        float bH = bitmap.getHeight();
        // Layout: four corners as x,y pairs (top-left, top-right, bottom-right, bottom-left)
        // followed by the centre.
        this.points = new float[]{0, 0, bW, 0, bW, bH, 0, bH, bW / 2, bH / 2};
    }

    public boolean isLocked() {
        return locked;
    }
}
