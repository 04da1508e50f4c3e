/*
 * Ignores the string a WebView script evaluation returns; callers share the single INSTANCE.
 */
package com.brirato.wn.activity;

import android.webkit.ValueCallback;

final class AppNameScriptCallback<T> implements ValueCallback<String>  {
   public static final AppNameScriptCallback INSTANCE = new AppNameScriptCallback();

   @Override
   public final void onReceiveValue(String value) {
   }
}
