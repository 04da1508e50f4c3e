/* Stand-in for BaseOkHttp's ResponseListener. */
package com.kongzue.baseokhttp.listener;

public interface ResponseListener {
    /** The response text and null, or the failure (text null, or the body of a non-2xx answer). */
    void onResponse(String text, Exception e);
}
