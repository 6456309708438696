/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose served build fails the JVM's
 * bytecode verifier under Robolectric: written from the app's calls. WeChat is not installed
 * here: a payment request is never carried out.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * A WeChat Pay request, filled from the order that the app's server made.
 */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
