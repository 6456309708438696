/*
 * Stores and reads the current user's gesture-lock settings as one Gesture row looked up by userId
 * through LitePal on every call. saveGesture updates that row or creates it when none exists.
 * getGesture and isUseGesture fall back to an unsaved Gesture with use turned off when no row is
 * found, so neither returns null for a missing row.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.Gesture;

import java.util.List;

import org.litepal.LitePal;

public class GestureSettings {

    public static void saveGesture(boolean useGesture, List<Integer> password) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        Gesture gesture = LitePal.where("userId = ?", userId + "")
                .findFirst(Gesture.class);
        // Reusing the found row lets a repeated save update the existing row for this user instead
        // of inserting another.
        if (gesture == null) {
            gesture = new Gesture();
            gesture.setUserId(userId);
        }
        gesture.setUseGesture(useGesture);
        gesture.setPassword(password);
        gesture.save();
    }

    public static Gesture getGesture() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        Gesture gesture = LitePal.where("userId = ?", userId + "")
                .findFirst(Gesture.class);
        // This fallback object is never saved, so reading settings leaves the table unchanged.
        if (gesture == null) {
            gesture = new Gesture();
            gesture.setUserId(userId);
            gesture.setUseGesture(false);
        }
        return gesture;
    }

    public static boolean isUseGesture() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        Gesture gesture = LitePal.where("userId = ?", userId + "")
                .findFirst(Gesture.class);
        if (gesture == null) {
            gesture = new Gesture();
            gesture.setUserId(userId);
            gesture.setUseGesture(false);
        }
        return gesture.isUseGesture();
    }
}
