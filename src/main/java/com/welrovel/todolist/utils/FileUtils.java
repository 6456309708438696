/*
 * Static file helpers that build collision-free file names, write bytes or text to files, copy
 * bundled assets into internal storage, copy files into the configured upload and image
 * directories, and read a content URI's display name. getUniqueFileName is the shared piece.
 * moveToDocumentsDir, moveToMusicDir and createRecordFilePath call it when their target path
 * already exists, and it keeps adding or bumping a "~N" suffix until no file exists there.
 * writeLog depends on appendToFile, which creates a missing folder and file before writing.
 */
package com.welrovel.todolist.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.welrovel.todolist.MyApplication;

import config.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

public class FileUtils {

    private static final boolean DEBUG = false;

    /**
     * Returns a path that does not exist yet by adding "~1" before the extension or incrementing
     * an existing "~N", recursing until the name is free. The path must contain a '.', because its
     * last one splits off the extension.
     */
    public static String getUniqueFileName(String filePath) {
        int bracketIndex = filePath.lastIndexOf(".");
        String fileType = filePath.substring(bracketIndex);
        String path = filePath.substring(0, bracketIndex);
        // Splits on runs of non-digits so the last element is the final number, and a path with no
        // digits yields an empty array. For example, "a/b.txt" becomes "a/b~1.txt". If that
        // exists, "a/b~1" splits to ["", "1"], ends with "~1", and becomes "a/b~2".
        String[] strings = path.split("[\\D]+");
        if (strings.length == 0) {
            // 没有数字 加~1
            path += "~1";
        } else {
            String finalNum = strings[strings.length - 1];
            // Digits not preceded by '~', as in "note2", count as part of the name, so "~1" is
            // appended instead of the number being incremented.
            if (path.endsWith("~" + finalNum)) {
                // 加1
                String start = path.substring(0, path.lastIndexOf(finalNum));
                try {
                    // A digit run too long for an int throws here, and the code falls back to
                    // appending "~1".
                    Integer index = Integer.valueOf(finalNum);
                    path = start + (index + 1);
                } catch (NumberFormatException e) {
                    path += "~1";
                }
            } else {
                path += "~1";
            }
        }
        path += fileType;
        File file = new File(path);
        if (file.exists()) {
            return getUniqueFileName(path);
        }
        return path;
    }

    /**
     * Prefixes the message with a millisecond timestamp and ends it with a newline, then appends
     * it to log.txt in a log folder under external storage.
     */
    public static void writeLog(String str) {
        str = com.blankj.utilcode.util.TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + "：" + str + "\n";
        appendToFile(Environment.getExternalStorageDirectory() + "/一木清单/log/", "log.txt", str, true);
    }

    /**
     * 将字节流写入文件
     *
     * @param bytes    字节流
     * @param fileName 文件路径  String fileName="/sdcard/test.mp3";
     */
    public static void writeBytesToFile(byte[] bytes, String fileName) {
        InputStream inputStream = new ByteArrayInputStream(bytes);
        FileOutputStream fileOutputStream = null;
        File file = new File(fileName);
        // fileName must contain '/'. Only the immediate parent directory is created (mkdir, not
        // mkdirs), so a missing grandparent makes the write fail.
        String dirPath = fileName.substring(0, fileName.lastIndexOf("/"));
        if (!file.exists()) {
            new File(dirPath).mkdir();
        }
        // Copies in 1024-byte chunks. Errors are printed and swallowed, so the caller gets no
        // signal that the write failed.
        try {
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies a bundled asset into the app's files directory once and returns its path. An existing
     * copy is returned as is, without checking its contents, and null means creation or copying
     * failed.
     */
    public static String copyAssetToFiles(String assetPath) {
        try {
            File cacheDir = MyApplication.getInstance().getFilesDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File copyFile = new File(cacheDir, assetPath);
            if (!copyFile.exists()) {
                if (copyFile.createNewFile()) {
                    InputStream inputStream = MyApplication.getInstance().getAssets().open(assetPath);
                    FileOutputStream fileOutputStream = new FileOutputStream(copyFile);
                    byte[] buffer = new byte[1024];
                    int readLen;
                    while ((readLen = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, readLen);
                    }
                    fileOutputStream.flush();
                    inputStream.close();
                    fileOutputStream.close();
                    return copyFile.getPath();
                } else return null;
            }
            return copyFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the file into AppConfig.uploadDir under its own name, made unique on a clash, and
     * leaves the source in place. Returns the new path on success, and the original path if the
     * source is missing or the copy fails.
     */
    public static String moveToDocumentsDir(String path) {
        File file = new File(path);
        if (file.exists()) {
            String newPath;
            newPath = AppConfig.uploadDir + file.getName();
            File newFile = new File(newPath);
            if (newFile.exists()) {
                newPath = FileUtils.getUniqueFileName(newPath);
            }
            boolean result = com.blankj.utilcode.util.FileUtils.copy(path, newPath);
            if (result) {
                return newPath;
            }
        }
        return path;
    }

    /**
     * Reads the DISPLAY_NAME column of the first row the content resolver returns for the URI.
     * Returns null when the query gives no cursor or no rows.
     */
    @SuppressLint("Range")
    public static String getFileName(Context context, Uri uri) {
        String result = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        }
        return result;
    }

    public static String createRecordFilePath() {
        String newPath;
        // The name only goes down to the minute, so a second recording in the same minute gets a
        // "~1" name from getUniqueFileName. Only the branch without a clash creates the empty
        // file.
        newPath = AppConfig.uploadDir + "record_" + com.blankj.utilcode.util.TimeUtils.millis2String(System.currentTimeMillis(), "MM_dd_HH_mm") + ".mp3";
        File newFile = new File(newPath);
        if (newFile.exists()) {
            newPath = FileUtils.getUniqueFileName(newPath);
        } else {
            com.blankj.utilcode.util.FileUtils.createOrExistsFile(newFile);
        }
        return newPath;
    }

    /**
     * Same copy as moveToDocumentsDir but into AppConfig.imageDir. When the source file does not
     * exist, it returns null instead of the input path.
     */
    public static String moveToMusicDir(String path) {
        File file = new File(path);
        String newPath = null;
        if (file.exists()) {
            newPath = AppConfig.imageDir + file.getName();
            File newFile = new File(newPath);
            if (newFile.exists()) {
                newPath = FileUtils.getUniqueFileName(newPath);
            }
            boolean result = com.blankj.utilcode.util.FileUtils.copy(path, newPath);
            if (result) {
                return newPath;
            }
        }
        return newPath;
    }

    /**
     * filePath is joined to fileName by plain concatenation, so it must end with a separator.
     * Passing append as false truncates the file before writing.
     */
    public static void appendToFile(String filePath, String fileName, String content, boolean append) {
        Writer writer = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new FileWriter(filePath + fileName, append);
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
