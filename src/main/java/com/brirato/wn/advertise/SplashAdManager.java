/*
 * Shows a splash ad in the given container and then opens TabActivity and finishes the splash
 * activity. loadSplashAd stores a weak reference to the activity, resets jumped and starts the
 * load. The error, timeout, null-ad and no-view paths, and the listener's skip and time-over
 * callbacks, all end in jumpToMain. The jumped flag makes that navigation run at most once per
 * load, and an ad that arrives after navigation is dropped.
 */
package com.brirato.wn.advertise;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.brirato.wn.activity.TabActivity;

import java.lang.ref.WeakReference;

public class SplashAdManager {

    private static final String TAG = "TTAdManagerHolder";

    /**
     * Weak reference, so this static field does not by itself keep a finished splash activity
     * alive.
     */
    private static WeakReference<Activity> activityRef;
    private static boolean jumped;

    public static void loadSplashAd(final Activity a, final FrameLayout container) {
        // Each load stores its own activity, so navigation never acts on an earlier splash that
        // has finished but was not yet collected.
        activityRef=new WeakReference<>(a);
        if (!AdManager.isSplashAdEnabled(a.getApplicationContext())){
            // Reset first so a true value left by an earlier load does not stop navigation when
            // the ad is disabled.
            jumped=false;
            jumpToMain();
            return;
        }
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activityRef.get().getApplicationContext());
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdManager.getSplashAdCodeId(activityRef.get()))
                .setImageAcceptedSize(1080, 1920)
                .build();

        jumped=false;
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG,"开屏广告加载失败："+code+" "+message);
                jumpToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // An ad that arrives after the error or timeout path has already navigated is
                // ignored.
                if(jumped){
                    return;
                }
                if (ad == null) {
                    Log.i(TAG,"开屏广告ad == null");
                    jumpToMain();
                    return;
                }
                Log.i(TAG,"开屏广告加载成功");
                View splashView= ad.getSplashView();
                // With no view, no container, or a finishing activity, the app navigates at once;
                // the listener is still attached afterwards, but jumped turns its callbacks into
                // no-ops.
                if(splashView!=null&&container!=null&&!activityRef.get().isFinishing()){
                    container.removeAllViews();
                    container.addView(splashView);
                }else{
                    Log.i(TAG,"1");
                    jumpToMain();
                }

                SplashInteractionListener listener= new SplashInteractionListener();
                ad.setSplashInteractionListener(listener);
            }

            @Override
            public void onTimeout() {
                Log.i(TAG,"开屏广告加载失败超时");
                jumpToMain();
            }
        }, 3000);

        // The same slot is also used for an interstitial request whose callbacks are empty, so its
        // result is discarded.
        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {

            }
        });
    }

    /**
     * Starts TabActivity, turns off the transition by passing zero for both animations, finishes
     * the splash activity, and sets jumped so later calls do nothing until the next load resets
     * it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void jumpToMain(){
        if(!jumped){
            Log.i(TAG,"11111==============");
            activityRef.get().startActivity(new Intent(activityRef.get(), TabActivity.class));

            activityRef.get().overridePendingTransition(0, 0);
            activityRef.get().finish();
            jumped=true;
        }
    }

    private static class SplashInteractionListener implements TTSplashAd.AdInteractionListener {
        @Override
        public void onAdClicked(View view, int type) {
        }
        @Override
        public void onAdShow(View view, int type) {
        }
        @Override
        public void onAdSkip() {
            Log.i(TAG,"2");
            //开屏广告点击跳过的回调
            jumpToMain();
        }
        @Override
        public void onAdTimeOver() {
            Log.i(TAG,"3");
            //开屏广告展示结束的回调
            jumpToMain();
        }
    }
}
