/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose served build fails the JVM's
 * bytecode verifier under Robolectric: written from the app's calls. It answers that WeChat is
 * not installed: registering fails, no request is sent and no answer arrives, so a WeChat
 * payment never succeeds.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Makes the app's {@link IWXAPI}.
 */
public class WXAPIFactory {

    private WXAPIFactory() {
    }

    /** An API that finds no WeChat on the device. */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalled();
    }

    /**
     * WeChat is not installed: nothing is registered, sent or handed on.
     */
    private static final class NotInstalled implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq request) {
            return false;
        }
    }
}
