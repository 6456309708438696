/*
 * Holds the share settings in one ConfigSettingShare row, cached in a static field that is loaded
 * on first use. loadShareConfig reads the table's first row, or creates and saves one with
 * showTime on. Each getter and setter loads the row when the cache is null. Each setter saves the
 * whole row right after changing one flag, so the cache and the table hold the same values unless
 * the row is changed outside this class.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.ConfigSettingShare;

import org.litepal.LitePal;

public class ShareConfigAction {

    /**
     * Stays null until the first accessor or loadShareConfig call, and only loadShareConfig
     * replaces it.
     */
    private static ConfigSettingShare shareConfig;

    public static void loadShareConfig() {
        // A new row is made only when the table is empty; otherwise the first stored row is used
        // as is.
        shareConfig = LitePal.findFirst(ConfigSettingShare.class);
        if (shareConfig == null) {
            shareConfig = new ConfigSettingShare();
            // Only showTime is switched on; the other flags keep the entity's initial values.
            shareConfig.setShowTime(true);
            shareConfig.save();
        }
    }

    public static boolean isShowAddress() {
        if (shareConfig == null) {
            loadShareConfig();
        }
        return shareConfig.isShowAddress();
    }

    public static boolean isShowContent() {
        if (shareConfig == null) {
            loadShareConfig();
        }
        return shareConfig.isShowContent();
    }

    public static boolean isShowFullContent() {
        if (shareConfig == null) {
            loadShareConfig();
        }
        return shareConfig.isShowFullContent();
    }

    public static boolean isShowTag() {
        if (shareConfig == null) {
            loadShareConfig();
        }
        return shareConfig.isShowTag();
    }

    public static boolean isShowTime() {
        if (shareConfig == null) {
            loadShareConfig();
        }
        return shareConfig.isShowTime();
    }

    public static void setShowAddress(boolean showAddress) {
        if (shareConfig == null) {
            loadShareConfig();
        }
        shareConfig.setShowAddress(showAddress);
        // Saves at once; every setter here writes the whole cached row.
        shareConfig.save();
    }

    public static void setShowContent(boolean showContent) {
        if (shareConfig == null) {
            loadShareConfig();
        }
        shareConfig.setShowContent(showContent);
        shareConfig.save();
    }

    public static void setShowFullContent(boolean showFullContent) {
        if (shareConfig == null) {
            loadShareConfig();
        }
        shareConfig.setShowFullContent(showFullContent);
        shareConfig.save();
    }

    public static void setShowTag(boolean showTag) {
        if (shareConfig == null) {
            loadShareConfig();
        }
        shareConfig.setShowTag(showTag);
        shareConfig.save();
    }

    public static void setShowTime(boolean showTime) {
        if (shareConfig == null) {
            loadShareConfig();
        }
        shareConfig.setShowTime(showTime);
        shareConfig.save();
    }

    /**
     * Whether a shared task shows its date and time.
     */
    public static boolean isShowDate() {
        // Reads the same flag as isShowTime, so setShowTime changes both.
        return isShowTime();
    }
}
