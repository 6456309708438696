/*
 * Holds an int appid and two strings named as an encrypted key and secret. They are stored and
 * returned exactly as given, with no decryption or checking here.
 */
package com.welrovel.todolist.http.entity;

public class SpeechToken {

    private int appid;
    private String encryptedAppKey;
    private String encryptedAppSecret;

    public int getAppid() {
        return appid;
    }

    public String getEncryptedAppKey() {
        return encryptedAppKey;
    }

    public String getEncryptedAppSecret() {
        return encryptedAppSecret;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setEncryptedAppKey(String encryptedAppKey) {
        this.encryptedAppKey = encryptedAppKey;
    }

    public void setEncryptedAppSecret(String encryptedAppSecret) {
        this.encryptedAppSecret = encryptedAppSecret;
    }
}
