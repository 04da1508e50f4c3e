/* Stand-in for OkGo's CacheMode (shortened name): DEFAULT, the only mode called, keeps no cache of
   its own and leaves caching to HTTP. */
package f.f.a.c;

public enum b_2 {
    DEFAULT
}
