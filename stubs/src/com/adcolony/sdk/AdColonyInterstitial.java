/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), written for this project: only the members
 * the library calls. Not the real SDK; it is left out of the packaged jar.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * A filled ad, shown once: show() reports opened, for a rewarded zone the reward (unsuccessful
 * while AdColony.testSkipped is set), then closed.
 * A shown or destroyed ad counts as expired.
 */
public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private final boolean rewarded;
    private boolean expired = false;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener, boolean rewarded) {
        this.zoneId = zoneId;
        this.listener = listener;
        this.rewarded = rewarded;
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        final boolean success = !AdColony.testSkipped;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
            }
        });
        if (rewarded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AdColony.rewardListener != null) {
                        AdColony.rewardListener.onReward(new AdColonyReward(zoneId, AdColony.REWARD_NAME, AdColony.REWARD_AMOUNT, success));
                    }
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean destroy() {
        expired = true;
        return true;
    }
}
