/* Stand-in for OkGo's Request base: runs the call through OkHttp and hands the result to the
   callback on the main thread. A response that is not 2xx counts as an error. */
package com.lzy.okgo.request.base;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class Request<T, R extends Request> {
    protected final String url;
    private Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    protected abstract okhttp3.Request build();

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    /** DEFAULT is the only mode and needs nothing. */
    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        return (R) this;
    }

    /** Asynchronous; without a converter the callback converts. */
    public void execute(final AbsCallback<T> callback) {
        final Converter<T> convert = converter != null ? converter : callback;
        callback.onStart(this);
        OkGo.getInstance().getOkHttpClient().newCall(build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final T body = convert.convertResponse(response);
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new com.lzy.okgo.model.Response<>(body));
                            callback.onFinish();
                        }
                    });
                } catch (Throwable t) {
                    fail(callback, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final AbsCallback<T> callback, final Throwable t) {
        Log.w("OkGo", url, t);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // OkGo's error Response also carries the exception and the raw response, but this
                // stub's holds only a null body, so the cause is kept only in the log line above.
                callback.onError(new com.lzy.okgo.model.Response<T>(null));
                callback.onFinish();
            }
        });
    }
}
