/* Stand-in for OkGo's Progress (shortened name); plain GET requests report none. */
package f.f.a.j;

public class c_2 {
}
