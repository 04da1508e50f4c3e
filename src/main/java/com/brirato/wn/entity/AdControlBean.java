/*
 * Holds ad settings with getters only. Gson fills the private fields directly, matching JSON keys
 * to these field names.
 */
package com.brirato.wn.entity;

/**
 * 广告配置，由 getAppConfig 接口返回的 JSON 经 Gson 转换而来：应用 id，以及各类广告的开关和代码位 id。
 */
public class AdControlBean {
    private String appId;
    /**
     * A flag missing from the JSON stays false, so that ad type counts as off.
     */
    private boolean splashEnabled;
    /**
     * A code id missing from the JSON stays null.
     */
    private String splashCodeId;
    private boolean bannerEnabled;
    private String bannerCodeId;
    private boolean interactionEnabled;
    private String interactionCodeId;
    private boolean rewardVideoEnabled;
    private String rewardVideoCodeId;

    public String getAppId() {
        return appId;
    }

    public boolean isSplashEnabled() {
        return splashEnabled;
    }

    public String getSplashCodeId() {
        return splashCodeId;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public String getBannerCodeId() {
        return bannerCodeId;
    }

    public boolean isInteractionEnabled() {
        return interactionEnabled;
    }

    public String getInteractionCodeId() {
        return interactionCodeId;
    }

    public boolean isRewardVideoEnabled() {
        return rewardVideoEnabled;
    }

    public String getRewardVideoCodeId() {
        return rewardVideoCodeId;
    }
}
