/*
 * Holds a file block's local and cloud locations. setLocalPath strips the upload folder prefix and
 * getLocalPath adds it back, so the stored value stays a bare name while callers work with full
 * paths.
 */
package com.welrovel.todolist.entity.content.adapter;

import config.AppConfig;

/**
 * Base of the file blocks (audio, video, other file). The local path is kept relative to
 * {@link AppConfig#uploadDir}, as in the stored JSON; {@link #getLocalPath()} gives the full
 * path.
 */
public class BaseFileContent extends BaseContent {

    /**
     * 相对于 {@link AppConfig#uploadDir} 的文件名
     */
    protected String localPath;

    /**
     * 云端文件地址
     */
    protected String remotePath;

    /**
     * 文件完整路径：{@code AppConfig.uploadDir} + {@link #localPath}；未设置时为 null
     */
    public String getLocalPath() {
        if (localPath == null) {
            return null;
        }
        // Plain concatenation: the relative name is appended to uploadDir with nothing added
        // between them.
        return AppConfig.uploadDir + localPath;
    }

    /**
     * 不含父目录的路径，即保存到 JSON 的值
     */
    public String getLocalPathNoParent() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    /**
     * Takes a full path inside the upload folder, or a name relative to it, and keeps it relative.
     */
    public void setLocalPath(String localPath) {
        // Example: with uploadDir "/x/upload/", the path "/x/upload/a.mp3" is kept as "a.mp3";
        // "a.mp3", null and paths elsewhere are stored unchanged.
        if (localPath != null && localPath.startsWith(AppConfig.uploadDir)) {
            localPath = localPath.substring(AppConfig.uploadDir.length());
        }
        this.localPath = localPath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    @Override
    public String toString() {
        return "BaseFileContent{" +
                "localPath='" + localPath + '\'' +
                ", remotePath='" + remotePath + '\'' +
                ", type=" + type +
                '}';
    }
}
