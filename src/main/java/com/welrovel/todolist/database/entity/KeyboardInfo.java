/*
 * Stores a measured keyboard height together with the screen height it was taken on, through
 * LitePal; both are plain public ints with no checks.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 动态键盘高度
 */
public class KeyboardInfo extends LitePalSupport {

    public int screenHeight;
    public int keyboardHeight;

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
