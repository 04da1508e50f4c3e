/*
 * Loads and shows one interstitial express ad at a time. showInteractionAd stores the activity in
 * a static field and starts a load. The load callback destroys and replaces any earlier ad, binds
 * listeners and renders the new one, and the render-success callback shows it on the stored
 * activity. The static activity and expressAd are shared by these callbacks and by destroy, which
 * releases the ad and clears the activity.
 */
package com.brirato.wn.advertise;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class InsertAdManager {

    private static final String TAG = "TTAdManagerHolder";

    /**
     * Activity from the latest enabled showInteractionAd call; the render callback shows the ad on
     * it, and it is null after destroy.
     */
    private static Activity activity;
    public static TTNativeExpressAd expressAd;

    public static void showInteractionAd(Activity a){
        // When the ad is disabled nothing is loaded, and the activity from an earlier call stays
        // stored.
        if (!AdManager.isInteractionAdEnabled(a.getApplicationContext())){
            return;
        }
        activity=a;

        AdSlot adslot = new AdSlot.Builder()
                .setCodeId(AdManager.getInteractionAdCodeId(activity.getApplicationContext()))
                .setExpressViewAcceptedSize(280, 450)
                .build();

        // A new loader is created on each call from the manager returned by AdSdkInitializer.
        TTAdNative mTTAdNative=AdSdkInitializer.getAdManager().createAdNative(activity.getApplicationContext());
        mTTAdNative.loadInteractionExpressAd(adslot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i(TAG,"插屏广告加载失败："+i+" "+s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
                // A null or empty result shows nothing and leaves the previous expressAd in place.
                if (ttNativeExpressAds==null||ttNativeExpressAds.size()==0){
                    return;
                }else{
                    Log.i(TAG,"插屏广告加载成功");
                    // Only the first ad is used. The listener is bound before render() so the
                    // render callbacks reach it. An earlier ad is destroyed before it is replaced.
                    if (expressAd != null) {
                        expressAd.destroy();
                    }
                    expressAd = ttNativeExpressAds.get(0);
                    bindExpressAd(expressAd);
                    expressAd.render();
                }
            }
        });
    }

    private static void bindExpressAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {

            }

            @Override
            public void onAdShow(View view, int i) {

            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                Log.i(TAG,s+" code:"+i);

            }

            @Override
            public void onAdDismiss() {

            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                Log.i(TAG,"插屏广告渲染成功");
                // Showing waits for a successful render. A failed render only logs, and after
                // destroy() there is no activity to show on.
                if (activity != null) {
                    ad.showInteractionExpressAd(activity);
                }
            }
        });

        // Only ads whose interaction type is a download get a download listener; all others return
        // here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
            return;

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {


            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {
                Log.i(TAG,"点击安装");

            }

            @Override
            public void onInstalled(String s, String s1) {

            }
        });
    }

    /**
     * 释放资源
     */
    public static void destroy() {
        // 销毁广告
        if (expressAd != null) {
            // The ad is released before the field is cleared, and a second destroy call then skips
            // this block because the field is null.
            expressAd.destroy();
            expressAd = null;
        }
        if(activity!=null){
            activity=null;
        }
    }
}
