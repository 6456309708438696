package com.welrovel.todolist.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.entity.BackupFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

public class WebDavBackupHelper {

    private static final String RESTORE_DB_NAME = "ToDoList.db.restore";

    private static final byte[] SQLITE_HEADER = "SQLite format 3\u0000".getBytes(StandardCharsets.US_ASCII);

    public interface BackupCallback {
        void onSuccess();

        void onError(String message);
    }

    public interface BackupListCallback {
        void onListLoaded(List<BackupFile> backupFiles);
    }

    public static void startBackup(boolean autoBackup, String otherDirName, BackupCallback callback) {
        new Thread(() -> uploadBackup(callback, autoBackup, otherDirName)).start();
    }

    public static void startRestore(String backupPath, BackupCallback callback) {
        new Thread(() -> downloadRestore(backupPath, callback)).start();
    }

    public static void fetchBackups(BackupListCallback callback, boolean allBackup) {
        new Thread(() -> fetchBackupsSync(callback)).start();
    }

    public static void walCheckpoint() {
        try (Cursor cursor = LitePal.getDatabase().rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int busy = cursor.getInt(0);
                if (busy != 0) {
                    LogUtils.e("Backup", "wal_checkpoint busy, wal not fully merged, busy=" + busy);
                }
            }
        } catch (Throwable e) {
            LogUtils.e("Backup", "wal_checkpoint failed", e);
        }
    }

    public static void deleteBackups(List<BackupFile> files, BackupCallback callback) {
        new Thread(() -> deleteBackupsSync(files, callback)).start();
    }

    private static void uploadBackup(BackupCallback callback, boolean autoBackup, String otherDirName) {
        Sardine sardine = new OkHttpSardine();
        String username = ConfigSettingCloudAction.getWebDAVUsername();
        String password = ConfigSettingCloudAction.getWebDAVPassword();
        LogUtils.d("webdav", username);
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            DelayUtils.post(() -> notifyWebDavNotConfigured(callback));
            return;
        }
        sardine.setCredentials(username, password, true);
        String url = ConfigSettingCloudAction.getWebDAVUrl() + "yimutodo/";
        boolean success = true;
        String remoteName = autoBackup ? com.blankj.utilcode.util.AppUtils.getAppVersionName() + "_auto.db" : otherDirName + ".db";
        try {
            if (!sardine.exists(url)) {
                sardine.createDirectory(url);
            }
            if (autoBackup && sardine.exists(url + remoteName)) {
                sardine.delete(url + remoteName);
            }
            File dbFile = MyApplication.getInstance().getDatabasePath("ToDoList.db");
            if (dbFile.exists()) {
                walCheckpoint();
                sardine.put(url + remoteName, dbFile, "application/octet-stream");
            }
        } catch (IOException | IllegalArgumentException e) {
            success = false;
            Exception error = e;
            DelayUtils.post(() -> notifyBackupFailure(callback, error));
            e.printStackTrace();
        }
        if (success) {
            DelayUtils.post(() -> notifyBackupSuccess(callback));
        }
    }

    private static void notifyWebDavNotConfigured(BackupCallback callback) {
        if (callback != null) {
            callback.onError(MyApplication.getInstance().getString(R.string.webdav_not_set));
        }
    }

    private static void notifyBackupSuccess(BackupCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void notifyBackupFailure(BackupCallback callback, Exception e) {
        if (callback != null) {
            callback.onError(e.getMessage());
        }
    }

    private static void downloadRestore(String backupPath, BackupCallback callback) {
        Sardine sardine = new OkHttpSardine();
        sardine.setCredentials(ConfigSettingCloudAction.getWebDAVUsername(), ConfigSettingCloudAction.getWebDAVPassword(), true);
        File restoreFile = MyApplication.getInstance().getDatabasePath(RESTORE_DB_NAME);
        String errorMessage = null;
        try {
            String url = ConfigSettingCloudAction.getWebDAVUrl() + "yimutodo/" + backupPath;
            LogUtils.d(url);
            InputStream backupInputStream = sardine.get(url);
            if (backupInputStream == null) {
                errorMessage = MyApplication.getInstance().getString(R.string.restore_download_failed);
            } else {
                com.blankj.utilcode.util.FileUtils.delete(restoreFile);
                boolean writeSuccess = com.blankj.utilcode.util.FileIOUtils.writeFileFromIS(restoreFile, backupInputStream);
                if (!writeSuccess) {
                    errorMessage = MyApplication.getInstance().getString(R.string.restore_write_failed);
                } else if (!isSqliteFile(restoreFile)) {
                    errorMessage = MyApplication.getInstance().getString(R.string.restore_invalid_file);
                } else if (!replaceDatabase(restoreFile)) {
                    errorMessage = MyApplication.getInstance().getString(R.string.restore_replace_failed);
                }
            }
            String finalMessage = errorMessage;
            if (finalMessage != null) {
                com.blankj.utilcode.util.FileUtils.delete(restoreFile);
            }
            DelayUtils.post(() -> notifyRestoreResult(callback, finalMessage));
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            com.blankj.utilcode.util.FileUtils.delete(restoreFile);
            Exception error = e;
            DelayUtils.post(() -> notifyRestoreFailure(callback, error));
        }
    }

    private static boolean replaceDatabase(File restoreFile) {
        File dbFile = MyApplication.getInstance().getDatabasePath("ToDoList.db");
        killAppProcesses();
        try {
            LitePal.getDatabase().close();
        } catch (Throwable e) {
            LogUtils.e("Backup", "close database failed", e);
        }
        deleteDatabaseJournals();
        boolean success = restoreFile.renameTo(dbFile);
        killAppProcesses();
        return success;
    }

    private static void deleteDatabaseJournals() {
        com.blankj.utilcode.util.FileUtils.delete(MyApplication.getInstance().getDatabasePath("ToDoList.db-journal"));
        com.blankj.utilcode.util.FileUtils.delete(MyApplication.getInstance().getDatabasePath("ToDoList.db-wal"));
        com.blankj.utilcode.util.FileUtils.delete(MyApplication.getInstance().getDatabasePath("ToDoList.db-shm"));
    }

    private static boolean isSqliteFile(File file) {
        if (file == null || !file.isFile() || file.length() < SQLITE_HEADER.length) {
            return false;
        }
        byte[] header = new byte[SQLITE_HEADER.length];
        try (FileInputStream inputStream = new FileInputStream(file)) {
            int offset = 0;
            while (offset < header.length) {
                int read = inputStream.read(header, offset, header.length - offset);
                if (read < 0) {
                    return false;
                }
                offset += read;
            }
        } catch (IOException e) {
            return false;
        }
        return Arrays.equals(header, SQLITE_HEADER);
    }

    private static void killAppProcesses() {
        ActivityManager activityManager = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        int currentPid = android.os.Process.myPid();
        int currentUid = android.os.Process.myUid();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid != currentPid && processInfo.uid == currentUid) {
                android.os.Process.killProcess(processInfo.pid);
            }
        }
    }

    private static void notifyRestoreFailure(BackupCallback callback, Exception e) {
        if (callback != null) {
            callback.onError(e.getMessage());
        }
    }

    private static void notifyRestoreResult(BackupCallback callback, String errorMessage) {
        if (callback != null) {
            if (errorMessage == null) {
                callback.onSuccess();
            } else {
                callback.onError(errorMessage);
            }
        }
    }

    private static void deleteBackupsSync(List<BackupFile> files, BackupCallback callback) {
        Sardine sardine = new OkHttpSardine();
        sardine.setCredentials(ConfigSettingCloudAction.getWebDAVUsername(), ConfigSettingCloudAction.getWebDAVPassword(), true);
        boolean success = true;
        try {
            for (BackupFile backupFile : files) {
                sardine.delete(ConfigSettingCloudAction.getWebDAVUrl() + "yimutodo/" + backupFile.getPath());
            }
        } catch (IOException | IllegalArgumentException e) {
            success = false;
            e.printStackTrace();
            Exception error = e;
            DelayUtils.post(() -> notifyDeleteFailure(callback, error));
        }
        if (success) {
            DelayUtils.post(() -> notifyDeleteSuccess(callback));
        }
    }

    private static void notifyDeleteSuccess(BackupCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void notifyDeleteFailure(BackupCallback callback, Exception e) {
        if (callback != null) {
            callback.onError(e.getMessage());
        }
    }

    private static void fetchBackupsSync(BackupListCallback callback) {
        List<BackupFile> backupFiles = new ArrayList<>();
        Sardine sardine = new OkHttpSardine();
        sardine.setCredentials(ConfigSettingCloudAction.getWebDAVUsername(), ConfigSettingCloudAction.getWebDAVPassword(), true);
        String url = ConfigSettingCloudAction.getWebDAVUrl() + "yimutodo/";
        try {
            List<DavResource> resources = sardine.list(url);
            for (DavResource resource : resources) {
                if (resource.getName().endsWith(".db")) {
                    BackupFile backupFile = new BackupFile();
                    backupFile.setPath(resource.getName());
                    backupFile.setName(resource.getName());
                    backupFile.setSize(resource.getContentLength());
                    if (resource.getModified() != null) {
                        backupFile.setDate(com.blankj.utilcode.util.TimeUtils.date2Millis(resource.getModified()));
                        backupFile.setDateStr(DateUtils.formatDateTime(com.blankj.utilcode.util.TimeUtils.date2Millis(resource.getModified())));
                    } else {
                        // 没取到明确的备份时间
                        backupFile.setDate(System.currentTimeMillis());
                        backupFile.setDateStr(DateUtils.formatDateTime(System.currentTimeMillis()));
                    }
                    backupFiles.add(backupFile);
                }
            }
            DelayUtils.post(() -> notifyBackupListLoaded(callback, backupFiles));
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            DelayUtils.post(() -> notifyBackupListFailed(callback, backupFiles));
        }
    }

    private static void notifyBackupListLoaded(BackupListCallback callback, List<BackupFile> backupFiles) {
        if (callback != null) {
            callback.onListLoaded(backupFiles);
        }
    }

    private static void notifyBackupListFailed(BackupListCallback callback, List<BackupFile> backupFiles) {
        if (callback != null) {
            callback.onListLoaded(backupFiles);
        }
    }

}
