package layer;

import android.graphics.Bitmap;

/**
 * One picture of an image block: the bitmap, where it sits in a layer of viewWidth by viewHeight
 * pixels, and the local and uploaded paths of its file. The points are the bitmap's corners and
 * centre; the mapped points are their places on the view.
 */
public class ImageLayer extends ImageLayerBase {

    private final int viewWidth;
    private final int viewHeight;
    private String localPath;
    private String remotePath;

    /**
     * The bitmap scaled by scale, with its top-left corner at (translateX, translateY).
     */
    public ImageLayer(Bitmap bitmap, int viewWidth, int viewHeight, float scale, float translateX, float translateY) {
        super(bitmap, scale);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Scale comes before translate, so translateX/translateY are final view pixels and are not
        // scaled.
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        // Fills the draw points at once, so mapped points are valid right after construction.
        updateDrawPoints();
    }

    /**
     * The bitmap scaled by scale and placed with equal margins above and below it in the layer
     * height, and the same margin on the left.
     */
    public ImageLayer(Bitmap bitmap, int viewWidth, int viewHeight, float scale) {
        // Margin = (viewHeight - scaled height) / 2, floored at 0, and used for both x and y. A
        // 400 px high bitmap at scale 0.5 in a 600 px layer is 200 px high, so its top-left sits
        // at (200, 200).
        this(bitmap, viewWidth, viewHeight, scale,
                Math.max(0f, (viewHeight - bitmap.getHeight() * scale) / 2f),
                Math.max(0f, (viewHeight - bitmap.getHeight() * scale) / 2f));
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public float[] getPoints() {
        return getSourcePoints();
    }

    /**
     * Only current after updateDrawPoints; call it after changing the matrix.
     */
    public float[] getMappedPoints() {
        return getDrawPoints();
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }
}
