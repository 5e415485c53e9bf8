/*
 * Static holders for the current Activity, the application Context and a debug flag, plus a helper
 * to run code on the main thread.
 */
package com.calrono.www.context;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * SDK 运行环境：当前 Activity、应用 Context 与调试开关
 */
public class ApplicationContext {
    public static Activity mActivity;
    public static Context appContext;
    /** 调试模式，由接入方在 init 之前设置 */
    public static boolean isDebug = false;

    /** 在主线程执行：已在主线程时立即执行，否则投递到主线程 */
    public static void runOnUiThread(Runnable runnable) {
        // myLooper is null on threads without a looper, so those threads also take the post path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
