package com.brirato.wn.advertise;

/**
 * Releases the loaded interstitial and the activity it would show on.
 */
public class AdCleaner {

    public static void clear() {
        // Banners are not touched here; BannerAdHelper.destroy releases those.
        InsertAdManager.destroy();
    }
}
