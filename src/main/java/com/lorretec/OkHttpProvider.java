/*
 * Makes OkHttp clients whose connect, read and write timeouts all equal the given number of
 * milliseconds. One shared provider lives in a nested holder class, created when that class is
 * first used.
 */
package com.lorretec;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class OkHttpProvider {
    public OkHttpClient client;

    public static OkHttpClient createClient(int timeout) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static final class Holder {
        public static final OkHttpProvider instance = new OkHttpProvider();
    }
}
