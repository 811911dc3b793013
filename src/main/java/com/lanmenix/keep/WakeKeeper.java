/*
 * Holds a partial wake lock between start and stop so the CPU keeps running while the screen is
 * off.
 */
package com.lanmenix.keep;

import android.content.Context;
import android.os.PowerManager;

/**
 * 跑步期间保持 CPU 运行
 */
public class WakeKeeper {
    private final PowerManager.WakeLock wakeLock;

    private WakeKeeper(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.lanmenix.smartandroid:WakeKeeper");
        // The lock is not reference-counted, so several start calls need one stop. Because stop
        // checks isHeld, a repeated stop does nothing.
        wakeLock.setReferenceCounted(false);
    }

    public static WakeKeeper create(Context context) {
        return new WakeKeeper(context);
    }

    public void start() {
        wakeLock.acquire();
    }

    public void stop() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
