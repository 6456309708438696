/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose served build fails the JVM's
 * bytecode verifier under Robolectric: written from the app's calls. Its WeChat cancels every
 * payment (see WXAPIFactory).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The app's line to WeChat.
 */
public interface IWXAPI {

    /** Registers the app's WeChat id; true when WeChat took it. */
    boolean registerApp(String appId);

    /** Hands WeChat's answer carried by the intent to the handler; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Sends a request (such as a payment) to WeChat; true when it was sent. */
    boolean sendReq(BaseReq request);
}
