// Stand-in for the OkGo-style request library's callback: runs a request on OkHttp and hands the answer on.
package com.lorretec;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpCallback<T> {
    static final OkHttpClient client = new OkHttpClient();

    public void onSuccess(HttpResult<T> result) {
    }

    public void onError(HttpResult<T> result) {
        if (result != null && result.exception != null) {
            result.exception.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public T convertResponse(Response response) throws Throwable {
        return (T) response.body().string();
    }

    // enqueues the request; the answer arrives on OkHttp's dispatcher thread
    void enqueue(Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onError(new HttpResult<>(-1, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    T body = convertResponse(r);
                    HttpResult<T> result = new HttpResult<>(r.code(), body, null);
                    if (r.isSuccessful()) {
                        onSuccess(result);
                    } else {
                        onError(result);
                    }
                } catch (Throwable e) {
                    onError(new HttpResult<>(response.code(), null, e));
                }
            }
        });
    }
}
