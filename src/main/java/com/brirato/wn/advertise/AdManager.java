package com.brirato.wn.advertise;

import android.app.Activity;
import android.content.Context;

import com.brirato.wn.entity.AdControlBean;

/**
 * Entry point for interstitial and reward video ads. Switches and code ids come from the cached
 * "adConfig"; without one every ad type is off.
 */
public class AdManager {

    /**
     * Reads and parses the cache on every call, so a newly stored config takes effect at once.
     */
    private static AdControlBean getConfig(Context context) {
        return AdCache.getInstance(context).get("adConfig", AdControlBean.class);
    }

    /**
     * Starts the ad SDK once a config is cached. AdSdkInitializer ignores repeated calls.
     */
    public static void initialize(Context context) {
        if (getConfig(context) != null) {
            AdSdkInitializer.init(context.getApplicationContext());
        }
    }

    /**
     * Loads a reward video ahead of time. It needs an activity, so with any other context only the
     * SDK is started.
     */
    public static void preloadAd(Context context) {
        initialize(context);
        if (context instanceof Activity) {
            RewardVideoAdManager.loadRewardVideoAd((Activity) context);
        }
    }

    public static void showAd(Activity activity) {
        // Counted on every call, whether or not an ad is then shown. flush adds the count to the
        // stored total.
        AdStatsHelper.requests++;
        InsertAdManager.showInteractionAd(activity);
    }

    public static String getAppId(Context context) {
        AdControlBean config = getConfig(context);
        // An empty string, not null, when no config is cached.
        return config == null ? "" : config.getAppId();
    }

    public static boolean isSplashAdEnabled(Context context) {
        AdControlBean config = getConfig(context);
        return config != null && config.isSplashEnabled();
    }

    public static String getSplashAdCodeId(Context context) {
        // Needs a cached config. Check isSplashAdEnabled first.
        return getConfig(context).getSplashCodeId();
    }

    public static boolean isInteractionAdEnabled(Context context) {
        AdControlBean config = getConfig(context);
        return config != null && config.isInteractionEnabled();
    }

    public static String getInteractionAdCodeId(Context context) {
        // Needs a cached config. Check isInteractionAdEnabled first.
        return getConfig(context).getInteractionCodeId();
    }

    public static boolean isRewardVideoAdEnabled(Context context) {
        AdControlBean config = getConfig(context);
        return config != null && config.isRewardVideoEnabled();
    }

    public static String getRewardVideoAdCodeId(Context context) {
        // Needs a cached config. Check isRewardVideoAdEnabled first.
        return getConfig(context).getRewardVideoCodeId();
    }

    public static boolean isBannerAdEnabled(Context context) {
        AdControlBean config = getConfig(context);
        return config != null && config.isBannerEnabled();
    }

    public static String getBannerAdCodeId(Context context) {
        // Needs a cached config. Check isBannerAdEnabled first.
        return getConfig(context).getBannerCodeId();
    }
}
