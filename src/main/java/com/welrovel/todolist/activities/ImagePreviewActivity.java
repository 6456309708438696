/*
 * Shows one image file, whose path arrives as the "path" extra, in a zoomable view, and offers
 * editing, sharing and saving to the system album. Editing hands the file to IMGEditActivity with
 * a cache path as its output. When the editor returns OK, the edited copy overwrites the original
 * and the view reloads. imageEdited records this, and both a photo tap and the back key then
 * return the path with RESULT_OK so the caller can refresh. An empty path closes the screen before
 * any views are bound.
 */
package com.welrovel.todolist.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;

import java.io.File;

import me.kareluo.imaging.IMGEditActivity;

import config.AppConfig;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewActivity extends BaseNotFullActivity {
    /**
     * Set once in onCreate; every action reads this file, and a finished edit writes back to it.
     */
    private String filePath;
    /**
     * Becomes true only after an edit has been copied back; it decides whether leaving the screen
     * reports RESULT_OK.
     */
    private boolean imageEdited = false;

    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    @BindView(R.id.photo_view)
    PhotoView photoView;

    // Target file for the image editor, keeping the source image's format
    private String getEditedImagePath(String path) {
        String cacheDir = AppConfig.photoCacheDir;
        // The directory is created if it is missing, so the editor has somewhere to write its
        // output.
        FileUtils.createOrExistsDir(cacheDir);
        // The editor always writes to one fixed name, so each edit overwrites the previous cache
        // file. For example, "/x/photo.PNG" lowercases to end in "png" and maps to imageEdit.png;
        // any other path maps to imageEdit.jpg.
        if (path.toLowerCase().endsWith("png")) {
            return cacheDir + "imageEdit.png";
        }
        return cacheDir + "imageEdit.jpg";
    }

    private void loadImage() {
        // The file's last-modified time is part of Glide's cache key, so a reload after the file
        // changes fetches fresh pixels instead of a cached image.
        Glide.with(this).load(this.filePath).signature(new ObjectKey(new File(this.filePath).lastModified())).into(this.photoView);
        this.photoView.setOnPhotoTapListener((view, x, y) -> onPhotoTap(view, x, y));
        // Only on API 35 and later is the bottom padding applied through an insets listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(this.parentLayout, (view, insets) -> applyInsets(view, insets));
        }
    }

    /**
     * A tap on the photo closes the preview. The result is set before finish so it reaches the
     * caller. x and y are not used.
     */
    private void onPhotoTap(View view, float x, float y) {
        if (this.imageEdited) {
            Intent intent = new Intent();
            intent.putExtra("path", this.filePath);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        this.parentLayout.setPadding(0, 0, 0, BarUtils.getNavBarHeight());
        // Returning CONSUMED stops the insets from being passed on to child views.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_image_preview;
    }

    @OnClick({R.id.image_edit})
    void imageEdit() {
        Intent intent = new Intent(this, IMGEditActivity.class);
        try {
            intent.putExtra("IMAGE_PATH", this.filePath);
            intent.putExtra("IMAGE_SAVE_PATH", getEditedImagePath(this.filePath));
            // onActivityResult matches request code 13 to pick up the edited file.
            startActivityForResult(intent, 13);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.image_share})
    void imageShare() {
        // A missing file produces a toast instead of a share intent.
        if (new File(this.filePath).exists()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", UriUtils.file2Uri(new File(this.filePath)));
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
            return;
        }
        ToastUtils.showShort(R.string.image_not_exist);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 13 && resultCode == RESULT_OK) {
            // This is the same cache path passed to the editor, so the editor's output is copied
            // over the original file. The reload then uses the new modification time as its
            // signature.
            FileUtils.copy(getEditedImagePath(this.filePath), this.filePath);
            Glide.with(this).load(this.filePath).signature(new ObjectKey(new File(this.filePath).lastModified())).into(this.photoView);
            this.imageEdited = true;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The path comes only from the launching intent; an empty or missing value ends the
        // activity at once.
        this.filePath = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(this.filePath)) {
            ToastUtils.showShort(R.string.image_not_exist);
            finish();
        } else {
            // Views are bound, and loadImage runs, only when a path is present.
            ButterKnife.bind(this);
            loadImage();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // The result must be set before super handles the back key and finishes the activity, or
        // the caller would not see the edit.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.imageEdited) {
            Intent intent = new Intent();
            intent.putExtra("path", this.filePath);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @OnClick({R.id.save_local})
    void saveLocal() {
        File file = new File(this.filePath);
        if (file.exists()) {
            File savedFile;
            // The album copy keeps the source format: a path ending in "png" in any case is saved
            // as PNG, and anything else is encoded as JPEG.
            if (this.filePath.toLowerCase().endsWith("png")) {
                savedFile = ImageUtils.save2Album(ImageUtils.getBitmap(file), Bitmap.CompressFormat.PNG);
            } else {
                savedFile = ImageUtils.save2Album(ImageUtils.getBitmap(file), Bitmap.CompressFormat.JPEG);
            }
            if (savedFile != null && savedFile.exists()) {
                // A media scan is requested so the saved file shows up in gallery apps.
                FileUtils.notifySystemToScan(savedFile);
                ToastUtils.showShort(R.string.save_to_gallery_tip);
                return;
            } else {
                ToastUtils.showShort(R.string.save_failed);
                return;
            }
        }
        ToastUtils.showShort(R.string.image_not_exist);
    }
}
