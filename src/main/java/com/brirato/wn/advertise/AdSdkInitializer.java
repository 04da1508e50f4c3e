/*
 * Initializes the ad SDK at most once and exposes its ad manager to the other ad classes. init
 * goes through initSdk, whose static flag guards generalInitSdk. That method passes buildConfig's
 * settings, with the app id read from AdManager, to TTAdSdk.init and only logs the success or
 * failure callback. getAdManager returns the SDK's manager, from which the interstitial and reward
 * classes create their ad loaders.
 */
package com.brirato.wn.advertise;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkInitializer {

    private static final String TAG = "TTAdManagerHolder";

    private static boolean initialized;

    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(AdManager.getAppId(context))
                .useTextureView(false) //是否使用TextureView控件播放视频
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程
                .needClearTaskReset().build();
    }

    private static void initSdk(Context context) {
        if (!initialized) {
            generalInitSdk(context);
            // The flag is set right after init is requested, before either callback runs, so later
            // calls return without initializing again whatever the outcome.
            initialized = true;
        }
    }

    private static void generalInitSdk(Context context) {
        TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.i(TAG, "穿山甲广告SDK初始化成功success:");
            }

            @Override
            public void fail(int code, String msg) {
                Log.i(TAG, "穿山甲广告SDK初始化失败:  code = " + code + " msg = " + msg);
            }
        });
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initSdk(context);

    }



}
