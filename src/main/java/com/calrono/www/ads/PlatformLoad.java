/*
 * Runs the load of one platform slot for an ad space and puts exactly one outcome into a queue
 * shared with FanOutLoad or SingleLoad. start either queues a failure at once, or registers for
 * callbacks on the slot's pos_id and starts the platform ad. The first matching loaded or failed
 * callback then queues the result. Callers must call end once they stop waiting, so the listener
 * is dropped.
 */
package com.calrono.www.ads;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.PlatformAdListener;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.IPlatformManagerApi;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.utils.LogUtil;

import java.util.concurrent.BlockingQueue;

/**
 * 广告位中一个平台广告位的加载：取得平台广告，监听其渠道广告位，加载；
 * 结束时把自己放入 results，error 为 null 表示加载成功。
 */
class PlatformLoad implements PlatformAdListener {
    private final AdSpace adSpace;
    private final PlatformAdSpace platformAdSpace;
    private final BlockingQueue<PlatformLoad> results;
    /**
     * Guards finish so that a second callback, e.g. a failure after a success, cannot queue this
     * load twice.
     */
    private boolean finished = false;
    /**
     * Read by the waiting thread after it takes this object from results; null means the ad
     * loaded.
     */
    ForError error;

    PlatformLoad(AdSpace adSpace, PlatformAdSpace platformAdSpace, BlockingQueue<PlatformLoad> results) {
        this.adSpace = adSpace;
        this.platformAdSpace = platformAdSpace;
        this.results = results;
    }

    void start() {
        // Copied before createAd so the platform ad is built with the ad space's banner size and
        // position.
        platformAdSpace.setBannerSize(adSpace.getBannerSize());
        platformAdSpace.setPosition(adSpace.getPosition());
        IPlatformManagerApi manager = PlatformManagerFactory.getInstance().getPlatFormManagerByPlatForm(platformAdSpace.getPlatform());
        // A missing manager, an absent SDK or a disabled platform all fail at once, so the waiting
        // take returns without delay.
        if (manager == null || !platformAdSpace.getPlatform().isSDKValid() || !platformAdSpace.getPlatform().isEnable()) {
            finish(ForError.PLATFORM_IS_NOT_ENABLE);
            return;
        }
        PlatformBaseAd platformAd = manager.createAd(platformAdSpace);
        if (platformAd == null) {
            finish(ForError.PLATFORM_IS_NOT_ENABLE);
            return;
        }
        // Stored in the pool under pos_id and ad type, replacing any earlier ad with the same key.
        PlatformAdPool.getInstance().addAd(platformAd);
        LogUtil.print("广告位: " + adSpace.getId() + " 加载渠道: " + platformAdSpace.getPlatform() + " " + platformAdSpace.getPos_id());
        // Registered before load so that a callback fired during load is not missed.
        AdListenerManager.getInstance().addPlatFormAdListener(platformAdSpace.getPos_id(), this);
        platformAd.load(adSpace.getId());
    }

    /** 加载结束，不再监听 */
    void end() {
        AdListenerManager.getInstance().removePlatFormListener(platformAdSpace.getPos_id(), this);
    }

    /**
     * synchronized so that even concurrent calls let only the first one through to the queue.
     */
    private synchronized void finish(ForError error) {
        if (finished) {
            return;
        }
        finished = true;
        this.error = error;
        results.add(this);
    }

    @Override
    public void onPlatformAdLoaded(String posId, PlatformAdSpace platFormAdSpace) {
        // posId here is the id of the executing ad space; callbacks on the same platform slot made
        // for another ad space are ignored.
        if (adSpace.getId().equals(posId)) {
            finish(null);
        }
    }

    @Override
    public void onPlatformAdFailedToLoad(String posId, PlatformAdSpace platFormAdSpace, ForError error) {
        if (adSpace.getId().equals(posId)) {
            finish(error);
        }
    }

    /**
     * Events after loading are of no use to a load and are ignored.
     */
    @Override
    public void onPlatformAdClosed(String posId, PlatformAdSpace platFormAdSpace) {
    }

    @Override
    public void onPlatformAdFailedToDisplay(String posId, PlatformAdSpace platFormAdSpace, ForError error) {
    }

    @Override
    public void onPlatformAdClicked(String posId, PlatformAdSpace platFormAdSpace) {
    }

    @Override
    public void onPlatformUserEarnedReward(String posId, PlatformAdSpace adSpace, ForRewardItem rewardItem) {
    }

    @Override
    public void onPlatformAdDisplayed(String posId, PlatformAdSpace platFormAdSpace) {
    }
}
