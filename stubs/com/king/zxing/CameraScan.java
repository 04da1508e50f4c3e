/* Stand-in for ZXingLite's CameraScan: a scanner that reports decoded codes to its callback. */
package com.king.zxing;

import com.google.zxing.Result;

public abstract class CameraScan {
    public interface OnScanResultCallback {
        /** @return true when the callback has handled the result itself */
        boolean onScanResultCallback(Result result);
    }

    public abstract CameraScan setOnScanResultCallback(OnScanResultCallback callback);

    public abstract void startCamera();
}
