package com.welrovel.todolist.wxapi;

/**
 * Told by WXPayEntryActivity how a WeChat payment ended. Success here only means WeChat reported
 * the payment done; the caller then asks the server for the order status.
 */
public interface PayResultListener {

    /**
     * Called only for error code 0; a cancel arrives at onFailure.
     */
    void onSuccess();

    /**
     * @param message WeChat's error text, or its error code when it gave none
     */
    void onFailure(String message);
}
