/*
 * Updates two process-wide static fields from each battery-changed broadcast and logs them,
 * ignoring any other intent.
 */
package com.chinamobile.mcloud.sdk.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.chinamobile.mcloud.sdk.base.util.Logger;

/**
 * 电量变化（ACTION_BATTERY_CHANGED）：记下当前电量百分比与是否在充电
 */
public class BatteryBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BatteryBroadcastReceiver";

    /**
     * -1 means unknown: before the first broadcast, or when level or scale is missing.
     */
    public static volatile int batteryPercent = -1;
    public static volatile boolean isCharging;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer percent, floored: level 45 of scale 50 gives 90, and level 1 of 3 gives 33.
        batteryPercent = level >= 0 && scale > 0 ? level * 100 / scale : -1;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full status counts as charging too.
        isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        Logger.i(TAG, "battery: " + batteryPercent + "% charging: " + isCharging);
    }
}
