/*
 * Models one ad position: the backend config (request type, platform list, banner size and
 * position) plus runtime flags for loading and loaded state. It uses the id, ad_type and
 * displaying fields it inherits from ForAd. Lookups scan the platform list in order for the first
 * entry in a given state or the first clicked one. getForUnityAd turns that entry into a
 * ForUnityAd subclass chosen by ad_type. Equality and hashing use id joined with ad_type, and
 * resetAdSpace clears every flag on the space and its platforms so a new load can start.
 */
package com.calrono.www.ads.forAds;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.BannerSize;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.unity.ForUnityAd;
import com.calrono.www.unity.ForUnityButtonAd;
import com.calrono.www.unity.ForUnityNativeAd;
import com.google.gson.Gson;

import java.util.List;

/**
 * 广告位置模型类
 */
public class AdSpace extends ForAd {

    private  String requestUuid;//一次请求的id
    /**后台广告配置版本号*/
    private String configVer;

    public String getRequestUuid() {
        return requestUuid;
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }

    /** 此标识位用来记录广告位是否正在加载，避免正在加载的广告位被重复加载 */
    private boolean isloading = false;

    /**
     * 广告位是否正在加载；正在加载时，新的加载请求会被忽略 */
    public boolean isloading() {
        return isloading;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }

    public String getConfigVer() {
        return configVer;
    }

    public void setConfigVer(String configVer) {
        this.configVer = configVer;
    }

    private String pre_load;
    private String next_load;
    /** 广告源请求方式 1: 瀑布流 2: 并发加载 */
    private String request_type;
    /**
     * Kept in config order; every lookup below returns the first matching entry in this order.
     */
    private List<PlatformAdSpace> platforms;
    private String loadId;

    /**广告横幅尺寸*/
    private BannerSize bannerSize;
    private BannerPosition position;

    /**
     * Raw flag set through setLoaded; isLoaded() also demands an available platform, so this flag
     * alone does not make the space showable.
     */
    private boolean isLoaded = false;

    public String getPre_load() {
        return pre_load;
    }

    public void setPre_load(String pre_load) {
        this.pre_load = pre_load;
    }

    public String getNext_load() {
        return next_load;
    }

    public void setNext_load(String next_load) {
        this.next_load = next_load;
    }

    public String getRequest_type() {
        return request_type;
    }

    public void setRequest_type(String request_type) {
        this.request_type = request_type;
    }

    public List<PlatformAdSpace> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<PlatformAdSpace> platforms) {
        this.platforms = platforms;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    public BannerSize getBannerSize() {
        return bannerSize;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public BannerPosition getPosition() {
        return position;
    }

    public void setPosition(BannerPosition position) {
        this.position = position;
    }

    /**
     * True only when the flag is set and at least one non-null platform reports isAvailable(). For
     * example, a flag of true with platforms [null, unavailable] gives false, and so does a null
     * or empty list.
     */
    public boolean isLoaded() {
        if (!isLoaded) {
            return false;
        }
        if (platforms == null || platforms.size() < 1) {
            return false;
        }
        for (PlatformAdSpace pl : platforms) {
            if (pl != null && pl.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public PlatformAdSpace getNativeAd() {
        // ad_type must be set before this is called, since equalsIgnoreCase is invoked on it; a
        // space of another type gets null.
        if (!ad_type.equalsIgnoreCase(AdType.NATIVEAD.getId())) {
            return null;
        }
        return getPlatformAdByState(PlatformAdState.LOADED);
    }

    public PlatformAdSpace getButtonAdByState(PlatformAdState state) {
        if (!ad_type.equalsIgnoreCase(AdType.BUTTONAD.getId())) {
            return null;
        }
        return getPlatformAdByState(state);
    }

    public PlatformAdSpace getButtonAdClicked() {
        if (!ad_type.equalsIgnoreCase(AdType.BUTTONAD.getId())) {
            return null;
        }
        return getPlatformAdClicked();
    }

    /**
     * Compares states with ==, so the first platform holding that exact state wins; null when none
     * match or the list is null.
     */
    public PlatformAdSpace getPlatformAdByState(PlatformAdState state) {
        if (platforms == null) {
            return null;
        }
        PlatformAdSpace result = null;
        for (PlatformAdSpace pl : platforms) {
            if (state == pl.getState()) {
                result = pl;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first platform whose clicked flag is set, or null.
     */
    public PlatformAdSpace getPlatformAdClicked() {
        if (platforms == null) {
            return null;
        }
        for (PlatformAdSpace pl : platforms) {
            if (pl.isClicked()) {
               return pl;
            }
        }
        return null;
    }

    public ForUnityAd  getForUnityAdByState(PlatformAdState state) {
        return getForUnityAd(getPlatformAdByState(state));
    }
    public ForUnityAd  getForUnityAdClicked() {
        return getForUnityAd(getPlatformAdClicked());
    }

    /**
     * Picks the Unity wrapper class by ad_type: button, native, or the plain base class for any
     * other type. adType and positionId are always filled, even when result is null. A button
     * space with no platform in the wanted state therefore still yields a ForUnityButtonAd
     * carrying only those two fields, never null.
     */
    private ForUnityAd getForUnityAd(PlatformAdSpace result) {
        ForUnityAd ad = null;
        if (ad_type.equalsIgnoreCase(AdType.BUTTONAD.getId())) {
            ad = new ForUnityButtonAd();
            if(result != null){
                ad.setPlatformId(result.getPos_id());
                ad.setPlatformDesc(result.getPlatform().getName());
                ((ForUnityButtonAd)ad).setButtonImageUrl(result.getButtonUrl());
            }
            ad.setAdType(ad_type);
            ad.setPositionId(id);
        }else if(ad_type.equalsIgnoreCase(AdType.NATIVEAD.getId())){
            ad = new ForUnityNativeAd();
            // The native ad is passed on as its toString() text, and stays null when the platform
            // holds none.
            if(result != null){
                ad.setPlatformId(result.getPos_id());
                ad.setPlatformDesc(result.getPlatform().getName());
                ((ForUnityNativeAd)ad).setNativeAd(result.getNativeAd() == null ? null : result.getNativeAd().toString());
            }
            ad.setAdType(ad_type);
            ad.setPositionId(id);
        } else {
            ad = new ForUnityAd();
            if(result != null){
                ad.setPlatformId(result.getPos_id());
                ad.setPlatformDesc(result.getPlatform().getName());
            }
            ad.setAdType(ad_type);
            ad.setPositionId(id);
        }
        return  ad;
    }


    @Override
    public String toString() {
        // Serializes the whole object with Gson, including the platform list.
        return new Gson().toJson(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdSpace)) {
            return false;
        }
        AdSpace adSpace = (AdSpace) obj;
        // Two spaces match when their id and ad_type strings joined together are equal. hashCode
        // uses the same joined string, so equal spaces land in the same hash bucket.
        return (this.id + this.ad_type).equals(adSpace.id + adSpace.ad_type);
    }

    @Override
    public int hashCode() {
        return (this.id + this.ad_type).hashCode();
    }

    /** 重置 AdSpace 及其平台广告位的加载状态*/
    public void resetAdSpace(){
         // Clearing isloading, isLoaded and displaying lets ForAdPool.load start over; each
         // platform entry is then reset on its own.
         isloading = false;
         isLoaded = false;
         displaying = false;
        if(getPlatforms() !=null && getPlatforms().size()>0){
            for(PlatformAdSpace platformAdSpace : getPlatforms()){
                platformAdSpace.resetAdSpace();
            }
        }
    }

    private static int loadCount = 0;

    private static int showCount = 0;
    /**
     * 获取请求方式名称-字符串
     */
    public String getRequest_type_name() {
        // Maps request_type "2" to fan-out and "1" to waterfall, the same two values
        // ForAdPool.load branches on; null or any other value gives "unknown".
        String request_type_name = "unknown";
        if ("2".equals(request_type)) {
            request_type_name = "FanOutLoad";
        } else if ("1".equals(request_type)) {
            request_type_name = "WaterFallLoad";
        }
        return request_type_name;
    }

    /**
     * Copies this space's ad_type onto every platform entry, because PlatformAdPool looks up
     * platform ads by pos id together with ad type. Does nothing for a null or empty list.
     */
    public void resetPlatformAdType(){
        if(platforms == null || platforms.isEmpty()){
            return;
        }
        for(PlatformAdSpace platformAdSpace:platforms){
            platformAdSpace.setAdType(ad_type);
        }
    }
}
