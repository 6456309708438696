/*
 * Stand-in for the Alipay SDK (com.alipay.sdk), a payment service that can't be had here: the
 * served SDK reaches Alipay's public servers when it pays. Written from the app's calls; every
 * payment answers "cancelled" (resultStatus 6001), so nothing is ever paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order string through Alipay.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers as Alipay does when the user leaves the payment: resultStatus "6001", no result.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // The answer is fixed whatever orderInfo and showLoading are, while Alipay's own payV2
        // submits the order and returns its real status.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Payment is not available here.");
        return result;
    }
}
