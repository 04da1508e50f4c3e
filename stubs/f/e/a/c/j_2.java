/* Stand-in for the HTTP helper's result callback (shortened names). */
package f.e.a.c;

public interface j_2 {
    /** The response text and null, or the failure (text null, or the body of a non-2xx answer). */
    void b(String text, Exception e);
}
