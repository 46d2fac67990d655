// Stand-in for OkGo's request builder: it hands the call on to okhttp and reports to the
// callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class Request<T> {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String method;
    private final String url;
    private OkHttpClient client;
    private Object tag;
    private int retryCount;
    private RequestBody body;

    public Request(String method, String url, OkHttpClient client) {
        this.method = method;
        this.url = url;
        this.client = client;
    }

    /** The stand-in keeps no cache, so every mode asks the network. */
    public Request<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    public Request<T> client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public Request<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request<T> retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public Request<T> upJson(String json) {
        this.body = RequestBody.create(json, JSON);
        return this;
    }

    /**
     * Unlike OkGo, onStart and onFinish are never called. A reply outside 2xx reaches onError as
     * an IOException holding the body text, not OkGo's HttpException.
     */
    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).tag(tag).method(method,
                body == null && method.equals("POST") ? RequestBody.create(new byte[0]) : body).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            private int tries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (tries++ < retryCount) {
                    call.clone().enqueue(this);
                } else {
                    deliver(callback, new Response<T>(null, -1, e), false);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        String text = response.body().string();
                        deliver(callback, new Response<T>(null, response.code(), new IOException(text)), false);
                        return;
                    }
                    T converted = callback.convertResponse(response);
                    deliver(callback, new Response<T>(converted, response.code(), null), true);
                } catch (Exception e) {
                    deliver(callback, new Response<T>(null, response.code(), e), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response, final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
