/*
 * Subscriber that forwards RxFFmpeg's four callbacks to one CompressListener. Finish becomes
 * onSuccess, cancel and error both become onCompressError, and progress becomes
 * onCompressProgress. Each callback first checks that the activity is still reachable through the
 * weak reference and that a listener is set. The listener and output path are read when each
 * callback fires.
 */
package com.brirato.wn.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * 一次视频压缩：把 RxFFmpeg 的进度和结果（在主线程送达）交给 CompressListener。界面已回收时不再回调。
 */
public class CompressTask extends RxFFmpegSubscriber {
    /**
     * Weak, so a running compression does not keep the activity alive.
     */
    private final WeakReference<Activity> activityRef;
    private CompressListener listener;
    private String outputPath;

    public CompressTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setListener(CompressListener listener) {
        this.listener = listener;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void onFinish() {
        if (canDeliver()) {
            listener.onSuccess(outputPath);
        }
    }

    @Override
    public void onProgress(int progress, long progressTime) {
        if (canDeliver()) {
            listener.onCompressProgress(progress);
        }
    }

    @Override
    public void onCancel() {
        if (canDeliver()) {
            // A cancel is reported with the text cancel, together with outputPath, just like an
            // error.
            listener.onCompressError("cancel", outputPath);
        }
    }

    @Override
    public void onError(String message) {
        if (canDeliver()) {
            listener.onCompressError(message, outputPath);
        }
    }

    private boolean canDeliver() {
        // False once the activity has been collected or when no listener was set, in which case
        // the callback is dropped.
        return activityRef.get() != null && listener != null;
    }

    public interface CompressListener {
        void onSuccess(String path);

        void onCompressError(String error, String path);

        /**
         * Optional, so listeners that ignore progress need not implement it.
         */
        default void onCompressProgress(int progress) {
        }
    }
}
