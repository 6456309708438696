package com.welrovel.todolist.entity;

/**
 * Local and remote path of one attached file, as stored in the JSON file list of a task's
 * content.
 */
public class FileInfo {

    /**
     * 相对于上传目录的文件名
     */
    private String localPath;
    /**
     * 云端文件地址
     */
    private String remotePath;

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    /**
     * This path stays relative to the upload folder. Unlike BaseFileContent, no prefix is stripped
     * or added here.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }
}
