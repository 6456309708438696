package com.welrovel.todolist.manager;

import com.blankj.utilcode.util.Utils;
import com.welrovel.todolist.MyApplication;

/**
 * Makes sure the app's helpers are set up before a screen opened straight from a widget uses
 * them; safe to call more than once.
 */
public class AppInitHelper {

    public void init(MyApplication application) {
        // Gives the utilcode helpers the application they take their context from.
        Utils.init(application);
    }
}
