package com.welrovel.todolist.http.httpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient that the Retrofit services of HttpManager share, so they share its
 * connection pool and threads.
 */
public class OkHttpUtils {

    /**
     * Volatile so a thread that skips the lock sees a fully built client.
     */
    private static volatile OkHttpClient okHttpClient;

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (OkHttpUtils.class) {
                // Checked again inside the lock, since another thread may have built the client
                // while this one waited.
                if (okHttpClient == null) {
                    // Connecting gives up after 15 s; a read or write gives up after 20 s without
                    // progress.
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return okHttpClient;
    }
}
