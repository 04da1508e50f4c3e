/* Stand-in for data binding's DataBinderMapper: a mapper lists the mappers it depends on; the app
   has no binding layouts. */
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
