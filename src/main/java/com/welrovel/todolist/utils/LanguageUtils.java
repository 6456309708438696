package com.welrovel.todolist.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;

import java.io.File;
import java.util.Locale;

/**
 * Small device and locale helpers: whether the app speaks Chinese, loading avatars and covers with
 * Glide, the camera output file, the store page, haptic feedback and the ringer state.
 */
public class LanguageUtils {

    /**
     * Path of the file the last camera intent was told to write.
     */
    private static String photoPath;

    private LanguageUtils() {
    }

    // ------------------------------------------------------------------ language

    /**
     * True when the device language is Chinese.
     */
    public static boolean isChinese() {
        // Only the language code is compared, so zh-CN, zh-TW and zh-HK all count as Chinese.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isChineseLanguage() {
        return isChinese();
    }

    /**
     * Android release of the device ("14").
     */
    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    // ------------------------------------------------------------------ images

    /**
     * Loads an avatar URL into the view (an ImageView; other views are left alone).
     */
    public static void loadAvatar(Context context, String url, View view) {
        // Views other than ImageView are skipped silently, with no error.
        if (!(view instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) view;
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL shows the launcher icon without starting a Glide request.
            imageView.setImageResource(R.mipmap.ic_launcher);
            return;
        }
        // The application context ties the request to the app's lifecycle, not to the screen's, so
        // it is not paused or cleared with the screen.
        Glide.with(context.getApplicationContext()).load(url).placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher).into(imageView);
    }

    public static void loadImage(Context context, String url, View view) {
        loadAvatar(context, url, view);
    }

    /**
     * Loads a theme cover URL into the view.
     */
    public static void loadCover(String url, ImageView imageView) {
        Glide.with(imageView.getContext().getApplicationContext()).load(url).into(imageView);
    }

    // ------------------------------------------------------------------ camera

    /**
     * A new file for the camera to write, handed out as a content URI (the app's FileProvider,
     * authority "&lt;package&gt;.fileprovider"); its path is kept for {@link #getPhotoPath()}.
     */
    public static Uri getCameraOutputUri(Context context) {
        // The app-specific external directory needs no storage permission. It is null when
        // external storage is unavailable, and then internal storage is used.
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // Kept in a static field, so only the latest capture is tracked; each call replaces the
        // path of the one before.
        photoPath = file.getAbsolutePath();
        try {
            // The authority must equal the FileProvider authority declared in the manifest.
            // IllegalArgumentException is thrown when the file lies outside the provider's
            // configured paths.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    /**
     * Path of the last photo taken through {@link #getCameraOutputUri(Context)}, null when the
     * camera wrote nothing.
     */
    public static String getPhotoPath() {
        if (photoPath == null) {
            return null;
        }
        File file = new File(photoPath);
        // A cancelled capture leaves the file missing or empty, and that reads as null.
        return file.exists() && file.length() > 0 ? photoPath : null;
    }

    public static String getTakePhotoPath() {
        return getPhotoPath();
    }

    // ------------------------------------------------------------------ store page

    /**
     * Opens the app's page in the installed app store.
     */
    public static void openMarketComment(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            com.blankj.utilcode.util.ToastUtils.showShort("No app store found");
        }
    }

    public static void goToEvaluate(Context context) {
        openMarketComment(context);
    }

    // ------------------------------------------------------------------ feedback and sound

    /**
     * Short haptic tick on the view (long-press feedback).
     */
    public static void vibrate(View view) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }

    public static void performHaptic(View view) {
        vibrate(view);
    }

    /**
     * True when the ringer is in normal mode (neither silent nor vibrate-only).
     */
    public static boolean isSoundOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A missing AudioManager is treated as sound on.
        return audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public static boolean isSoundEnabled(Context context) {
        return isSoundOn(context);
    }

    /**
     * Length in milliseconds of a reminder sound: a bundled "voice/..." asset or a file path;
     * 0 when it cannot be read.
     */
    public static long getAudioDuration(String source) {
        if (TextUtils.isEmpty(source)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Bundled sounds are read through a descriptor with offset and length because they sit
            // inside the APK. openFd fails on a compressed asset, and that failure returns 0.
            if (source.startsWith("voice/")) {
                try (AssetFileDescriptor fd = MyApplication.getInstance().getAssets().openFd(source)) {
                    retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            } else {
                retriever.setDataSource(source);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a string of milliseconds.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            // Any failure counts as 0 length, including a bad path, an unreadable file or a value
            // that does not parse.
            return 0;
        } finally {
            try {
                // The retriever is released on every path, and a failure to release is ignored.
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }
}
