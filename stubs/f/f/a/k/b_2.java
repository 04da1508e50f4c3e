/* Stand-in for OkGo's GetRequest (shortened name). */
package f.f.a.k;

import okhttp3.Request;

public class b_2<T> extends f.f.a.k.c.d_2<T, b_2<T>> {
    public b_2(String url) {
        super(url);
    }

    @Override
    protected Request build() {
        return new Request.Builder().url(url).get().build();
    }
}
