/* Stand-in for the ad SDK loader: there is no ad server, so every load answers "no ad" through
   its listener's onError, posted on the main thread. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    // the SDK's "no ad" error code
    private static final int NO_AD = 20001;

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener extends ErrorListener {
        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }

    public interface InteractionAdListener extends ErrorListener {
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /**
     * The timeout is ignored here and onTimeout never fires, while the SDK calls onTimeout when a
     * splash load outlasts it.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        noAd(slot, listener);
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        noAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        noAd(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        noAd(slot, listener);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        noAd(slot, listener);
    }

    private static void noAd(final AdSlot slot, final ErrorListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, "no ad for code id " + slot.codeId);
            }
        });
    }
}
