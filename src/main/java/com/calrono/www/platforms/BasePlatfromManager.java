/*
 * Base for each ad network's manager. It reads the network's key from app meta-data and builds ad
 * objects for ad spaces by reflection. It keeps the ads it builds so that lifecycle calls reach
 * them. setPlatForm supplies the platform and fills initKey, and createAd reuses a pooled ad
 * before it builds one. destroy, resume and pause walk the same alive list, and destroy also
 * empties it.
 */
package com.calrono.www.platforms;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.calrono.www.utils.Util;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public abstract class BasePlatfromManager implements IPlatformManagerApi {

    protected String initKey;
    protected Platform platform;
    /**
     * Every ad built by createAd is added here; an ad found in the pool is returned without being
     * added again.
     */
    protected ArrayList<PlatformBaseAd> aliveAds = new ArrayList<>();
    protected boolean isInit = false;

    protected void addAdtoAliveList(PlatformBaseAd platformBaseAd) {
        aliveAds.add(platformBaseAd);
    }


    @Override
    public void init() {
        LogUtil.sendMessageReceiver(this.getClass().getSimpleName() + " init version: " + getSDKVersion());
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public void setPlatForm(Platform platForm) {
        this.platform = platForm;
        // The key is the meta-data value stored under the platform's init key name, e.g. ADMOB
        // reads its com.google.android.gms.ads.APPLICATION_ID entry.
        initKey = Util.getAppStringMetaData(ApplicationContext.mActivity,platForm.getInitKey());
    }

    @Override
    public PlatformBaseAd createAd(PlatformAdSpace adSpace) {
        PlatformBaseAd res = PlatformAdPool.getInstance().getAdByPlatFormPosId(adSpace.getPos_id(), adSpace.getAdType());
        if (null != res) {
            return res;
        }
        try {
            if (AdType.UNKOWN == adSpace.getAdType()) {
                LogUtil.print("The " + adSpace.getPlatform().getName() + " AdSpace :" + adSpace.getPos_id() + " type is unkown");
                return res;
            }
            // The class name is the platform package, a dot, the platform name and the ad type's
            // name; a missing class lands in the catch and yields null.
            Class<?> adClazz = Class.forName(
                    adSpace.getPlatform().getPackageName()
                            + "."
                            + adSpace.getPlatform().getName()
                            + adSpace.getAdType().getName()
            );

            // The ad class needs a public constructor that takes a PlatformAdSpace.
            Constructor<?> constructor = adClazz.getConstructor(PlatformAdSpace.class);
            PlatformBaseAd platformBaseAd = (PlatformBaseAd) constructor.newInstance(adSpace);
            addAdtoAliveList(platformBaseAd);
            return platformBaseAd;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.sendMessageReceiver(adSpace.getPlatform() + "\n" + adSpace.getPos_id() + "\n" + adSpace.getAdType() + "\n没有找到对应广告类型！");
        }
        return null;
    }

    @Override
    public void destroy() {
        // Each ad is destroyed with a null argument, then the list is cleared so destroyed ads get
        // no further resume or pause.
        for (IAd ad : aliveAds) {
            ad.destroy(null);
        }
        aliveAds.clear();
    }

    @Override
    public String getSDKVersion() {
        return "unknown";
    }

    @Override
    public void resume() {
        for (PlatformBaseAd ad : aliveAds) {
            ad.resume();
        }
    }

    @Override
    public void pause() {
        for (PlatformBaseAd ad : aliveAds) {
            ad.pause();
        }
    }
}
