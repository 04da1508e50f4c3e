/* Stand-in for data binding's DataBinderMapper (shortened names): a mapper lists the mappers it
   depends on; the app has no binding layouts. */
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class c_2 {
    /** collectDependencies */
    public List<c_2> a() {
        return Collections.emptyList();
    }
}
