/* Stand-in for OpenCV's BaseLoaderCallback: a failed load is logged and ends the activity, as
   OpenCV cannot run without its natives. */
package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback {
    static final int SUCCESS = 0;

    protected Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    public void onManagerConnected(int status) {
        if (status == SUCCESS) {
            return;
        }
        // OpenCV shows a dialog before finishing; this only logs and finishes.
        Log.e("OpenCVLoader", "OpenCV loading failed, status " + status);
        if (mAppContext instanceof Activity) {
            ((Activity) mAppContext).finish();
        }
    }
}
