package com.brirato.wn.advertise;

/**
 * Drops the activity a pending reward video load holds.
 */
public class AdLoader {

    public static void cancel() {
        // Touches only the reward video manager; the other ad types keep their state.
        RewardVideoAdManager.releaseActivity();
    }
}
