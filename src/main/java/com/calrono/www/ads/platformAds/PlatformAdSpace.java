/*
 * One platform slot inside an ad space config, together with its runtime load state. Config fields
 * are plain values read through getters. adType, bannerSize and position are copied in from the
 * owning ad space. state, loadedTime and loadNoFillTime track loads, so that isAvailable and
 * isExpired can decide whether a cached ad may still be shown.
 */
package com.calrono.www.ads.platformAds;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.BannerSize;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.Platform;
import com.google.gson.Gson;

/**
 * 平台广告位：广告位配置中的一个渠道（渠道 id、渠道广告位 pos_id、超时、缓存、失败间隔）及其加载状态
 */
public class PlatformAdSpace {
    /** 渠道 id，见 Platform */
    private String id;
    private String pos_id;
    /** 加载超时，毫秒；为空时不超时 */
    private String time_out;
    /** 广告缓存时间，毫秒 */
    private long cache_time;
    /** 无填充后再次加载的间隔，毫秒 */
    private long fail_interval;
    private String buttonUrl;
    private Object nativeAd;

    /**
     * UNKOWN until setAdType maps the ad space's type id.
     */
    private AdType adType = AdType.UNKOWN;
    private BannerSize bannerSize;
    private BannerPosition position;

    private PlatformAdState state;
    /**
     * 0 until the first LOADED state, and kept across resets.
     */
    private long loadedTime;
    private long loadNoFillTime;
    private boolean clicked;
    /** 最近一次加载结果：1 成功，0 失败，-1 超时 */
    private String exec_flag;
    private String loadResultJson;
    private ForRewardItem rewardItem;

    public String getId() {
        return id;
    }

    public Platform getPlatform() {
        // Resolved from id on every call rather than stored.
        return Platform.getPlatformById(id);
    }

    public String getPos_id() {
        return pos_id;
    }

    public String getTime_out() {
        return time_out;
    }

    public long getCache_time() {
        return cache_time;
    }

    public long getFail_interval() {
        return fail_interval;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public Object getNativeAd() {
        return nativeAd;
    }

    public AdType getAdType() {
        return adType;
    }

    /** 按广告位的 ad_type 设置广告类型 */
    public void setAdType(String ad_type) {
        this.adType = AdType.getById(ad_type);
    }

    public BannerSize getBannerSize() {
        return bannerSize;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    /** 没有设置位置的横幅显示在底部 */
    public BannerPosition getPosition() {
        return position == null ? BannerPosition.BOTTOM : position;
    }

    public void setPosition(BannerPosition position) {
        this.position = position;
    }

    public PlatformAdState getState() {
        return state;
    }

    public void setState(PlatformAdState state) {
        // Records the time only for LOADED; other states leave the previous load time in place.
        if (state == PlatformAdState.LOADED) {
            loadedTime = System.currentTimeMillis();
        }
        this.state = state;
    }

    /** 开始一次加载：清除上一次的加载结果 */
    public void loadStart() {
        exec_flag = null;
        loadResultJson = null;
    }

    /** 已失效：状态为 EXPIRED，或加载成功后已超过缓存时间 */
    public boolean isExpired() {
        // cache_time counts from the last LOADED state, e.g. with cache_time 60000, an ad loaded
        // at time T expires at T+60000. With cache_time 0, any loaded ad counts as expired
        // immediately.
        return state == PlatformAdState.EXPIRED
                || (loadedTime > 0 && System.currentTimeMillis() - loadedTime >= cache_time);
    }

    /** 已加载且未失效 */
    public boolean isAvailable() {
        // An ad loaded past its cache time is therefore unavailable even while state still reads
        // LOADED.
        return state == PlatformAdState.LOADED && !isExpired();
    }

    /** 清除加载与展示状态；无填充时间保留，失败间隔跨加载有效 */
    public void resetAdSpace() {
        // loadedTime is kept as well, so isExpired still measures from the previous load until a
        // new LOADED state is set.
        state = null;
        clicked = false;
    }

    public long getLoadNoFillTime() {
        return loadNoFillTime;
    }

    public void setLoadNoFillTime() {
        this.loadNoFillTime = System.currentTimeMillis();
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setExec_flag(String exec_flag) {
        this.exec_flag = exec_flag;
    }

    public void setLoadResultJson(String loadResultJson) {
        this.loadResultJson = loadResultJson;
    }

    public void setRewardItem(ForRewardItem rewardItem) {
        this.rewardItem = rewardItem;
    }

    @Override
    public String toString() {
        // Serialises every field as JSON, including state and load results.
        return new Gson().toJson(this);
    }
}
