/*
 * Describes one image placed in content: a file name relative to AppConfig.uploadDir, a remote
 * address, and the display offset, scale and width.
 */
package com.welrovel.todolist.entity.content;

import config.AppConfig;

/**
 * 图片内容
 */
public class ImageInfo {

    /**
     * 相对于 {@link AppConfig#uploadDir} 的文件名；完整路径为 {@code uploadDir + localPath}。
     */
    private String localPath;

    /**
     * 远端文件地址
     */
    private String remotePath;

    /**
     * 图片展示的位置
     */
    private float transferX, transferY;

    /**
     * 图片展示时缩放
     */
    private float scale;
    /**
     * 图片宽度
     */
    private float width;

    /**
     * 文件完整路径：{@code AppConfig.uploadDir} + {@link #localPath}
     */
    public String getLocalPath() {
        // Plain concatenation with no separator added, so uploadDir must end with one or localPath
        // must start with one; a null localPath appends the text "null".
        return AppConfig.uploadDir + localPath;
    }

    /**
     * 不含父目录的路径；与 {@link #getLocalPath()} 的相对部分一致。
     */
    public String getPathNoParent() {
        // Returns the stored relative name unchanged, which is the value setLocalPath expects
        // back.
        return localPath;
    }


    public String getRemotePath() {
        return remotePath;
    }

    public float getScale() {
        return scale;
    }

    public float getTransferX() {
        return transferX;
    }

    public float getTransferY() {
        return transferY;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTransferX(float transferX) {
        this.transferX = transferX;
    }

    public void setTransferY(float transferY) {
        this.transferY = transferY;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Prints localPath under the label "path" and leaves width out.
        return "ImageInfo{" +
                "path='" + localPath + '\'' +
                ", remotePath='" + remotePath + '\'' +
                ", transferX=" + transferX +
                ", transferY=" + transferY +
                ", scale=" + scale +
                '}';
    }
}
