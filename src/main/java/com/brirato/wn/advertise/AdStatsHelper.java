package com.brirato.wn.advertise;

/**
 * Counts interstitial requests in memory; flush adds them to the total kept in the settings file.
 */
public class AdStatsHelper {

    static int requests;

    public static void flush() {
        SpHelper.putInt("ad_request_count", SpHelper.getInt("ad_request_count", 0) + requests);
        // Reset after adding, so the same requests are never counted twice.
        requests = 0;
    }
}
