/*
 * Asynchronous GET helper built on one OkHttpClient per instance. Each outcome is sorted into
 * success (a 2xx status, with the body as a string), an HTTP error (the code and the reason
 * phrase) or an I/O failure. The matching callback is posted to the main thread through a
 * main-looper Handler.
 */
package com.torlalio.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ApiCallback<T> {
        void onSuccess(T t);

        void onError(int code, String msg);

        void onFailure(IOException e);
    }

    /**GET 请求，结果回到主线程*/
    public void httpGetRequest(String url, final ApiCallback<String> callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read on OkHttp's worker thread before posting, since it can be
                // consumed only once and reading it may block; for an error response it is read
                // but not passed on.
                final String body = response.body().string();
                if (response.isSuccessful()) {
                    handler.post(() -> callback.onSuccess(body));
                } else {
                    handler.post(() -> callback.onError(code, response.message()));
                }
            }
        });
    }
}
