package com.welrovel.todolist.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat returns to after a payment: it hands WeChat's answer to the listener that the
 * paying screen set in {@link #payResultListener} and closes at once. It never marks an order
 * paid; the listener confirms the payment with the server.
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Set by the screen that starts a WeChat payment; each payment replaces the one before.
     */
    public static PayResultListener payResultListener;

    private IWXAPI wxApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // The app is registered with WeChat before handleIntent reads the answer.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // An intent WeChat cannot handle leaves nothing to show, so the screen closes at once.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() current when WeChat returns to this screen while it is still open.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the screen only closes.
        finish();
    }

    /**
     * errCode 0 is a finished payment, -2 a cancelled one; any other code is a failure.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Read once, so the null check and the call use the same listener even if another payment
        // replaces it.
        PayResultListener listener = payResultListener;
        if (listener != null) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onSuccess();
            } else {
                // A cancel (-2) also lands here; its code is the message when errStr is empty.
                listener.onFailure(TextUtils.isEmpty(baseResp.errStr) ? String.valueOf(baseResp.errCode) : baseResp.errStr);
            }
        }
        // Closes whether or not a listener was set; an answer with no listener is dropped.
        finish();
    }
}
