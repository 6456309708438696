/*
 * Holds a single integer error-code constant for the HTTP layer.
 */
package com.welrovel.todolist.http;

public class HttpConstants {
    public static final int ERROR_LOGIN_OUT = 1000004;
}
