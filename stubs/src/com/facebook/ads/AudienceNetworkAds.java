/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), written for this project:
 * only the members the library calls. Not the real SDK; it is left out of the packaged jar.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    /** Test-only switch: while set, the loads that start answer no-fill. */
    public static boolean testNoFill = false;
    /** A load answers on the main thread after this delay. */
    static final long ANSWER_DELAY_MS = 100;
    static boolean initialized = false;

    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    /** Answers a load later on the main thread: filled (fill, if any, runs first) or no-fill. */
    static void answer(final Ad ad, final AdListener listener, final Runnable fill) {
        final boolean noFill = testNoFill || !initialized;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener == null || ad.isAdInvalidated()) {
                    return;
                }
                if (noFill) {
                    listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                } else {
                    if (fill != null) {
                        fill.run();
                    }
                    listener.onAdLoaded(ad);
                }
            }
        }, ANSWER_DELAY_MS);
    }

    /** Posts each step in turn on the main thread, for a shown ad. */
    static void post(Runnable... steps) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) {
            handler.post(step);
        }
    }
}
