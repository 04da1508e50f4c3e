/*
 * Loads one express banner per call and shows it in the given container once it renders. The call
 * returns early when the cached config has banners off. Otherwise the slot is sized to the screen
 * width and loaded through the SDK's native ad client. The first returned ad is kept in the shared
 * list, given a listener that swaps its view into the container, and rendered. destroy releases
 * every kept ad and empties the list.
 */
package com.brirato.wn.advertise;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads express banners into containers. Without an ad the container is left empty. Every loaded
 * banner is kept until destroy().
 */
public class BannerAdHelper {

    private static final String TAG = "TTAdManagerHolder";

    private static final List<TTNativeExpressAd> banners = new ArrayList<>();

    public static void loadBanner(Activity activity, final FrameLayout container) {
        if (!AdManager.isBannerAdEnabled(activity.getApplicationContext())) {
            return;
        }
        // Full screen width in dp, with the 600:90 banner ratio.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Pixels divided by density give dp: for example, 1080 px at density 3 is 360 dp wide, and
        // 360 * 90 / 600 gives a 54 dp tall slot.
        int width = (int) (metrics.widthPixels / metrics.density);
        AdSlot adslot = new AdSlot.Builder()
                .setCodeId(AdManager.getBannerAdCodeId(activity.getApplicationContext()))
                .setExpressViewAcceptedSize(width, width * 90 / 600)
                .build();

        TTAdNative mTTAdNative = AdSdkInitializer.getAdManager().createAdNative(activity.getApplicationContext());
        mTTAdNative.loadBannerExpressAd(adslot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i(TAG, "banner: " + i + " " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used; any others in the list are neither rendered nor kept.
                TTNativeExpressAd ad = ads.get(0);
                banners.add(ad);
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        Log.i(TAG, s + " code:" + i);
                    }

                    @Override
                    public void onAdDismiss() {
                        container.removeAllViews();
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // Clearing first leaves a single banner view in the container when a later
                        // load renders into the same one.
                        container.removeAllViews();
                        container.addView(view);
                    }
                });
                ad.render();
            }
        });
    }

    public static void destroy() {
        for (TTNativeExpressAd ad : banners) {
            ad.destroy();
        }
        banners.clear();
    }
}
