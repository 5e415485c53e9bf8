/*
 * Callbacks Unity receives as JSON text: the reward callback gets reward data, and the others get
 * ad fields.
 */
package com.calrono.www.unity;

/**
 * Unity 监听器：每个事件收到 ForUnityAd（或奖励数据）的 JSON 文本
 */
public interface UnityForListener {
    void onAdClosed(String ad);

    void onAdFailedToLoad(String ad);

    void onAdFailedToDisplay(String ad);

    void onAdDisplayed(String ad);

    void onAdLoaded(String ad);

    void onAdClicked(String ad);

    void onUserEarnedReward(String rewardItem);
}
