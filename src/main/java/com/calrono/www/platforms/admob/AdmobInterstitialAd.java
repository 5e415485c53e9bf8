/*
 * Wraps an AdMob interstitial. load builds a fresh InterstitialAd on the UI thread, using the
 * shared AdmobManager request and a listener that forwards load, failure, open, close and click
 * events to the base class. isLoaded, which isValid reuses, reads the SDK's loaded flag on the UI
 * thread and blocks the caller until that read finishes. display shows the stored interstitial on
 * the given activity's UI thread; destroy, pause and resume do nothing.
 */
package com.calrono.www.platforms.admob;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class AdmobInterstitialAd extends PlatformBaseAd {
    private InterstitialAd mInterstitialAd;
    /**
     * Hands the result from the UI-thread read in isLoaded to the waiting caller.
     */
    boolean isLoaded;

    public AdmobInterstitialAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        // A one-count latch lets the caller wait until the single UI-thread task has stored its
        // answer.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd == null)
                    isLoaded = false;
                else
                    isLoaded = mInterstitialAd.isLoaded();
                countDownLatch.countDown();


            }
        });
        try {
            // Blocks the calling thread; if interrupted, whatever value is already in the field is
            // returned, possibly one from an earlier check.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isLoaded;
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each load replaces the previous interstitial and its listener with new ones.
                mInterstitialAd = null;
                mInterstitialAd = new InterstitialAd(ApplicationContext.mActivity);
                mInterstitialAd.setAdUnitId(ad.getPos_id());
                mInterstitialAd.setAdListener(new MyAdmobListener());
                mInterstitialAd.loadAd(AdmobManager.request);
            }
        });

    }

    @Override
    public void display(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No load check happens here, so callers check isLoaded or isValid before
                // displaying.
                mInterstitialAd.show();
            }
        });
    }

    @Override
    public void destroy(Activity activity) {
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    class MyAdmobListener extends AdListener {
        @Override
        public void onAdLoaded() {
            AdmobInterstitialAd.this.onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Same mapping as the banner: the code always, plus a message only for the four known
            // AdMob codes.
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
            AdmobInterstitialAd.this.onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(extras));
        }

        @Override
        public void onAdOpened() {
            // For interstitials, opening is reported as displayed, whereas the banner only logs
            // it.
            AdmobInterstitialAd.this.onPlatformAdDisplayed(currentAdSpaceId, ad);
        }

        @Override
        public void onAdLeftApplication() {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdClosed");
            // Close is reported to the base class here, while the banner only logs it and reports
            // closing from destroy.
            AdmobInterstitialAd.this.onPlatformAdClosed(currentAdSpaceId, ad);
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            AdmobInterstitialAd.this.onPlatformAdClicked(currentAdSpaceId, ad);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdImpression");
        }
    }
}
