/*
 * SDK start-up: stores the Activity and its application Context and opens the SDK's shared
 * preferences. It then initialises listeners, platform managers and the ad space pool.
 */
package com.calrono.www.logical;

import android.app.Activity;

import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.utils.SharedPreferencesHelper;

/**
 * SDK 入口
 */
public class FORADSSDKLogical {
    public static final String SHARED_PREFERENCES_NAME = "forads";
    public static SharedPreferencesHelper mSharedPreferencesHelper;

    public static void init(Activity activity) {
        ApplicationContext.mActivity = activity;
        ApplicationContext.appContext = activity.getApplicationContext();
        // Needs appContext, so it must come after the lines above.
        mSharedPreferencesHelper = new SharedPreferencesHelper(ApplicationContext.appContext, SHARED_PREFERENCES_NAME);
        AdListenerManager.getInstance().init();
        PlatformManagerFactory.getInstance().init();
        ForAdPool.getInstance().init();
    }
}
