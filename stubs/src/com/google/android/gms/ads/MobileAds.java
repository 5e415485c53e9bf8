/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written for this project:
 * only the members the library calls. Not the real SDK; it is left out of the packaged jar.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MobileAds {
    /** Test-only switch: while set, the loads that start answer no-fill. */
    public static boolean testNoFill = false;
    /** A load answers on the main thread after this delay. */
    static final long ANSWER_DELAY_MS = 100;
    static String applicationId;

    public static void initialize(Context context, String applicationId) {
        MobileAds.applicationId = applicationId;
    }

    /** Answers a load later on the main thread: filled (fill, if any, runs first) or an error code. */
    static void answer(final AdRequest request, final AdListener listener, final Runnable fill) {
        final int errorCode = request == null || TextUtils.isEmpty(applicationId) ? AdRequest.ERROR_CODE_INVALID_REQUEST
                : testNoFill ? AdRequest.ERROR_CODE_NO_FILL : -1;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (errorCode >= 0) {
                    listener.onAdFailedToLoad(errorCode);
                } else {
                    if (fill != null) {
                        fill.run();
                    }
                    listener.onAdLoaded();
                }
            }
        }, ANSWER_DELAY_MS);
    }
}
