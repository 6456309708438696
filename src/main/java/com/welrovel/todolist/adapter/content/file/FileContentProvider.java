/*
 * Shared binding and transfer logic for file items, with subclasses supplying the view type and
 * layout. Each bind compares the local file with the stored remote path. A local file without a
 * remote path shows the upload button, and uploads at once when automatic upload is on. A remote
 * path without a local file shows a download button. Uploads go through a size check, optional
 * Luban compression of non-GIF images, and then OssFileManager. A successful transfer updates the
 * content and notifies its item, so the next bind shows the new state. The `uploading` set is
 * shared by all binds and keeps automatic uploads from starting twice for the same object.
 */
package com.welrovel.todolist.adapter.content.file;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import androidx.annotation.NonNull;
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
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.BaseFileContent;
import com.welrovel.todolist.manager.OssFileManager;
import com.welrovel.todolist.popup.file.FileEditPopup;
import com.welrovel.todolist.utils.FileTypeUtils;
import com.welrovel.todolist.view.AdCircleProgress;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import config.AppConfig;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FileContentProvider extends BaseItemProvider<BaseContent> {
    /**
     * Identity-based, so membership follows the object reference, not equals. The same content
     * object re-bound while scrolling is not uploaded again, while two distinct objects with equal
     * fields are tracked separately.
     */
    private final Set<BaseFileContent> uploading = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseContent data) {
        BaseFileContent fileContent = (BaseFileContent) data;
        AdCircleProgress uploadProgress = helper.findView(R.id.upload_progress);
        // 文件是否存在
        File file = new File(fileContent.getLocalPath());
        // Existence of the local file picks the branch: upload when it exists, download when it
        // does not.
        if (file.exists()) {
            // 文件存在检查是否有 remotePath，没有，需要上传
            if (TextUtils.isEmpty(fileContent.getRemotePath())) {
                // 显示按钮
                helper.setVisible(R.id.file_upload_layout, true);
                helper.setVisible(R.id.file_upload, true);
                // The progress ring stays hidden until a transfer actually starts.
                helper.setGone(R.id.upload_progress, true);
                // With auto upload on, a bind of an unsynced file starts an upload unless one is already running.
                if (ConfigSettingCloudAction.isUploadAuto()) {
                    // 自动上传
                    if (uploading.add(fileContent)) {
                        // add returns false when the object is already in the set, so a rebind
                        // during an upload starts nothing. Each completion or failure path removes
                        // the entry again.
                        uploadWithCompress(helper.getLayoutPosition(), helper.findView(R.id.file_upload), uploadProgress, fileContent);
                    }
                } else {
                    // Manual mode shows the upload icon because the same button also serves
                    // downloads with a different image.
                    helper.setImageResource(R.id.file_upload, R.mipmap.ic_file_upload);
                    // 设置手动点击上传监听
                    helper.findView(R.id.file_upload).setOnClickListener(v -> onUploadClick(helper, uploadProgress, fileContent, v));
                    // 提示设置
                    if (!ConfigSettingAction.isFileUploadTip()) {
                        // 记录已提醒
                        ConfigSettingAction.setFileUploadTip(true);
                        // The tip flag is saved before the dialog appears, so it is shown at most
                        // once. Confirming with isSet true starts an upload for this item.
                        FileUploadTipDialog.newInstance()
                                .setListener(isSet -> onUploadTipConfirmed(helper, uploadProgress, fileContent, isSet))
                                .show(((AppCompatActivity) ActivityUtils.getTopActivity()).getSupportFragmentManager(), "tip");
                    }
                }
            } else {
                // 不显示按钮
                helper.setGone(R.id.file_upload_layout, true);
            }
        } else {
            // With no local file and no remote path, neither branch runs and the upload layout's
            // visibility is not set here.
            if (!TextUtils.isEmpty(fileContent.getRemotePath())) {
                // 显示按钮，下载文件
                helper.setVisible(R.id.file_upload_layout, true);
                helper.setVisible(R.id.file_upload, true);
                helper.setGone(R.id.upload_progress, true);
                helper.setImageResource(R.id.file_upload, R.mipmap.ic_file_download);
                // 设置手动点击下载监听
                helper.findView(R.id.file_upload).setOnClickListener(v -> onDownloadClick(helper, uploadProgress, fileContent, v));
            }
        }
        // 文件大小
        helper.setText(R.id.file_size, Formatter.formatFileSize(getContext(), file.length()));
        // 文件名称
        helper.setText(R.id.file_name, file.getName());
        // 更多设置
        helper.findView(R.id.file_more).setOnClickListener(v -> onMoreClick(fileContent, helper, v));
    }

    /**
     * 更多设置点击处理
     */
    private void onMoreClick(BaseFileContent fileContent, BaseViewHolder helper, View v) {
        // The popup opens only while the adapter is editable; otherwise the click does nothing.
        if (((ContentEditorAdapter)getAdapter()).isEditable()) {
            FileEditPopup fileEditPopup = new FileEditPopup(fileContent, this, helper.getLayoutPosition());
            // When the popup reports back, the item at the holder's current position is removed
            // from the adapter.
            fileEditPopup.setListener(() -> refreshItem(helper));
            fileEditPopup.show(helper.findView(R.id.file_more));
        }
    }

    /**
     * 上传按钮点击处理
     */
    private void onUploadClick(BaseViewHolder helper, AdCircleProgress uploadProgress,
                               BaseFileContent fileContent, View v) {
        uploadWithCompress(helper.getLayoutPosition(), helper.findView(R.id.file_upload), uploadProgress, fileContent);
    }

    /**
     * 上传提示对话框回调
     * @param helper BaseViewHolder
     * @param uploadProgress 进度view
     * @param fileContent 文件内容
     * @param isSet 为 true 时上传
     */
    private void onUploadTipConfirmed(BaseViewHolder helper, AdCircleProgress uploadProgress,
                                      BaseFileContent fileContent, boolean isSet) {
        if (isSet) {
            uploadWithCompress(helper.getLayoutPosition(), helper.findView(R.id.file_upload), uploadProgress, fileContent);
        }
    }

    /**
     * 下载按钮点击处理
     */
    private void onDownloadClick(BaseViewHolder helper, AdCircleProgress uploadProgress,
                                 BaseFileContent fileContent, View v) {
        downloadFile(helper.getLayoutPosition(), helper.findView(R.id.file_upload), uploadProgress, fileContent);
    }

    /**
     * 刷新操作
     */
    private void refreshItem(BaseViewHolder helper) {
        // getLayoutPosition is read at call time, so it follows moves made after the bind.
        getAdapter().removeAt(helper.getLayoutPosition());
    }


    /**
     * 文件上传
     * @param position pos
     * @param fileContent FileContent
     */
    public void uploadWithCompress(int position, View uploadFileView, AdCircleProgress uploadProgress,
                                    BaseFileContent fileContent) {
        // 文件大小超过20MB，且非图片或图片为GIF
        File file = new File(fileContent.getLocalPath());
        // The limit is 20*1024*1024 = 20,971,520 bytes. It applies to non-images and GIFs only, so
        // a 25 MB PDF or GIF is refused while a 25 MB JPEG continues to compression. A refused
        // file restores the button and leaves the uploading set.
        if (file.length() > 20*1024*1024 &&
                (!FileTypeUtils.isImage(fileContent.getLocalPath()) || file.getPath().toLowerCase().endsWith(".gif"))) {
            ToastUtils.showShort(R.string.large_file_tip);
            uploadFileView.setVisibility(View.VISIBLE);
            uploading.remove(fileContent);
            return;
        }
        // 显示进度条
        uploadProgress.setAdProgress(0);
        uploadProgress.setVisibility(View.VISIBLE);
        uploadFileView.setVisibility(View.GONE);

        // 压缩图片
        // 不压缩 GIF 图片
        boolean compress = FileTypeUtils.isImage(fileContent.getLocalPath())
                && !file.getPath().toLowerCase().endsWith(".gif");


        // The GIF test is repeated here because the size check above also lets small GIFs through.
        if (compress) {
            String importDir = AppConfig.importDir;
            FileUtils.createOrExistsDir(importDir);
            // ignoreBy receives the compress-size setting times 1024, truncated to int, e.g. 1.5
            // gives 1536. The GIF filter is a second guard on the same rule.
            Luban.with(getContext()).load(file.getPath())
                    .ignoreBy((int) (ConfigSettingCloudAction.getImageCompressSize() * 1024.0))
                    .setTargetDir(importDir)
                    .filter(FileContentProvider::isCompressible)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onSuccess(File file) {
                            // The compressed file is uploaded, but the remote name is still built
                            // from the original local file name.
                            uploadFile(position, file, uploadFileView, uploadProgress, fileContent);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Dropping the entry lets a later bind retry the automatic upload.
                            uploading.remove(fileContent);
                            ToastUtils.showShort(context.getString(R.string.compress_error, e.getMessage()));
                        }

                        @Override
                        public void onStart() {
                        }
                    }).launch();
        } else {
            uploadFile(position, file, uploadFileView, uploadProgress, fileContent);
        }

    }

    /**
     * 上传文件
     * @param position position
     * @param file 文件
     * @param uploadProgress 进度View
     * @param fileContent FileContent
     */
    private void uploadFile(int position, File file, View uploadFileView,
                            AdCircleProgress uploadProgress, BaseFileContent fileContent) {
        // 目标文件
        String remoteDir = MyApplication.getInstance().getCurrentUser().getUserId() + "/"
                + System.currentTimeMillis() + new File(fileContent.getLocalPath()).getName();
        // 上传
        OssFileManager.getInstance().upload(getContext(), remoteDir, file.getPath(),
                new OssFileManager.TransferCallback() {
                    @Override
                    public void onSuccess(String remotePath) {
                        // Setting the remote path before notifying means the rebind sees a
                        // non-empty path and hides the upload layout. The position is the one
                        // captured when the upload began.
                        fileContent.setRemotePath(remotePath);
                        uploading.remove(fileContent);
                        getAdapter().notifyItemChanged(position);
                    }

                    @Override
                    public void onFailure() {
                        // Clearing the entry and restoring the button allow either a manual or an
                        // automatic retry.
                        uploading.remove(fileContent);
                        ToastUtils.showShort(R.string.upload_failed);
                        uploadProgress.setVisibility(View.GONE);
                        uploadFileView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Progress values from the transfer callback go straight to the ring.
                        uploadProgress.setAdProgress(progress);
                    }
                });
    }

    /**
     * 下载文件
     * @param view Image View
     * @param uploadProgress Progress
     * @param fileContent FileContent
     */
    public void downloadFile(int position, View view, AdCircleProgress uploadProgress,
                             BaseFileContent fileContent) {
        // 显示进度条
        uploadProgress.setAdProgress(0);
        uploadProgress.setVisibility(View.VISIBLE);
        // The download or upload button is hidden while the ring shows progress.
        view.setVisibility(View.GONE);
        // The file is written to the content's own local path, so after success the existence
        // check in convert passes.
        OssFileManager.getInstance().download(fileContent.getLocalPath(),
                fileContent.getRemotePath(), new OssFileManager.TransferCallback() {
                    @Override
                    public void onSuccess(String nextPageToken) {
                        ToastUtils.showShort(R.string.download_success);
                        // The rebind then finds both a local file and a remote path and hides the
                        // transfer layout.
                        getAdapter().notifyItemChanged(position);
                    }

                    @Override
                    public void onFailure() {
                        // On failure the ring is hidden and the button is shown again for another
                        // try.
                        uploadProgress.setVisibility(View.GONE);
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(int progress) {
                        uploadProgress.setAdProgress(progress);
                    }
                });
    }

    private static boolean isCompressible(String path) {
        // Empty or null paths are reported as not compressible.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // 不压缩 GIF 图片
        return !path.toLowerCase().endsWith(".gif");
    }
}
