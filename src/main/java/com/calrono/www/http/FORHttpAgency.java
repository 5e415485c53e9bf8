/*
 * Fetches ad space configs from the server whose base URL is read from app meta-data. getConfig
 * builds a GET query from ad space ids and platform ids and runs it on the SDK pool. It then hands
 * the body, or the failure, to FORADSConfigManager, which reports results to listeners.
 */
package com.calrono.www.http;

import android.text.TextUtils;

import com.calrono.www.configs.FORADSConfigManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.base.FTThreadPoolUtils;
import com.calrono.www.utils.LogUtil;
import com.calrono.www.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 后台请求：按广告位 id 与集成的平台 id 获取广告配置。后台地址为应用 meta-data forads_server_url
 */
public class FORHttpAgency {
    public static final String SERVER_URL_KEY = "forads_server_url";
    /**
     * In milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    private static class FORHttpAgencyHolder {
        private static final FORHttpAgency INSTANCE = new FORHttpAgency();
    }

    private FORHttpAgency() {
    }

    public static final FORHttpAgency getInstance() {
        return FORHttpAgencyHolder.INSTANCE;
    }

    public void getConfig(final String[] adSpaceIds, List<String> platformIds) {
        // Returns without any callback, so callers get no failure event for an empty request.
        if (adSpaceIds == null || adSpaceIds.length < 1) {
            return;
        }
        // Joined on the caller's thread, before the task runs.
        final String platforms = TextUtils.join(",", platformIds);
        FTThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Each list is comma-joined and URL-encoded, e.g. ids a,b and platforms 1,2
                    // give ?ids=a%2Cb&platforms=1%2C2.
                    String url = Util.getAppStringMetaData(ApplicationContext.appContext, SERVER_URL_KEY)
                            + "?ids=" + URLEncoder.encode(TextUtils.join(",", adSpaceIds), "UTF-8")
                            + "&platforms=" + URLEncoder.encode(platforms, "UTF-8");
                    LogUtil.print("请求广告配置: " + url);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    // Any status other than 200 is a failure, reported for example as "HTTP 500".
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        FORADSConfigManager.getInstance().onConfigFailed(adSpaceIds, "HTTP " + connection.getResponseCode());
                        return;
                    }
                    FORADSConfigManager.getInstance().onConfig(adSpaceIds, read(connection.getInputStream()));
                } catch (Exception e) {
                    // Timeouts, bad URLs and read errors all end as config failures for every
                    // requested id.
                    FORADSConfigManager.getInstance().onConfigFailed(adSpaceIds, e.toString());
                } finally {
                    // Null when the URL or the connection could not be built.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Reads the whole body in 4096-byte chunks before decoding it as UTF-8, so multibyte
     * characters split across chunks stay intact.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
