/* Stand-in for the ad SDK's interstitial ad (never delivered: loads answer "no ad"). */
package com.bytedance.sdk.openadsdk;

public interface TTInteractionAd {
}
