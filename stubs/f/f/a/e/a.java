/* Stand-in for OkGo's Converter (shortened names): turns the OkHttp response into the result. */
package f.f.a.e;

import okhttp3.Response;

public interface a<T> {
    /** convertResponse */
    T e(Response response) throws Throwable;
}
