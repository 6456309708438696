package com.welrovel.todolist.http.post;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.utils.LanguageUtils;

/**
 * Body of the third-party sign-in (mtop/login/open): the account type (WECHAT, WEIBO, QQ...), its
 * open id and the authorisation code, with the same device and app fields as the e-mail login.
 */
public class LoginThirdParty {

    private String type;

    private String openId;

    private String code;

    /**
     * Fields have no getters; they are sent as serialised, and systemType is always ANDROID.
     */
    private String systemType = "ANDROID";

    private String deviceModel;

    private String deviceSystemVersion;

    private String appVersion;

    private String appPackage;

    public LoginThirdParty(String type, String openId, String code) {
        this.type = type;
        this.openId = openId;
        this.code = code;
        // Device and app fields are read when the body is built, not when it is sent.
        this.deviceModel = DeviceUtils.getModel();
        this.deviceSystemVersion = LanguageUtils.getSystemVersion(MyApplication.getInstance());
        this.appVersion = AppUtils.getAppVersionName();
        this.appPackage = AppUtils.getAppPackageName();
    }
}
