/* Stand-in for OpenCV's Android loader: loads the OpenCV natives packed in openpnp's jar. */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader {
    private static final int INIT_FAILED = 0xff;

    /** Loads the natives; false when they cannot be loaded. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable t) {
            Log.e("OpenCVLoader", "OpenCV natives not loaded", t);
            return false;
        }
    }

    /** There is no OpenCV Manager app: loads the natives and tells the callback the outcome. */
    public static boolean initAsync(String version, Context appContext, BaseLoaderCallback callback) {
        boolean loaded = initDebug();
        // The callback runs before this returns, unlike OpenCV's asynchronous loader.
        callback.onManagerConnected(loaded ? BaseLoaderCallback.SUCCESS : INIT_FAILED);
        return loaded;
    }
}
