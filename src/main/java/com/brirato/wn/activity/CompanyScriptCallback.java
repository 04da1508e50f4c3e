/*
 * Discards the result of a WebView script evaluation; one shared INSTANCE serves every call.
 */
package com.brirato.wn.activity;

import android.webkit.ValueCallback;

final class CompanyScriptCallback<T> implements ValueCallback<String> {
   public static final CompanyScriptCallback INSTANCE = new CompanyScriptCallback();

   @Override
   public final void onReceiveValue(String value) {
   }
}
