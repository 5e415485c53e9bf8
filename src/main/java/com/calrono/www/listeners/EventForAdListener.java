/*
 * Singleton ForAdListener that turns each ad space event into a text message for
 * LogUtil.sendMessageReceiver, naming the event, the ad space id and any error.
 */
package com.calrono.www.listeners;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.utils.LogUtil;

/**
 * 事件监听器：记录每个广告位事件
 */
public class EventForAdListener implements ForAdListener {

    /**
     * Holder class that gives lazy, thread-safe creation of the single instance.
     */
    private static class EventForAdListenerHolder {
        private static final EventForAdListener INSTANCE = new EventForAdListener();
    }

    private EventForAdListener() {
    }

    public static final EventForAdListener getInstance() {
        return EventForAdListenerHolder.INSTANCE;
    }

    /**
     * A null ad prints an empty id, and the error line is added only when an error is present. The
     * error shows as its constant name, e.g. "Error: NO_AD_VALID".
     */
    private void send(String event, ForAd ad, ForError error) {
        LogUtil.sendMessageReceiver(
                "事件: " + event +
                        "\n广告位: " + (ad == null ? "" : ad.getId()) +
                        (error == null ? "" : "\nError: " + error)
        );
    }

    @Override
    public void onAdClosed(ForAd ad) {
        send("onAdClosed", ad, null);
    }

    @Override
    public void onAdFailedToLoad(ForAd ad, ForError error) {
        send("onAdFailedToLoad", ad, error);
    }

    @Override
    public void onAdFailedToDisplay(ForAd ad, ForError error) {
        send("onAdFailedToDisplay", ad, error);
    }

    @Override
    public void onAdDisplayed(ForAd ad) {
        send("onAdDisplayed", ad, null);
    }

    @Override
    public void onAdLoaded(ForAd ad) {
        send("onAdLoaded", ad, null);
    }

    @Override
    public void onAdClicked(ForAd ad) {
        send("onAdClicked", ad, null);
    }

    @Override
    public void onUserEarnedReward(ForRewardItem rewardItem) {
        // This event has no ad space, so the reward item is printed as its Gson JSON instead.
        LogUtil.sendMessageReceiver(
                "事件: onUserEarnedReward" +
                        "\n奖励数据: " + rewardItem
        );
    }
}
