/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), written for this project: only the members
 * the library calls. Not the real SDK; it is left out of the packaged jar.
 */
package com.adcolony.sdk;

/** Only onRequestFilled must be written; every other callback does nothing by default. */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }

    public void onIAPEvent(AdColonyInterstitial ad, String productId, int engagementType) {
    }

    public void onExpiring(AdColonyInterstitial ad) {
    }

    public void onLeftApplication(AdColonyInterstitial ad) {
    }

    public void onClicked(AdColonyInterstitial ad) {
    }
}
