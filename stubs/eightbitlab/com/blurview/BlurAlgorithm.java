/*
 * Replacement for BlurView (eightbitlab.com.blurview), which is not served: written from the
 * app's own calls. How a BlurView blurs what lies behind it.
 */
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/**
 * Blurs the downscaled copy of the content behind a {@link BlurView}. The default is a box blur
 * in plain code, run three times (close to a Gaussian blur), so it works on every API level.
 */
public interface BlurAlgorithm {

    /**
     * Blurs the bitmap in place with the given radius in its own pixels and returns it.
     */
    default Bitmap blur(Bitmap bitmap, float radius) {
        // In the library this method has no body and every algorithm brings its own.
        int r = Math.round(radius);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (r < 1 || width == 0 || height == 0) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[pixels.length];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, 1, width);
            boxBlur(buffer, pixels, height, width, r, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One pass of a box blur along one axis: each of the {@code lines} lines of {@code length}
     * pixels (a pixel {@code step} apart, lines {@code lineStep} apart) becomes the running mean
     * over the 2r + 1 pixels around each pixel, edges repeated.
     */
    static void boxBlur(int[] src, int[] dst, int length, int lines, int r, int step, int lineStep) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0;
            int red = 0;
            int green = 0;
            int blue = 0;
            for (int i = -r; i <= r; i++) {
                int c = src[start + Math.min(Math.max(i, 0), length - 1) * step];
                a += c >>> 24;
                red += (c >> 16) & 0xFF;
                green += (c >> 8) & 0xFF;
                blue += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (a / window) << 24 | (red / window) << 16
                        | (green / window) << 8 | (blue / window);
                int out = src[start + Math.max(i - r, 0) * step];
                int in = src[start + Math.min(i + r + 1, length - 1) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                green += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                blue += (in & 0xFF) - (out & 0xFF);
            }
        }
    }
}
