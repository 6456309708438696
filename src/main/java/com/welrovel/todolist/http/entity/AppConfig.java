package com.welrovel.todolist.http.entity;

/**
 * One configuration entry the server returns for APP_CONFIG_GET_* requests: its value, such as the
 * QQ group number of CONTACT_GROUP_QQ_ANDROID.
 */
public class AppConfig {

    private String value;

    /**
     * Null when the entry carries no value field.
     */
    public String getValue() {
        return value;
    }
}
