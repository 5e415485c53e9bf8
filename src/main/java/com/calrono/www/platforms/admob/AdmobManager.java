/*
 * AdMob platform manager singleton. init starts the Mobile Ads SDK and builds the ad request
 * shared by all AdMob ads.
 */
package com.calrono.www.platforms.admob;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * AdMob 平台管理器，单例
 */
public class AdmobManager extends BasePlatfromManager {
    /** 两种 AdMob 广告共用的请求 */
    public static AdRequest request;

    private AdmobManager() {
    }

    private static class AdmobManagerHolder {
        private final static AdmobManager INSTANCE = new AdmobManager();
    }

    public final static AdmobManager getInstance() {
        return AdmobManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.google.android.gms.ads.MobileAds");
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public void init() {
        super.init();
        // 初始化使用 meta-data 中的 APPLICATION_ID
        MobileAds.initialize(ApplicationContext.appContext, initKey);
        // Replaced on each init.
        request = new AdRequest.Builder().build();
        // Marked ready right after the initialize call, without waiting for any SDK result.
        this.isInit = true;
        Platform.ADMOB.setInit(true);
    }
}
