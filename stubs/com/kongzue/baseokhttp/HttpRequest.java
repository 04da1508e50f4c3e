/* Stand-in for BaseOkHttp's HttpRequest: one GET through OkHttp, its text handed to the listener
   on the main thread. */
package com.kongzue.baseokhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kongzue.baseokhttp.listener.ResponseListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.HostInterceptor;

public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(new HostInterceptor()).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request.Builder request;
    private ResponseListener callback;

    private HttpRequest(String url) {
        request = new Request.Builder().url(url);
    }

    /** A GET request for the url. */
    public static HttpRequest build(Context context, String url) {
        return new HttpRequest(url);
    }

    /** Sets a request header. */
    public HttpRequest addHeaders(String name, String value) {
        request.header(name, value);
        return this;
    }

    /** Sets the callback. */
    public HttpRequest setResponseListener(ResponseListener callback) {
        this.callback = callback;
        return this;
    }

    /** Sends the request. */
    public void doGet() {
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body().string();
                    deliver(text, response.isSuccessful() ? null : new IOException("HTTP " + response.code()));
                } catch (IOException e) {
                    deliver(null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final String text, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(text, e);
            }
        });
    }
}
