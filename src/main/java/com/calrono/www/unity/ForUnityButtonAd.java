/*
 * Adds a button image URL to the Unity ad JSON.
 */
package com.calrono.www.unity;

/**
 * 传给 Unity 的按钮广告数据
 */
public class ForUnityButtonAd extends ForUnityAd {
    private String buttonImageUrl;

    public void setButtonImageUrl(String buttonImageUrl) {
        this.buttonImageUrl = buttonImageUrl;
    }
}
