package com.calrono.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.platforms.facebook.FacebookInterstitialAd;
import com.facebook.ads.AudienceNetworkAds;

import org.junit.Test;

public class LoadTest extends HostTestBase {

    @Test
    public void waterfallSpaceIsFetchedAndLoaded() throws Exception {
        start();
        ForAdPool.getInstance().load("1001", 2001);
        awaitEvent("loaded:1001");
        AdSpace space = ForAdPool.getInstance().getAdSpacePool().get("1001");
        assertTrue(space.isLoaded());
        assertEquals(3, space.getPlatforms().size());
        assertEquals(AdType.INTERSTITIALAD, space.getPlatforms().get(0).getAdType());
        assertEquals(PlatformAdState.LOADED, space.getPlatforms().get(0).getState());
        assertTrue(PlatformAdPool.getInstance().getAdByPlatFormPosId("fb_inter_1001", AdType.INTERSTITIALAD) instanceof FacebookInterstitialAd);
        assertFalse(space.isloading());
    }

    @Test
    public void waterfallFallsToTheNextPlatform() throws Exception {
        AudienceNetworkAds.testNoFill = true;
        start();
        ForAdPool.getInstance().load("1001", 2001);
        awaitEvent("loaded:1001");
        AdSpace space = ForAdPool.getInstance().getAdSpacePool().get("1001");
        assertEquals(PlatformAdState.FAILED_TOLOAD, space.getPlatforms().get(0).getState());
        assertEquals(PlatformAdState.LOADED, space.getPlatforms().get(1).getState());
    }
}
