/*
 * Binds an image row of the content editor list: it shows the images, toggles the upload, download
 * and more controls as focus changes, and picks a tip icon from whether images lack a local file
 * or a remote path. Transfers run as chains: convert resets an index and calls uploadImages or
 * downloadImages, each handles one image and calls itself again from the compression or transfer
 * callback until the index passes the list end, then refreshes the row through notifyItemChanged.
 * The indices and success flags are instance fields shared by every row this provider binds, while
 * uploading is keyed by list identity. uploadFile sends one file and feeds its result back into
 * uploadImages.
 */
package com.welrovel.todolist.adapter.content.file;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.dialog.FileUploadTipDialog;
import com.welrovel.todolist.entity.content.ImageInfo;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.ImageContent;
import com.welrovel.todolist.manager.OssFileManager;
import com.welrovel.todolist.popup.file.ImageEditPopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.view.AdCircleProgress;
import com.welrovel.todolist.view.imageStyle.ImageStyleView;
import config.AppConfig;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageContentProvider extends BaseItemProvider<BaseContent> {

    /**
     * Position in the image list that uploadImages examines next; each way of starting a pass sets
     * it to 0, and every outcome for an image increments it.
     */
    private int uploadIndex = 0;

    /**
     * Set only by uploadFile's onSuccess; read and cleared at the end of a pass to choose between
     * refreshing the row and showing the upload button again.
     */
    private boolean uploadedAny = false;

    /**
     * Position in the image list that downloadImages examines next; the tap handler and the
     * delayed start both set it to 0 before a pass.
     */
    private int downloadIndex = 0;

    /**
     * Set when at least one download in the current pass succeeded, so the row is refreshed only
     * when a local file actually arrived.
     */
    private boolean downloadedAny = false;

    /**
     * Image lists whose automatic upload pass is still running, so a rebind does not start another.
     */
    private final Set<List<ImageInfo>> uploading = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Told about focus toggles and image removal; it may be null, so each use checks it first.
     */
    private ContentEditorAdapter.ImageStyleListener contentListener;

    @Override
    public int getItemViewType() {
        return BaseContent.TYPE_IMAGE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_image_content;
    }

    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder baseViewHolder, @org.jetbrains.annotations.NotNull BaseContent baseContent) {
        // The cast relies on this provider receiving only TYPE_IMAGE items, which getItemViewType
        // declares.
        ImageContent imageContent = (ImageContent) baseContent;
        ImageStyleView imageStyleView = baseViewHolder.findView(R.id.image_content);
        imageStyleView.setHapticFeedbackEnabled(false);
        baseViewHolder.findView(R.id.parent_layout).setHapticFeedbackEnabled(false);
        // 设置图片内容
        imageStyleView.setImageContent(imageContent);
        imageStyleView.setImage(imageContent.getImageInfoList());
        // On gaining focus the more button shows, and the upload layout shows only if some image
        // has a local file but no remote path; on losing focus both are hidden again.
        imageStyleView.setFocusChangeListener(new ImageStyleView.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    baseViewHolder.setVisible(R.id.file_more, true);
                    // One image that needs uploading is enough to show the layout, so the loop
                    // stops at the first match.
                    for (ImageInfo imageInfo : imageContent.getImageInfoList()) {
                        File file = new File(imageInfo.getLocalPath());
                        if (file.exists() && TextUtils.isEmpty(imageInfo.getRemotePath())) {
                            baseViewHolder.setVisible(R.id.file_upload_layout, true);
                            break;
                        }
                    }
                } else {
                    baseViewHolder.setGone(R.id.file_upload_layout, true);
                    baseViewHolder.setGone(R.id.file_more, true);
                }
                if (contentListener != null) {
                    contentListener.onStyleViewToggled(hasFocus, imageStyleView);
                }
            }

            @Override
            public void clear() {
                if (contentListener != null) {
                    contentListener.onImageRemoved(imageStyleView, baseViewHolder.getLayoutPosition());
                }
            }
        });
        // tipDownload stays true only when no image has a local file, which includes an empty
        // list. Example: one image with only a remote path and one with neither gives upload
        // false, download true and tipDownload true, so the not-downloaded icon shows.
        boolean upload = false;
        boolean download = false;
        boolean tipDownload = true;
        boolean tipUpload = true;
        for (ImageInfo imageInfo : imageContent.getImageInfoList()) {
            File file = new File(imageInfo.getLocalPath());
            if (file.exists()) {
                if (TextUtils.isEmpty(imageInfo.getRemotePath())) {
                    upload = true;
                    tipUpload = false;
                    tipDownload = false;
                } else {
                    tipUpload = false;
                    tipDownload = false;
                }
            } else if (!TextUtils.isEmpty(imageInfo.getRemotePath())) {
                tipUpload = false;
                download = true;
            }
            // Once both kinds of work are found, nothing more can change; the image that set
            // upload has already cleared both tip flags.
            if (upload && download) {
                break;
            }
        }
        // 是否存在未上传的图片
        if (upload) {
            baseViewHolder.setVisible(R.id.file_upload_layout, true);
            AdCircleProgress adProgress = baseViewHolder.findView(R.id.upload_progress);
            // With auto upload on, a bind starts a fresh pass from index 0 unless one is already
            // running for this row's images.
            if (ConfigSettingCloudAction.isUploadAuto() && uploading.add(imageContent.getImageInfoList())) {
                // A fresh automatic pass must start from the first image with no success recorded,
                // otherwise a leftover index could skip images or a stale flag could trigger a
                // refresh.
                uploadIndex = 0;
                uploadedAny = false;
                uploadImages(baseViewHolder.getLayoutPosition(), baseViewHolder.findView(R.id.file_upload), adProgress, imageContent.getImageInfoList());
            }
            // A tap starts a pass from index 0 without checking or adding to uploading.
            baseViewHolder.findView(R.id.file_upload).setOnClickListener(v -> {
                uploadIndex = 0;
                uploadedAny = false;
                uploadImages(baseViewHolder.getLayoutPosition(), baseViewHolder.findView(R.id.file_upload), adProgress, imageContent.getImageInfoList());
            });
            // The tip dialog is shown at most once: the setting is saved before showing, so later
            // binds skip it even if the dialog is dismissed. The cast assumes the top activity is
            // an AppCompatActivity.
            if (!ConfigSettingCloudAction.isUploadAuto() && !ConfigSettingAction.isFileUploadTip()) {
                ConfigSettingAction.setFileUploadTip(true);
                FileUploadTipDialog.newInstance().setListener(confirm -> {
                    if (confirm) {
                        uploadIndex = 0;
                        uploadedAny = false;
                        uploadImages(baseViewHolder.getLayoutPosition(), baseViewHolder.findView(R.id.file_upload), adProgress, imageContent.getImageInfoList());
                    }
                }).show(((AppCompatActivity) ActivityUtils.getTopActivity()).getSupportFragmentManager(), "tip");
            }
        } else {
            baseViewHolder.setGone(R.id.file_upload_layout, true);
        }
        // 是否存在未下载的图片
        if (download) {
            baseViewHolder.setVisible(R.id.file_download_layout, true);
            AdCircleProgress adProgress = baseViewHolder.findView(R.id.download_progress);
            // A tap restarts the download pass from the first image; images already on disk are
            // skipped inside downloadImages.
            baseViewHolder.findView(R.id.file_download).setOnClickListener(v -> {
                downloadIndex = 0;
                downloadImages(baseViewHolder.getLayoutPosition(), baseViewHolder.findView(R.id.file_download), adProgress, imageContent.getImageInfoList());
            });
            // Downloads start by themselves 500 ms after binding, on every bind, from the first
            // image, so an image that failed before is tried again.
            DelayUtils.runDelayed(() -> {
                downloadIndex = 0;
                downloadImages(baseViewHolder.getLayoutPosition(), baseViewHolder.findView(R.id.file_download), adProgress, imageContent.getImageInfoList());
            }, 500);
        } else {
            baseViewHolder.setGone(R.id.file_download_layout, true);
        }
        // 显示对应提示图标
        baseViewHolder.findView(R.id.image_tip).setVisibility(View.GONE);
        if (tipDownload) {
            baseViewHolder.findView(R.id.image_tip).setVisibility(View.VISIBLE);
            baseViewHolder.setImageResource(R.id.image_tip, R.mipmap.ic_image_not_download);
        } else if (tipUpload) {
            baseViewHolder.findView(R.id.image_tip).setVisibility(View.VISIBLE);
            baseViewHolder.setImageResource(R.id.image_tip, R.mipmap.ic_image_not_upload);
        }
        // download is reassigned in the loop, so the lambda below needs this effectively final
        // copy.
        boolean hasDownload = download;
        // The first tap shows the more button and, if there is download work, hides the download
        // layout; a tap while more is visible hides both.
        baseViewHolder.findView(R.id.image_tip).setOnClickListener(v -> {
            if (baseViewHolder.findView(R.id.file_more).getVisibility() != View.VISIBLE) {
                baseViewHolder.setVisible(R.id.file_more, true);
                if (hasDownload) {
                    baseViewHolder.setGone(R.id.file_download_layout, true);
                }
            } else {
                baseViewHolder.setGone(R.id.file_download_layout, true);
                baseViewHolder.setGone(R.id.file_more, true);
            }
        });
        baseViewHolder.findView(R.id.file_more).setOnClickListener(v -> {
            // The edit popup opens only while the adapter is editable. If the popup leaves no
            // images, the row is removed through the listener; otherwise the row is rebound to
            // show the change.
            if (((ContentEditorAdapter) getAdapter()).isEditable()) {
                ImageEditPopup imageEditPopup = new ImageEditPopup(getContext(), imageContent);
                imageEditPopup.setChangeListener(() -> {
                    if (imageContent.getImageInfoList().size() == 0) {
                        if (contentListener != null) {
                            contentListener.onImageRemoved(imageStyleView, baseViewHolder.getLayoutPosition());
                        }
                    } else {
                        getAdapter().notifyItemChanged(baseViewHolder.getLayoutPosition());
                    }
                });
                imageEditPopup.showAt(baseViewHolder.findView(R.id.file_more));
            }
        });
        // Edit mode is applied on every bind, so the view follows the adapter's current state.
        imageStyleView.setCanEdit(((ContentEditorAdapter) getAdapter()).isEditable());
    }

    /**
     * Downloads, one after another, each image that has a remote path but no local file. The next
     * step starts from the transfer callback, so downloads never overlap. A failure skips that
     * image. When the list is done, the row is refreshed once if any image downloaded; after a pass
     * in which every download failed the download button comes back instead of a refresh, so no
     * rebind starts another pass at once and a tap can try again.
     */
    public void downloadImages(int layoutPosition, View uploadView, AdCircleProgress adProgress, List<ImageInfo> imageInfoList) {
        // Past the end, the pass finishes. Both branches go through View.post, so the adapter and
        // view changes run on the main thread whatever thread the callback came from.
        if (downloadIndex >= imageInfoList.size()) {
            if (downloadedAny) {
                downloadedAny = false;
                uploadView.post(() -> getAdapter().notifyItemChanged(layoutPosition));
            } else {
                uploadView.post(() -> {
                    adProgress.setVisibility(View.GONE);
                    uploadView.setVisibility(View.VISIBLE);
                });
            }
            return;
        }
        ImageInfo imageInfo = imageInfoList.get(downloadIndex);
        // Images with a local file, or with no remote path, have nothing to fetch and are stepped
        // over at once.
        if (!TextUtils.isEmpty(imageInfo.getRemotePath()) && !new File(imageInfo.getLocalPath()).exists()) {
            // The progress ring restarts at 0 and replaces the button while this image transfers.
            adProgress.setAdProgress(0);
            adProgress.setVisibility(View.VISIBLE);
            uploadView.setVisibility(View.GONE);
            OssFileManager.getInstance().downloadFile(imageInfo.getLocalPath(), imageInfo.getRemotePath(), new OssFileManager.TransferCallback() {
                @Override
                public void onFailure() {
                    // A failed image leaves downloadedAny unchanged; the pass moves on without a
                    // message.
                    downloadIndex++;
                    downloadImages(layoutPosition, uploadView, adProgress, imageInfoList);
                }

                @Override
                public void onSuccess(String remotePath) {
                    downloadedAny = true;
                    downloadIndex++;
                    downloadImages(layoutPosition, uploadView, adProgress, imageInfoList);
                }

                @Override
                public void onProgress(int progress) {
                    adProgress.setAdProgress(progress);
                }
            });
        } else {
            downloadIndex++;
            downloadImages(layoutPosition, uploadView, adProgress, imageInfoList);
        }
    }

    public void setContentListener(ContentEditorAdapter.ImageStyleListener contentListener) {
        this.contentListener = contentListener;
    }

    /**
     * Uploads, one after another, each image that exists locally but has no remote path. GIFs go
     * up as they are; other images are compressed first. Any failure shows a message and moves on
     * to the next image. When the list is done, the row is refreshed once if any image uploaded;
     * after a pass in which every upload failed the upload button comes back, so a tap can try
     * again.
     */
    public void uploadImages(int layoutPosition, View uploadView, AdCircleProgress adProgress, List<ImageInfo> imageInfoList) {
        // Dropping the list from uploading lets a later bind with auto upload start a new pass for
        // it.
        if (uploadIndex >= imageInfoList.size()) {
            uploading.remove(imageInfoList);
            if (uploadedAny) {
                uploadedAny = false;
                // 上传完成刷新数据
                uploadView.post(() -> getAdapter().notifyItemChanged(layoutPosition));
            } else {
                uploadView.post(() -> {
                    adProgress.setVisibility(View.GONE);
                    uploadView.setVisibility(View.VISIBLE);
                });
            }
            return;
        }
        ImageInfo imageInfo = imageInfoList.get(uploadIndex);
        if (TextUtils.isEmpty(imageInfo.getRemotePath()) && new File(imageInfo.getLocalPath()).exists()) {
            File file = new File(imageInfo.getLocalPath());
            // GIFs skip compression. Their size is checked against 10 * 1024 * 1024 = 10485760
            // bytes, so a 12 MB GIF shows a message and is skipped, while a 3 MB GIF is uploaded
            // as it is.
            if (file.getPath().toLowerCase().endsWith(".gif")) {
                if (file.length() > 10 * 1024 * 1024) {
                    ToastUtils.showShort(R.string.gif_large_tip);
                    uploadIndex++;
                    uploadImages(layoutPosition, uploadView, adProgress, imageInfoList);
                } else {
                    uploadFile(layoutPosition, file, uploadView, adProgress, imageInfoList, imageInfo);
                }
            } else {
                // 显示进度条
                adProgress.setAdProgress(0);
                adProgress.setVisibility(View.VISIBLE);
                uploadView.setVisibility(View.GONE);
                // 压缩图片
                if (!file.getPath().toLowerCase().endsWith(".gif")) {
                    // Compressed copies are written to AppConfig.importDir, which is created first
                    // if it does not exist.
                    String compressDir = AppConfig.importDir;
                    FileUtils.createOrExistsDir(compressDir);
                    // The ignore threshold is the setting times 1024, cast to int; for example, a
                    // setting of 0.5 gives 512. isCompressible keeps GIF paths out of compression.
                    Luban.with(getContext())
                            .load(file.getPath())
                            .ignoreBy((int) (ConfigSettingCloudAction.getImageCompressSize() * 1024.0))
                            .setTargetDir(compressDir)
                            .filter(ImageContentProvider::isCompressible)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    // The file passed here may be a compressed copy, but imageInfo
                                    // still points to the original local file, and it is that
                                    // file's name that goes into the remote object name.
                                    uploadFile(layoutPosition, file, uploadView, adProgress, imageInfoList, imageInfo);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A compression failure shows the error message and skips this
                                    // image, so it stays without a remote path for a later pass.
                                    ToastUtils.showShort(context.getString(R.string.compress_error, e.getMessage()));
                                    uploadIndex++;
                                    uploadImages(layoutPosition, uploadView, adProgress, imageInfoList);
                                }
                            }).launch();
                } else {
                    uploadFile(layoutPosition, file, uploadView, adProgress, imageInfoList, imageInfo);
                }
            }
        } else {
            uploadIndex++;
            uploadImages(layoutPosition, uploadView, adProgress, imageInfoList);
        }
    }

    /**
     * Returns false for a null or empty path or for a name ending in .gif in any case; "IMG.GIF"
     * gives false and "a.jpg" gives true.
     */
    private static boolean isCompressible(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase();
        return !lower.endsWith(".gif");
    }

    private void uploadFile(int layoutPosition, File file, View uploadView, AdCircleProgress adProgress, List<ImageInfo> imageInfoList, ImageInfo imageInfo) {
        // The remote name is the user id, a slash, the current milliseconds and the original file
        // name. Example: user "u1", time 1000 and local file "a.jpg" give "u1/1000a.jpg", so
        // repeated uploads of one file get distinct names.
        String fileName = MyApplication.getInstance().getCurrentUser().getUserId() + "/" + System.currentTimeMillis() + new File(imageInfo.getLocalPath()).getName();
        // 上传处理
        OssFileManager.getInstance().uploadFile(getContext(), fileName, file.getPath(), new OssFileManager.TransferCallback() {

            @Override
            public void onSuccess(String remotePath) {
                // 关联云路径
                imageInfo.setRemotePath(remotePath);
                uploadedAny = true;
                uploadIndex++;
                uploadImages(layoutPosition, uploadView, adProgress, imageInfoList);
            }

            @Override
            public void onFailure() {
                // The message names the file actually sent, which after compression is the copy in
                // the compress directory.
                ToastUtils.showShort(context.getString(R.string.upload_failed_with_name, file.getName()));
                uploadIndex++;
                uploadImages(layoutPosition, uploadView, adProgress, imageInfoList);
            }

            @Override
            public void onProgress(int progress) {
                // Progress values go straight to the ring shown in place of the upload button.
                adProgress.setAdProgress(progress);
            }
        });
    }
}
