/*
 * Lists the supported ad networks with their ids, display names, class packages and the meta-data
 * keys for their SDK key and on/off switch. Each constant also carries runtime flags for SDK
 * presence, enablement, init and test mode. The two setters that change availability also add or
 * remove the platform's id in PlatformManagerFactory's list, so that list follows the flags. In
 * debug builds the enable flags can be saved to and restored from shared preferences as JSON.
 */
package com.calrono.www.platforms;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public enum Platform {
    /**
     * The fourth value is the meta-data key holding the SDK key; FACEBOOK has null there, so the
     * factory's key check skips it.
     */
    FACEBOOK("1", "Facebook", "com.calrono.www.platforms.facebook", null, "forads_facebook_enable"),
    ADMOB("2", "Admob", "com.calrono.www.platforms.admob", "com.google.android.gms.ads.APPLICATION_ID", "forads_admob_enable"),
    APPLOVIN("3", "Applovin", "com.calrono.www.platforms.applovin", "applovin.sdk.key", "forads_applovin_enable"),
    IRONSOURCE("4", "IronSource", "com.calrono.www.platforms.ironsource", "ironsource_appkey", "forads_ironsource_enable"),
    VUNGLE("6", "Vungle", "com.calrono.www.platforms.vungle", "vungle_appid", "forads_vungle_enable"),
    UNITY("7", "UnityAds", "com.calrono.www.platforms.unityads", "unityads_gameid", "forads_unityads_enable"),
    ADCOLONY("8", "AdColony", "com.calrono.www.platforms.adcolony", "adcolony_appid", "forads_adcolony_enable"),
    ARLINGTON("0", "Arlington", "com.calrono.www.platforms.arlington", "arlington_appid", "forads_arlington_enable");

    public static final String SAVE_STATE_NAME = "Platform_state";
    private boolean isInit = false;//平台SDK是否成功初始化了
    private boolean isTest = false;//平台SDK是否在测试环境中
    private String name;
    private String id;
    private String sdkVer;
    private String packageName;
    private String initKey;
    private String enableSwithKey;
    private boolean isSDKValid;//是否集成了此平台
    private boolean isEnable;//此平台是否可用

    Platform(String id, String name, String packageName, String initKey, String enableSwithKey) {
        this.name = name;
        this.id = id;
        this.packageName = packageName;
        this.initKey = initKey;
        this.enableSwithKey = enableSwithKey;
        // Both flags start true, so every platform counts as integrated and enabled until
        // PlatformManagerFactory checks the app.
        this.isSDKValid = true;
        this.isEnable = true;
    }

    public String getName() {
        return name;
    }

    public String getInitKey() {
        return initKey;
    }

    public String getEnableSwithKey() {
        return enableSwithKey;
    }

    public boolean isSDKValid() {
        return isSDKValid;
    }

    /**
     * Combines the new value with the current isEnable, so the id stays in the factory's list only
     * when both flags hold; e.g. setSDKValid(true) while disabled removes the id.
     */
    public void setSDKValid(boolean isSDKValid) {
        if (isSDKValid && this.isEnable) {
            PlatformManagerFactory.getInstance().addPlatform(this.id);//可用时添加
        } else {
            PlatformManagerFactory.getInstance().removePlatform(this.id);//不可用时删除
        }
        this.isSDKValid = isSDKValid;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    /**
     * Mirror of setSDKValid: checks the new enable value against the current isSDKValid, and
     * readState also goes through here, so restored flags update the factory list too.
     */
    public void setEnable(boolean enable) {
        if (enable && this.isSDKValid) {
            PlatformManagerFactory.getInstance().addPlatform(this.id);//可用时添加
        } else {
            PlatformManagerFactory.getInstance().removePlatform(this.id);//不可用时删除
        }
        this.isEnable = enable;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Ids are compared without regard to case; an id that matches no constant gives "unknown"
     * rather than null.
     */
    public static String getNameById(String id) {
        for (Platform platform : Platform.values()) {
            if (platform.id.equalsIgnoreCase(id)) {
                return platform.name;
            }
        }
        return "unknown";
    }

    /**
     * Returns null when no constant has the id, so callers must check the result.
     */
    public static Platform getPlatformById(String id) {
        for (Platform platform : Platform.values()) {
            if (platform.id.equalsIgnoreCase(id)) {
                return platform;
            }
        }
        return null;
    }

    /**
     * Only in debug builds with a preferences helper: stores a JSON object that maps each display
     * name to its enable flag, e.g. {"Admob":true}, under SAVE_STATE_NAME.
     */
    public static void saveState() {
        try {
            if (ApplicationContext.isDebug && null != FORADSSDKLogical.mSharedPreferencesHelper) {
                JSONObject jsonObject = new JSONObject();
                for (Platform platform : Platform.values()) {
                    jsonObject.put(platform.name, platform.isEnable);
                }
                LogUtil.print("SAVE_STATE_saveState = \n" + jsonObject.toString(4));
                FORADSSDKLogical.mSharedPreferencesHelper.put(Platform.SAVE_STATE_NAME, jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse of saveState; an empty stored value leaves the flags alone. getBoolean throws on a
     * missing name and the catch ends the loop, so constants before it keep their restored flag
     * and later ones keep their current flag.
     */
    public static void readState() {
        try {
            if (ApplicationContext.isDebug && null != FORADSSDKLogical.mSharedPreferencesHelper) {
                String json = (String) FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference(Platform.SAVE_STATE_NAME, "");
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(json);
                for (Platform platform : Platform.values()) {
                    platform.setEnable(jsonObject.getBoolean(platform.name));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The display name is what log messages show when a platform is joined into text, e.g.
     * "Admob".
     */
    @Override
    public String toString() {
        return this.name;
    }
}
