package com.welrovel.todolist.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Turns a chosen picture into an icon: opens the crop screen on it with the given aspect ratio.
 * The cropped PNG comes back to the activity as the UCrop result ({@link UCrop#REQUEST_CROP},
 * {@link UCrop#getOutput}).
 */
public class IconSaveUtils {

    private IconSaveUtils() {
    }

    public static void saveIcon(Uri source, Activity activity, float aspectRatio) {
        if (source == null || activity == null) {
            return;
        }
        // The timestamp gives each crop a new file, so an earlier result is never overwritten. The
        // cache directory can be cleared by the system.
        File target = new File(activity.getCacheDir(), "icon_crop_" + System.currentTimeMillis() + ".png");
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        // A ratio of 0 or less falls back to a square crop. The result arrives in the activity's
        // onActivityResult.
        UCrop.of(source, Uri.fromFile(target))
                .withAspectRatio(aspectRatio > 0 ? aspectRatio : 1f, 1f)
                .withOptions(options)
                .start(activity);
    }
}
