package com.welrovel.todolist.http.httpUtils;

/**
 * The envelope of the activity endpoint's replies: code 0 means success, the payload is in result.
 */
public class ActivityBaseJson<T> {

    private int code;

    private T result;

    public int getCode() {
        return code;
    }

    /**
     * An absent code field reads as 0, so a reply without one passes the success test.
     */
    public T getResult() {
        return result;
    }
}
