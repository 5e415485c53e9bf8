/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written for this project:
 * only the members the library calls. Not the real SDK; it is left out of the packaged jar.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner view of its AdSize; a click on it is reported to the listener, then the ad opens. */
public class AdView extends View {
    private String adUnitId;
    private AdListener listener;
    private AdSize adSize = AdSize.BANNER;
    private boolean paused = false;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked();
                    listener.onAdOpened();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answer(adUnitId == null ? null : request, listener, null);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Test hook: whether the view is paused. */
    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density));
    }
}
