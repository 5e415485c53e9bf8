/*
 * Reads one meta-data value from the app's own manifest entry and returns it as text, so numbers
 * and booleans there come back as their String.valueOf form.
 */
package com.calrono.www.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取应用 AndroidManifest 中的 meta-data
 */
public class Util {

    /** 没有该 key（或 key 为 null）时返回 null */
    public static String getAppStringMetaData(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, so it is checked before the
            // lookup; both cases end in null like a missing key.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
