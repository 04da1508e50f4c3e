/* Stand-in for OkGo's entry class (the callers use its shortened names): init builds the OkHttp
   client, a(url) makes a GET request. */
package f.f.a;

import android.app.Application;

import okhttp3.OkHttpClient;
import standin.HostInterceptor;

public class a {
    private static final a INSTANCE = new a();
    private OkHttpClient client;

    /** getInstance */
    public static a g() {
        return INSTANCE;
    }

    /** init: must run before the first request. */
    public a j(Application app) {
        client = new OkHttpClient.Builder().addInterceptor(new HostInterceptor()).build();
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** get(url) */
    public static <T> f.f.a.k.b_2<T> a(String url) {
        return new f.f.a.k.b_2<>(url);
    }
}
