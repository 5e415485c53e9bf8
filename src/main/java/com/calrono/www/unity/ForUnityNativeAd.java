/*
 * Adds a native ad text field to the Unity ad JSON.
 */
package com.calrono.www.unity;

/**
 * 传给 Unity 的原生广告数据
 */
public class ForUnityNativeAd extends ForUnityAd {
    private String nativeAd;

    public void setNativeAd(String nativeAd) {
        this.nativeAd = nativeAd;
    }
}
