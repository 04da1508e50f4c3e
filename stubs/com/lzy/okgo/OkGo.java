/* Stand-in for OkGo's entry class: init builds the OkHttp client, get(url) makes a GET request. */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;
import standin.HostInterceptor;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private OkHttpClient client;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Must run before the first request. */
    public OkGo init(Application app) {
        client = new OkHttpClient.Builder().addInterceptor(new HostInterceptor()).build();
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
