// Stand-in for the OkGo-style GET request: query parameters, a tag, and an OkHttp call.
package com.lorretec;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The isReplace argument is ignored in this stub: a key given twice keeps only its last value,
 * whereas OkGo appends the value when isReplace is false.
 */
public class HttpGetRequest<T> {
    public final String url;
    public final Map<String, String> params = new LinkedHashMap<>();
    public Object tag;

    public HttpGetRequest(String url) {
        this.url = url;
    }

    public HttpGetRequest<T> params(String key, String value, boolean... isReplace) {
        if (key != null) {
            params.put(key, value);
        }
        return this;
    }

    public HttpGetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request build() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(builder.build()).tag(tag).build();
    }

    public void execute(HttpCallback<T> callback) {
        callback.enqueue(this::build);
    }

    public Response execute() throws IOException {
        return HttpCallback.client.newCall(build()).execute();
    }
}
