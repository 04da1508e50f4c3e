/* Stand-in for the small HTTP helper the device-info screens call by its shortened names: one GET
   through OkHttp, its text handed to the callback on the main thread. */
package f.e.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import f.e.a.c.j_2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.HostInterceptor;

public class a {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(new HostInterceptor()).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request.Builder request;
    private j_2 callback;

    private a(String url) {
        request = new Request.Builder().url(url);
    }

    /** A GET request for the url. */
    public static a A(Context context, String url) {
        return new a(url);
    }

    /** Sets a request header. */
    public a z(String name, String value) {
        request.header(name, value);
        return this;
    }

    /** Sets the callback. */
    public a M(j_2 callback) {
        this.callback = callback;
        return this;
    }

    /** Sends the request. */
    public void C() {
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
                callback.b(text, e);
            }
        });
    }
}
