/*
 * Keeps per-user cloud and WebDAV settings in ConfigSettingCloud rows keyed by the current user's
 * id. Every accessor first calls ensureCloudConfig, which reloads the row for whoever is logged in
 * now and creates one with remote sync on when none exists, so a user switch takes effect on the
 * next call. Setters then change one field on that freshly loaded instance and save it.
 * getImageCompressSize and getWebDAVUrl substitute defaults, and getWebDAVUrl also saves its
 * default into the row.
 */
package com.welrovel.todolist.database.action;

import android.text.TextUtils;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.ConfigSettingCloud;

import org.litepal.LitePal;

public class ConfigSettingCloudAction {

    /**
     * Public and not final, so getWebDAVUrl writes whatever this field holds at the moment of the
     * call into an empty row.
     */
    public static String defaultWebDavUrl = "https://dav.jianguoyun.com/dav/";

    /**
     * Replaced on every ensureCloudConfig call, so it only carries the row from that call to the
     * lines after it; it does not cache across calls.
     */
    private static ConfigSettingCloud cachedCloudConfig;

    public static int getCloudStorage() {
        ensureCloudConfig();
        return cachedCloudConfig.getCloudStorage();
    }

    public static double getImageCompressSize() {
        ensureCloudConfig();
        // A stored 0 reads as 1, so a row whose size was never set yields 1, while a stored 0.5 is
        // returned as 0.5; the 0 itself stays in the row.
        if (cachedCloudConfig.getImageCompressSize() == 0) {
            return 1;
        }
        return cachedCloudConfig.getImageCompressSize();
    }

    public static long getLastCheckDeleteTime() {
        ensureCloudConfig();
        return cachedCloudConfig.getLastCheckDeleteTime();
    }

    public static long getLastCheckUpdateTime() {
        ensureCloudConfig();
        return cachedCloudConfig.getLastCheckUpdateTime();
    }

    public static long getLastProjectId() {
        ensureCloudConfig();
        return cachedCloudConfig.getLastProjectId();
    }

    public static String getWebDAVPassword() {
        ensureCloudConfig();
        return cachedCloudConfig.getWebDAVPassword();
    }

    public static String getWebDAVUrl() {
        ensureCloudConfig();
        // Null or empty triggers the fallback, which is saved so later reads and the row agree; a
        // URL already set by setWebDAVUrl is returned unchanged.
        if (TextUtils.isEmpty(cachedCloudConfig.getWebDAVUrl())) {
            cachedCloudConfig.setWebDAVUrl(defaultWebDavUrl);
            cachedCloudConfig.save();
        }
        return cachedCloudConfig.getWebDAVUrl();
    }

    public static String getWebDAVUsername() {
        ensureCloudConfig();
        return cachedCloudConfig.getWebDAVUsername();
    }

    public static void ensureCloudConfig() {
        // Needs a logged-in user, since its id is read at once; the id becomes the string
        // where-argument, so user 15 is matched as "15".
        cachedCloudConfig = LitePal.where("userId = ?", "" + MyApplication.getInstance().getCurrentUser().getUserId())
                .findFirst(ConfigSettingCloud.class);
        if (cachedCloudConfig == null) {
            cachedCloudConfig = new ConfigSettingCloud();
            cachedCloudConfig.setUserId(MyApplication.getInstance().getCurrentUser().getUserId());
            // New rows start with remote sync on, so isRemoteSync returns true for a user until
            // setRemoteSync(false) is called.
            cachedCloudConfig.setRemoteSync(true);
            cachedCloudConfig.save();
        }
    }

    public static boolean isRemoteSync() {
        ensureCloudConfig();
        return cachedCloudConfig.isRemoteSync();
    }

    public static boolean isUploadAuto() {
        ensureCloudConfig();
        return cachedCloudConfig.isUploadAuto();
    }

    public static boolean isWebdavAutoBackup() {
        ensureCloudConfig();
        return cachedCloudConfig.isWebdavAutoBackup();
    }

    public static void setCloudStorage(int cloudStorage) {
        ensureCloudConfig();
        cachedCloudConfig.setCloudStorage(cloudStorage);
        cachedCloudConfig.save();
    }

    public static void setImageCompressSize(double imageCompressSize) {
        ensureCloudConfig();
        cachedCloudConfig.setImageCompressSize(imageCompressSize);
        cachedCloudConfig.save();
    }

    public static void setLastCheckDeleteTime(long lastCheckDeleteTime) {
        ensureCloudConfig();
        cachedCloudConfig.setLastCheckDeleteTime(lastCheckDeleteTime);
        cachedCloudConfig.save();
    }

    public static void setLastCheckUpdateTime(long lastCheckUpdateTime) {
        ensureCloudConfig();
        cachedCloudConfig.setLastCheckUpdateTime(lastCheckUpdateTime);
        cachedCloudConfig.save();
    }

    public static void setLastProjectId(long lastProjectId) {
        ensureCloudConfig();
        cachedCloudConfig.setLastProjectId(lastProjectId);
        cachedCloudConfig.save();
    }

    public static void setRemoteSync(boolean remoteSync) {
        ensureCloudConfig();
        cachedCloudConfig.setRemoteSync(remoteSync);
        cachedCloudConfig.save();
    }

    public static void setUploadAuto(boolean uploadAuto) {
        ensureCloudConfig();
        cachedCloudConfig.setUploadAuto(uploadAuto);
        cachedCloudConfig.save();
    }

    public static void setWebDAVPassword(String webDAVPassword) {
        ensureCloudConfig();
        cachedCloudConfig.setWebDAVPassword(webDAVPassword);
        cachedCloudConfig.save();
    }

    public static void setWebDAVUrl(String webDAVUrl) {
        ensureCloudConfig();
        cachedCloudConfig.setWebDAVUrl(webDAVUrl);
        cachedCloudConfig.save();
    }

    public static void setWebDAVUsername(String webDAVUsername) {
        ensureCloudConfig();
        cachedCloudConfig.setWebDAVUsername(webDAVUsername);
        cachedCloudConfig.save();
    }

    public static void setWebdavAutoBackup(boolean webdavAutoBackup) {
        ensureCloudConfig();
        cachedCloudConfig.setWebdavAutoBackup(webdavAutoBackup);
        cachedCloudConfig.save();
    }

    /**
     * Whether cloud sync is switched on for the current user.
     */
    public static boolean isCloudSyncOpen() {
        return isRemoteSync();
    }

    /**
     * The server time up to which updates have been fetched.
     */
    public static long getUpdateSyncTime() {
        return getLastCheckUpdateTime();
    }

    public static void setUpdateSyncTime(Long updateSyncTime) {
        // The boxed value is unboxed when passed on, so null throws NullPointerException instead
        // of storing zero.
        setLastCheckUpdateTime(updateSyncTime);
    }

    /**
     * The server time up to which deletions have been fetched.
     */
    public static long getDeleteSyncTime() {
        return getLastCheckDeleteTime();
    }

    public static void setDeleteSyncTime(Long deleteSyncTime) {
        // Same unboxing as setUpdateSyncTime: a null argument throws before anything is saved.
        setLastCheckDeleteTime(deleteSyncTime);
    }

    /**
     * The project the home screen shows; it is opened again on the next start.
     */
    public static void setCurrentProjectId(long projectId) {
        setLastProjectId(projectId);
    }

    /**
     * Makes the project the one opened when no other has been chosen yet.
     */
    public static void setDefaultProjectId(long projectId) {
        // Writes the same field as setCurrentProjectId, so whichever of the two runs last decides
        // the stored id.
        setLastProjectId(projectId);
    }
}
