/*
 * Screen edge for a banner, turned into layout parameters that wrap the banner's size and center
 * it horizontally.
 */
package com.calrono.www.ads;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 横幅位置：屏幕顶部或底部
 */
public enum BannerPosition {
    TOP(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
    BOTTOM(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    private final int gravity;

    BannerPosition(int gravity) {
        this.gravity = gravity;
    }

    /** addContentView 使用的布局参数 */
    public FrameLayout.LayoutParams getValue() {
        // Builds a new object on each call, so callers may change the returned params freely.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }
}
