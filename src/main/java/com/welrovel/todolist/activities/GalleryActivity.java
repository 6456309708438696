/*
 * Works in three steps. onCreate sets up the image grid and the hidden album list from the intent
 * extras. It then loads the images once the image permission is held, either at once or from the
 * permission request's callback. loadImages runs the folder query through DelayUtils and posts the
 * result with runOnUiThread to showFolders, which keeps the map and opens the first album. Albums
 * and images meet through imageFolders, keyed by album name: showAlbum looks up the chosen album's
 * name there to fill the grid.
 */
package com.welrovel.todolist.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.adapter.gallery.GalleryAlbumAdapter;
import com.welrovel.todolist.adapter.gallery.GalleryImageAdapter;
import com.welrovel.todolist.entity.Gallery;
import com.welrovel.todolist.manager.GalleryDataManager;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Picks images from the device's albums. Extras: "maxChoiceNum" (how many may be chosen),
 * "preview" (several are chosen with the check marks and a tap previews the image; "complete"
 * returns the chosen paths as the String[] "choiceResult"), "crop" (a single image is cropped and
 * UCrop's result is returned as is), "requestInfo" (the text of the permission request). Without
 * preview and crop a tap returns the image's "path".
 */
public class GalleryActivity extends BaseNotFullActivity {

    @BindView(R.id.gallery_list)
    RecyclerView galleryList;
    @BindView(R.id.gallery_info)
    RecyclerView galleryInfo;
    @BindView(R.id.gallery_name)
    TextView galleryName;
    @BindView(R.id.complete)
    TextView complete;

    private GalleryAlbumAdapter albumAdapter;
    private GalleryImageAdapter imageAdapter;
    private LinkedHashMap<String, List<String>> imageFolders;
    /**
     * True when several images are picked with check marks. It also decides whether the complete
     * button is shown.
     */
    private boolean selectMode;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Defaults are one image, no crop and no preview.
        int maxChoiceNum = getIntent().getIntExtra("maxChoiceNum", 1);
        boolean crop = getIntent().getBooleanExtra("crop", false);
        selectMode = getIntent().getBooleanExtra("preview", false);
        String requestInfo = getIntent().getStringExtra("requestInfo");

        // 图片列表
        galleryInfo.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new GalleryImageAdapter(new ArrayList<>(), maxChoiceNum);
        imageAdapter.setSelectMode(selectMode);
        // Cropping is offered only in single-pick mode. With preview on, crop is ignored even when
        // the caller asks for it.
        imageAdapter.setCropEnabled(crop && !selectMode);
        galleryInfo.setAdapter(imageAdapter);
        complete.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        // 相册列表，点击相册名时显示
        galleryList.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new GalleryAlbumAdapter(new ArrayList<>());
        albumAdapter.setOnItemClickListener((adapter, view, position) -> showAlbum(albumAdapter.getItem(position)));
        galleryList.setAdapter(albumAdapter);
        galleryList.setVisibility(View.GONE);

        if (PermissionManager.getInstance().hasImagePermission()) {
            loadImages();
        } else {
            // An empty or missing requestInfo falls back to the default permission text.
            // loadImages is passed as the callback that the request runs.
            PermissionManager.getInstance().requestImagePermission(this,
                    TextUtils.isEmpty(requestInfo) ? getString(R.string.permission_image_tip) : requestInfo,
                    this::loadImages);
        }
    }

    private void loadImages() {
        DelayUtils.execute(() -> {
            LinkedHashMap<String, List<String>> folders = GalleryDataManager.getInstance().queryImageFolders(this);
            // The result is posted to the UI thread because showFolders changes adapters and
            // views.
            runOnUiThread(() -> showFolders(folders));
        });
    }

    private void showFolders(LinkedHashMap<String, List<String>> folders) {
        // The query may finish after the screen has closed; then, or when there is no result,
        // nothing is shown.
        if (isFinishing() || folders == null) {
            return;
        }
        imageFolders = folders;
        List<Gallery> galleries = GalleryDataManager.getInstance().buildGalleries(this, folders);
        albumAdapter.setNewInstance(galleries);
        // The all-images album comes first.
        if (!galleries.isEmpty()) {
            showAlbum(galleries.get(0));
        }
    }

    private void showAlbum(Gallery gallery) {
        galleryName.setText(gallery.getName());
        // An album whose name has no entry in the map, or a call made before the map is loaded,
        // shows an empty grid. The adapter gets its own copy of the list.
        List<String> images = imageFolders == null ? null : imageFolders.get(gallery.getName());
        imageAdapter.setNewInstance(images == null ? new ArrayList<>() : new ArrayList<>(images));
        // Choosing an album also closes the album list.
        galleryList.setVisibility(View.GONE);
    }

    @OnClick(R.id.gallery_name)
    void galleryChoice() {
        // Tapping the album name toggles the list open and shut.
        galleryList.setVisibility(galleryList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.complete)
    void complete() {
        List<String> paths = imageAdapter.getSelectedPaths();
        // Completing with nothing checked shows a tip and keeps the screen open.
        if (paths.isEmpty()) {
            ToastUtils.showShort(R.string.image_choice_one_tip);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("choiceResult", paths.toArray(new String[0]));
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.btn_back)
    void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop of the chosen image goes back to the caller as UCrop gave it.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (resultCode == UCrop.RESULT_ERROR && data != null) {
            Throwable cropError = UCrop.getError(data);
            ToastUtils.showShort(getString(R.string.crop_failed) + (cropError == null ? "" : cropError.getMessage()));
        }
    }
}
