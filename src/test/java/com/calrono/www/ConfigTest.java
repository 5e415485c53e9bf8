/*
 * Checks how space configs are fetched from the local config server: which platforms a space
 * keeps, how unknown ids and failing requests reach listeners, and how a new configVer replaces
 * cached spaces. Each test calls start() with the meta-data it needs. It then waits for the
 * recorder's "event:id" strings before reading the space pool.
 */
package com.calrono.www;

import static com.calrono.www.configs.FORADSConfigManager.ACTION_UPDATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.http.FORHttpAgency;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.platforms.PlatformManagerFactory;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class ConfigTest extends HostTestBase {

    @Test
    public void spaceConfigHoldsOnlyIntegratedPlatforms() throws Exception {
        // With AdMob turned off through meta-data before start(), 1001 keeps two of its three
        // platforms, the Facebook entry then the AdColony one, in config order.
        metaData.putString("forads_admob_enable", "false");
        start();
        ForAdPool.getInstance().load("1001", ACTION_UPDATE);
        awaitEvent("loaded:1001");
        AdSpace space = ForAdPool.getInstance().getAdSpacePool().get("1001");
        assertEquals("1", space.getConfigVer());
        assertEquals(2, space.getPlatforms().size());
        assertEquals("fb_inter_1001", space.getPlatforms().get(0).getPos_id());
        assertEquals("adcolony_inter_1001", space.getPlatforms().get(1).getPos_id());
        // The first platform's cache time is expected to be 3600000 ms, one hour.
        assertEquals(3600000L, space.getPlatforms().get(0).getCache_time());
    }

    @Test
    public void unknownIdAndFailedRequestsReachTheListeners() throws Exception {
        start();
        RecordingListener heard = new RecordingListener();
        // The listener registered only for 9999 must hear just that id's failure and nothing of
        // 1001's load.
        AdListenerManager.getInstance().addForAdListener("9999", heard);
        ForAdPool.getInstance().load(new String[]{"1001", "9999"}, ACTION_UPDATE);
        awaitEvent("failedToLoad:9999:INVALID_PLEAMENTID");
        awaitEvent("loaded:1001");
        assertEquals(Arrays.asList("failedToLoad:9999:INVALID_PLEAMENTID"), heard.events);

        // A malformed response body makes the next fetch fail with CONFIG_REQUEST_ERROR for the
        // asking space.
        writeData("{not json");
        ForAdPool.getInstance().load("1002", ACTION_UPDATE);
        awaitEvent("failedToLoad:1002:CONFIG_REQUEST_ERROR");

        // An unreachable server gives the same error, and no space is stored for 1003.
        server.stop();
        ForAdPool.getInstance().load("1003", ACTION_UPDATE);
        awaitEvent("failedToLoad:1003:CONFIG_REQUEST_ERROR");
        assertFalse(ForAdPool.getInstance().getAdSpacePool().containsKey("1003"));
    }

    @Test
    public void newConfigVersionRefreshesThePools() throws Exception {
        start();
        ForAdPool.getInstance().load("1001", ACTION_UPDATE);
        awaitEvent("loaded:1001");
        events.clear();
        // Fetching the same version again still ends in a fresh loaded event for 1001, which can
        // then be shown.
        FORHttpAgency.getInstance().getConfig(new String[]{"1001"}, PlatformManagerFactory.getInstance().getIntegratedPlatforms());
        awaitEvent("loaded:1001");
        ForAdPool.getInstance().display("1001", activity);
        awaitEvent("displayed:1001");
        // Raising configVer from 1 to 2 makes the next fetch, for 1004, drop 1001 from the pool
        // even though it was just shown, and store 1004 at version 2.
        writeData(readData().replace("\"configVer\": \"1\"", "\"configVer\": \"2\""));
        ForAdPool.getInstance().load("1004", ACTION_UPDATE);
        awaitEvent("loaded:1004");
        Map<String, AdSpace> pool = ForAdPool.getInstance().getAdSpacePool();
        assertFalse(pool.containsKey("1001"));
        assertTrue(pool.containsKey("1004"));
        assertEquals("2", pool.get("1004").getConfigVer());
    }
}
