/*
 * Callbacks from a platform slot, each carrying the ad space id it acted for. PlatformLoad uses
 * only the loaded and failed-to-load callbacks, and checks that id against its own ad space.
 */
package com.calrono.www.listeners;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.ForRewardItem;

/**
 * 平台广告位事件监听；posId 为执行的广告位 id
 */
public interface PlatformAdListener {
    void onPlatformAdClosed(String posId, PlatformAdSpace platFormAdSpace);

    void onPlatformAdLoaded(String posId, PlatformAdSpace platFormAdSpace);

    void onPlatformAdFailedToLoad(String posId, PlatformAdSpace platFormAdSpace, ForError error);

    void onPlatformAdFailedToDisplay(String posId, PlatformAdSpace platFormAdSpace, ForError error);

    void onPlatformAdClicked(String posId, PlatformAdSpace platFormAdSpace);

    void onPlatformUserEarnedReward(String posId, PlatformAdSpace adSpace, ForRewardItem rewardItem);

    void onPlatformAdDisplayed(String posId, PlatformAdSpace platFormAdSpace);
}
