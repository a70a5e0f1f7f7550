/*
 * Single hook that turns an OkHttp request into its response, possibly throwing IOException.
 */
package com.lorretec;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface Interceptor {
    Response intercept(Request request) throws IOException;
}
