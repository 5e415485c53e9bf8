/*
 * Per-platform manager contract: SDK setup and checks, creating a platform ad for a slot, and
 * pause, resume and destroy hooks.
 */
package com.calrono.www.platforms;

import com.calrono.www.ads.platformAds.PlatformAdSpace;

/**
 * 平台管理器：平台 SDK 的初始化、广告创建与生命周期
 */
public interface IPlatformManagerApi {
    void init();

    boolean isInit();

    /** SDK 是否集成 */
    boolean isSdkValid();

    boolean isEnable();

    void setPlatForm(Platform platForm);

    PlatformBaseAd createAd(PlatformAdSpace adSpace);

    void destroy();

    String getSDKVersion();

    void resume();

    void pause();
}
