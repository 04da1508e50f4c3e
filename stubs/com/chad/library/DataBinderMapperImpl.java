/* Stand-in for the adapter library's data binding mapper (its jar ships none): no layouts, no
   dependencies. */
package com.chad.library;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
}
