/*
 * Ad types keyed by the string id found in ad space configs, each with the suffix used in platform
 * ad class names.
 */
package com.calrono.www.ads;

/**
 * 广告类型；name 是平台广告类名的后缀，如 AdmobBannerAd
 */
public enum AdType {
    BANNERAD("1", "BannerAd"),
    BUTTONAD("2", "ButtonAd"),
    INTERSTITIALAD("3", "InterstitialAd"),
    REWARDEDAD("4", "RewardedAd"),
    NATIVEAD("5", "NativeAd"),
    UNKOWN("0", "Unkown");

    private final String id;
    private final String name;

    AdType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** 没有对应 id 时返回 UNKOWN */
    public static AdType getById(String id) {
        for (AdType type : values()) {
            // UNKOWN is skipped, so its id "0" never matches; an unknown id, "0" or null all fall
            // through to UNKOWN.
            if (type != UNKOWN && type.id.equals(id)) {
                return type;
            }
        }
        return UNKOWN;
    }
}
