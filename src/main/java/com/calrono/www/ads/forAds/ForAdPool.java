/*
 * Keeps a single pool of AdSpace objects keyed by position id and acts as an observer of the ads
 * config manager once init() registers it. On each config update, platform ad types are synced,
 * the new spaces are merged into the pool (which is emptied first on a refresh), and each of them
 * is loaded. The load overloads start a load for spaces that are pooled and valid, and request
 * config over the network for the rest. A load runs on FTThreadPoolUtils as a FanOutLoad or a
 * WaterFallLoad, chosen by request_type. display and hideBanner act through the first suitable
 * PlatformBaseAd taken from PlatformAdPool.
 */
package com.calrono.www.ads.forAds;

import android.app.Activity;
import android.text.TextUtils;

import com.calrono.www.ForError;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.BannerSize;
import com.calrono.www.ads.FanOutLoad;
import com.calrono.www.ads.SingleLoad;
import com.calrono.www.ads.WaterFallLoad;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.configs.FORADSConfigManager;
import com.calrono.www.http.FORHttpAgency;
import com.calrono.www.http.base.FTThreadPoolUtils;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.EventForAdListener;
import com.calrono.www.observers.Observer;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告池，存储AdSpace
 */
public class ForAdPool implements Observer {
    /**
     * ConcurrentHashMap keyed by position id; getAdSpacePool hands out this live map, not a copy.
     */
    Map<String, AdSpace> adSpacePool = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the singleton is built once, when getInstance first touches this nested class.
     */
    private static class AdSpacesManagerHolder {
        private static final ForAdPool INSTANCE = new ForAdPool();
    }

    private ForAdPool() {
    }

    public static final ForAdPool getInstance() {
        return AdSpacesManagerHolder.INSTANCE;
    }

    /**
     * Until this runs, config updates never reach updata, so the pool stays empty.
     */
    public void init() {
        FORADSConfigManager.getInstance().addObserver(this);
    }

    public Map<String, AdSpace> getAdSpacePool() {
        return adSpacePool;
    }

    /**
     * 更新广告池；action 为 2000 时先清空广告池
     */
    public void updataPoolFromConfig(ArrayList<AdSpace> newAdspaceList,int action) {
        // On a refresh both the platform pool and this pool are emptied first, so every incoming
        // space is stored fresh.
        if(action == FORADSConfigManager.ACTION_REFRESH){
            PlatformAdPool.getInstance().init();
            adSpacePool.clear();
        }
        for (AdSpace newAdSpace : newAdspaceList) {
            AdSpace adspaceOld = null;
            // Merge rule: an id not yet pooled is added, and a pooled space that is invalid is
            // replaced. A pooled space that is still valid is kept with its runtime state, so a
            // new config for an already valid "p1" is dropped here.
            if (adSpacePool.containsKey(newAdSpace.getId())) {
                adspaceOld = adSpacePool.get(newAdSpace.getId());
                if(!adspaceOld.isValid()){//如果原来已经存储的adspace数据无效，则替换
                    adSpacePool.put(newAdSpace.getId(), newAdSpace);
                }
            } else {
                adSpacePool.put(newAdSpace.getId(), newAdSpace);
            }
        }
        dealAdSpaces(newAdspaceList,action);
    }

    public void dealAdSpaces(ArrayList<AdSpace> newAdspaceList,int action) {
        for (AdSpace newAdSpace : newAdspaceList) {
            // The event listener is set again before each load. The pooled space is loaded, which
            // is the kept one when the stored space was still valid.
            AdListenerManager.getInstance().setEventForAdListener(EventForAdListener.getInstance());
            load(adSpacePool.get(newAdSpace.getId()),action);
        }
    }

    public void display(String positionId, Activity activity) {
        AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(positionId);
        // getAdSpaceById returns an invalid placeholder for unknown ids, so this check also
        // catches positions whose config has not arrived; an empty id gives null instead.
        if (!adSpace.isValid()) {
            LogUtil.sendMessageReceiver("此广告位不可用，是否还没有请求配置？>>" + positionId);
            return;
        }
        if (ForAdPool.getInstance().getAdSpaceById(positionId).getAd_type().equalsIgnoreCase(AdType.NATIVEAD.getId())) {
            LogUtil.sendMessageReceiver("原生广告不能通过SDK 进行展示，需要研发自己渲染展示");
            return;
        }
        // AdSpace.isLoaded needs both its loaded flag and at least one available platform.
        if (!ForAdPool.getInstance().getAdSpaceById(positionId).isLoaded()) {
            AdListenerManager.getInstance().onAdFailedToDisplay(getAdSpaceById(positionId), ForError.NO_AD_VALID);
            return;
        }
        List<PlatformAdSpace> platforms = ForAdPool.getInstance().getAdSpaceById(positionId).getPlatforms();
        if (null != platforms && !platforms.isEmpty()) {
            // Walks the platforms in config order and shows only the first that is available,
            // whose SDK is valid and enabled, and whose platform ad is loaded and valid; the
            // return stops any second display.
            for (PlatformAdSpace platform : platforms) {
                if(platform.isAvailable()){
                    if (platform.getPlatform().isSDKValid() && platform.getPlatform().isEnable()) {
                        PlatformBaseAd mPlAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(platform.getPos_id(),platform.getAdType());
                        if (mPlAd != null && mPlAd.isLoaded() && mPlAd.isValid()) {
                            mPlAd.display(positionId, activity);
                            return;
                        }
                    }
                }
            }
        } else {
            // An empty or null platform list is reported as an invalid placement, while a list
            // with no showable entry falls through to NO_AD_VALID below.
            AdListenerManager.getInstance().onAdFailedToDisplay(getAdSpaceById(positionId), ForError.INVALID_PLEAMENTID);
            return;
        }
        AdListenerManager.getInstance().onAdFailedToDisplay(getAdSpaceById(positionId), ForError.NO_AD_VALID);
        LogUtil.print("无可用广告.");
    }

    public void hideBanner(String positionId) {
        // For an unknown id the placeholder space has no platforms, so this returns quietly.
        List<PlatformAdSpace> platforms = ForAdPool.getInstance().getAdSpaceById(positionId).getPlatforms();
        if (null != platforms && !platforms.isEmpty()) {
            for (PlatformAdSpace platform : platforms) {
                PlatformBaseAd mPlAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(platform.getPos_id(),platform.getAdType());
                // Only validity is checked here, not loaded or available state; the first valid
                // platform ad gets the hide call.
                if (mPlAd != null && mPlAd.isValid()) {
                    mPlAd.hideBanner(positionId);
                    return;
                }
            }
        } else {
            return;
        }
        LogUtil.print("没有在展示的广告.");
    }

    /**
     * Synchronized lookup; an unknown id yields a new invalid AdSpace that is not stored in the
     * pool, so only an empty id gives null.
     */
    public synchronized AdSpace getAdSpaceById(String positionId) {
        if (TextUtils.isEmpty(positionId)) return null;
        if (!adSpacePool.containsKey(positionId)) {
            AdSpace adSpace = new AdSpace();
            adSpace.setId(positionId);
            adSpace.setValid(false);
            return adSpace;
        } else {
            return adSpacePool.get(positionId);
        }
    }

    /**
     * 加载广告
     *
     * @param positionId 广告位id
     */
    public void load(String positionId,final int action) {
        // A valid pooled space is loaded at once; otherwise config for this single id is requested
        // from the network.
        if (TextUtils.isEmpty(positionId)) return;
        AdSpace mAdSpace = adSpacePool.get(positionId);
        if(null!=mAdSpace && mAdSpace.isValid()){
            load(mAdSpace,action);
        }else {
            //网络获取配置
            FORHttpAgency.getInstance().getConfig(new String[]{positionId}, PlatformManagerFactory.getInstance().getIntegratedPlatforms());
        }
    }
    /**
     * 加载广告，并设置横幅位置和尺寸
     *
     * @param positionIds 广告位id
     */
    public void load(String[] positionIds,BannerPosition bannerPosition,BannerSize bannerSize,int action) {
        if (positionIds == null || positionIds.length < 1) return;
        for(String pos : positionIds){
            AdSpace mAdSpace = adSpacePool.get(pos);
            // Banner settings are applied only to pooled valid spaces; ids still waiting for
            // config are skipped here and passed on to the next overload.
            if(TextUtils.isEmpty(pos) || mAdSpace == null || !mAdSpace.isValid()){
                continue;
            }
            mAdSpace.setBannerSize(bannerSize);
            mAdSpace.setPosition(bannerPosition);
        }
        load(positionIds,action);

    }
    /**
     * 加载广告，没有可用配置的广告位通过网络获取配置
     */
    public void load(String[] positionIds,int action) {
        if (positionIds == null || positionIds.length < 1) return;
        List<String> adIds = new ArrayList<>();
        for(String pos : positionIds){
            if(TextUtils.isEmpty(pos)) continue;
            AdSpace mAdSpace = adSpacePool.get(pos);
            // Valid pooled spaces load right away, and every other non-empty id is gathered for
            // one config request.
            if(mAdSpace != null && mAdSpace.isValid()){
                load(mAdSpace,action);
            }else {
                adIds.add(pos);
            }
        }
        // getConfig is called even when the collected array is empty.
        FORHttpAgency.getInstance().getConfig(adIds.toArray(new String[adIds.size()]), PlatformManagerFactory.getInstance().getIntegratedPlatforms());
    }

    /**
     * 按请求方式加载广告位
     */
    public void load(final  AdSpace mAdSpace,final int action) {
        // A space already flagged as loading is skipped, so one space runs at most one load
        // started here at a time.
        if (mAdSpace.isloading()) {
            LogUtil.sendMessageReceiver("广告位：" + mAdSpace.getId() + " 正在load.");
            return;
        }
        // The reset goes through the pool by id, so mAdSpace must already be pooled under that id.
        ForAdPool.getInstance().resetAdSpace(mAdSpace.getId());
        final String request_type = mAdSpace.getRequest_type();
        // "2" runs a fan-out load and "1" a waterfall load, each on a worker thread; any other
        // request_type starts nothing.
        if ("2".equals(request_type)) {
            FTThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    new FanOutLoad(mAdSpace,action).start();
                }
            });
        } else if ("1".equals(request_type)){
            FTThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    new WaterFallLoad(mAdSpace,action).start();
                }
            });
        }
    }

    /**
     * Runs SingleLoad from startIndex on a worker thread, with no loading check and no reset
     * beforehand.
     */
    public void singleLoad(final  AdSpace mAdSpace,final int startIndex) {
        FTThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                new SingleLoad(mAdSpace, startIndex).start();
            }
        });
    }
    @Override
    public void updata(ArrayList<AdSpace> adspaceoneList,int action) {
        //同步平台广告位的广告类型
        setPlatformAdType(adspaceoneList);
        //更新到广告池
        updataPoolFromConfig(adspaceoneList,action);
    }

    public void resetAdSpace(String positionId){
        // positionId must be present in the pool, since the entry is used without a null check.
        AdSpace currentAd = ForAdPool.getInstance().getAdSpacePool().get(positionId);
        currentAd.resetAdSpace();
    }

    public void setPlatformAdType(ArrayList<AdSpace> adspaceoneList) {
        // A null or empty list leaves everything as it is.
        if(adspaceoneList==null || adspaceoneList.isEmpty()){
            return;
        }
        for(AdSpace adSpace :adspaceoneList){
            adSpace.resetPlatformAdType();
        }
    }

}
