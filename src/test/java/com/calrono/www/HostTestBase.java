package com.calrono.www;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.adcolony.sdk.AdColony;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.logical.FORADSSDKLogical;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import backend.ConfigServer;

/**
 * A host app under Robolectric: an activity with the library's meta-data, the back-end stand-in
 * on a free port of 127.0.0.1, and a general listener that records every event as "event:id".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected Activity activity;
    protected Bundle metaData = new Bundle();
    protected ConfigServer server;
    protected File data;
    /** The general listener. */
    protected final RecordingListener recorder = new RecordingListener();
    protected final List<String> events = recorder.events;

    @Before
    public void setUpHost() throws Exception {
        AudienceNetworkAds.testNoFill = false;
        MobileAds.testNoFill = false;
        AdColony.testNoFill = false;
        AdColony.testSkipped = false;
        ApplicationContext.isDebug = false;
        ForAdPool.getInstance().getAdSpacePool().clear();
        PlatformAdPool.getInstance().init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        data = File.createTempFile("config", ".json");
        data.deleteOnExit();
        Files.copy(new File("stubs/config.json").toPath(), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new ConfigServer(0, data).start();
        metaData.putString("com.google.android.gms.ads.APPLICATION_ID", "ca-app-pub-test~1");
        metaData.putString("adcolony_appid", "app-test-1");
        metaData.putString("forads_server_url", "http://127.0.0.1:" + server.getPort() + "/config");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The library's start, with the meta-data set so far, and the recorder as general listener. */
    protected void start() {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.applicationInfo.metaData = metaData;
        FORADSSDKLogical.init(activity);
        AdListenerManager.getInstance().setForAdListener(recorder);
    }

    /** Rewrites the back end's data file. */
    protected void writeData(String json) throws Exception {
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    protected String readData() throws Exception {
        return new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the main looper in 10 ms steps, while the library's threads run, until the condition holds. */
    protected void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue("timed out; events: " + events, condition.call());
    }

    protected void awaitEvent(final String event) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(event);
            }
        });
    }

    /** Idles the main looper for the given fake time and lets the library's threads settle. */
    protected void settle(long millis) throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
    }
}
