/*
 * Keeps one KeyboardInfo row holding keyboard and screen heights, loaded into a static field on
 * the first get or set and then reused; each setter writes the change through to the database.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.KeyboardInfo;

import org.litepal.LitePal;

public class KeyboardInfoAction {
    private static KeyboardInfo keyboardInfo;

    public static int getKeyboardHeight() {
        if (keyboardInfo == null) {
            keyboardInfo = loadKeyboardInfo();
        }
        return keyboardInfo.getKeyboardHeight();
    }

    /**
     * Returns the first stored row, or creates and saves an empty one so later setters update a
     * record that already exists in the database.
     */
    public static KeyboardInfo loadKeyboardInfo() {
        KeyboardInfo keyboardInfo = LitePal.findFirst(KeyboardInfo.class);
        if (keyboardInfo == null) {
            keyboardInfo = new KeyboardInfo();
            keyboardInfo.save();
        }
        return keyboardInfo;
    }

    public static int getScreenHeight() {
        if (keyboardInfo == null) {
            keyboardInfo = loadKeyboardInfo();
        }
        return keyboardInfo.getScreenHeight();
    }

    public static void setKeyboardHeight(int keyboardHeight) {
        if (keyboardInfo == null) {
            keyboardInfo = loadKeyboardInfo();
        }
        keyboardInfo.setKeyboardHeight(keyboardHeight);
        keyboardInfo.save();
    }

    public static void setScreenHeight(int screenHeight) {
        if (keyboardInfo == null) {
            keyboardInfo = loadKeyboardInfo();
        }
        keyboardInfo.setScreenHeight(screenHeight);
        keyboardInfo.save();
    }
}
