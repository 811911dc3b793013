/*
 * Runs tasks on the main thread through one Handler created at class load: immediately when
 * already on that thread, and by posting otherwise.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行
 */
public class CloudThreadUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // This always posts, even from the main thread, so the delay applies.
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
