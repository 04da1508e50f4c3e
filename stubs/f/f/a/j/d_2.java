/* Stand-in for OkGo's Response (shortened names): the converted body, null on error. */
package f.f.a.j;

public class d_2<T> {
    private final T body;

    public d_2(T body) {
        this.body = body;
    }

    /** body */
    public T a() {
        return body;
    }
}
