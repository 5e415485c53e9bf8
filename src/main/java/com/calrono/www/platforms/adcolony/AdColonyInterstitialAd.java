/*
 * Wraps an AdColony interstitial as a platform ad. load requests an ad for the slot's position id,
 * and the inner listener stores the returned AdColonyInterstitial and forwards fill, failure,
 * open, close and click events to the base class with the current ad space id. The stored
 * interstitial is the only state that matters: isLoaded, display and destroy read it, and expiry
 * clears it. Until the AdColony manager reports init, load only queues this object on the manager.
 */
package com.calrono.www.platforms.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class AdColonyInterstitialAd extends PlatformBaseAd {
    AdColonyInterstitial adColonyInterstitial;
    boolean isLoaded;

    public AdColonyInterstitialAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        // Counts as loaded only while an interstitial is stored and the SDK has not marked it
        // expired; onExpiring also nulls the field, so either path makes this false.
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
        // Before init no request is sent and the ad only joins the manager's needLoadAds, so an
        // early load call yields no callback from here.
        if(AdColonyManager.getInstance().isInit())
            AdColony.requestInterstitial(ad.getPos_id(), new MyAdColonyInterstitialListener());
        else{
            AdColonyManager.getInstance().needLoadAds.add(this);
        }
    }

    @Override
    public void display(Activity activity) {
        // Show is skipped silently when nothing valid is stored, so no displayed event follows.
        if (isValid())
            adColonyInterstitial.show();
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
    }


    class MyAdColonyInterstitialListener extends AdColonyInterstitialListener {

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onRequestFilled");
            // The outer field is set before notifying, so code reacting to the loaded event
            // already sees isLoaded true; the ad on the next line is the outer ad space.
            AdColonyInterstitialAd.this.adColonyInterstitial = adColonyInterstitial;
            AdColonyInterstitialAd.this.onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onRequestNotFilled");
            super.onRequestNotFilled(zone);

            // AdColony passes no error detail here, so the generic platform error carries an empty
            // extras object.
            JSONObject extras = new JSONObject();
            AdColonyInterstitialAd.this.onPlatformAdFailedToLoad(AdColonyInterstitialAd.this.currentAdSpaceId, AdColonyInterstitialAd.this.ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(extras));
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onOpened");
            super.onOpened(ad);
            // The parameter named ad shadows the outer ad space field, hence the qualified outer
            // reference.
            AdColonyInterstitialAd.this.onPlatformAdDisplayed(currentAdSpaceId, AdColonyInterstitialAd.this.ad);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onClosed");
            super.onClosed(ad);
            AdColonyInterstitialAd.this.onPlatformAdClosed(currentAdSpaceId, AdColonyInterstitialAd.this.ad);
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
            // Releases the stored interstitial and clears the field, so isLoaded stays false until
            // another request fills.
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
            AdColonyInterstitialAd.this.onPlatformAdClicked(currentAdSpaceId, AdColonyInterstitialAd.this.ad);
        }
    }
}
