/*
 * Adapts a com.facebook.ads rewarded video to PlatformBaseAd and acts as its own SDK listener.
 * Each load destroys the previous instance and builds a new one on the current activity. display
 * shows the video only when it is loaded and not invalidated. Unlike the interstitial, the
 * displayed event fires on the SDK's impression callback, completion produces a reward item, and
 * closing reports the close before destroying the instance.
 */
package com.calrono.www.platforms.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;

import org.json.JSONObject;

public class FacebookRewardedAd extends PlatformBaseAd implements RewardedVideoAdListener {

    /**
     * Null before the first load and after every destroy; isLoaded and isValid then return false.
     */
    private RewardedVideoAd rewardedVideoAd;

    public FacebookRewardedAd(PlatformAdSpace forAd) {
        super(forAd);
    }

    @Override
    public boolean isLoaded() {
        if (rewardedVideoAd == null)
            return false;
        return rewardedVideoAd.isAdLoaded();
    }

    @Override
    public boolean isValid() {
        if (rewardedVideoAd == null)
            return false;
        return !rewardedVideoAd.isAdInvalidated();
    }

    @Override
    public void load() {
        destroy(null);
        if (rewardedVideoAd == null) {
            // Built on the activity held in ApplicationContext.mActivity at load time, not on the
            // application context.
            rewardedVideoAd = new RewardedVideoAd(ApplicationContext.mActivity , ad.getPos_id());
            rewardedVideoAd.setAdListener(this);
        }
        rewardedVideoAd.loadAd();
    }

    @Override
    public void display(Activity activity) {
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            // A loaded but invalidated video fails with PLATFORM_AD_INVALIDATED; a missing or
            // unloaded one fails with NO_AD_VALID.
            if (rewardedVideoAd.isAdInvalidated()){
                onPlatformAdFailedToDisplay(currentAdSpaceId , ad , ForError.PLATFORM_AD_INVALIDATED);
                return;
            }
            rewardedVideoAd.show();
        } else {
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad , ForError.NO_AD_VALID);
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
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        // Works as in the interstitial, except the activity's class name must contain
        // "com.facebook.ads".
        if (activity != null && isDisplaying){
            if (activity.getLocalClassName().contains("com.facebook.ads")){
                onPlatformAdClosed(currentAdSpaceId , ad);
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError e) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code" , e.getErrorCode());
            jsonObject.put("message" , e.getErrorMessage());
        } catch (Exception ex){
            ex.printStackTrace();
        }
        // Error code 7001 is reported as a display failure; every other code counts as a load
        // failure.
        if (7001 == e.getErrorCode()) {
            onPlatformAdFailedToDisplay(currentAdSpaceId, this.ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        } else {
            onPlatformAdFailedToLoad(currentAdSpaceId, this.ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        onPlatformAdLoaded(currentAdSpaceId , this.ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        onPlatformAdClicked(currentAdSpaceId , this.ad);
    }

    @Override
    public void onRewardedVideoCompleted() {
        // A new reward item is built for each completion, naming the platform, its placement id
        // and the ad space id in use.
        ForRewardItem forRewardItem = new ForRewardItem();
        forRewardItem.setPlatform(ad.getPlatform().toString());
        forRewardItem.setPlatformPosId(ad.getPos_id());
        forRewardItem.setForPosId(currentAdSpaceId);
        onPlatformUserEarnedReward(currentAdSpaceId , ad , forRewardItem);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The impression callback is used as the displayed event for rewarded videos.
        onPlatformAdDisplayed(currentAdSpaceId , this.ad);
    }

    @Override
    public void onRewardedVideoClosed() {
        // The close is reported first and the instance is released afterwards, the reverse of the
        // interstitial's order.
        onPlatformAdClosed(currentAdSpaceId , ad);
        destroy(null);
    }
}
