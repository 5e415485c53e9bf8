/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), written for this project:
 * only the members the library calls. Not the real SDK; it is left out of the packaged jar.
 */
package com.facebook.ads;

/**
 * A full-screen ad, shown once: a fill makes it loaded; show() posts its steps in turn.
 */
abstract class FullScreenAd implements Ad {
    private boolean loaded = false;
    private boolean destroyed = false;

    abstract AdListener listener();

    /** What a shown ad reports, in order. */
    abstract Runnable[] showSteps();

    @Override
    public void loadAd() {
        AudienceNetworkAds.answer(this, listener(), new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        AudienceNetworkAds.post(showSteps());
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
