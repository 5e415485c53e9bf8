/*
 * Loads one ad space from all of its platforms at once and reports a single result. Each platform
 * gets a PlatformLoad, and all of them share one results queue. start then blocks the calling
 * thread, taking results until one reports success or every platform has answered. It then
 * unregisters all loads, clears the loading flag and tells AdListenerManager once.
 */
package com.calrono.www.ads;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 并发加载：所有平台同时加载，第一个成功时回调一次加载成功；全部失败时回调一次加载失败
 */
public class FanOutLoad {
    private final AdSpace adSpace;
    /**
     * Only written to the log.
     */
    private final int action;

    public FanOutLoad(AdSpace adSpace, int action) {
        this.adSpace = adSpace;
        this.action = action;
    }

    public void start() {
        LogUtil.print("广告位: " + adSpace.getId() + " FanOutLoad action: " + action);
        adSpace.setIsloading(true);
        List<PlatformLoad> platformLoads = new ArrayList<>();
        BlockingQueue<PlatformLoad> results = new LinkedBlockingQueue<>();
        if (adSpace.getPlatforms() != null) {
            for (PlatformAdSpace platformAdSpace : adSpace.getPlatforms()) {
                PlatformLoad platformLoad = new PlatformLoad(adSpace, platformAdSpace, results);
                platformLoads.add(platformLoad);
                platformLoad.start();
            }
        }
        // Stays NO_AD_VALID when the ad space has no platforms, since the loop below then never
        // runs.
        ForError error = ForError.NO_AD_VALID;
        try {
            // Stops at the first null error. Otherwise the error kept is that of the last platform
            // to answer, e.g. when two platforms fail in turn, it is the second one's error.
            for (int i = 0; i < platformLoads.size() && error != null; i++) {
                error = results.take().error;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            error = ForError.NO_AD_VALID;
        }
        // Unregisters every load, including ones still running, so later callbacks from slower
        // platforms are ignored.
        for (PlatformLoad platformLoad : platformLoads) {
            platformLoad.end();
        }
        adSpace.setIsloading(false);
        if (error == null) {
            AdListenerManager.getInstance().onAdLoaded(adSpace);
        } else {
            AdListenerManager.getInstance().onAdFailedToLoad(adSpace, error);
        }
    }
}
