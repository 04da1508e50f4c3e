/* Stand-in for OkGo's Request base (shortened names): runs the call through OkHttp and hands the
   result to the callback on the main thread. A response that is not 2xx counts as an error. */
package f.f.a.k.c;

import android.util.Log;

import java.io.IOException;

import f.f.a.l.b_2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class d_2<T, R extends d_2> {
    protected final String url;
    private f.f.a.e.a<T> converter;

    protected d_2(String url) {
        this.url = url;
    }

    protected abstract Request build();

    /** converter */
    @SuppressWarnings("unchecked")
    public R d(f.f.a.e.a<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    /** cacheMode: DEFAULT is the only mode and needs nothing. */
    @SuppressWarnings("unchecked")
    public R c(f.f.a.c.b_2 cacheMode) {
        return (R) this;
    }

    /** execute(callback): asynchronous; without a converter the callback converts. */
    public void e(final f.f.a.d.a<T> callback) {
        final f.f.a.e.a<T> convert = converter != null ? converter : callback;
        callback.d(this);
        f.f.a.a.g().getOkHttpClient().newCall(build()).enqueue(new Callback() {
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
                    final T body = convert.e(response);
                    b_2.e(new Runnable() {
                        @Override
                        public void run() {
                            callback.c(new f.f.a.j.d_2<>(body));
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

    private void fail(final f.f.a.d.a<T> callback, final Throwable t) {
        Log.w("OkGo", url, t);
        b_2.e(new Runnable() {
            @Override
            public void run() {
                callback.b(new f.f.a.j.d_2<T>(null));
                callback.onFinish();
            }
        });
    }
}
