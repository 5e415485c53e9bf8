/*
 * Writes debug log lines under one tag. When debug mode is on and an activity is held, each
 * message is also broadcast so the host app can show it.
 */
package com.calrono.www.utils;

import android.content.Intent;
import android.util.Log;

import com.calrono.www.context.ApplicationContext;

/**
 * 日志；调试模式下 sendMessageReceiver 的消息同时以广播发给应用
 */
public class LogUtil {
    public static final String TAG = "FORADS";
    public static String MESSAGE_ACTION = "FORADS_MESSAGE_ACTION";
    public static String MESSAGE_EXTRA = "FORADS_MESSAGE_EXTRA";

    public static void print(String msg) {
        // String.valueOf turns a null message into the text "null", so Log.d is never handed null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void sendMessageReceiver(String msg) {
        print(msg);
        // The broadcast is sent through the held activity, so it needs that activity and debug
        // mode.
        if (ApplicationContext.isDebug && ApplicationContext.mActivity != null) {
            Intent intent = new Intent(MESSAGE_ACTION);
            intent.putExtra(MESSAGE_EXTRA, msg);
            ApplicationContext.mActivity.sendBroadcast(intent);
        }
    }
}
