/*
 * Checks how a space loads. A waterfall space tries its platforms in order and stops at the first
 * fill, and a fan-out space loads them all at once. Timeouts, fail intervals, cache time and
 * disabled platforms each decide whether a platform load is tried or counts as loaded. Tests steer
 * platform fills through the SDKs' testNoFill flags, and change the config file before start()
 * where a setting must differ.
 */
package com.calrono.www;

import static com.calrono.www.configs.FORADSConfigManager.ACTION_UPDATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adcolony.sdk.AdColony;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.PlatformAdListener;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.platforms.admob.AdmobManager;
import com.calrono.www.platforms.facebook.FacebookInterstitialAd;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoadTest extends HostTestBase {

    /**
     * Reads the space straight from the pool; it is null until its config has been fetched.
     */
    private AdSpace space(String id) {
        return ForAdPool.getInstance().getAdSpacePool().get(id);
    }

    @Test
    public void waterfallSpaceIsFetchedAndLoaded() throws Exception {
        start();
        ForAdPool.getInstance().load("1001", ACTION_UPDATE);
        awaitEvent("loaded:1001");
        AdSpace space = space("1001");
        assertTrue(space.isLoaded());
        assertEquals(3, space.getPlatforms().size());
        assertEquals(AdType.INTERSTITIALAD, space.getPlatforms().get(0).getAdType());
        // In the waterfall the first platform filled, so the second was never tried and has no
        // state yet (null).
        assertEquals(PlatformAdState.LOADED, space.getPlatforms().get(0).getState());
        assertEquals(null, space.getPlatforms().get(1).getState());
        // The loaded platform ad is kept in the platform pool under its pos id and ad type.
        assertTrue(PlatformAdPool.getInstance().getAdByPlatFormPosId("fb_inter_1001", AdType.INTERSTITIALAD) instanceof FacebookInterstitialAd);
        // Once the space reports loaded, its loading flag is off again.
        assertFalse(space.isloading());
    }

    @Test
    public void waterfallFallsToTheNextPlatformAndFailsOnceWhenNoneFills() throws Exception {
        // With Facebook giving no fill, the first platform ends FAILED_TOLOAD and the second
        // loads, and the space still reports a single loaded event.
        AudienceNetworkAds.testNoFill = true;
        start();
        ForAdPool.getInstance().load("1001", ACTION_UPDATE);
        awaitEvent("loaded:1001");
        AdSpace space = space("1001");
        assertEquals(PlatformAdState.FAILED_TOLOAD, space.getPlatforms().get(0).getState());
        assertEquals(PlatformAdState.LOADED, space.getPlatforms().get(1).getState());

        events.clear();
        // With every platform giving no fill, 1002 and 1003 each fail once with
        // PLATFORM_INTERNAL_ERROR. settle(1000) then shows that no retry or duplicate event
        // follows.
        MobileAds.testNoFill = true;
        AdColony.testNoFill = true;
        ForAdPool.getInstance().load("1002", ACTION_UPDATE);
        awaitEvent("failedToLoad:1002:PLATFORM_INTERNAL_ERROR");
        ForAdPool.getInstance().load("1003", ACTION_UPDATE);
        awaitEvent("failedToLoad:1003:PLATFORM_INTERNAL_ERROR");
        settle(1000);
        assertEquals(2, events.size());
        assertFalse(space("1003").isLoaded());
    }

    @Test
    public void fanOutLoadsOnceAndSkipsASecondLoadMeanwhile() throws Exception {
        start();
        ForAdPool.getInstance().load("1002", ACTION_UPDATE);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until 1002 is mid-load, so the second load below arrives while the first
                // one runs.
                return space("1002") != null && space("1002").isloading();
            }
        });
        ForAdPool.getInstance().load("1002", ACTION_UPDATE);
        awaitEvent("loaded:1002");
        settle(1000);
        // The second load is skipped: there is only one loaded event, and every platform of the
        // fan-out space ends LOADED.
        assertEquals(Collections.singletonList("loaded:1002"), events);
        for (PlatformAdSpace platform : space("1002").getPlatforms()) {
            assertEquals(PlatformAdState.LOADED, platform.getState());
        }
    }

    @Test
    public void slowPlatformTimesOutAndTheWaterfallMovesOn() throws Exception {
        // Cutting the first time_out in the config from 3000 to 50 ms makes fb_inter_1001 report
        // PLATFORM_TIMEOUT_ERROR, and the waterfall goes on to load the second platform.
        writeData(readData().replaceFirst("\"time_out\": \"3000\"", "\"time_out\": \"50\""));
        start();
        List<String> heard = listenOn("fb_inter_1001");
        ForAdPool.getInstance().load("1001", ACTION_UPDATE);
        awaitEvent("loaded:1001");
        assertEquals(Collections.singletonList("1001:PLATFORM_TIMEOUT_ERROR"), heard);
        assertEquals(PlatformAdState.LOADED, space("1001").getPlatforms().get(1).getState());
    }

    @Test
    public void reloadWithinFailIntervalAfterNoFillIsRefused() throws Exception {
        // fail_interval becomes 500 ms. After a no-fill, reloading the same platform within that
        // time is refused with NOT_THE_SPECIFIED_TIME, while the space still loads from the next
        // platform.
        writeData(readData().replaceFirst("\"fail_interval\": 30000", "\"fail_interval\": 500"));
        AudienceNetworkAds.testNoFill = true;
        start();
        List<String> heard = listenOn("fb_inter_1001");
        ForAdPool.getInstance().load("1001", ACTION_UPDATE);
        awaitEvent("loaded:1001");
        AudienceNetworkAds.testNoFill = false;
        events.clear();
        ForAdPool.getInstance().load("1001", ACTION_UPDATE);
        awaitEvent("loaded:1001");
        assertEquals("1001:NOT_THE_SPECIFIED_TIME", heard.get(heard.size() - 1));

        // Once 500 ms have passed, the first platform is tried again and fills now that testNoFill
        // is off.
        Thread.sleep(500);
        events.clear();
        ForAdPool.getInstance().load("1001", ACTION_UPDATE);
        awaitEvent("loaded:1001");
        assertEquals(PlatformAdState.LOADED, space("1001").getPlatforms().get(0).getState());
    }

    @Test
    public void spaceOlderThanCacheTimeIsNoLongerLoaded() throws Exception {
        start();
        ForAdPool.getInstance().load("1001", ACTION_UPDATE);
        awaitEvent("loaded:1001");
        // Two idles of 1800000 ms add up to 3600000, the one-hour cache time. The reload at 30
        // minutes still reports loaded without resetting the age, so after the second idle the
        // first platform is EXPIRED and display fails with NO_AD_VALID.
        settle(1800000);
        events.clear();
        ForAdPool.getInstance().load("1001", ACTION_UPDATE);
        awaitEvent("loaded:1001");
        settle(1800000);
        assertFalse(space("1001").isLoaded());
        assertEquals(PlatformAdState.EXPIRED, space("1001").getPlatforms().get(0).getState());
        ForAdPool.getInstance().display("1001", activity);
        awaitEvent("failedToDisplay:1001:NO_AD_VALID");
    }

    @Test
    public void disabledPlatformFailsTheFirstLoadForTheAskingSpace() throws Exception {
        start();
        ForAdPool.getInstance().load("1001", ACTION_UPDATE);
        awaitEvent("loaded:1001");
        // Builds an AdMob ad for 1001's second platform directly, so its load can be called
        // outside the waterfall.
        PlatformBaseAd admob = AdmobManager.getInstance().createAd(space("1001").getPlatforms().get(1));
        List<String> heard = listenOn("admob_inter_1001");
        // With the platform disabled, the direct load must fail with PLATFORM_IS_NOT_ENABLE,
        // reported to the platform listener with the asking space id 1001.
        Platform.ADMOB.setEnable(false);
        admob.load("1001");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
        assertEquals(Collections.singletonList("1001:PLATFORM_IS_NOT_ENABLE"), heard);
    }

    /** The load errors, as "space id:error", that a platform listener on the pos id hears. */
    private List<String> listenOn(String platformPosId) {
        // Copy-on-write list, so the test thread can read it while library threads add to it.
        final List<String> heard = new CopyOnWriteArrayList<>();
        AdListenerManager.getInstance().addPlatFormAdListener(platformPosId, new PlatformAdListener() {
            public void onPlatformAdFailedToLoad(String posId, PlatformAdSpace ad, ForError error) { heard.add(posId + ":" + error); }
            public void onPlatformAdClosed(String posId, PlatformAdSpace ad) { }
            public void onPlatformAdLoaded(String posId, PlatformAdSpace ad) { }
            public void onPlatformAdFailedToDisplay(String posId, PlatformAdSpace ad, ForError error) { }
            public void onPlatformAdClicked(String posId, PlatformAdSpace ad) { }
            public void onPlatformUserEarnedReward(String posId, PlatformAdSpace ad, ForRewardItem item) { }
            public void onPlatformAdDisplayed(String posId, PlatformAdSpace ad) { }
        });
        return heard;
    }
}
