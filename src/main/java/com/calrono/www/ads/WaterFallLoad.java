/*
 * Starts a sequential load of an ad space from its first platform and blocks until SingleLoad
 * reports; the action value is only written to the log.
 */
package com.calrono.www.ads;

import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.utils.LogUtil;

/**
 * 瀑布流加载：从第一个平台开始逐个加载
 */
public class WaterFallLoad {
    private final AdSpace adSpace;
    private final int action;

    public WaterFallLoad(AdSpace adSpace, int action) {
        this.adSpace = adSpace;
        this.action = action;
    }

    public void start() {
        LogUtil.print("广告位: " + adSpace.getId() + " WaterFallLoad action: " + action);
        new SingleLoad(adSpace, 0).start();
    }
}
