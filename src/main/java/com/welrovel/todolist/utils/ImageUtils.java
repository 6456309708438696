/*
 * Decodes, resizes, flips, pads and recolours Bitmaps, and fills ImageViews from a single "logo"
 * string whose prefix picks the source: a relative server icon path, an https URL, a project image
 * under the app files directory, an absolute private-file path, or else a mipmap resource name.
 * Several transforms recycle the Bitmap they are given, so callers must switch to the returned
 * instance. Project images missing on disk are downloaded through OssFileManager to the same path
 * and then shown with Glide, so a later call finds the file locally. scaleToFitWithBorder chains
 * its scaled result into padBitmapBorder.
 */
package com.welrovel.todolist.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.manager.OssFileManager;

import java.io.File;

import skin.support.content.res.SkinCompatResources;
import config.AppConfig;

public class ImageUtils {

    // 图片扩展一个像素
    public static Bitmap padBitmapBorder(Bitmap src) {
        // Returns a new bitmap 2 px larger in each dimension with the source drawn at (1,1),
        // leaving a transparent one-pixel frame; for example 100x50 becomes 102x52. The source is
        // not recycled.
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap padded = Bitmap.createBitmap(w + 2, h + 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(padded);
        canvas.drawBitmap(src, 1, 1, null);
        return padded;
    }

    /**
     * Two-pass decode that returns null for an empty path, for a file whose bounds cannot be read,
     * or on OutOfMemoryError.
     */
    public static Bitmap decodeSampledBitmap(String filePath,
                                             int minWidth,
                                             long maxPixels) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // ① 仅读尺寸
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);

        int origW = opts.outWidth;
        int origH = opts.outHeight;
        if (origW <= 0 || origH <= 0) return null;

        /* ----------------- 先把 sampleSize 调到满足 minWidth ----------------- */
        int sampleSize = 1;
        // Doubles the sample size while the decoded width would still be at least minWidth; for
        // example origW 4000 and minWidth 900 gives 2 (2000), then 4 (1000), and stops before 8
        // (500). A minWidth of 0 or less skips this loop.
        while (minWidth > 0 && origW / (sampleSize * 2) >= minWidth) {
            sampleSize *= 2;          // 1→2→4→8...
        }

        /* ----------------- 再继续增大 sampleSize，直到像素 ≤ 4 × maxPixels ----------------- */
        while ((long) (origW / sampleSize) * (origH / sampleSize) > 4 * maxPixels) {
            sampleSize *= 2;
        }

        // ② 真正解码
        opts.inJustDecodeBounds = false;
        // The options object from the bounds pass is reused, so only these two fields change for
        // the real decode.
        opts.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(filePath, opts);
        } catch (OutOfMemoryError oom) {
            return null;
        }
    }

    /**
     * Mirrors around the vertical axis and recycles the input, so the caller must use only the
     * returned bitmap.
     */
    public static Bitmap flipBitmapHorizontal(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postScale(-1, 1); // 水平翻转
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return flipped;
    }

    /**
     * 获取ImageView中mipmap下指定image的id, 相当于不以R.mipmap.前缀加载
     *
     * @param context   上下文
     * @param imageName 图片名称
     * @return 图片id
     */
    public static int getMipmapId(Context context, String imageName) {
        // getIdentifier returns 0 when no mipmap of that name exists in the app package.
        return context.getResources().getIdentifier(imageName, "mipmap", context.getPackageName());
    }

    /**
     * 兼容各种加载方式的统一加载封装
     *
     * @param image ImageView控件
     * @param logo  图标
     */
    public static void loadImage(Context context, ImageView image, String logo) {
        // Clears any tint left from an earlier load into the same view, so only the branches that
        // set it again end up tinted.
        image.setImageTintList(null);
        if (TextUtils.isEmpty(logo)) {
            return;
        }
        // 服务器上的相对路径图标
        if (logo.startsWith("icon/")) {
            // Relative "icon/" paths are resolved against the release image host. The prefix
            // checks run in order and each branch returns.
            Glide.with(context).load(HttpManager.getReleaseImageHost() + logo).fitCenter().into(image);
            return;
        }
        // 网络图片，内置项目图标需要着色
        if (logo.startsWith("https://")) {
            Glide.with(context).load(logo).fitCenter().into(image);
            // Only ic_project_*.png icons on these two hosts are tinted with the skin's primary
            // colour; other https images keep their own colours.
            if ((logo.startsWith("https://www.icons-one.example/images/icon/ic_project_")
                    || logo.startsWith("https://www.icons-two.example/images/icon/ic_project_")) && logo.endsWith(".png")) {
                image.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(context, R.color.colorPrimary)));
            }
            return;
        }
        // 如果存在项目图标
        if (logo.startsWith("projectImage/")) {
            loadProjectImage(context, image, logo);
            return;
        }
        // 如果是应用私有目录中的图片
        if (logo.startsWith(MyApplication.getInstance().getFilesDir().getAbsolutePath())) {
            File file = new File(logo);
            if (file.exists()) {
                image.setImageURI(UriUtils.file2Uri(file));
            }
        } else {
            // Any other string is treated as a mipmap name and tinted with the skin's primary
            // colour.
            image.setImageResource(getMipmapId(context, logo));
            image.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(context, R.color.colorPrimary)));
        }
    }

    public static void loadProjectImage(Context context, ImageView image, String relativePath) {
        // The local path is also the download target, so after one successful download later calls
        // take the existing-file branch.
        String path = AppConfig.filesDir + "/" + relativePath;
        File file = new File(path);
        if (file.exists()) {
            image.setImageURI(UriUtils.file2Uri(file));
        } else {
            // 本地不存在时先下载，完成后再加载
            OssFileManager.getInstance().downloadFile(path, relativePath,
                    new OssFileManager.TransferCallback() {
                        @Override
                        public void onSuccess(String oosPath) {
                            // Glide will not start a load for a destroyed Activity, so the
                            // callback returns early. Non-Activity contexts skip this check.
                            if (context instanceof Activity) {
                                if (((Activity) context).isDestroyed()) {
                                    return;
                                }
                            }
                            Glide.with(context).load(path).fitCenter().into(image);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        // Failures and progress are ignored, so the view keeps whatever it showed
                        // before.
                        @Override
                        public void onFailure() {

                        }
                    }
            );
        }
    }

    /**
     * Unlike loadImage, this neither clears nor sets a tint, so any earlier tint stays.
     */
    public static void loadMipmapImage(Context context, ImageView image, String logo) {

        image.setImageResource(getMipmapId(context, logo));
    }

    public static Bitmap scaleToWidth(Bitmap origin, int targetWidth) {
        int width = origin.getWidth();
        int height = origin.getHeight();

        // 计算宽度缩放比例
        float scale = (float) targetWidth / width;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 等比缩放

        Bitmap resizedBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // Recycles the original only when a distinct bitmap was produced. With filter set to
        // false, scaling is unfiltered.
        if (resizedBitmap != origin && !origin.isRecycled()) {
            origin.recycle();
        }
        return resizedBitmap;
    }

    public static Bitmap scaleToWidthFiltered(Bitmap src, int targetWidth) {
        int w = src.getWidth();
        int h = src.getHeight();
        float scale = (float) targetWidth / w;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Filtered variant of scaleToWidth that leaves src untouched, so the caller still owns it.
        return Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
    }

    public static Bitmap scaleToSize(Bitmap origin, int width, int height) {
        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleX = (float) width / originWidth;
        float scaleY = (float) height / originHeight;
        // Width and height scale independently; for example 200x100 to 100x100 uses scaleX 0.5 and
        // scaleY 1.
        matrix.postScale(scaleX, scaleY); // 按比例拉伸（不保持比例）
        return Bitmap.createBitmap(origin, 0, 0, originWidth, originHeight, matrix, true);
    }

    /**
     * 将Bitmap等比缩放至完整放入指定区域，并在四周扩展一个像素
     *
     * @param origin 原始Bitmap
     * @param width  目标宽度
     * @param height 目标高度
     * @return 缩放并扩展边框后的Bitmap，如果输入无效则返回null
     */
    public static Bitmap scaleToFitWithBorder(Bitmap origin, int width, int height) {
        if (origin == null || origin.isRecycled()) {
            return null;
        }

        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();

        // 计算缩放比例，使图片完整放入目标区域
        float scale;
        float widthRatio = (float) width / originWidth;
        float heightRatio = (float) height / originHeight;

        // 如果original的高宽比不小于目标高宽比，则按高度缩放
        if ((float) originHeight / originWidth >= (float) height / width) {
            scale = heightRatio;
        } else {
            // 否则按宽度缩放
            scale = widthRatio;
        }

        // 创建变换矩阵，使用等比缩放
        Matrix m = new Matrix();
        m.postScale(scale, scale); // 等比缩放

        // 应用变换创建新的Bitmap
        Bitmap scaledBitmap = Bitmap.createBitmap(
                origin, 0, 0, originWidth, originHeight, m, true);
        return padBitmapBorder(scaledBitmap);
    }

    public static Bitmap scaleToFit(Bitmap origin, int maxWidth, int maxHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();

        float scaleW = (float) maxWidth / width;
        float scaleH = (float) maxHeight / height;
        // The smaller ratio makes the whole image fit; for example 400x200 into 100x100 gives
        // min(0.25, 0.5) = 0.25, or 100x50. Origin is kept and not padded.
        float scale = Math.min(scaleW, scaleH);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    }

    public static Bitmap scaleByFactor(Bitmap src, float scale) {
        // 1. 参数检查
        if (src == null || src.isRecycled() || scale == 1f) {
            // Returns the same instance when nothing is scaled, so callers cannot assume they own
            // a new bitmap.
            return src;          // 不需要缩放，直接返回原图
        }

        int w = src.getWidth();
        int h = src.getHeight();

        // 2. 创建矩阵并缩放
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // 3. 生成缩放后的位图（filter=true 启用过滤）
        Bitmap scaled = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);

        // 4. 确保可再次编辑
        if (!scaled.isMutable()) {
            // If the copy fails, the immutable scaled bitmap is returned. The intermediate is
            // recycled only when it is not the caller's src.
            Bitmap mutable = scaled.copy(Bitmap.Config.ARGB_8888, true);
            if (mutable != null) {
                if (scaled != src && !scaled.isRecycled()) {
                    scaled.recycle();
                }
                scaled = mutable;
            }
        }
        return scaled;
    }

    /**
     * Paints into fade in place, so fade must be mutable; SRC_IN keeps each pixel's alpha and
     * replaces its colour. Both gradient stops are targetColor, so the fill is one solid colour,
     * and the same bitmap is returned.
     */
    public static Bitmap applyFadeGradient(Bitmap fade, int targetColor) {
        int color = targetColor;
        int[] color2 = {color, color};

        int width = fade.getWidth();
        int height = fade.getHeight();

        Canvas canvas = new Canvas(fade);
        Paint paint = new Paint();

        LinearGradient gradient = new LinearGradient(
                0, 0, width, height,
                color2, null,
                Shader.TileMode.CLAMP
        );

        paint.setShader(gradient);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, width, height, paint);
        return fade;
    }

    public static void setTintColor(Context context, ImageView imageView, int colorResId) {
        // The colour resource is resolved through the skin library, so it follows the active skin.
        imageView.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(context, colorResId)));
    }


}
