/*
 * Holds account and sync preferences as a LitePal entity: the user id, the times the last update
 * and deletion checks ran, the WebDAV connection details and backup switch, the storage quota, an
 * upload flag, and the last project a task belonged to. Each accessor only reads or writes its
 * field. remoteSync carries a column default of "1", while the Java field begins false.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 云端配置
 */
public class ConfigSettingCloud extends LitePalSupport {

    /**
     * 用户ID
     */
    private int userId;

    /**
     * 上次检查更新时间
     */
    private long lastCheckUpdateTime;

    /**
     * 上次检查删除时间
     */
    private long lastCheckDeleteTime;

    /**
     * 远程同步
     */
    @Column(defaultValue = "1")
    private boolean remoteSync;

    /**
     * 任务最后所属项目记录
     */
    private long lastProjectId;

    /**
     * 图片压缩尺寸
     */
    private double imageCompressSize;

    /**
     * WebDAV地址
     */
    private String webDAVUrl;

    /**
     * WebDAV用户名
     */
    private String webDAVUsername;

    /**
     * WebDAV密码
     */
    private String webDAVPassword;

    /**
     * WebDAV自动备份
     */
    private boolean webdavAutoBackup;

    /**
     * 云端总容量
     */
    private int cloudStorage;

    /**
     * 自动上传数据
     */
    private boolean uploadAuto;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * A long kept as given; it is 0 on a new instance, before any check is recorded.
     */
    public long getLastCheckUpdateTime() {
        return lastCheckUpdateTime;
    }

    public void setLastCheckUpdateTime(long lastCheckUpdateTime) {
        this.lastCheckUpdateTime = lastCheckUpdateTime;
    }

    public long getLastCheckDeleteTime() {
        return lastCheckDeleteTime;
    }

    public void setLastCheckDeleteTime(long lastCheckDeleteTime) {
        this.lastCheckDeleteTime = lastCheckDeleteTime;
    }

    /**
     * The column default is "1", yet a freshly constructed object returns false until set or
     * loaded.
     */
    public boolean isRemoteSync() {
        return remoteSync;
    }

    public void setRemoteSync(boolean remoteSync) {
        this.remoteSync = remoteSync;
    }

    /**
     * Stores a long id; it is 0 on a new instance.
     */
    public long getLastProjectId() {
        return lastProjectId;
    }

    public void setLastProjectId(long lastProjectId) {
        this.lastProjectId = lastProjectId;
    }

    /**
     * A double stored unchanged; this class does not fix its unit.
     */
    public double getImageCompressSize() {
        return imageCompressSize;
    }

    public void setImageCompressSize(double imageCompressSize) {
        this.imageCompressSize = imageCompressSize;
    }

    public String getWebDAVUrl() {
        return webDAVUrl;
    }

    public void setWebDAVUrl(String webDAVUrl) {
        this.webDAVUrl = webDAVUrl;
    }

    public String getWebDAVUsername() {
        return webDAVUsername;
    }

    public void setWebDAVUsername(String webDAVUsername) {
        this.webDAVUsername = webDAVUsername;
    }

    /**
     * Returns the stored string exactly as set; it is null on a new instance.
     */
    public String getWebDAVPassword() {
        return webDAVPassword;
    }

    public void setWebDAVPassword(String webDAVPassword) {
        this.webDAVPassword = webDAVPassword;
    }

    public boolean isWebdavAutoBackup() {
        return webdavAutoBackup;
    }

    public void setWebdavAutoBackup(boolean webdavAutoBackup) {
        this.webdavAutoBackup = webdavAutoBackup;
    }

    /**
     * An int kept as given, 0 on a new instance; no unit is defined here.
     */
    public int getCloudStorage() {
        return cloudStorage;
    }

    public void setCloudStorage(int cloudStorage) {
        this.cloudStorage = cloudStorage;
    }

    public boolean isUploadAuto() {
        return uploadAuto;
    }

    public void setUploadAuto(boolean uploadAuto) {
        this.uploadAuto = uploadAuto;
    }
}
