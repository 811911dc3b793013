package com.chinamobile.icloud.im.sync.interval.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 定时同步的网络条件
 */
public class Utility {

    /**
     * 无网络，或设置了仅WLAN同步而当前不是WLAN时，禁止同步
     */
    public static boolean isForbiddenExecuteSyncViaNetwork(Context context) {
        // A missing service or no active network is treated like being offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return true;
        }
        // When connected, sync is blocked only if WLAN-only is on and the active network is not
        // Wi-Fi. For example, mobile data with the setting on returns true.
        return IntervalSP.getSyncWifiEnable(context) && info.getType() != ConnectivityManager.TYPE_WIFI;
    }
}
