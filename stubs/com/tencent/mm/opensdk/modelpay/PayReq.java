/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose served build fails the JVM's
 * bytecode verifier under Robolectric: written from the app's calls. A payment request is
 * never carried out: it comes back cancelled (see WXAPIFactory).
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
