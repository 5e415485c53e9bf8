/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), written for this project:
 * only the members the library calls. Not the real SDK; it is left out of the packaged jar.
 */
package com.facebook.ads;

import android.content.Context;

/** A rewarded video: show() reports the impression, that it completed, then that it closed. */
public class RewardedVideoAd extends FullScreenAd {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    AdListener listener() {
        return listener;
    }

    @Override
    Runnable[] showSteps() {
        final RewardedVideoAdListener shown = listener;
        return new Runnable[]{new Runnable() {
            @Override
            public void run() {
                shown.onLoggingImpression(RewardedVideoAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                shown.onRewardedVideoCompleted();
            }
        }, new Runnable() {
            @Override
            public void run() {
                shown.onRewardedVideoClosed();
            }
        }};
    }
}
