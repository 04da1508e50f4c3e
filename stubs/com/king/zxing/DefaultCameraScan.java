/* Stand-in for ZXingLite's DefaultCameraScan. The camera is a device the host lacks: startCamera
   opens nothing, and frames come through scanFrame, decoded with ZXing core. As in the library, a
   result the callback does not take (it returns false) is set as RESULT_OK with the text, and the
   activity finishes. */
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class DefaultCameraScan extends CameraScan {
    private final FragmentActivity activity;
    private OnScanResultCallback callback;

    /**
     * The preview view is ignored here; the library shows the camera preview in it.
     */
    public DefaultCameraScan(FragmentActivity activity, PreviewView previewView) {
        this.activity = activity;
    }

    @Override
    public CameraScan setOnScanResultCallback(OnScanResultCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void startCamera() {
    }

    /** Decodes one frame; a code found goes to the callback and is returned, otherwise null. */
    public Result scanFrame(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            if (callback == null || !callback.onScanResultCallback(result)) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText()));
                activity.finish();
            }
            return result;
        } catch (NotFoundException e) {
            return null;
        }
    }
}
