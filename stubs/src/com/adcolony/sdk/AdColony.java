/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), written for this project: only the members
 * the library calls. Not the real SDK; it is left out of the packaged jar.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdColony {
    /** Test-only switch: while set, the requests that start answer not-filled. */
    public static boolean testNoFill = false;
    /** Test-only switch: while set, a shown rewarded ad is skipped, and its reward comes unsuccessful. */
    public static boolean testSkipped = false;
    /** A request answers on the main thread after this delay. */
    static final long ANSWER_DELAY_MS = 100;
    /** The reward every rewarded zone of this stand-in grants. */
    static final String REWARD_NAME = "coins";
    static final int REWARD_AMOUNT = 10;

    static String appId;
    static AdColonyRewardListener rewardListener;

    /** Configures the SDK with the app id; false without one. */
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        AdColony.appId = appId;
        return true;
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static void removeRewardListener() {
        rewardListener = null;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return request(zoneId, listener, false);
    }

    /** A request with ad options is for a rewarded zone. */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        return request(zoneId, listener, options != null);
    }

    private static boolean request(final String zoneId, final AdColonyInterstitialListener listener, final boolean rewarded) {
        if (appId == null || listener == null) {
            return false;
        }
        final boolean noFill = testNoFill;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                } else {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener, rewarded));
                }
            }
        }, ANSWER_DELAY_MS);
        return true;
    }
}
