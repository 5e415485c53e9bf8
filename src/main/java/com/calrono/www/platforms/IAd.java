package com.calrono.www.platforms;

import android.app.Activity;

/**
 * 平台广告
 */
public interface IAd {
    /** 为广告位 adSpaceId 加载 */
    void load(String adSpaceId);

    /** 为广告位 adSpaceId 展示 */
    void display(String adSpaceId, Activity activity);

    void hideBanner(String adSpaceId);

    void destroy(Activity activity);

    boolean isLoaded();

    boolean isValid();
}
