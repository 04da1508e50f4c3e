/* Stand-in for data binding's base-adapters mapper: no layouts, no dependencies. */
package androidx.databinding.library.baseAdapters;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
}
