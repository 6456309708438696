/*
 * Tracks which one-time guide tips have been shown, using a single LitePal row that is cached in a
 * static field. The is-methods read a flag, and the set-methods mark it true and save at once; no
 * method here sets a flag back to false. The alias methods at the end reuse these flags, so two
 * names can share one stored value.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.UserGuide;

import org.litepal.LitePal;

public class UserGuideAction {

    /**
     * Filled on first use by any getter or setter and then reused for every later call.
     */
    private static UserGuide cache;

    public static UserGuide loadUserGuide() {
        // Creates and saves a blank row when none exists. It reads the database on each call and
        // does not update cache.
        UserGuide userGuide = LitePal.findFirst(UserGuide.class);
        if (userGuide == null) {
            userGuide = new UserGuide();
            userGuide.save();
        }
        return userGuide;
    }

    public static boolean isFloatModeTip() {
        if (cache == null) {
            cache = loadUserGuide();
        }
        return cache.isFloatModeTip();
    }

    public static boolean isFloatSpeechTip() {
        if (cache == null) {
            cache = loadUserGuide();
        }
        return cache.isFloatSpeechTip();
    }

    public static boolean isNoticeWorkTip() {
        if (cache == null) {
            cache = loadUserGuide();
        }
        return cache.isNoticeWorkTip();
    }

    public static boolean isTaskChangeTip() {
        if (cache == null) {
            cache = loadUserGuide();
        }
        return cache.isTaskChangeTip();
    }


    public static boolean isTaskOptionTip() {
        if (cache == null) {
            cache = loadUserGuide();
        }
        return cache.isTaskOptionTip();
    }


    public static void setFloatModeTip() {
        if (cache == null) {
            cache = loadUserGuide();
        }
        // Setting a flag again just saves true once more, so repeated calls are harmless.
        cache.setFloatModeTip(true);
        cache.save();
    }

    public static void setFloatSpeechTip() {
        if (cache == null) {
            cache = loadUserGuide();
        }
        cache.setFloatSpeechTip(true);
        cache.save();
    }

    public static void setNoticeWorkTip() {
        if (cache == null) {
            cache = loadUserGuide();
        }
        cache.setNoticeWorkTip(true);
        cache.save();
    }

    public static void setTaskChangeTip() {
        if (cache == null) {
            cache = loadUserGuide();
        }
        cache.setTaskChangeTip(true);
        cache.save();
    }

    public static void setTaskOptionTip() {
        if (cache == null) {
            cache = loadUserGuide();
        }
        cache.setTaskOptionTip(true);
        cache.save();
    }

    /**
     * Marks the notice work tip as shown, so it stays closed.
     */
    public static void closeNoticeWorkTip() {
        setNoticeWorkTip();
    }

    /**
     * Whether the guide on a task list's total row has been shown.
     */
    public static boolean isTotalGuideShown() {
        // Shares the task option flag, so setTaskOptionTip also makes this return true.
        return isTaskOptionTip();
    }

    /**
     * Whether the guide on the add button has been shown.
     */
    public static boolean isAddGuideShown() {
        // Shares the float speech flag, so after setFloatSpeechTip this returns true; no separate
        // setter exists for it here.
        return isFloatSpeechTip();
    }
}
