/*
 * Moves files between local storage and an Alibaba Cloud OSS bucket, and keeps the server's record
 * of used cloud storage up to date. Three OSS clients (download, upload and normal) are created
 * lazily on a background thread, each with its own credential-provider tag. Every public entry
 * point either uses the existing client or creates it first and continues from the init callback.
 * Transfers go through putObject and downloadObject, which report back through TransferCallback.
 * Member uploads and deletions also call HttpManager.storeOption and save a FileOption record
 * locally when that call fails. Deletion is skipped while more than one task content still refers
 * to the same object key.
 */
package com.welrovel.todolist.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.action.FileOptionAction;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.entity.FileOption;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.StoreInfo;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.utils.DelayUtils;

import java.io.File;
import java.io.FileOutputStream;

import config.AppConfig;

import oss.OssCredentialProvider;

import retrofit2.Response;

public class OssFileManager {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static OssFileManager instance;

    /**
     * Each client starts null and is assigned only inside its create method, so a null field means
     * its initialisation has not finished.
     */
    private OSS downloadClient;

    private OSS uploadClient;

    private OSS normalClient;

    public static OssFileManager getInstance() {
        if (instance == null) {
            instance = new OssFileManager();
        }
        return instance;
    }

    /**
     * The bucket, like the endpoint picked in the create methods, follows MyApplication's
     * isOverseas flag at call time, so both choices must agree for keys to resolve.
     */
    public String getBucketName() {
        if (MyApplication.getInstance().isOverseas()) {
            return "yimutodogoogle";
        } else {
            return "yimutodo";
        }
    }

    // 初始化，创建OSSclient
    public void initDownloadClient(ClientInitCallback clientInitCallback) {
        // Each call builds a fresh provider and configuration; the tag given to the provider is
        // the only setting that differs between the three init methods.
        OssCredentialProvider credentialProvider = new OssCredentialProvider();
        credentialProvider.setTag("FILE_DOWNLOAD");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(8); // 最大并发请求数8个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        // Client creation runs off the calling thread via DelayUtils.runInBackground, and the
        // callback fires only after the client field is set.
        DelayUtils.runInBackground(() -> createDownloadClient(credentialProvider, conf, clientInitCallback));
    }

    // 初始化，创建OSSclient
    public void initNormalClient(ClientInitCallback clientInitCallback) {
        // Same configuration as initDownloadClient; only the tag and the client that gets assigned
        // differ.
        OssCredentialProvider credentialProvider = new OssCredentialProvider();
        credentialProvider.setTag("NORMAL");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(8); // 最大并发请求数8个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        DelayUtils.runInBackground(() -> createNormalClient(credentialProvider, conf, clientInitCallback));
    }

    // 初始化，创建OSSclient
    public void initUploadClient(ClientInitCallback clientInitCallback) {
        // Same configuration again, with the upload tag; the result fills uploadClient.
        OssCredentialProvider credentialProvider = new OssCredentialProvider();
        credentialProvider.setTag("FILE_UPLOAD");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(8); // 最大并发请求数8个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        DelayUtils.runInBackground(() -> createUploadClient(credentialProvider, conf, clientInitCallback));
    }

    /**
     * 创建OSSclient
     */
    private void createDownloadClient(OssCredentialProvider credentialProvider, ClientConfiguration conf, ClientInitCallback clientInitCallback) {
        // Overseas users get a US endpoint and others a Shanghai endpoint; the client is assigned
        // before the callback runs, so the callback can read the field.
        if (MyApplication.getInstance().isOverseas()) {
            downloadClient = new OSSClient(MyApplication.getInstance(), "oss-us-west-1.aliyuncs.com", credentialProvider, conf);
        } else {
            downloadClient = new OSSClient(MyApplication.getInstance(), "oss-cn-shanghai.aliyuncs.com", credentialProvider, conf);
        }
        // A null callback is allowed and simply means nothing runs after creation.
        if (clientInitCallback != null) {
            clientInitCallback.onInitialized();
        }
    }

    /**
     * 创建OSSclient
     */
    private void createNormalClient(OssCredentialProvider credentialProvider, ClientConfiguration conf, ClientInitCallback clientInitCallback) {
        if (MyApplication.getInstance().isOverseas()) {
            normalClient = new OSSClient(MyApplication.getInstance(), "oss-us-west-1.aliyuncs.com", credentialProvider, conf);
        } else {
            normalClient = new OSSClient(MyApplication.getInstance(), "oss-cn-shanghai.aliyuncs.com", credentialProvider, conf);
        }
        if (clientInitCallback != null) {
            clientInitCallback.onInitialized();
        }
    }

    /**
     * 创建OSSclient
     */
    private void createUploadClient(OssCredentialProvider credentialProvider, ClientConfiguration conf, ClientInitCallback clientInitCallback) {
        if (MyApplication.getInstance().isOverseas()) {
            uploadClient = new OSSClient(MyApplication.getInstance(), "oss-us-west-1.aliyuncs.com", credentialProvider, conf);
        } else {
            uploadClient = new OSSClient(MyApplication.getInstance(), "oss-cn-shanghai.aliyuncs.com", credentialProvider, conf);
        }
        if (clientInitCallback != null) {
            clientInitCallback.onInitialized();
        }
    }

    // 删除文件(异步方法)
    private void deleteObject(OSS oss, DeleteObjectRequest deleteObjectRequest) {
        // Only logs the outcome; the caller is never told whether the delete succeeded.
        oss.asyncDeleteObject(deleteObjectRequest, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                Log.d("asyncCopyAndDelObject", "success!");
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    // 异步上传文件
    private void putObject(OSS oss, String objectKey, PutObjectRequest putRequest, boolean isMember, TransferCallback transferCallback) {
        // With no client, the failure callback runs at once on the calling thread, unlike the
        // later results, which are posted through DelayUtils.
        if (oss == null) {
            transferCallback.onFailure();
            return;
        }
        // 异步上传时可以设置进度回调
        putRequest.setProgressCallback((request, currentSize, totalSize) -> onUploadProgress(transferCallback, request, currentSize, totalSize));
        // The progress callback set just above calls onProgress straight from the SDK without
        // DelayUtils.post, so it may run on a different thread from onSuccess and onFailure.
        oss.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            // Success is posted to the caller before the storage record is synced, so the caller
            // learns of the upload even if that sync fails later.
            @Override
            public void onSuccess(PutObjectRequest putRequest, PutObjectResult result) {
                // 上传成功
                DelayUtils.post(() -> transferCallback.onSuccess(objectKey));
                // Only uploads through the upload client pass isMember true; normal-client uploads
                // skip the toast and the server record.
                if (isMember) {
                    ToastUtils.showShort(R.string.upload_success);
                    HttpManager.getInstance().storeOption(objectKey, true, new MyCallback<CommonBaseJson<StoreInfo>>() {
                        @Override
                        public void onResponse(Response<CommonBaseJson<StoreInfo>> response) {
                            // A missing or unsuccessful body saves an "option_add" FileOption for
                            // the key; otherwise the remaining space is total minus used, so 1024
                            // total and 300 used stores 724.
                            if (response.body() == null || !response.body().isSucceed()) {
                                // 同步存储信息失败
                                FileOptionAction.saveFileOption(new FileOption(objectKey, "option_add"));
                            } else {
                                // 云存储空间剩余
                                ConfigSettingCloudAction.setCloudStorage(response.body().getData().getTotalStore() - response.body().getData().getUsedStore());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // 同步存储信息失败
                            FileOptionAction.saveFileOption(new FileOption(objectKey, "option_add"));
                        }
                    });
                }
            }

            // Any client or service error ends in a single posted onFailure; only the client
            // exception is printed.
            @Override
            public void onFailure(PutObjectRequest putRequest, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等
                    clientExcepion.printStackTrace();
                }

                // 上传失败
                DelayUtils.post(transferCallback::onFailure);
            }
        });
    }

    // 异步下载文件
    private void downloadObject(OSS oss, String fileName, GetObjectRequest get, TransferCallback transferCallback) {
        if (oss == null) {
            transferCallback.onFailure();
            return;
        }
        // 异步获取时可以设置进度回调
        get.setProgressListener((request, currentSize, totalSize) -> onDownloadProgress(transferCallback, request, currentSize, totalSize));

        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                LogUtils.d("FileDownload", "onSuccess:", fileName);
                // Reads exactly getContentLength bytes into one in-memory buffer, advancing
                // readCount by what each read returns; a 10,000-byte object read as 4,096, 4,096
                // and 1,808 bytes ends the loop at 10,000.
                long length = result.getContentLength();
                byte[] buffer = new byte[(int) length];
                int readCount = 0;
                while (readCount < length) {
                    try {
                        readCount += result.getObjectContent().read(buffer, readCount, (int) (length - readCount));
                    } catch (Exception e) {
                        // A read error stops the loop and posts failure before any file is
                        // written.
                        DelayUtils.post(transferCallback::onFailure);
                        return;
                    }
                }
                // The target file is written only if FileUtils.createOrExistsFile succeeds for it; otherwise the
                // download reports failure even though the bytes were fetched.
                if (FileUtils.createOrExistsFile(new File(fileName))) {
                    try {
                        FileOutputStream outputStream = new FileOutputStream(fileName);
                        outputStream.write(buffer);
                        outputStream.close();
                        // Success is posted 500 ms after the stream is closed rather than at once.
                        DelayUtils.postDelayed(() -> transferCallback.onSuccess(fileName), 500L);
                        LogUtils.d("FileDownload", "deownloadSuccess: " + fileName);
                    } catch (Exception e) {
                        DelayUtils.post(transferCallback::onFailure);
                    }
                } else {
                    DelayUtils.post(transferCallback::onFailure);
                }
            }

            // Only the client exception's message is logged; the service exception is not
            // inspected here.
            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // 请求异常
                LogUtils.d("FileDownload", "onFailure:", clientException != null ? clientException.getMessage() : null);
                DelayUtils.post(transferCallback::onFailure);
            }
        });
    }

    /**
     * Uses downloadClient, while createNormalDownloadTask uses normalClient; both target the same
     * bucket.
     */
    private void createDownloadTask(String objectKey, String fileName, TransferCallback transferCallback) {
        // 构造下载文件请求
        GetObjectRequest get = new GetObjectRequest(getBucketName(), objectKey);
        downloadObject(downloadClient, fileName, get, transferCallback);
    }
    
    /**
     * Uploads through uploadClient with isMember true, which triggers the storage sync in
     * putObject.
     */
    private void createUploadTask(String objectKey, String fileName, TransferCallback transferCallback) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(getBucketName(), objectKey, fileName);
        // 上传文件
        putObject(uploadClient, objectKey, put, true, transferCallback);
    }

    /**
     * Uploads through normalClient with isMember false, so no storeOption call follows.
     */
    private void createNormalTask(String objectKey, String fileName, TransferCallback transferCallback) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(getBucketName(), objectKey, fileName);
        // 上传文件
        putObject(normalClient, objectKey, put, false, transferCallback);
    }

    private void createNormalDownloadTask(String objectKey, String fileName, TransferCallback transferCallback) {
        // 构造下载文件请求
        GetObjectRequest get = new GetObjectRequest(getBucketName(), objectKey);
        downloadObject(normalClient, fileName, get, transferCallback);
    }

    private static void onUploadProgress(TransferCallback transferCallback, PutObjectRequest request, long currentSize, long totalSize) {
        Log.d("FileUploadManager", "currentSize: " + currentSize + " totalSize: " + totalSize);
        // Percent done in integer arithmetic: 512 of 2048 bytes gives 512 × 100 / 2048 = 25;
        // multiplying before dividing keeps small fractions from rounding to zero.
        transferCallback.onProgress((int) (currentSize * 100 / totalSize));
    }

    private static void onDownloadProgress(TransferCallback transferCallback, GetObjectRequest request, long currentSize, long totalSize) {
        LogUtils.d("FileDownload", currentSize, totalSize);
        transferCallback.onProgress((int) (currentSize * 100 / totalSize));
    }

    /**
     * Empty paths, and paths ending in .gif in any letter case, are kept out of compression.
     */
    private static boolean isCompressible(String path) {
        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
    }

    public void downloadFile(String fileName, String objectKey, TransferCallback transferCallback) {
        // The first download creates the client and starts the task from the init callback; later
        // downloads start it directly.
        if (downloadClient == null) {
            initDownloadClient(() -> createDownloadTask(objectKey, fileName, transferCallback));
        } else {
            createDownloadTask(objectKey, fileName, transferCallback);
        }
    }

    public void uploadFile(Context context, String objectKey, String fileName, TransferCallback transferCallback) {
        // 上传文件是否存在
        File uploadFile = new File(fileName);
        // A missing local file makes the method return without calling any callback method.
        if (!uploadFile.exists()) {
            return;
        }
        // 云空间剩余检查
        if (ConfigSettingCloudAction.getCloudStorage() < uploadFile.length() / 1024 / 1024) {
            // Compares the stored remaining space with the file size in whole megabytes,
            // truncated: a 5,000,000-byte file counts as 4 (5,000,000 / 1024 / 1024), and a file
            // under 1 MB counts as 0.
            transferCallback.onFailure();
            // The context is cast to AppCompatActivity here, so a caller that can reach this
            // branch must pass one.
            VipUtils.showCloudStorageTip((AppCompatActivity) context);
            return;
        }
        if (uploadClient == null) {
            initUploadClient(() -> createUploadTask(objectKey, fileName, transferCallback));
        } else {
            createUploadTask(objectKey, fileName, transferCallback);
        }
    }

    public void compressAndUpload(Context context, String realPath, String objectKey) {
        // GIFs are uploaded unchanged; other images are compressed into AppConfig.importDir
        // first.
        if (realPath.toLowerCase().endsWith(".gif")) {
            uploadQuietly(context, realPath, objectKey);
        } else {
            // 压缩图片
            String dir = AppConfig.importDir;
            FileUtils.createOrExistsDir(dir);
            // The stored compress-size setting is scaled by 1024 for Luban's ignoreBy threshold,
            // so a setting of 0.5 gives 512.
            top.zibin.luban.Luban.with(context)
                    .load(realPath)
                    .ignoreBy((int) (ConfigSettingCloudAction.getImageCompressSize() * 1024.0))
                    .setTargetDir(dir)
                    .filter(path -> isCompressible(path))
                    .setCompressListener(new top.zibin.luban.OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Uploads the file Luban hands back under the caller's object key,
                            // going through the same storage check as any upload.
                            uploadQuietly(context, file.getPath(), objectKey);
                        }

                        // Compression errors are dropped, so nothing is uploaded and no caller is
                        // told.
                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();
        }
    }

    /**
     * Uploads with a callback that ignores every result, so failures show only through
     * uploadFile's own side effects, such as the storage tip.
     */
    private void uploadQuietly(Context context, String fileName, String objectKey) {
        OssFileManager.getInstance().uploadFile(context, objectKey, fileName, new TransferCallback() {
            @Override
            public void onSuccess(String path) {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    public void uploadNormal(String objectKey, String fileName, TransferCallback transferCallback) {
        // Normal uploads skip the storage check and the membership sync that uploadFile performs.
        if (normalClient == null) {
            initNormalClient(() -> createNormalTask(objectKey, fileName, transferCallback));
        } else {
            createNormalTask(objectKey, fileName, transferCallback);
        }
    }

    public void startDownload(String fileName, String objectKey, TransferCallback transferCallback) {
        LogUtils.d("FileDownload", "startDownload:", objectKey, fileName);
        // startDownload shares normalClient with uploadNormal, unlike downloadFile, which uses
        // downloadClient.
        if (normalClient == null) {
            initNormalClient(() -> createNormalDownloadTask(objectKey, fileName, transferCallback));
        } else {
            createNormalDownloadTask(objectKey, fileName, transferCallback);
        }
    }

    public void deleteStoreOption(String objectKey) {
        // 验证是否有重复引用
        if (TaskContentAction.countByFileName(objectKey) <= 1) {
            // A count of 0 or 1 means no other content still uses the key; a failed or
            // unsuccessful removal saves an "option_delete" FileOption locally.
            HttpManager.getInstance().storeOption(objectKey, false, new MyCallback<CommonBaseJson<StoreInfo>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<StoreInfo>> response) {
                    if (response.body() == null || !response.body().isSucceed()) {
                        // 删除云端文件信息失败
                        FileOptionAction.saveFileOption(new FileOption(objectKey, "option_delete"));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // 删除云端文件信息失败
                    FileOptionAction.saveFileOption(new FileOption(objectKey, "option_delete"));
                }
            });
        }
    }

    /**
     * Called once the requested client field has been assigned.
     */
    public interface ClientInitCallback {

        void onInitialized();
    }

    /**
     * onProgress receives whole percentages from 0 to 100, as computed by the progress handlers.
     */
    public interface TransferCallback {

        void onSuccess(String fileName);

        void onFailure();

        void onProgress(int progress);
    }

    public void uploadCalendarSticker(long taskId, Bitmap stickerBitmap, boolean isTop, TransferCallback transferCallback) {
        String fileName;
        // The name joins position, user id and task id; for example "top" + 7 + 42 + ".png" gives
        // "top742.png", object key "calendarSticker/top742.png", and a local copy at the same key
        // under AppConfig.filesDir.
        if (isTop) {
            fileName = "top" + MyApplication.getInstance().getCurrentUser().getUserId() + taskId + ".png";
        } else {
            fileName = "bottom" + MyApplication.getInstance().getCurrentUser().getUserId() + taskId + ".png";
        }
        String objectKey = "calendarSticker/" + fileName;
        String filePath = AppConfig.filesDir + "/" + objectKey;
        // The bitmap is saved as a PNG first so that uploadNormal can read it from filePath.
        ImageUtils.save(stickerBitmap, filePath, Bitmap.CompressFormat.PNG);
        getInstance().uploadNormal(objectKey, filePath, transferCallback);
    }

    /**
     * 删除云端文件：没有其他内容引用时，删除文件并释放云端空间
     */
    public void deleteFile(String objectKey) {
        // Skips empty keys and keys still referenced by more than one task content; with a count
        // of 0 or 1 the object is deleted.
        if (TextUtils.isEmpty(objectKey) || TaskContentAction.countByFileName(objectKey) > 1) {
            return;
        }
        if (uploadClient == null) {
            // Deletion goes through uploadClient, which is created first if needed, with the
            // delete running from the init callback.
            initUploadClient(() -> deleteObject(uploadClient, new DeleteObjectRequest(getBucketName(), objectKey)));
        } else {
            deleteObject(uploadClient, new DeleteObjectRequest(getBucketName(), objectKey));
        }
        // Runs right away rather than after the object delete, repeating the reference count check
        // before calling the server.
        deleteStoreOption(objectKey);
    }

    /**
     * 下载文件，同 {@link #downloadFile(String, String, TransferCallback)}
     */
    public void download(String fileName, String objectKey, TransferCallback transferCallback) {
        downloadFile(fileName, objectKey, transferCallback);
    }

    /**
     * 上传文件，同 {@link #uploadFile(Context, String, String, TransferCallback)}
     */
    public void upload(Context context, String objectKey, String fileName, TransferCallback transferCallback) {
        uploadFile(context, objectKey, fileName, transferCallback);
    }

    /**
     * 本地文件变化后重新上传到原云端地址，同 {@link #compressAndUpload(Context, String, String)}
     */
    public void syncFile(Context context, String localPath, String objectKey) {
        // Uploading to the same key replaces the cloud object, using the same compression and
        // storage checks as a first upload.
        compressAndUpload(context, localPath, objectKey);
    }
}
