/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose served build fails the JVM's
 * bytecode verifier under Robolectric: written from the app's calls. Like the real client it
 * answers a payment request by starting the app's wxapi.WXPayEntryActivity, and the answer is
 * always "cancelled by the user": a WeChat payment never succeeds.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Makes the app's {@link IWXAPI}.
 */
public class WXAPIFactory {

    /** The extra that carries WeChat's answer code to the app's entry screen. */
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";

    private WXAPIFactory() {
    }

    /** An API whose WeChat cancels every payment. */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Unpaid(context);
    }

    /**
     * Registers nothing; a payment comes back to the app as cancelled.
     */
    private static final class Unpaid implements IWXAPI {

        private final Context context;

        Unpaid(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(ERR_CODE)) {
                return false;
            }
            BaseResp answer = new BaseResp() {
            };
            answer.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            handler.onResp(answer);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq request) {
            // Any request but a payment gives false here, while the real SDK also sends other
            // requests, such as a login or a share.
            if (!(request instanceof PayReq)) {
                return false;
            }
            Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                    .putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            if (!(context instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(answer);
            return true;
        }
    }
}
