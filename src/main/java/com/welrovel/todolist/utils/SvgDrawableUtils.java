package com.welrovel.todolist.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import com.welrovel.todolist.entity.PathData;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Renders SVG icon paths (the "d" data of each path with its fill colour) into a drawable.
 */
public class SvgDrawableUtils {

    private SvgDrawableUtils() {
    }

    /**
     * Draws the paths, given in a viewBox of viewportWidth by viewportHeight, scaled into a
     * width by height bitmap; null when a path cannot be parsed or a size is not positive.
     */
    public static Drawable createDrawable(Context context, int width, int height, int viewportWidth,
                                          int viewportHeight, List<PathData> paths) {
        if (width <= 0 || height <= 0 || viewportWidth <= 0 || viewportHeight <= 0 || paths == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        // Each axis scales on its own. For example, a 24 by 24 viewBox drawn into a 48 by 72
        // bitmap scales x by 2 and y by 3, so shapes stretch when the aspect ratios differ.
        matrix.setScale(width / (float) viewportWidth, height / (float) viewportHeight);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        try {
            // Paths are filled in list order, so later ones cover earlier ones.
            for (PathData pathData : paths) {
                // The path data is held as UTF-8 bytes. A path the parser returns as null is
                // skipped; one it rejects with an exception makes the whole drawable null.
                Path path = PathParser.createPathFromPathData(new String(pathData.getData(), StandardCharsets.UTF_8));
                if (path == null) {
                    continue;
                }
                path.transform(matrix);
                paint.setColor(pathData.getColor());
                canvas.drawPath(path, paint);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
