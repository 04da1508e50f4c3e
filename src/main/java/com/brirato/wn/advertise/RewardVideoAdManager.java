/*
 * Loads a reward video ad and keeps it for later use; no method here shows it. loadRewardVideoAd
 * checks AdManager's switch, stores the activity and requests the ad. The load callback stores the
 * ad in the public static field and then attaches three listeners. The interaction listener logs
 * show, close, error, completion, skip and reward-verify events, the replay listener logs one
 * fixed message for each event, and the download listener does nothing. releaseActivity only
 * clears the stored activity and leaves the loaded ad in place.
 */
package com.brirato.wn.advertise;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Loads a reward video ad, keeps it in rewardVideoAd and attaches its interaction, replay and
 * download listeners.
 */
public class RewardVideoAdManager {

    private static final String TAG = "TTAdManagerHolder";

    /**
     * Set by each enabled load and used here only to reach the application context;
     * releaseActivity sets it back to null.
     */
    private static Activity activity;
    /**
     * Null until the first successful load, then overwritten by each later one.
     */
    public static TTRewardVideoAd rewardVideoAd;

    /**
     * 加载激励视频广告
     */
    public static void loadRewardVideoAd(Activity a){
        // When reward ads are disabled nothing is requested, and rewardVideoAd and activity keep
        // the values from an earlier load.
        if (!AdManager.isRewardVideoAdEnabled(a.getApplicationContext())){
            return;
        }
        activity=a;

        // The slot asks for the normal load type and a 500 by 500 express view size, with the code
        // id read from AdManager.
        AdSlot adslot = new AdSlot.Builder()
                .setCodeId(AdManager.getRewardVideoAdCodeId(activity.getApplicationContext()))
                .setAdLoadType(TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(500,500)
                .build();

        TTAdNative mTTAdNative=AdSdkInitializer.getAdManager().createAdNative(activity.getApplicationContext());
        mTTAdNative.loadRewardVideoAd(adslot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i(TAG,"激励视频广告加载失败："+i+", "+s);

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.i(TAG,"激励视频广告视频广告的素材加载完毕");
                // All three listeners are attached within this same callback, so the stored ad has
                // them by the time the callback returns.
                rewardVideoAd = ttRewardVideoAd;
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.i(TAG,"激励视频广告 onAdShow");

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        Log.i(TAG,"激励视频广告视频 onAdClose");

                    }

                    @Override
                    public void onVideoError() {
                        Log.i(TAG,"激励视频广告视频广告播放出错");

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG,"激励视频广告 视频播放完成");

                    }

                    @Override
                    public void onSkippedVideo() {
                        //跳过视频
                        Log.i(TAG,"激励视频广告 跳过视频");

                    }

                    @Override
                    public void onRewardVerify(boolean isValid, int rewardAmount, String rewardName, int code, String msg) {
                        Log.i(TAG,"激励视频广告 视频播放完成后，奖励验证回调");

                    }
                });
                // Listener for a replay of the same ad; every callback logs the same text, so the
                // log records that a replay event happened but not which one.
                ttRewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.i(TAG,"激励视频广告重复播放 onAdShow");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i(TAG,"激励视频广告重复播放 onAdShow");

                    }

                    @Override
                    public void onAdClose() {
                        Log.i(TAG,"激励视频广告重复播放 onAdShow");

                    }

                    @Override
                    public void onVideoError() {
                        Log.i(TAG,"激励视频广告重复播放 onAdShow");

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG,"激励视频广告重复播放 onAdShow");

                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i(TAG,"激励视频广告重复播放 onAdShow");

                    }

                    @Override
                    public void onRewardVerify(boolean isValid, int rewardAmount, String rewardName, int code, String msg) {
                        Log.i(TAG,"激励视频广告重复播放 onAdShow");

                    }
                });

                // Every download callback is empty, so download progress is not tracked here.
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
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

                    }

                    @Override
                    public void onInstalled(String s, String s1) {

                    }
                });
            }

            // This no-argument overload only logs; the overload that receives the ad does nothing.
            @Override
            public void onRewardVideoCached() {
                Log.i(TAG,"激励视频广告视频资源缓存到本地的回调");


            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });

    }

    /**
     * 释放资源
     */
    public static void releaseActivity() {
        // Only the activity is cleared; rewardVideoAd keeps the loaded ad.
        if(activity!=null){
            activity=null;
        }
    }
}
