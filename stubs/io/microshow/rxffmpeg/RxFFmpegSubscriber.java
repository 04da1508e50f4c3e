/* Stand-in for RxFFmpeg's subscriber base: turns the progress stream into onProgress,
   completion into onFinish and failure into onError(message). */
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {
    public static final int STATE_PROGRESS = 100;

    public abstract void onFinish();

    /** @param progressTime time of the input done so far, in microseconds */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(RxFFmpegProgress item) {
        // Every item goes to onProgress, unlike RxFFmpeg's subscriber, which maps a cancel state
        // to onCancel.
        onProgress(item.progress, item.progressTime);
    }

    @Override
    public void onError(Throwable t) {
        onError(t.getMessage());
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
