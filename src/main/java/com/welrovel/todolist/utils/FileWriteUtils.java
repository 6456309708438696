/*
 * Writes a string to a local file, creating the directory and the file first when either is
 * missing; the content either replaces the file's text or is added to its end.
 */
package com.welrovel.todolist.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 本地文件写入工具
 */

public class FileWriteUtils {

    /**
     * 将字符串数据写入本地文件
     * @param dirName   目录名
     * @param fileName  本地文件名
     * @param content   文件内容
     * @param isAppend  是否叠加追加
     * */

    public static void writeStringToFile(String dirName, String fileName, String content, boolean isAppend) {
        FileWriter fileWriter = null;
        try {
            File dir = new File(dirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The path is dirName and fileName joined with no separator, so dirName must already
            // end with one.
            File file = new File(dirName + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            fileWriter = new FileWriter(dirName + fileName, isAppend);
            fileWriter.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
