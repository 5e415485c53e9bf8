/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), written for this project:
 * only the members the library calls. Not the real SDK; it is left out of the packaged jar.
 */
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad: show() reports displayed, the impression, then dismissed. */
public class InterstitialAd extends FullScreenAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    AdListener listener() {
        return listener;
    }

    @Override
    Runnable[] showSteps() {
        final InterstitialAdListener shown = listener;
        return new Runnable[]{new Runnable() {
            @Override
            public void run() {
                shown.onInterstitialDisplayed(InterstitialAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                shown.onLoggingImpression(InterstitialAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                shown.onInterstitialDismissed(InterstitialAd.this);
            }
        }};
    }
}
