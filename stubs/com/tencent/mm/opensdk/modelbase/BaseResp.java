/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose served build fails the JVM's
 * bytecode verifier under Robolectric: written from the app's calls. The only answer made here
 * is a cancelled payment (see WXAPIFactory).
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * WeChat's answer to a request of the app: a code and, on a failure, a message.
 */
public abstract class BaseResp {

    /** The outcome codes of an answer. */
    public interface ErrCode {
        /** The request was carried out (for a payment: it was paid). */
        int ERR_OK = 0;
        /** The user cancelled the request. */
        int ERR_USER_CANCEL = -2;
    }

    /** One of {@link ErrCode}. */
    public int errCode;
    /** Why the request failed; may be empty. */
    public String errStr;
}
