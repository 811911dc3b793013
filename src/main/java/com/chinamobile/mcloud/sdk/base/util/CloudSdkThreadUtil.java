/*
 * Lazily creates one Handler on the main looper under a synchronized guard. runOnMainThread runs a
 * task inline when already on the main thread, so its effects are visible before the call returns;
 * otherwise it posts the task to that handler.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public class CloudSdkThreadUtil {
    private static Handler sMainHandler;

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }
}
