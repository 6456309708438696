package layer;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap placed on a canvas by a matrix. The source points are the bitmap's corners and centre
 * in its own pixels (top-left, top-right, bottom-right, bottom-left, centre, as x/y pairs); the
 * draw points are the same points mapped through the matrix onto the canvas.
 */
public class ImageLayerBase {

    protected final Bitmap bitmap;
    protected final Matrix matrix = new Matrix();
    protected final float[] sourcePoints;
    /**
     * Ten floats: five x/y pairs in the same order as sourcePoints.
     */
    protected final float[] drawPoints = new float[10];
    protected float scale;

    public ImageLayerBase(Bitmap bitmap, float scale) {
        this.bitmap = bitmap;
        // Scale is a plain field. setScale does not touch the matrix, so callers keep the two in
        // step.
        this.scale = scale;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // A 100 x 50 bitmap gives {0,0, 100,0, 100,50, 0,50, 50,25}.
        sourcePoints = new float[]{0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        // The live matrix: changes to it show when drawing, but draw points lag until
        // updateDrawPoints.
        return matrix;
    }

    /**
     * The nine values of the matrix (see {@link Matrix#getValues(float[])}).
     */
    public float[] getMatrixValues() {
        // A new array on each call; writing to it does not change the matrix.
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float[] getSourcePoints() {
        return sourcePoints;
    }

    /**
     * Canvas positions of the source points, as last mapped.
     */
    public float[] getDrawPoints() {
        return drawPoints;
    }

    /**
     * Maps the source points through the current matrix into the draw points.
     */
    public void updateDrawPoints() {
        matrix.mapPoints(drawPoints, sourcePoints);
    }
}
