/*
 * Process-wide pool of created platform ads, looked up by a slot's pos_id together with its ad
 * type.
 */
package com.calrono.www.ads.platformAds;

import com.calrono.www.ads.AdType;
import com.calrono.www.platforms.PlatformBaseAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 平台广告池，按渠道广告位 id 与广告类型存储已创建的平台广告
 */
public class PlatformAdPool {
    private final Map<String, PlatformBaseAd> platformAds = new ConcurrentHashMap<>();

    /**
     * Holder class: the pool is built on the first getInstance call, and class loading makes that
     * creation thread-safe.
     */
    private static class PlatformAdPoolHolder {
        private static final PlatformAdPool INSTANCE = new PlatformAdPool();
    }

    private PlatformAdPool() {
    }

    public static final PlatformAdPool getInstance() {
        return PlatformAdPoolHolder.INSTANCE;
    }

    /**
     * Drops every stored ad.
     */
    public void init() {
        platformAds.clear();
    }

    public void addAd(PlatformBaseAd platformAd) {
        platformAds.put(key(platformAd.getAd().getPos_id(), platformAd.getAd().getAdType()), platformAd);
    }

    public PlatformBaseAd getAdByPlatFormPosId(String posId, AdType adType) {
        return platformAds.get(key(posId, adType));
    }

    /**
     * The key joins pos_id and the enum constant name, e.g. "123" and BANNERAD give
     * "123_BANNERAD", so one pos_id can hold one ad per type.
     */
    private static String key(String posId, AdType adType) {
        return posId + "_" + adType;
    }
}
