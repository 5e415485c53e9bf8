/*
 * Wraps one banner view from the com.facebook.ads SDK behind the PlatformBaseAd lifecycle. load
 * picks an SDK size from the ad space's banner size. Then, on the UI thread, it replaces any
 * existing view with a new hidden one. The inner listener records the fill in isLoaded and
 * forwards load, failure and click events to the base class. display attaches and reveals the view
 * only once isLoaded() holds. destroy hides the view, reports a close if it was visible, and
 * releases it.
 */
package com.calrono.www.platforms.facebook;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class FacebookBannerAd extends PlatformBaseAd {

    /**
     * Replaced on each load and set to null by destroy, both inside UI-thread runnables.
     */
    private AdView adView;
    /**
     * Chosen in load before the UI-thread runnable reads it to build the view.
     */
    private AdSize size;
    /** Whether the SDK has filled the current view. */
    private boolean isLoaded;

    public FacebookBannerAd(PlatformAdSpace ad) {
        super(ad);
    }

    /**
     * A new instance is attached to each new view. Its callbacks reach the wrapper's ad space
     * through FacebookBannerAd.this.ad, because each callback's own ad parameter hides that field.
     */
    class bannerListener implements AdListener {

        @Override
        public void onError(Ad ad, AdError e) {
            LogUtil.print(this.getClass().getSimpleName()+">> onError");
            // The SDK error code and message go into a JSON object that is attached to the generic
            // internal-error value.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code" , e.getErrorCode());
                jsonObject.put("message" , e.getErrorMessage());
            } catch (Exception ex){
                ex.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId , FacebookBannerAd.this.ad , ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            LogUtil.print(this.getClass().getSimpleName()+">> onAdLoaded");
            // Set before notifying, so a listener that checks isLoaded() inside onPlatformAdLoaded
            // already sees true.
            isLoaded = true;
            onPlatformAdLoaded(currentAdSpaceId , FacebookBannerAd.this.ad);
        }

        @Override
        public void onAdClicked(Ad ad) {
            LogUtil.print(this.getClass().getSimpleName()+">> onAdClicked");
            onPlatformAdClicked(currentAdSpaceId , FacebookBannerAd.this.ad);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Impressions are only logged here; the displayed event is sent from display instead.
            LogUtil.print(this.getClass().getSimpleName()+">> onLoggingImpression");
        }
    }

    @Override
    public void load() {
        // Starts at the 50-dp banner, which also covers a null banner size. For example,
        // RECTANGLE_HEIGHT_250 maps to AdSize.RECTANGLE_HEIGHT_250.
        size  = AdSize.BANNER_HEIGHT_50;
        if (this.ad.getBannerSize() != null)
            switch (this.ad.getBannerSize()) {
                case BANNER_50:
                    size = AdSize.BANNER_HEIGHT_50;
                    break;
                case BANNER_90:
                    size = AdSize.BANNER_HEIGHT_90;
                    break;
                case RECTANGLE_HEIGHT_250:
                    size = AdSize.RECTANGLE_HEIGHT_250;
                    break;
                default:
                    size = AdSize.BANNER_HEIGHT_50;
                    break;
            }
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any older view is torn down first, which also reports a close if that view was
                // showing.
                if (adView != null)
                    destroy(null);
                adView = new AdView(ApplicationContext.mActivity, ad.getPos_id(), size);
                // Cleared so the new view counts as loaded only after its own onAdLoaded.
                isLoaded = false;
                // Kept hidden until display; destroy uses this visibility to decide whether a
                // close event is due.
                adView.setVisibility(View.GONE);
                adView.setAdListener(new bannerListener());
                adView.loadAd();
            }
        });
    }

    @Override
    protected void display(final Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    // The view is attached to the activity's content before it is made visible.
                    addView2Content(adView , activity);
                    adView.setVisibility(View.VISIBLE);
                    LogUtil.print(this.getClass().getSimpleName() + ">> banner.isActivated()=" + adView.isActivated());
                    onPlatformAdDisplayed(currentAdSpaceId , ad);
                }
            }
        });
    }

    @Override
    public void hideBanner() {
        // 隐藏调用销毁
        super.hideBanner();
        // Hiding releases the view, so showing a banner again needs a fresh load.
        destroy(null);
    }

    @Override
    public void destroy(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    // Only a visible banner triggers onPlatformAdClosed, so destroying a banner
                    // that was never shown sends no close event.
                    if (adView.getVisibility() == View.VISIBLE){
                        adView.setVisibility(View.GONE);
                        onPlatformAdClosed(currentAdSpaceId , ad);
                    }
                    adView.destroy();
                    adView = null;
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // True once the SDK has filled the view that load created, unless it reports it
        // invalidated.
        return adView != null && isLoaded && !adView.isAdInvalidated();
    }

    @Override
    public boolean isValid() {
        // Always true for banners; readiness is judged by isLoaded() instead.
        return true;
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }
}
