/*
 * Checks display of loaded spaces. It covers interstitials from each platform of the waterfall,
 * rewarded ads and who receives their reward, and banners placed in the activity's content view
 * with position, size, clicks, pause and hiding. It also covers the errors for showing what is not
 * loaded. The helpers load a space after clearing events, and show a full-screen space and wait
 * for its close.
 */
package com.calrono.www;

import static com.calrono.www.configs.FORADSConfigManager.ACTION_UPDATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColony;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.BannerSize;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ShowTest extends HostTestBase {

    private AdSpace loaded(String id) throws Exception {
        // Clearing first leaves events holding only this load and what follows it.
        events.clear();
        ForAdPool.getInstance().load(id, ACTION_UPDATE);
        awaitEvent("loaded:" + id);
        return ForAdPool.getInstance().getAdSpacePool().get(id);
    }

    /** Shows a loaded full-screen space; the stand-in plays it through and closes it. */
    private void showAndClose(String id) throws Exception {
        ForAdPool.getInstance().display(id, activity);
        awaitEvent("closed:" + id);
    }

    /** The ad view of the given class that the activity's content holds, or null. */
    private <T extends View> T bannerView(Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Scans from the last child down, so the most recently added matching view is found first.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void interstitialsShowAndCloseThroughEachPlatform() throws Exception {
        start();
        for (int platform = 0; platform < 3; platform++) {
            // Round 0 fills from Facebook, round 1 from AdMob and round 2 from AdColony. Each
            // round, the platform at that index ends CLOSED and the space no longer counts as
            // loaded.
            AudienceNetworkAds.testNoFill = platform > 0;
            MobileAds.testNoFill = platform > 1;
            AdSpace space = loaded("1001");
            showAndClose("1001");
            assertEquals(Arrays.asList("loaded:1001", "displayed:1001", "closed:1001"), events);
            assertEquals(PlatformAdState.CLOSED, space.getPlatforms().get(platform).getState());
            assertFalse(space.isLoaded());
        }
    }

    @Test
    public void closedSpaceWithNextLoadLoadsAgain() throws Exception {
        start();
        loaded("1002");
        events.clear();
        // Closing 1002 starts its next load by itself, shown by a new loaded event with no load
        // call.
        showAndClose("1002");
        awaitEvent("loaded:1002");
        assertTrue(ForAdPool.getInstance().getAdSpacePool().get("1002").isLoaded());
    }

    @Test
    public void rewardedAdsRewardTheSpace() throws Exception {
        start();
        RecordingListener spaceListener = new RecordingListener();
        // The space listener and the general recorder both hear each reward. The first comes from
        // Facebook; the second, with Facebook giving no fill, comes from AdColony with 10 coins.
        AdListenerManager.getInstance().addForAdListener("1003", spaceListener);
        loaded("1003");
        showAndClose("1003");
        assertEquals("1003", spaceListener.rewards.get(0).getForPosId());
        JSONObject facebook = new JSONObject(recorder.rewards.get(0).toString());
        assertEquals("Facebook", facebook.getString("platform"));
        assertEquals("fb_reward_1003", facebook.getString("platformPosId"));

        AudienceNetworkAds.testNoFill = true;
        loaded("1003");
        showAndClose("1003");
        JSONObject adColony = new JSONObject(recorder.rewards.get(1).toString());
        assertEquals("1003", adColony.getString("forPosId"));
        assertEquals("AdColony", adColony.getString("platform"));
        assertEquals("adcolony_reward_1003", adColony.getString("platformPosId"));
        assertEquals("coins", adColony.getString("rewardType"));
        assertEquals("10", adColony.getString("rewardAmount"));
        assertEquals(2, spaceListener.rewards.size());
    }

    @Test
    public void adColonyRewardGoesToTheShownSlotOnlyWhenPlayedThrough() throws Exception {
        // Switching 1002 from ad type 3 to 4 makes it rewarded like 1003, so both come from
        // AdColony. Only 1003, played through, gets a reward; with testSkipped the 1002 show
        // closes without one.
        writeData(readData().replace("\"1002\", \"ad_type\": \"3\"", "\"1002\", \"ad_type\": \"4\""));
        AudienceNetworkAds.testNoFill = true;
        start();
        loaded("1003");
        loaded("1002");
        showAndClose("1003");
        assertEquals("1003", recorder.rewards.get(0).getForPosId());
        AdColony.testSkipped = true;
        showAndClose("1002");
        assertEquals(1, recorder.rewards.size());
    }

    @Test
    public void bannerShowsAtItsPositionTakesClicksAndHides() throws Exception {
        start();
        loaded("1004");
        ForAdPool.getInstance().display("1004", activity);
        awaitEvent("displayed:1004");
        // By default the Facebook banner sits visible at the bottom of the content view. A click
        // gives clicked:1004, and hideBanner gives closed:1004 and sets it GONE.
        com.facebook.ads.AdView banner = bannerView(com.facebook.ads.AdView.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        banner.performClick();
        awaitEvent("clicked:1004");
        ForAdPool.getInstance().hideBanner("1004");
        awaitEvent("closed:1004");
        assertEquals(View.GONE, banner.getVisibility());

        events.clear();
        // Reloading with TOP and BANNER_90 places the next shown banner at the top with height 90.
        ForAdPool.getInstance().load(new String[]{"1004"}, BannerPosition.TOP, BannerSize.BANNER_90, ACTION_UPDATE);
        awaitEvent("loaded:1004");
        ForAdPool.getInstance().display("1004", activity);
        awaitEvent("displayed:1004");
        // settle lets layout run, so getHeight reflects the chosen size.
        settle(100);
        banner = bannerView(com.facebook.ads.AdView.class);
        assertEquals(90, banner.getHeight());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
    }

    @Test
    public void bannerShowsOnceAndNotBeforeItsFill() throws Exception {
        start();
        loaded("1004");
        PlatformBaseAd banner = PlatformAdPool.getInstance().getAdByPlatFormPosId("fb_banner_1004", AdType.BANNERAD);
        ForAdPool.getInstance().display("1004", activity);
        awaitEvent("displayed:1004");
        // Displaying the platform banner directly while it shows fails with AD_IS_ALREADY_SHOWING
        // and leaves it showing.
        banner.display("1004", activity);
        awaitEvent("failedToDisplay:1004:AD_IS_ALREADY_SHOWING");
        assertTrue(banner.isDisplaying());
        ForAdPool.getInstance().hideBanner("1004");
        awaitEvent("closed:1004");

        events.clear();
        // Display called straight after load, before the fill arrives, fails with NO_AD_VALID and
        // gives no displayed event.
        banner.load("1004");
        banner.display("1004", activity);
        awaitEvent("failedToDisplay:1004:NO_AD_VALID");
        assertFalse(events.contains("displayed:1004"));
    }

    @Test
    public void admobBannerTakesOneClickAndFollowsTheLifecycle() throws Exception {
        // Facebook gives no fill, so 1004's banner comes from AdMob.
        AudienceNetworkAds.testNoFill = true;
        start();
        loaded("1004");
        ForAdPool.getInstance().display("1004", activity);
        awaitEvent("displayed:1004");
        com.google.android.gms.ads.AdView banner = bannerView(com.google.android.gms.ads.AdView.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        awaitEvent("clicked:1004");
        settle(100);
        // One click must give exactly one clicked event, even after settling.
        assertEquals(1, Collections.frequency(events, "clicked:1004"));
        // pause and resume reach the AdMob view through the platform manager. destory then closes
        // the shown banner, giving closed:1004 and setting it GONE.
        PlatformManagerFactory.getInstance().pause();
        assertTrue(banner.isPaused());
        PlatformManagerFactory.getInstance().resume();
        assertFalse(banner.isPaused());
        PlatformManagerFactory.getInstance().destory();
        awaitEvent("closed:1004");
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void showingWhatIsNotLoadedFails() throws Exception {
        start();
        loaded("1001");
        showAndClose("1001");
        events.clear();
        // A closed space is no longer loaded, so showing it again fails with NO_AD_VALID.
        ForAdPool.getInstance().display("1001", activity);
        awaitEvent("failedToDisplay:1001:NO_AD_VALID");

        // Changing every ad type "1" to "5" makes 1004's load fail with PLATFORM_IS_NOT_ENABLE.
        // Displaying 1004 then, or unknown 9999, adds no event, as the final list shows.
        writeData(readData().replace("\"ad_type\": \"1\"", "\"ad_type\": \"5\""));
        ForAdPool.getInstance().load("1004", ACTION_UPDATE);
        awaitEvent("failedToLoad:1004:PLATFORM_IS_NOT_ENABLE");
        ForAdPool.getInstance().display("1004", activity);
        ForAdPool.getInstance().display("9999", activity);
        settle(500);
        assertEquals(Arrays.asList("failedToDisplay:1001:NO_AD_VALID", "failedToLoad:1004:PLATFORM_IS_NOT_ENABLE"), events);
    }
}
