package com.calrono.www.ads;

/**
 * 横幅尺寸：高 50、高 90、300x250 矩形
 */
public enum BannerSize {
    BANNER_50,
    BANNER_90,
    RECTANGLE_HEIGHT_250
}
