package com.cmcc.aoe.sdk;

import android.content.Context;

/**
 * Plain stand-in for the carrier AOE push SDK entry point: there is no push gateway here, so start
 * only records that the SDK was started and postData keeps the last upstream message.
 */
public class AoiSDK {

    private static volatile boolean started;
    private byte[] lastPosted;

    public static void start(Context context) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    public void postData(byte[] data) {
        lastPosted = data;
    }
}
