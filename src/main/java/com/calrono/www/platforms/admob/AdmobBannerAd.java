/*
 * Shows an AdMob banner for a slot. load maps the slot's banner size to an AdSize and, on the UI
 * thread, replaces any current AdView with a new hidden one that loads the shared AdmobManager
 * request. display attaches that view to the activity content and makes it visible, while destroy
 * hides it, reports closing if it was visible, and releases it. The adView field is shared by
 * these steps and by the pause and resume hooks, and view work is posted to the UI thread.
 * Listener callbacks forward load, failure and click events to the base class.
 */
package com.calrono.www.platforms.admob;

import android.app.Activity;
import android.view.View;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

public class AdmobBannerAd extends PlatformBaseAd {
    private AdSize adSize;
    private AdView adView;
    public AdmobBannerAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public void load() {
        // The default covers a null size as well as any unlisted one: BANNER_90 yields
        // LARGE_BANNER, while an unmapped value falls back to BANNER.
        adSize = AdSize.BANNER;
        if(ad.getBannerSize()!=null) {
            switch (ad.getBannerSize()) {
                case BANNER_50:
                    adSize = AdSize.BANNER;
                    break;
                case BANNER_90:
                    adSize = AdSize.LARGE_BANNER;
                    break;
                case RECTANGLE_HEIGHT_250:
                    adSize = AdSize.MEDIUM_RECTANGLE;
                    break;
                default:
                    adSize = AdSize.BANNER;
                    break;
            }
        }

        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any view left from a previous load is torn down before a new one is built.
                if (adView != null)
                    AdmobBannerAd.this.destroy(null);
                adView = new AdView(ApplicationContext.mActivity);
                adView.setAdUnitId(ad.getPos_id());
                adView.setAdListener(new MyAdmobListener());
                adView.setAdSize(adSize);
                // The view stays hidden until display, so a loaded banner takes no screen space
                // before it is shown.
                adView.setVisibility(View.GONE);
                adView.loadAd(AdmobManager.request);
            }
        });


    }

    @Override
    protected void display(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is attached and made visible only when isLoaded holds, and only then is
                // displayed reported; otherwise the call does nothing.
                if (isLoaded()) {
                    addView2Content(adView, activity);
                    adView.setVisibility(View.VISIBLE);
                    LogUtil.print(this.getClass().getSimpleName() + ">> adView.isActivated()=" + adView.isActivated());
                    AdmobBannerAd.this.onPlatformAdDisplayed(currentAdSpaceId, ad);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Depends on a view existing and on the slot's availability, not on an AdMob loaded flag.
        return adView != null && ad.isAvailable();
    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        // Hiding fully destroys the view, so showing the banner again needs a fresh load.
        destroy(null);
    }

    @Override
    public void destroy(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    // Closed is reported only if the banner was on screen, so destroying a
                    // never-shown or already hidden view emits no close event.
                    if (adView.getVisibility() == View.VISIBLE) {
                        adView.setVisibility(View.GONE);
                        AdmobBannerAd.this.onPlatformAdClosed(currentAdSpaceId, ad);
                    }
                    adView.destroy();
                    adView = null;
                }
            }
        });
    }

    @Override
    protected void pause() {
        if (adView != null)
            adView.pause();
    }

    @Override
    protected void resume() {
        if (adView != null)
            adView.resume();
    }

    class MyAdmobListener extends AdListener {
        @Override
        public void onAdLoaded() {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoaded");
            AdmobBannerAd.this.onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdFailedToLoad");
            // Extras always carry the numeric code, and a message is added only for the four known
            // AdMob codes. For example, a no-fill code yields the code plus the inventory message,
            // while any other code yields the code alone.
            JSONObject extras = new JSONObject();
            try {
                extras.put("code", errorCode);
                if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR)
                    extras.put("message", "Something happened internally; for instance, an invalid response was received from the ad server.");
                else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST)
                    extras.put("message", "The ad request was invalid; for instance, the ad unit ID was incorrect.");
                else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR)
                    extras.put("message", "The ad request was unsuccessful due to network connectivity.");
                else if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
                    extras.put("message", "The ad request was successful, but no ad was returned due to lack of ad inventory.");
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdmobBannerAd.this.onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(extras));
        }

        @Override
        public void onAdOpened() {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdOpened");
            // Only logged: the SDK also calls onAdClicked for the same click, which reports it.
        }

        @Override
        public void onAdLeftApplication() {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdClosed");
        }

        @Override
        public void onAdClicked() {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdClicked");
            super.onAdClicked();
            AdmobBannerAd.this.onPlatformAdClicked(currentAdSpaceId, ad);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdImpression");
        }
    }

    @Override
    public boolean isValid() {
        // Always valid, unlike the other wrappers here, which tie validity to loaded state.
        return true;
    }
}
