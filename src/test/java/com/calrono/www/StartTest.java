package com.calrono.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.platforms.adcolony.AdColonyManager;
import com.calrono.www.platforms.admob.AdmobManager;
import com.calrono.www.platforms.facebook.FacebookManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.TreeSet;

public class StartTest extends HostTestBase {

    @Test
    public void startFindsTheIntegratedPlatforms() {
        start();
        PlatformManagerFactory factory = PlatformManagerFactory.getInstance();
        assertEquals(new TreeSet<>(Arrays.asList("1", "2", "8")), new TreeSet<>(factory.getIntegratedPlatforms()));
        assertEquals(FacebookManager.getInstance(), factory.getPlatFormManagerByPlatForm(Platform.FACEBOOK));
        assertEquals(AdmobManager.getInstance(), factory.getPlatFormManagerByPlatForm(Platform.ADMOB));
        assertEquals(AdColonyManager.getInstance(), factory.getPlatFormManagerByPlatForm(Platform.ADCOLONY));
        assertTrue(FacebookManager.getInstance().isInit() && AdmobManager.getInstance().isInit() && AdColonyManager.getInstance().isInit());
        assertNull(factory.getPlatFormManagerByPlatForm(Platform.APPLOVIN));
        assertTrue(!Platform.APPLOVIN.isSDKValid() && !Platform.VUNGLE.isSDKValid());
    }

    @Test
    public void switchesAndMissingKeysLeavePlatformsOut() {
        metaData.putString("forads_admob_enable", "false");
        metaData.remove("adcolony_appid");
        start();
        assertEquals(Arrays.asList("1"), PlatformManagerFactory.getInstance().getIntegratedPlatforms());
    }

    @Test
    public void debugPlatformSwitchesAreSavedAndRestored() {
        ApplicationContext.isDebug = true;
        start();
        Platform.ADMOB.setEnable(false);
        Platform.saveState();
        start();
        assertEquals(new TreeSet<>(Arrays.asList("1", "8")), new TreeSet<>(PlatformManagerFactory.getInstance().getIntegratedPlatforms()));
        Platform.ADMOB.setEnable(true);
        Platform.saveState();
    }
}
