package com.brirato.wn;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines the binding mappers of the base adapters library and the chad library.
 */
public class DataBinderMapperImpl extends androidx.databinding.c_2 {
  static {
    new SparseIntArray(0);
  }

  @Override
  public List<androidx.databinding.c_2> a() {
    // Capacity 2 matches the two mappers added.
    ArrayList<androidx.databinding.c_2> result = new ArrayList<androidx.databinding.c_2>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }
}
