/*
 * Receives files and text shared from other apps and turns them into a new task draft. onCreate
 * collects stream URIs and EXTRA_TEXT from the intent, and if there is neither it shows a toast
 * and finishes. Otherwise the URIs are copied into AppConfig.uploadDir on a background thread.
 * Back on the main thread, TaskExpandActivity is then started with a fresh task in the default
 * project, the copied paths and the formatted text, and this activity finishes. Until the copy
 * completes, the activity stays open without setting any layout of its own.
 */
package com.welrovel.todolist.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.TaskCreator;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.FileUtils;

import config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收其他应用分享的文件和文本，并打开任务编辑页。
 */
public class ShareReceiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleShareIntent(getIntent());
    }

    private void handleShareIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        String action = intent.getAction();
        List<Uri> sharedUris = new ArrayList<>();
        // ACTION_SEND takes one URI from EXTRA_STREAM and falls back to the first ClipData item.
        // Any action other than the two handled here yields no URIs, which leaves only the text.
        if (Intent.ACTION_SEND.equals(action)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                sharedUris.add(uri);
            } else if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
                Uri clipDataUri = intent.getClipData().getItemAt(0).getUri();
                if (clipDataUri != null) {
                    sharedUris.add(clipDataUri);
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            // Null entries in the list are dropped.
            ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uriList != null) {
                for (Uri uri : uriList) {
                    if (uri != null) {
                        sharedUris.add(uri);
                    }
                }
            }
        }

        String extraText = intent.getStringExtra(Intent.EXTRA_TEXT);
        // Text alone is enough: a plain text share with no stream still opens the editor.
        if (sharedUris.isEmpty() && TextUtils.isEmpty(extraText)) {
            ToastUtils.showShort(R.string.file_error_tip);
            finish();
            return;
        }

        // 在后台拷贝分享的文件，完成后再打开编辑页
        DelayUtils.runOnBackground(() -> copyUrisAndOpen(sharedUris, extraText));
    }

    /**
     * Files that could not be saved are left out without a message, so the editor may open with
     * fewer files than were shared, or with text only.
     */
    private void copyUrisAndOpen(List<Uri> sharedUris, String extraText) {
        List<String> copiedPaths = new ArrayList<>();
        for (Uri uri : sharedUris) {
            String path = saveSharedFile(uri);
            if (!TextUtils.isEmpty(path)) {
                copiedPaths.add(path);
            }
        }
        DelayUtils.runOnMainThread(() -> finishWithContent(copiedPaths, extraText));
    }

    private void finishWithContent(List<String> filePaths, String extraText) {
        openTaskEditor(filePaths, extraText);
        finish();
    }

    private void openTaskEditor(List<String> filePaths, String extraText) {
        Task task = new Task();
        task.setTaskType(Task.TYPE_TASK);
        task.setProject(MyApplication.getInstance().getDefaultProject());

        Bundle bundle = new Bundle();
        bundle.putParcelable(Task.class.getSimpleName(), task);
        if (filePaths != null && !filePaths.isEmpty()) {
            // "files" and "content" are put only when they have a value, while "showKeyBoard" is
            // always set.
            bundle.putStringArray("files", filePaths.toArray(new String[0]));
        }
        if (!TextUtils.isEmpty(extraText)) {
            bundle.putString("content", TaskCreator.getInstance().formatContent(this, extraText));
        }
        bundle.putBoolean("showKeyBoard", true);
        int[] flags = new int[]{Intent.FLAG_ACTIVITY_NEW_TASK};
        IntentUtils.startActivityWithBundleFlags(this, TaskExpandActivity.class, bundle, flags);
    }

    private String saveSharedFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI that points into this app's data directory is refused, so a share cannot copy
        // the app's own private files into the upload folder.
        if ("file".equalsIgnoreCase(uri.getScheme()) && isInPrivateDir(uri)) {
            return null;
        }
        // The whole content is read into memory; sources that are unreadable or empty return null
        // and are skipped.
        byte[] sourceData = UriUtils.uri2Bytes(uri);
        if (sourceData == null || sourceData.length == 0) {
            return null;
        }

        String fileName = FileUtils.getFileName(this, uri);
        if (TextUtils.isEmpty(fileName)) {
            fileName = uri.getLastPathSegment();
        }
        if (!TextUtils.isEmpty(fileName)) {
            // 只保留文件名部分，防止路径穿越
            fileName = new File(fileName).getName();
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "share_" + System.currentTimeMillis();
        }

        String filePath = AppConfig.uploadDir + fileName;
        // When the name is already taken, getUniqueFileName's result is used instead of
        // overwriting the existing file.
        if (new File(filePath).exists()) {
            filePath = FileUtils.getUniqueFileName(filePath);
        }

        com.blankj.utilcode.util.FileUtils.createOrExistsFile(filePath);
        FileUtils.writeBytesToFile(sourceData, filePath);
        return filePath;
    }

    private boolean isInPrivateDir(Uri uri) {
        String rawPath = uri.getPath();
        if (rawPath == null) {
            // Any path that cannot be resolved counts as private, which makes saveSharedFile skip
            // it.
            return true;
        }
        try {
            String path = new File(rawPath).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // Both sides are canonical, with ".." and symlinks resolved. The separator suffix
            // keeps a sibling directory such as dataDir followed by "2" from matching as a prefix.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }
}
