/*
 * Turns the server's config reply into AdSpace objects and pushes them to registered observers.
 * Each push is tagged as an update, or as a full refresh when the config version changed.
 * Requested ids missing from the reply are reported to AdListenerManager as load failures. When
 * the request or parsing fails, every requested id is reported that way.
 */
package com.calrono.www.configs;

import android.text.TextUtils;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.observers.Observer;
import com.calrono.www.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告配置管理：把后台返回的配置转成 AdSpace，通知观察者
 */
public class FORADSConfigManager {
    /** 增量更新 */
    public static final int ACTION_UPDATE = 2001;
    /** 配置版本变化，全量刷新 */
    public static final int ACTION_REFRESH = 2000;

    /**
     * Copy-on-write, so observers can be added while a reply is being delivered on another thread.
     */
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    /**
     * Last version seen; null until a reply carries a non-empty one.
     */
    private String configVer;

    private static class FORADSConfigManagerHolder {
        private static final FORADSConfigManager INSTANCE = new FORADSConfigManager();
    }

    private FORADSConfigManager() {
    }

    public static final FORADSConfigManager getInstance() {
        return FORADSConfigManagerHolder.INSTANCE;
    }

    public void addObserver(Observer observer) {
        // Uses equals, so adding the same observer twice registers it only once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * 后台返回的配置：广告位数组。请求的广告位中后台没有返回的，回调 INVALID_PLEAMENTID
     */
    public void onConfig(String[] requestIds, String json) {
        ArrayList<AdSpace> adSpaces;
        try {
            // Any parse error, malformed JSON included, goes to onConfigFailed.
            adSpaces = new Gson().fromJson(json, new TypeToken<ArrayList<AdSpace>>() {
            }.getType());
        } catch (Exception e) {
            onConfigFailed(requestIds, e.toString());
            return;
        }
        // Gson yields null for empty input, which is also handled as a failure.
        if (adSpaces == null) {
            onConfigFailed(requestIds, "empty answer");
            return;
        }
        int action = ACTION_UPDATE;
        List<String> answeredIds = new ArrayList<>();
        for (AdSpace adSpace : adSpaces) {
            answeredIds.add(adSpace.getId());
            String ver = adSpace.getConfigVer();
            // A new non-empty version becomes current, but it forces a refresh only when an
            // earlier version existed. For example, configVer "3" and reply "4" give
            // ACTION_REFRESH; a first reply "3" while configVer is null stays ACTION_UPDATE.
            if (!TextUtils.isEmpty(ver) && !ver.equals(configVer)) {
                if (configVer != null) {
                    action = ACTION_REFRESH;
                }
                configVer = ver;
            }
        }
        LogUtil.sendMessageReceiver("广告配置: " + answeredIds + " 版本: " + configVer + " action: " + action);
        // For an empty array the observers are skipped, but the requested ids below still fail.
        if (!adSpaces.isEmpty()) {
            for (Observer observer : observers) {
                observer.updata(adSpaces, action);
            }
        }
        // Ids are compared with equals, and each missing one fails with INVALID_PLEAMENTID.
        for (String id : requestIds) {
            if (!answeredIds.contains(id)) {
                AdListenerManager.getInstance().onAdFailedToLoad(ForAdPool.getInstance().getAdSpaceById(id), ForError.INVALID_PLEAMENTID);
            }
        }
    }

    /** 配置请求失败：每个请求的广告位回调加载失败 */
    public void onConfigFailed(String[] requestIds, String reason) {
        LogUtil.sendMessageReceiver("广告配置请求失败: " + reason);
        // Every requested id fails with the same CONFIG_REQUEST_ERROR, whatever the reason text.
        for (String id : requestIds) {
            AdListenerManager.getInstance().onAdFailedToLoad(ForAdPool.getInstance().getAdSpaceById(id), ForError.CONFIG_REQUEST_ERROR);
        }
    }
}
