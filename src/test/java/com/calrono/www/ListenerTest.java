/*
 * Checks which listeners hear which events: per-id space listeners, platform listeners keyed by
 * platform pos id, the Unity listener that gets JSON strings, and broadcasts for platform events
 * and debug messages. The general recorder set in start() hears every space's events, so its
 * counts include ids that other listeners watch. Lists filled from callbacks are copy-on-write
 * because the test thread reads them while library threads write.
 */
package com.calrono.www;

import static com.calrono.www.configs.FORADSConfigManager.ACTION_UPDATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.PlatformAdListener;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.unity.UnityForListener;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ListenerTest extends HostTestBase {

    @Test
    public void eachListenerHearsTheEventsMeantForIt() throws Exception {
        start();
        final List<String> platformHeard = new CopyOnWriteArrayList<>();
        // This platform listener is added and then removed for fb_inter_1001, so it must hear
        // nothing, although that platform loads for 1001.
        PlatformAdListener removed = new PlatformAdListener() {
            public void onPlatformAdLoaded(String posId, PlatformAdSpace ad) { platformHeard.add("loaded:" + posId); }
            public void onPlatformAdClosed(String posId, PlatformAdSpace ad) { }
            public void onPlatformAdFailedToLoad(String posId, PlatformAdSpace ad, ForError error) { }
            public void onPlatformAdFailedToDisplay(String posId, PlatformAdSpace ad, ForError error) { }
            public void onPlatformAdClicked(String posId, PlatformAdSpace ad) { }
            public void onPlatformUserEarnedReward(String posId, PlatformAdSpace ad, ForRewardItem item) { }
            public void onPlatformAdDisplayed(String posId, PlatformAdSpace ad) { }
        };
        AdListenerManager.getInstance().addPlatFormAdListener("fb_inter_1001", removed);
        AdListenerManager.getInstance().removePlatFormListener("fb_inter_1001", removed);
        RecordingListener spaces = new RecordingListener();
        // One listener is registered for two ids at once and must hear exactly those two loads.
        AdListenerManager.getInstance().addForAdListener(new String[]{"1003", "1004"}, spaces);

        ForAdPool.getInstance().load(new String[]{"1001", "1003", "1004"}, ACTION_UPDATE);
        awaitEvent("loaded:1001");
        awaitEvent("loaded:1003");
        awaitEvent("loaded:1004");
        // settle lets late callbacks arrive before counting, so any extra or duplicated event
        // changes the sizes checked below.
        settle(200);
        // The general listener gets one loaded event for each of the three spaces; the space
        // listener gets two, for 1003 and 1004.
        assertEquals(3, events.size());
        assertEquals(2, spaces.events.size());
        assertTrue(spaces.events.containsAll(Arrays.asList("loaded:1003", "loaded:1004")));
        assertTrue(platformHeard.isEmpty());
    }

    @Test
    public void removingPlatformListenersNeverStopsTheEvents() throws Exception {
        start();
        // inside opens when the slow callback is entered, and go holds the callback there, so the
        // clear below runs while delivery is in progress.
        final CountDownLatch inside = new CountDownLatch(1);
        final CountDownLatch go = new CountDownLatch(1);
        PlatformAdListener slow = new PlatformAdListener() {
            public void onPlatformAdLoaded(String posId, PlatformAdSpace ad) {
                inside.countDown();
                try {
                    go.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            public void onPlatformAdClosed(String posId, PlatformAdSpace ad) { }
            public void onPlatformAdFailedToLoad(String posId, PlatformAdSpace ad, ForError error) { }
            public void onPlatformAdFailedToDisplay(String posId, PlatformAdSpace ad, ForError error) { }
            public void onPlatformAdClicked(String posId, PlatformAdSpace ad) { }
            public void onPlatformUserEarnedReward(String posId, PlatformAdSpace ad, ForRewardItem item) { }
            public void onPlatformAdDisplayed(String posId, PlatformAdSpace ad) { }
        };
        // Removing with a null id and a listener that was never added must not throw.
        AdListenerManager.getInstance().removePlatFormListener(null, slow);
        AdListenerManager.getInstance().addPlatFormAdListener("fb_inter_1001", slow);
        ForAdPool.getInstance().load("1001", ACTION_UPDATE);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return inside.getCount() == 0;
            }
        });
        // The clear runs on another thread while the callback blocks. join waits at most 200 ms,
        // so the test goes on even if the clear is held until delivery ends.
        Thread clearer = new Thread(new Runnable() {
            public void run() {
                AdListenerManager.getInstance().clearPlatFormListenersById("fb_inter_1001");
            }
        });
        clearer.start();
        clearer.join(200);
        // After the callback is released, the space's own loaded event must still arrive, so
        // clearing platform listeners mid-delivery does not cut off the event chain.
        go.countDown();
        awaitEvent("loaded:1001");
    }

    @Test
    public void unityListenerGetsJsonOfEachEvent() throws Exception {
        start();
        final List<String> unity = new CopyOnWriteArrayList<>();
        AdListenerManager.getInstance().setUnityForAdListener(new UnityForListener() {
            public void onAdClosed(String ad) { unity.add(ad); }
            public void onAdFailedToLoad(String ad) { unity.add(ad); }
            public void onAdFailedToDisplay(String ad) { unity.add(ad); }
            public void onAdDisplayed(String ad) { unity.add(ad); }
            public void onAdLoaded(String ad) { unity.add(ad); }
            public void onAdClicked(String ad) { unity.add(ad); }
            public void onUserEarnedReward(String rewardItem) { unity.add(rewardItem); }
        });
        // The test expects 1003 to be a rewarded space whose first platform is fb_reward_1003.
        ForAdPool.getInstance().load("1003", ACTION_UPDATE);
        awaitEvent("loaded:1003");
        ForAdPool.getInstance().display("1003", activity);
        awaitEvent("closed:1003");
        // Four strings arrive in all. Index 2 is reward item JSON keyed by forPosId; the others
        // are ad JSON keyed by positionId, with adType "4" and platformDesc "Facebook" taken from
        // the space and its filling platform.
        JSONObject loaded = new JSONObject(unity.get(0));
        assertEquals("1003", loaded.getString("positionId"));
        assertEquals("4", loaded.getString("adType"));
        assertEquals("fb_reward_1003", loaded.getString("platformId"));
        assertEquals("Facebook", loaded.getString("platformDesc"));
        assertEquals("fb_reward_1003", new JSONObject(unity.get(1)).getString("platformId"));
        assertEquals("1003", new JSONObject(unity.get(2)).getString("forPosId"));
        assertEquals("1003", new JSONObject(unity.get(3)).getString("positionId"));
        assertEquals(4, unity.size());
    }

    @Test
    public void platformEventsAndDebugMessagesAreBroadcast() throws Exception {
        // With debug on, LogUtil.sendMessageReceiver also broadcasts each message through the held
        // activity, besides logging it.
        ApplicationContext.isDebug = true;
        start();
        ForAdPool.getInstance().load("1001", ACTION_UPDATE);
        awaitEvent("loaded:1001");
        settle(100);
        List<String> actions = new ArrayList<>();
        List<String> messages = new ArrayList<>();
        // Broadcasts are sorted by action: platform events carry JSON with the action name and the
        // ad's pos_id, and debug messages carry plain text.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (PlatformBaseAd.PLATFORM_AD_ACTION.equals(intent.getAction())) {
                JSONObject extra = new JSONObject(intent.getStringExtra(PlatformBaseAd.PLATFORM_AD_EXTRA));
                actions.add(extra.getString("action") + ":" + extra.getJSONObject("ad").getString("pos_id"));
            } else if (LogUtil.MESSAGE_ACTION.equals(intent.getAction())) {
                messages.add(intent.getStringExtra(LogUtil.MESSAGE_EXTRA));
            }
        }
        // Only fb_inter_1001 takes part, reporting isLoading then onPlatformAdLoaded; the next
        // platforms are never asked because the first one filled.
        assertEquals(Arrays.asList("isLoading:fb_inter_1001", "onPlatformAdLoaded:fb_inter_1001"), actions);
        // The message must match exactly, including its newline between event and space id.
        assertTrue(messages.toString(), messages.contains("事件: onAdLoaded\n广告位: 1001"));
    }
}
