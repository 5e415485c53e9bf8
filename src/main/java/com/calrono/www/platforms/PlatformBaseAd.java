/*
 * Base for one network ad bound to one network ad space. It guards and starts loads, and runs the
 * load timeout and cache expiry timers on the main thread. It forwards network callbacks to
 * AdListenerManager. Subclasses supply load(), display(Activity), resume and pause, and report
 * results through the listener methods here. Those methods clear the loading flag, cancel or arm
 * the timers and keep the displaying flag in step. Several app ad spaces can drive one object:
 * their ids are remembered so the displaying state reaches each of them, and currentAdSpaceId
 * names the space that results are reported under.
 */
package com.calrono.www.platforms;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.calrono.www.ForError;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.PlatformAdListener;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class PlatformBaseAd implements IAd, PlatformAdListener {

    /**
     * Broadcast action and extra key used by sendPlatformAction for load progress events.
     */
    public static String PLATFORM_AD_ACTION = "PLATFORM_AD_ACTION";
    public static String PLATFORM_AD_EXTRA = "PLATFORM_AD_EXTRA";

    public PlatformBaseAd() {
    }

    /**
     * Set when a network load starts and cleared by the load success or failure callbacks; while
     * it is set, further load calls return without any callback.
     */
    private boolean isLoading = false;

    public boolean isLoading() {
        return isLoading;
    }

    protected boolean isDisplaying = false;

    public boolean isDisplaying() {
        return isDisplaying;
    }

    public PlatformBaseAd(PlatformAdSpace platformAdSpace) {
        this.ad = platformAdSpace;
    }

    protected PlatformAdSpace ad;

    /**
     * The app ad space that callbacks and the timeout report under; it is set when a real load
     * starts and when display gets past the showing check.
     */
    protected String currentAdSpaceId;
    /**
     * 表示向哪几个广告位发送了invoke指令
     */
    protected ArrayList<String> adSpaceIdList = new ArrayList<>();

    @Override
    public void load(String adSpaceId) {
        // Ids are recorded even when the load is refused, and this class never removes them, so
        // setDisplaying reaches every space that has asked.
        if (!adSpaceIdList.contains(adSpaceId)) {
            adSpaceIdList.add(adSpaceId);// 表示向哪几个广告位发送了invoke指令
        }
        // A disabled or unintegrated platform fails at once under the calling space, not under
        // currentAdSpaceId.
        if (this.ad.getPlatform().isSDKValid() && this.ad.getPlatform().isEnable()) {
            // A second request during a running load gets no callback of its own.
            if (isLoading) {
                LogUtil.sendMessageReceiver("执行广告位: " + adSpaceId + "\n渠道: " + this.ad.getPlatform()
                        + "\n渠道广告位: " + this.ad.getPos_id() + "\n正在loading ...");
                return;
            }
            this.ad.loadStart();
            // The cached result is reported under currentAdSpaceId, which still holds the space
            // that started the earlier load. It goes straight to the manager, so the expiry timer
            // armed by that load keeps running.
            if (isLoaded() && !this.ad.isExpired() && isValid()) {
                LogUtil.sendMessageReceiver("执行广告位: " + adSpaceId + "\n渠道: " + this.ad.getPlatform()
                        + "\n渠道广告位: " + this.ad.getPos_id() + "\n已有有效广告，无需加载");
                AdListenerManager.getInstance().onPlatformAdLoaded(currentAdSpaceId, this.ad);
                return;
            }
            // A banner that is on screen cannot be preloaded; the failure goes through this
            // class's handler, which also clears isLoading and cancels the timeout.
            if (this.ad.getAdType() == AdType.BANNERAD && isDisplaying) {
                LogUtil.sendMessageReceiver("渠道: " + this.ad.getPlatform() + "\n渠道广告位: " + this.ad.getPos_id()
                        + "\n正在展示中，不可进行预加载，请先关闭此广告。");
                onPlatformAdFailedToLoad(currentAdSpaceId, this.ad, ForError.AD_IS_SHOWING);
                return;
            }
            // No-fill back-off: e.g. with fail_interval 30000 ms and the last no-fill 10000 ms
            // ago, the load is refused and the log shows 20 s left.
            if (System.currentTimeMillis() - this.ad.getLoadNoFillTime() < this.ad.getFail_interval()) {
                LogUtil.sendMessageReceiver("执行广告位: " + adSpaceId + "\n渠道: " + this.ad.getPlatform()
                        + "\n渠道广告位: " + this.ad.getPos_id() + "\n未到可加载时间: " + this.ad.getFail_interval()
                        + " ms\n剩余时间: "
                        + (this.ad.getFail_interval() -
                        (System.currentTimeMillis() - this.ad.getLoadNoFillTime())) / 1000 + " s");
                onPlatformAdFailedToLoad(currentAdSpaceId, this.ad, ForError.NOT_THE_SPECIFIED_TIME);
                return;
            }
            // currentAdSpaceId changes only when a real load starts.
            this.currentAdSpaceId = adSpaceId;
            isLoading = true;
            this.ad.setState(PlatformAdState.LOADING);
            sendPlatformAction("isLoading", this.ad);
            // time_out is a millisecond count held as text; reqNext fires after that delay unless
            // a load callback cancels it first, and text that is not a number makes Long.valueOf
            // throw.
            if (!TextUtils.isEmpty(this.ad.getTime_out())) {
                handler.postDelayed(reqNext, Long.valueOf(this.ad.getTime_out()));
            }
            // The subclass starts the network request, and its result must come back through
            // onPlatformAdLoaded or onPlatformAdFailedToLoad to clear isLoading.
            load();
        } else {
            LogUtil.sendMessageReceiver("流量平台不可用：\n" + this.ad.getId() + ">>" + this.ad.getPlatform() + ">>" + this.ad.getPos_id());
            onPlatformAdFailedToLoad(adSpaceId, this.ad, ForError.PLATFORM_IS_NOT_ENABLE);
        }
    }

    public abstract void load();

    @Override
    public void display(String adUnitId, Activity content) {
        if (!adSpaceIdList.contains(adUnitId)) {
            adSpaceIdList.add(adUnitId);// 表示向哪几个广告位发送了invoke指令
        }
        // An already showing ad is rejected before currentAdSpaceId changes, so the failure is
        // reported under the space that is showing it. It goes straight to the manager, so the
        // displaying flags stay set while the ad is on screen.
        if (isDisplaying) {
            AdListenerManager.getInstance().onPlatformAdFailedToDisplay(currentAdSpaceId, this.ad, ForError.AD_IS_ALREADY_SHOWING);
            return;
        }
        currentAdSpaceId = adUnitId;
        // An ad that is not loaded fails through this class's handler, which also clears the
        // displaying flags.
        if (!isLoaded()) {
            onPlatformAdFailedToDisplay(currentAdSpaceId, this.ad, ForError.NO_AD_VALID);
            return;
        }
        display(content);
    }

    protected abstract void display(Activity content);

    public void hideBanner() {
    }

    @Override
    public void hideBanner(String adSpaceId) {
        hideBanner();
    }

    public PlatformAdSpace getAd() {
        return ad;
    }

    public String getCurrentAdSpaceId() {
        return currentAdSpaceId;
    }

    public void setAd(PlatformAdSpace ad) {
        this.ad = ad;
    }

    /**
     * Bound to the main looper of ApplicationContext.mActivity, so that activity must be set
     * before any ad is constructed, and both timers run on the main thread.
     */
    private Handler handler = new Handler(ApplicationContext.mActivity.getMainLooper());

    /**
     * 加载超时后，按加载失败回调
     */
    Runnable reqNext = new Runnable() {
        @Override
        public void run() {
            LogUtil.sendMessageReceiver("执行广告位: " + currentAdSpaceId + "\n渠道: " + ad.getPlatform()
                    + "\n渠道广告位: " + ad.getPos_id() + "\n已超时: " + ad.getTime_out());
            // Marks the space's exec flag, then reports the timeout as a load failure, which
            // clears isLoading so a new load can start.
            ad.setExec_flag("-1");
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_TIMEOUT_ERROR);
        }
    };

    /**
     * Posted for cache_time ms after each successful load; display and close callbacks cancel it.
     */
    private Runnable invalidate = new Runnable() {
        @Override
        public void run() {
            LogUtil.sendMessageReceiver("渠道: " + ad.getPlatform() + "\n渠道广告位: " + ad.getPos_id() + "\n已失效: " + ad.getCache_time());
            ad.setState(PlatformAdState.EXPIRED);
        }
    };

    /**
     * Sets the flag here and on every app ad space in adSpaceIdList, looked up through ForAdPool.
     */
    private void setDisplaying(boolean displaying) {
        this.isDisplaying = displaying;
        for (String spaceId : adSpaceIdList) {
            ForAdPool.getInstance().getAdSpaceById(spaceId).setDisplaying(displaying);
        }
    }

    @Override
    public synchronized void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdSpace ad, ForError error) {
        isLoading = false;
        // The timeout is cancelled only when the failing space is this object's own space.
        if (ad.equals(this.ad)) {
            handler.removeCallbacks(reqNext);
        }
        AdListenerManager.getInstance().onPlatformAdFailedToLoad(adSpaceId, ad, error);
    }

    @Override
    public synchronized void onPlatformAdFailedToDisplay(String adSpaceId, PlatformAdSpace ad, ForError error) {
        setDisplaying(false);
        AdListenerManager.getInstance().onPlatformAdFailedToDisplay(adSpaceId, ad, error);
    }

    @Override
    public synchronized void onPlatformAdDisplayed(String adUnitId, PlatformAdSpace ad) {
        // Cancelling expiry here means an ad on screen is not marked expired.
        handler.removeCallbacks(invalidate);
        setDisplaying(true);
        AdListenerManager.getInstance().onPlatformAdDisplayed(adUnitId, ad);
    }

    @Override
    public synchronized void onPlatformAdLoaded(String adSpaceId, PlatformAdSpace ad) {
        isLoading = false;
        if (ad.equals(this.ad)) {
            handler.removeCallbacks(reqNext);
            handler.removeCallbacks(invalidate);
            // Restarts the expiry timer: e.g. a cache_time of 3600000 marks the space EXPIRED an
            // hour after this load unless it is displayed or closed first.
            handler.postDelayed(invalidate, ad.getCache_time());
        }
        AdListenerManager.getInstance().onPlatformAdLoaded(adSpaceId, ad);
    }

    @Override
    public synchronized void onPlatformAdClicked(String adSpaceId, PlatformAdSpace ad) {
        AdListenerManager.getInstance().onPlatformAdClicked(adSpaceId, ad);
    }

    @Override
    public synchronized void onPlatformAdClosed(String adSpaceId, PlatformAdSpace ad) {
        setDisplaying(false);
        handler.removeCallbacks(invalidate);
        AdListenerManager.getInstance().onPlatformAdClosed(adSpaceId, ad);
    }

    @Override
    public synchronized void onPlatformUserEarnedReward(String adSpaceId, PlatformAdSpace ad, ForRewardItem item) {
        AdListenerManager.getInstance().onPlatformUserEarnedReward(adSpaceId, ad, item);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash depend only on the ad space; the hash joins id and pos_id as text,
        // e.g. "12" and "ab" hash as "12ab".
        PlatformBaseAd platformBaseAd = (PlatformBaseAd) obj;
        return this.ad.equals(platformBaseAd.ad);
    }

    @Override
    public int hashCode() {
        return (this.ad.getId() + this.ad.getPos_id()).hashCode();
    }

    protected abstract void resume();

    protected abstract void pause();

    /**
     * The view is added hidden, with layout params taken from the space's position; any failure is
     * only printed.
     */
    protected void addView2Content(View content, Activity activity) {
        try {
            content.setVisibility(View.GONE);
            activity.addContentView(content, this.ad.getPosition().getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload is {"action": action, "ad": the space's toString parsed as JSON}; if toString is
     * not JSON text, the broadcast is skipped and the error is printed.
     */
    public static void sendPlatformAction(String action, PlatformAdSpace ad) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", action);
            object.put("ad", new JSONObject(ad.toString()));

            Intent intent = new Intent(PLATFORM_AD_ACTION);
            intent.putExtra(PLATFORM_AD_EXTRA, object.toString());
            ApplicationContext.mActivity.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
