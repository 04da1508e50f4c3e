/* Stand-in for OkGo's Callback (shortened names); its methods run on the main thread. */
package f.f.a.d;

import f.f.a.j.c_2;
import f.f.a.j.d_2;

public interface a<T> extends f.f.a.e.a<T> {
    /** downloadProgress */
    void a(c_2 progress);

    /** onError */
    void b(d_2<T> response);

    /** onSuccess */
    void c(d_2<T> response);

    /** onStart */
    void d(f.f.a.k.c.d_2<T, ? extends f.f.a.k.c.d_2> request);

    /** onCacheSuccess */
    void f(d_2<T> response);

    void onFinish();
}
