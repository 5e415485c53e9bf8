/*
 * Adapts a com.facebook.ads interstitial to PlatformBaseAd and acts as its own SDK listener. load
 * discards any previous instance, builds a fresh one on the application context, and requests a
 * fill. display shows the ad only if it is loaded and not invalidated; otherwise it reports a
 * display failure. SDK callbacks are forwarded to the base class, and dismissal destroys the
 * instance before the close is reported.
 */
package com.calrono.www.platforms.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class FacebookInterstitialAd extends PlatformBaseAd implements InterstitialAdListener {

    /**
     * Null before the first load and after every destroy; isLoaded and isValid treat null as not
     * ready.
     */
    private InterstitialAd interstitialAd;

    public FacebookInterstitialAd(PlatformAdSpace forAd) {
        super(forAd);
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd == null)
            return false;
        return interstitialAd.isAdLoaded();
    }

    @Override
    public boolean isValid() {
        if (interstitialAd == null)
            return false;
        return !interstitialAd.isAdInvalidated();
    }

    @Override
    public void load() {
        // After this call the field is null, so the check below builds a new instance on every
        // load.
        destroy(null);
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(ApplicationContext.appContext , ad.getPos_id());
            interstitialAd.setAdListener(this);
        }
        interstitialAd.loadAd();
    }

    @Override
    public void display(Activity activity) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // A loaded but invalidated ad is reported as PLATFORM_AD_INVALIDATED rather than
            // NO_AD_VALID, so callers can tell the two cases apart.
            if (interstitialAd.isAdInvalidated()){
                onPlatformAdFailedToDisplay(currentAdSpaceId , ad , ForError.PLATFORM_AD_INVALIDATED);
                return;
            }
            interstitialAd.show();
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
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // When destroy is given an activity while the ad is displaying, a close is reported only
        // if that activity's class name contains "com.facebook".
        if (activity != null && isDisplaying){
            if (activity.getLocalClassName().contains("com.facebook")){
                onPlatformAdClosed(currentAdSpaceId , ad);
            }
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        onPlatformAdDisplayed(currentAdSpaceId , this.ad);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The instance is released before listeners hear of the close, so any new load they start
        // gets a fresh object.
        destroy(null);
        onPlatformAdClosed(currentAdSpaceId , this.ad);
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
        // Load errors carry the SDK code and message as JSON on the generic internal-error value.
        onPlatformAdFailedToLoad(currentAdSpaceId , this.ad , ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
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
    public void onLoggingImpression(Ad ad) {
        LogUtil.print(this.getClass().getSimpleName()+">> onLoggingImpression");
    }
}
