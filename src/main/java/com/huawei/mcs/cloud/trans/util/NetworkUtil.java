/*
 * Maps the device's active network to one of a few int constants. getNetType asks
 * ConnectivityManager for the active network and returns NET_TYPE_NONE when there is none or it is
 * not connected. Wi-Fi maps to NET_TYPE_WLAN, and mobile networks go through getMobileNetworkType.
 */
package com.huawei.mcs.cloud.trans.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chinamobile.mcloud.sdk.base.util.Logger;

public class NetworkUtil
{

    private static String TAG = NetworkUtil.class.getSimpleName();

    /**
     * NET_TYPE_2G and NET_TYPE_3G are never returned by getNetType; only NONE, WLAN and 4G can
     * come back.
     */
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_2G = 1;
    public static final int NET_TYPE_3G = 2;
    public static final int NET_TYPE_WLAN = 3;
    public static final int NET_TYPE_4G = 4;

    public static int getNetType(Context context)
    {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        int netType = NET_TYPE_NONE;

        // getActiveNetworkInfo is queried twice, once for this guard and once below. The second
        // result is checked for null again.
        if (conMan == null || conMan.getActiveNetworkInfo() == null)
        {
            Logger.d(TAG, "checkNetStatus -0 ConnectivityManager = null or getActiveNetworkInfo() = null");
            return netType;
        }

        // get network info
        NetworkInfo info = conMan.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
        {
            return netType;
        }

        // Active networks that are neither Wi-Fi nor mobile keep NET_TYPE_NONE.
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
        {
            netType = NET_TYPE_WLAN;
        }
        else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            netType = getMobileNetworkType(context);
        }
        Logger.d(TAG, "checkNetStatus -0 ConnectivityManager = null or getActiveNetworkInfo() " + netType);
        return netType;
    }

    // Every mobile connection is reported as 4G
    @SuppressLint("WrongConstant")
    private static int getMobileNetworkType(Context context)
    {
        return NET_TYPE_4G;
    }
}
