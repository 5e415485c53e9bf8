/*
 * Sets up the com.facebook.ads SDK for the other ad classes through a lazily created singleton.
 * isSdkValid checks that the SDK's AudienceNetworkAds class can be found. getSDKVersion falls back
 * to the base value when that class is absent. init initializes the SDK, switches integration
 * errors to callback mode, and marks both this manager and Platform.FACEBOOK as initialized.
 */
package com.calrono.www.platforms.facebook;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookManager extends BasePlatfromManager {

    private FacebookManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and exactly once, even across threads.
     */
    private static class FacebookManagerHolder {
        private final static FacebookManager INSTANCE = new FacebookManager();
    }

    public final static FacebookManager getInstance() {
        return FacebookManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.facebook.ads.AudienceNetworkAds");
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public void init() {
        // Base setup runs before any SDK call.
        super.init();
        AudienceNetworkAds.isInAdsProcess(ApplicationContext.appContext);
        AudienceNetworkAds.initialize(ApplicationContext.appContext);
        // Integration problems are delivered through SDK callbacks instead of the SDK's default
        // handling.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        // Both flags are set right after the initialize call returns, without waiting for any
        // completion callback.
        this.isInit = true;
        Platform.FACEBOOK.setInit(true);
    }

    /**
     * 注册测试设备并打印 KeyHash
     */
    private void someTest(boolean enable) {
        if (enable) {
            // The test device is registered with AdSettings, and its hash and the app's key hash
            // are logged.
            String device_hash = "YOUR_TEST_DEVICE_HASH";
            AdSettings.addTestDevice(device_hash);
            LogUtil.print("device_hash " + device_hash);
            LogUtil.print("KeyHash " + printKeyHash());
        }
    }

    @Override
    public String getSDKVersion() {
        if (!isSdkValid()) {
            return super.getSDKVersion();
        }
        return "5.5.0";
    }

    /**
     * Takes a SHA digest of each signing certificate, Base64-encodes it and logs it. With several
     * signatures only the last hash is returned. If the lookup fails, the method returns null.
     */
    private static String printKeyHash() {
        String keyHash = null;
        try {
            PackageInfo packageInfo = ApplicationContext.appContext.getPackageManager().getPackageInfo(ApplicationContext.appContext.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", ApplicationContext.appContext.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, whose output ends with a line break.
                keyHash = new String(Base64.encode(md.digest(), 0));
                Log.e("Key Hash=", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return keyHash;
    }


}
