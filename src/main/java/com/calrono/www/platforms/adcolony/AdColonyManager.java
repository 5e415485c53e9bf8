/*
 * AdColony platform manager singleton. init configures the SDK and, on success, loads any ads
 * queued while it was not ready.
 */
package com.calrono.www.platforms.adcolony;

import com.adcolony.sdk.AdColony;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.ClazzUtils;

import java.util.ArrayList;

/**
 * AdColony 平台管理器，单例。配置完成之前请求的广告放在 needLoadAds，配置完成后加载
 */
public class AdColonyManager extends BasePlatfromManager {
    public ArrayList<PlatformBaseAd> needLoadAds = new ArrayList<>();

    private AdColonyManager() {
    }

    private static class AdColonyManagerHolder {
        private final static AdColonyManager INSTANCE = new AdColonyManager();
    }

    public final static AdColonyManager getInstance() {
        return AdColonyManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // Reports whether the AdColony SDK class is present, through ClazzUtils.
        return ClazzUtils.classIsValid("com.adcolony.sdk.AdColony");
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public void init() {
        super.init();
        // 使用 meta-data 中的 adcolony_appid 配置
        this.isInit = AdColony.configure(ApplicationContext.mActivity, initKey);
        Platform.ADCOLONY.setInit(isInit);
        if (isInit) {
            // Iterates over a copy, so a load that touches needLoadAds cannot disturb the loop.
            for (PlatformBaseAd ad : new ArrayList<>(needLoadAds)) {
                ad.load();
            }
            // Cleared only after success; if configure fails, the queue stays for a later init.
            needLoadAds.clear();
        }
    }
}
