/*
 * Tries an ad space's platforms one after another from startIndex, waiting for each PlatformLoad
 * before starting the next. The first success reports the ad as loaded; otherwise the last error
 * is reported as a failure. The calling thread blocks throughout.
 */
package com.calrono.www.ads;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.listeners.AdListenerManager;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 从 startIndex 开始按顺序逐个加载平台，第一个加载成功即结束；全部失败时回调最后一个错误
 */
public class SingleLoad {
    private final AdSpace adSpace;
    private final int startIndex;

    public SingleLoad(AdSpace adSpace, int startIndex) {
        this.adSpace = adSpace;
        this.startIndex = startIndex;
    }

    public void start() {
        adSpace.setIsloading(true);
        ForError error = ForError.NO_AD_VALID;
        List<PlatformAdSpace> platforms = adSpace.getPlatforms();
        BlockingQueue<PlatformLoad> results = new LinkedBlockingQueue<>();
        // With null platforms or a startIndex past the end, nothing loads and NO_AD_VALID is
        // reported. For example, with three platforms and startIndex 1, index 1 loads first, then
        // index 2 if it fails, and index 2's error is reported if both fail.
        for (int i = startIndex; platforms != null && i < platforms.size(); i++) {
            PlatformLoad platformLoad = new PlatformLoad(adSpace, platforms.get(i), results);
            platformLoad.start();
            try {
                error = results.take().error;
            } catch (InterruptedException e) {
                // On interrupt the loop goes on, but the restored flag makes later takes throw at
                // once, so the remaining platforms end as NO_AD_VALID.
                Thread.currentThread().interrupt();
                error = ForError.NO_AD_VALID;
            } finally {
                // Runs even on interrupt, so each platform's listener is dropped before the next
                // platform starts.
                platformLoad.end();
            }
            if (error == null) {
                adSpace.setIsloading(false);
                AdListenerManager.getInstance().onAdLoaded(adSpace);
                return;
            }
        }
        adSpace.setIsloading(false);
        AdListenerManager.getInstance().onAdFailedToLoad(adSpace, error);
    }
}
