/*
 * Records each ForAdListener callback as an "event:id" string, with the error appended for
 * failures, so tests can compare whole event lists. Reward items are also kept whole. Both lists
 * are copy-on-write, so reads on the test thread can overlap writes from library threads.
 */
package com.calrono.www;

import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.listeners.ForAdListener;
import com.calrono.www.platforms.ForRewardItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A listener that records each event it hears as "event:id" and keeps the reward items. */
class RecordingListener implements ForAdListener {
    final List<String> events = new CopyOnWriteArrayList<>();
    final List<ForRewardItem> rewards = new CopyOnWriteArrayList<>();

    public void onAdClosed(ForAd ad) { events.add("closed:" + ad.getId()); }
    public void onAdFailedToLoad(ForAd ad, ForError error) { events.add("failedToLoad:" + ad.getId() + ":" + error); }
    public void onAdFailedToDisplay(ForAd ad, ForError error) { events.add("failedToDisplay:" + ad.getId() + ":" + error); }
    public void onAdDisplayed(ForAd ad) { events.add("displayed:" + ad.getId()); }
    public void onAdLoaded(ForAd ad) { events.add("loaded:" + ad.getId()); }
    public void onAdClicked(ForAd ad) { events.add("clicked:" + ad.getId()); }
    /**
     * The reward event is keyed by the item's forPosId, since this callback gets no ForAd.
     */
    public void onUserEarnedReward(ForRewardItem item) { rewards.add(item); events.add("reward:" + item.getForPosId()); }
}
