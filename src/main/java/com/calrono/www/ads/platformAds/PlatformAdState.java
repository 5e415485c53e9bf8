/*
 * States a platform slot moves through during load, display and expiry.
 */
package com.calrono.www.ads.platformAds;

/**
 * 平台广告位状态
 */
public enum PlatformAdState {
    LOADING,
    LOADED,
    FAILED_TOLOAD,
    DISPLAYED,
    FAILED_TODISPLAY,
    CLOSED,
    EXPIRED
}
