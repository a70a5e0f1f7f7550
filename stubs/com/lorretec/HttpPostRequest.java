// Stand-in for the OkGo-style POST request: headers, a JSON body, and an OkHttp call.
package com.lorretec;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpPostRequest<T> {
    public final String url;
    public final List<String> headers = new ArrayList<>(); // names and values, checked when the request is built
    public RequestBody body = RequestBody.create(new byte[0], null);

    public HttpPostRequest(String url) {
        this.url = url;
    }

    public HttpPostRequest<T> headers(String name, String value) {
        headers.add(name);
        headers.add(value);
        return this;
    }

    public HttpPostRequest<T> upJson(JSONObject json) {
        body = RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"));
        return this;
    }

    public void execute(HttpCallback<T> callback) {
        callback.enqueue(() -> new Request.Builder().url(url).headers(Headers.of(headers.toArray(new String[0]))).post(body).build());
    }
}
