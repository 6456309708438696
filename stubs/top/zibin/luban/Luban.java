/*
 * Replacement for the image compressor Luban (top.zibin.luban), which is not served: written from
 * the app's calls alone. Compresses with Android's Bitmap.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.Predicate;

/**
 * Compresses one image file into a target folder, off the main thread, and reports the new file.
 * Usage: {@code Luban.with(context).load(path).ignoreBy(kb).setTargetDir(dir).filter(filter)
 * .setCompressListener(l).launch()}.
 */
public final class Luban {

    private Luban() {
    }

    /**
     * Starts a compression request.
     */
    public static Builder with(Context context) {
        // The context is ignored in this stub; Luban keeps it to choose a cache folder when no
        // target folder is set, whereas here setTargetDir is the only way to pick the folder.
        return new Builder();
    }

    /**
     * One compression request: the image, the size under which it is left alone, the folder the
     * copy goes to, a filter and the listener.
     */
    public static final class Builder {

        /**
         * The longer side of a compressed image is brought down to at most this many pixels.
         */
        private static final int MAX_SIDE = 1920;

        private static final int JPEG_QUALITY = 80;

        private String path;

        /**
         * Starts at 0 here, so without ignoreBy only an empty file is left as it is; Luban's own
         * default is 100 KB.
         */
        private int ignoreKb;

        private String targetDir;

        /**
         * A java.util.function.Predicate here, where Luban takes its own CompressionPredicate
         * type.
         */
        private Predicate<String> filter;

        private OnCompressListener listener;

        private Builder() {
        }

        /**
         * Loads the image file to compress.
         */
        public Builder load(String path) {
            this.path = path;
            return this;
        }

        /**
         * Leaves a file of at most this many KB as it is.
         */
        public Builder ignoreBy(int kb) {
            this.ignoreKb = kb;
            return this;
        }

        /**
         * Sets the folder that the compressed copy is written to (it must exist).
         */
        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /**
         * Sets the filter: a path it answers false for is left as it is.
         */
        public Builder filter(Predicate<String> filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Launches the compression on a background thread; the listener hears of it on the main
         * thread.
         */
        public void launch() {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onStart();
                }
            });
            new Thread(() -> {
                try {
                    File result = compress();
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    });
                }
            }, "luban-compress").start();
        }

        /**
         * Scales the image down by a power of two until its longer side is at most MAX_SIDE,
         * turns it upright as its EXIF orientation says, and writes it to the target folder: PNG
         * for a .png file, JPEG otherwise.
         */
        private File compress() throws IOException {
            File source = new File(path);
            if (!source.isFile()) {
                throw new IOException("Image not found: " + path);
            }
            if ((filter != null && !filter.test(path)) || source.length() <= ignoreKb * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("Not an image: " + path);
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode image: " + path);
            }
            bitmap = rotateUpright(bitmap);
            boolean png = path.toLowerCase().endsWith(".png");
            File target = new File(targetDir, System.currentTimeMillis() + (png ? ".png" : ".jpg"));
            try (OutputStream out = new FileOutputStream(target)) {
                // Quality 80 and the halving down to MAX_SIDE are this stub's own; Luban uses
                // quality 60 and its own rule for the sample size.
                if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    throw new IOException("Cannot write image: " + target);
                }
            } finally {
                bitmap.recycle();
            }
            return target;
        }

        private Bitmap rotateUpright(Bitmap bitmap) {
            int degrees;
            try {
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                    default:
                        return bitmap;
                }
            } catch (IOException e) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        }
    }
}
