/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose served build fails the JVM's
 * bytecode verifier under Robolectric: written from the app's calls. No payment succeeds (see
 * WXAPIFactory).
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * A request that the app sends to WeChat, or that WeChat sends to the app.
 */
public abstract class BaseReq {
}
