/* Part of the HTTP stand-ins (OkGo, the device-info HTTP helper): when the system property
   "wn.api.host.<original host>" or "wn.api.host" is set (e.g. "127.0.0.1:18080"), a request is
   sent there over plain HTTP instead, path and query unchanged. */
package standin;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HostInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String target = System.getProperty("wn.api.host." + url.host(), System.getProperty("wn.api.host"));
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl host = HttpUrl.get("http://" + target);
        HttpUrl moved = url.newBuilder().scheme("http").host(host.host()).port(host.port()).build();
        return chain.proceed(request.newBuilder().url(moved).build());
    }
}
