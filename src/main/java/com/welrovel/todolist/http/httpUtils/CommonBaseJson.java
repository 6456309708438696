package com.welrovel.todolist.http.httpUtils;

/**
 * The envelope of every reply of the app's server: succeed, the data, and on failure an error
 * code and message (1000004: the login is no longer valid).
 */
public class CommonBaseJson<T> {

    private boolean succeed;

    private T data;

    private int errorCode;

    private String errorMessage;

    public T getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Absent fields read as false and 0, so check succeed before trusting errorCode.
     */
    public boolean isSucceed() {
        return succeed;
    }
}
