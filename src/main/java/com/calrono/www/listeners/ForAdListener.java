/*
 * Callbacks for an ad space's load, display, click, close and reward events; errors arrive as
 * ForError values.
 */
package com.calrono.www.listeners;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.platforms.ForRewardItem;

/**
 * 广告位事件监听
 */
public interface ForAdListener {
    void onAdClosed(ForAd ad);

    void onAdFailedToLoad(ForAd ad, ForError error);

    void onAdFailedToDisplay(ForAd ad, ForError error);

    void onAdDisplayed(ForAd ad);

    void onAdLoaded(ForAd ad);

    void onAdClicked(ForAd ad);

    void onUserEarnedReward(ForRewardItem rewardItem);
}
