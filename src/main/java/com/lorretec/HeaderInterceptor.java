/*
 * Reads header data carried inside a request URL, cuts the URL at a marker and sends a rebuilt
 * request with those values as real headers. It also adds a user agent and one fixed header to
 * some URLs, then runs the call synchronously on its own client.
 */
package com.lorretec;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Takes header values that are encoded in the request url, strips them from the url and sends
 * them as real request headers.
 */
public final class HeaderInterceptor implements Interceptor {

    @VisibleForTesting
    public final Call.Factory client;

    public HeaderInterceptor(OkHttpClient client) {
        this.client = client;
        client.cache();
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Request request) throws IOException {
        String rawUrl = request.url().toString();
        String url = URLDecoder.decode(rawUrl); // read the header values from the decoded form only

        String addHeadersStr = null;
        String addHost = null;
        String addRef = null;
        String addUa = null;

        if (url.contains(QueryStrings.decode("", ""))) {
            // Takes the text between a start marker and an end marker; split treats both as
            // regular expressions, and if a start marker ends the URL, [1] throws
            // ArrayIndexOutOfBoundsException.
            addHeadersStr = url.split(QueryStrings.decode("", ""))[1].split(QueryStrings.decode("", ""))[0];
        }
        if (url.contains(QueryStrings.decode("", ""))) {
            addHost = url.split(QueryStrings.decode("", ""))[1].split(QueryStrings.decode("", ""))[0];
        }
        if (url.contains(QueryStrings.decode("", ""))) {
            addRef = url.split(QueryStrings.decode("", ""))[1].split(QueryStrings.decode("", ""))[0];
        }
        if (url.contains(QueryStrings.decode("", ""))) {
            addUa = url.split(QueryStrings.decode("", ""))[1].split(QueryStrings.decode("", ""))[0];
        }
        url = rawUrl.split(QueryStrings.decode("", ""))[0]; // the address itself is sent as it came
        Request.Builder builder = request.newBuilder().url(url);
        // A JSON header set wins: when it is present, the single host, referer and agent values
        // are ignored.
        if (!TextUtils.isEmpty(addHeadersStr)) {
            JsonObject headers = new Gson().fromJson(addHeadersStr, JsonObject.class);
            for (String s : headers.keySet()) {
                // Every value must be a JSON primitive; getAsString throws on an object or array.
                builder.addHeader(s, headers.get(s).getAsString());
            }
        } else {
            if (!TextUtils.isEmpty(addHost)) {
                builder.addHeader(QueryStrings.decode("", ""), addHost);
            }
            if (!TextUtils.isEmpty(addRef)) {
                builder.addHeader(QueryStrings.decode("", ""), addRef);
            }
            if (!TextUtils.isEmpty(addUa)) {
                builder.addHeader(QueryStrings.decode("", ""), addUa);
            }
        }

        // The first check is case-insensitive, but the two exclusions below compare
        // case-sensitively.
        if (url.toLowerCase().contains(QueryStrings.decode("", ""))) {
            if (!url.contains(QueryStrings.decode("", "")) && !url.contains(QueryStrings.decode("", ""))) {
                builder.addHeader(QueryStrings.decode("", ""), UserAgentProvider.get());
                builder.addHeader(QueryStrings.decode("", ""), QueryStrings.decode("", ""));
            }
        }

        // The rebuilt request goes through a new call on this client, so the incoming request
        // itself is never sent.
        return this.client.newCall(builder.build()).execute();
    }
}
