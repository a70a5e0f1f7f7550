// Stand-in for the OkGo-style request library's callback: runs a request on OkHttp, converts the answer on the
// network thread and hands it to onSuccess or onError on the main thread.
package com.lorretec;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.function.Supplier;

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

    // builds and enqueues the request; a request that cannot be built, a failed transfer, 404 and 5xx go to onError
    void enqueue(Supplier<Request> request) {
        Call call;
        try {
            call = client.newCall(request.get());
        } catch (RuntimeException e) {
            deliver(false, new HttpResult<>(-1, null, e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(false, new HttpResult<>(-1, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    deliver(r.code() != 404 && r.code() < 500, new HttpResult<>(r.code(), convertResponse(r), null));
                } catch (Throwable e) {
                    deliver(false, new HttpResult<>(response.code(), null, e));
                }
            }
        });
    }

    private void deliver(boolean success, HttpResult<T> result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                onSuccess(result);
            } else {
                onError(result);
            }
        });
    }
}
