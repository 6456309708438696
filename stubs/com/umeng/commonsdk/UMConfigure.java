/*
 * Stand-in for the Umeng analytics SDK (com.umeng.commonsdk), whose served build fails the JVM's
 * bytecode verifier under Robolectric: written from the app's calls. Analytics is a remote
 * service; initialising it does nothing here.
 */
package com.umeng.commonsdk;

import android.content.Context;

/**
 * The analytics start-up that the app calls once the user has agreed to its terms.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /** Does nothing: no analytics are collected or sent. */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
