/*
 * Wraps an AdColony rewarded ad, which the SDK delivers as an interstitial. One inner listener
 * object serves both the request callbacks and the reward callback, and the constructor creates it
 * together with default ad options. load requests with that listener and those options once the
 * AdColony manager is initialized, and otherwise queues this object on the manager. The filled
 * callback stores the interstitial that isLoaded, display and destroy read. A successful reward is
 * packed into a ForRewardItem and passed to the base class alongside the load, open, close and
 * click events.
 */
package com.calrono.www.platforms.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class AdColonyRewardedAd extends PlatformBaseAd {
    AdColonyInterstitial adColonyInterstitial;
    AdColonyAdOptions options;
    MyAdColonyRewardListener listener;

    public AdColonyRewardedAd(PlatformAdSpace ad) {
        super(ad);
        options = new AdColonyAdOptions();
        listener = new MyAdColonyRewardListener();
        // The reward listener is registered through a static SDK call, not per request; display
        // registers it again, so the reward reaches the slot that is shown.
        AdColony.setRewardListener(listener);
    }

    @Override
    public boolean isLoaded() {
        // True only while an interstitial is stored and not expired; onExpiring nulls the field.
        if (adColonyInterstitial == null || adColonyInterstitial.isExpired())
            return false;
        else return true;
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        // Reusing the one listener instance means the object registered for rewards also receives
        // this request's callbacks.
        if(AdColonyManager.getInstance().isInit())
            AdColony.requestInterstitial(ad.getPos_id(), listener, options);
        else{
            // No request is sent before init; the ad only joins the manager's needLoadAds.
            AdColonyManager.getInstance().needLoadAds.add(this);
        }
    }

    @Override
    public void display(Activity activity) {
        // When no unexpired interstitial is stored, nothing happens, including the listener
        // registration.
        if (isValid()) {
            AdColony.setRewardListener(listener);
            adColonyInterstitial.show();
        }
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    @Override
    public void destroy(Activity activity) {
        if (adColonyInterstitial != null)
            adColonyInterstitial.destroy();
        // Clears the SDK-wide reward listener even when no interstitial was stored, so rewards
        // reach no slot until a constructor or display registers one again.
        AdColony.removeRewardListener();
    }

    class MyAdColonyRewardListener extends AdColonyInterstitialListener implements AdColonyRewardListener {

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onRequestFilled");
            // The parameter's name shadows the outer field, hence the explicit outer reference; ad
            // on the next line is the outer ad space.
            AdColonyRewardedAd.this.adColonyInterstitial = adColonyInterstitial;
            AdColonyRewardedAd.this.onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onRequestNotFilled");
            super.onRequestNotFilled(zone);

            // No detail comes from the SDK, so the generic platform error carries an empty extras
            // object.
            JSONObject extras = new JSONObject();
            AdColonyRewardedAd.this.onPlatformAdFailedToLoad(AdColonyRewardedAd.this.currentAdSpaceId, AdColonyRewardedAd.this.ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(extras));
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onOpened");
            super.onOpened(ad);
            AdColonyRewardedAd.this.onPlatformAdDisplayed(currentAdSpaceId, AdColonyRewardedAd.this.ad);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onClosed");
            super.onClosed(ad);
            AdColonyRewardedAd.this.onPlatformAdClosed(currentAdSpaceId, AdColonyRewardedAd.this.ad);
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onIAPEvent");
            super.onIAPEvent(ad, product_id, engagement_type);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onExpiring");
            super.onExpiring(ad);
            // Destroys and clears the stored interstitial so isLoaded turns false until a new
            // fill.
            adColonyInterstitial.destroy();
            adColonyInterstitial = null;
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdLeftApplication");
            super.onLeftApplication(ad);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onClicked");
            super.onClicked(ad);
            AdColonyRewardedAd.this.onPlatformAdClicked(currentAdSpaceId, AdColonyRewardedAd.this.ad);
        }

        @Override
        public void onReward(AdColonyReward ad) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onReward");
            // A reward the SDK marks unsuccessful, such as for a skipped video, grants nothing.
            if (!ad.success()) {
                return;
            }
            ForRewardItem item = new ForRewardItem();
            // Tags the item with the slot id, the platform name and the paying zone. For example,
            // a reward named coins with amount 5 gives type coins and amount "5", since the amount
            // becomes a string by concatenation.
            item.setForPosId(currentAdSpaceId);
            item.setPlatform(AdColonyRewardedAd.this.ad.getPlatform().toString());
            item.setPlatformPosId(ad.getZoneID());
            item.setRewardType(ad.getRewardName());
            item.setRewardAmount(ad.getRewardAmount() + "");
            AdColonyRewardedAd.this.onPlatformUserEarnedReward(currentAdSpaceId, AdColonyRewardedAd.this.ad, item);
        }
    }
}
