// Stand-in for the OkGo HTTP library: its requests hand on to okhttp.
package com.lzy.okgo;

import com.lzy.okgo.request.Request;

import okhttp3.OkHttpClient;

public class OkGo {
    static final OkHttpClient defaultClient = new OkHttpClient();

    public static <T> Request<T> get(String url) {
        return new Request<T>("GET", url, defaultClient);
    }

    public static <T> Request<T> post(String url) {
        return new Request<T>("POST", url, defaultClient);
    }
}
