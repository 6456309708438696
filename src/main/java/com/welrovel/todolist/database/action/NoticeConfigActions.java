/*
 * Reads and writes the stored row of reminder settings through LitePal: sounds, volume, vibration,
 * advance time, daily and email notices, and the service switch. Unlike the fast settings, the row
 * is cached in a static field. Each accessor loads it only while the field is null, so after the
 * first access all reads and writes go to the same in-memory object, and each setter saves it back
 * at once. A few getters substitute defaults for a stored 0, and getNoticeSound combines the voice
 * switch with the chosen voice; the short alias methods near the end forward to the main
 * accessors.
 */
package com.welrovel.todolist.database.action;

import android.os.Build;

import com.welrovel.todolist.database.entity.ConfigSettingNotice;

import org.litepal.LitePal;

public class NoticeConfigActions {

    /**
     * Filled once by ensureNoticeConfigLoaded and then reused. A row changed in the database by
     * other code is not reread while this object stays cached.
     */
    private static ConfigSettingNotice noticeConfig;

    public static String getCompleteVoice() {
        // Lazy load: only the first call reaches the database, and every later call uses the
        // cached object.
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.getCompleteVoice();
    }

    public static String getEmailAddress() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.getEmailAddress();
    }

    public static int getNoticeAdvance() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.getNoticeAdvance();
    }

    public static String getNoticeDailyInfo() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.getNoticeDailyInfo();
    }

    public static int getNoticeDialogSet() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.getNoticeDialogSet();
    }

    public static long getNoticeTime() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        // A stored 0 counts as unset and reads as 1000 * 60 = 60000; any other value, including a
        // negative one, is returned unchanged. Storing 0 through setNoticeTime therefore cannot be
        // told apart from never setting it.
        long noticeTime = noticeConfig.getNoticeTime();
        if (noticeTime == 0L) {
            noticeTime = 1000L * 60;
        }
        return noticeTime;
    }

    public static String getNoticeVoice() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.getNoticeVoice();
    }

    public static String getNoticeVoiceName() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.getNoticeVoiceName();
    }

    public static int getNoticeVolume() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.getNoticeVolume();
    }

    /**
     * Queries on every call and replaces any cached object, so calling it directly refreshes the
     * cache from the database. On an empty table it creates a row with the voice and vibration
     * switches on and default sound paths for completion and notice. It saves that row at once, so
     * later loads find it.
     */
    public static void ensureNoticeConfigLoaded() {
        noticeConfig = LitePal.findFirst(ConfigSettingNotice.class);
        if (noticeConfig == null) {
            noticeConfig = new ConfigSettingNotice();
            noticeConfig.setCompleteVoice("voice/complete_one.wav");
            noticeConfig.setNoticeVoice("voice/notice_one.mp3");
            noticeConfig.setOpenVoice(true);
            noticeConfig.setOpenNoticeVibrate(true);
            noticeConfig.save();
        }
    }

    public static boolean isNoticeCalendar() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.isNoticeCalendar();
    }

    public static boolean isNoticeDaily() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.isNoticeDaily();
    }

    public static boolean isNoticeEmail() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.isNoticeEmail();
    }

    public static boolean isNoticeWechat() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.isNoticeWechat();
    }

    public static boolean isOpenNoticeContinued() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.isOpenNoticeContinued();
    }

    public static boolean isOpenNoticeVibrate() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.isOpenNoticeVibrate();
    }

    public static boolean isOpenVoice() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.isOpenVoice();
    }

    public static boolean isServiceEnabled() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        // The stored switch alone does not decide the result. On Android 15 (API 35,
        // VANILLA_ICE_CREAM) and newer this returns false whatever is stored.
        return noticeConfig.isShowService() && Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    public static void setCompleteVoice(String completeVoice) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setCompleteVoice(completeVoice);
        // Saving right after the set keeps the stored row in step with the cache; every setter
        // below follows the same pattern.
        noticeConfig.save();
    }

    public static void setEmailAddress(String emailAddress) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setEmailAddress(emailAddress);
        noticeConfig.save();
    }

    public static void setNoticeAdvance(int noticeAdvance) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setNoticeAdvance(noticeAdvance);
        noticeConfig.save();
    }

    public static void setNoticeCalendar(boolean noticeCalendar) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setNoticeCalendar(noticeCalendar);
        noticeConfig.save();
    }

    public static void setNoticeDaily(boolean noticeDaily) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setNoticeDaily(noticeDaily);
        noticeConfig.save();
    }

    public static void setNoticeDailyInfo(String noticeDailyInfo) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setNoticeDailyInfo(noticeDailyInfo);
        noticeConfig.save();
    }

    public static void setNoticeDialogSet(int noticeDialogSet) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setNoticeDialogSet(noticeDialogSet);
        noticeConfig.save();
    }

    public static void setNoticeEmail(boolean noticeEmail) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setNoticeEmail(noticeEmail);
        noticeConfig.save();
    }

    public static void setNoticeTime(long noticeTime) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setNoticeTime(noticeTime);
        noticeConfig.save();
    }

    public static void setNoticeVoice(String noticeVoice) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setNoticeVoice(noticeVoice);
        noticeConfig.save();
    }

    public static void setNoticeVoiceName(String noticeVoiceName) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setNoticeVoiceName(noticeVoiceName);
        noticeConfig.save();
    }

    /**
     * No range is checked here; any int is stored as given.
     */
    public static void setNoticeVolume(int noticeVolume) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setNoticeVolume(noticeVolume);
        noticeConfig.save();
    }

    public static void setNoticeWechat(boolean noticeWechat) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setNoticeWechat(noticeWechat);
        noticeConfig.save();
    }

    public static void setOpenNoticeContinued(boolean openNoticeContinued) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setOpenNoticeContinued(openNoticeContinued);
        noticeConfig.save();
    }

    public static void setOpenNoticeVibrate(boolean openNoticeVibrate) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setOpenNoticeVibrate(openNoticeVibrate);
        noticeConfig.save();
    }

    public static void setOpenVoice(boolean openVoice) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setOpenVoice(openVoice);
        noticeConfig.save();
    }

    /**
     * The switch is stored even on API 35 and above, where isServiceEnabled ignores it.
     */
    public static void setShowService(boolean showService) {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        noticeConfig.setShowService(showService);
        noticeConfig.save();
    }

    /**
     * The sound a reminder plays: the notice voice while the voice is on, else null.
     */
    public static String getNoticeSound() {
        // Goes through isOpenVoice and getNoticeVoice, so the cache is loaded by them; callers
        // must handle the null that means no sound.
        if (!isOpenVoice()) {
            return null;
        }
        return getNoticeVoice();
    }

    /**
     * Alias of getNoticeVoice. Unlike getNoticeSound, it returns the voice even when the voice
     * switch is off.
     */
    public static String getVoice() {
        return getNoticeVoice();
    }

    public static void setVoice(String voice) {
        setNoticeVoice(voice);
    }

    /**
     * Returns only the stored vibrate switch and does not consult getVibrateMode.
     */
    public static boolean isVibrate() {
        return isOpenNoticeVibrate();
    }

    /**
     * Whether a reminder keeps sounding for the notice duration.
     */
    public static boolean isContinueNotice() {
        return isOpenNoticeContinued();
    }

    /**
     * How long a continued reminder sounds, in milliseconds; a stored 0 means unset and reads as
     * 30 seconds.
     */
    public static long getNoticeDuration() {
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        // Both reads come from the cached object, not the database, so they agree. Example: a
        // stored 0 returns 30000, and a stored 45000 returns 45000.
        if (noticeConfig.getNoticeDuration() == 0) {
            return 30000;
        }
        return noticeConfig.getNoticeDuration();
    }

    /**
     * 0 vibrates also when the sound is off, any other value only with sound.
     */
    public static int getVibrateMode() {
        // Returned as stored with no default, so a row that never set it gives the entity's field
        // default.
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.getVibrateMode();
    }

    /**
     * 0 shows the float window in landscape only, 1 always, any other value never.
     */
    public static int getFloatWindowMode() {
        // As with getVibrateMode, no default is substituted here.
        if (noticeConfig == null) {
            ensureNoticeConfigLoaded();
        }
        return noticeConfig.getFloatWindowMode();
    }
}
