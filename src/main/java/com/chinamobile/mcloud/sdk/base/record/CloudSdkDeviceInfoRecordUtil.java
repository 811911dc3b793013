/*
 * Singleton that builds and caches a device description made of the Android ID and the build model
 * joined by a semicolon. init must run before getDeviceInfo, which returns null until then.
 */
package com.chinamobile.mcloud.sdk.base.record;

import android.os.Build;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.util.DeviceUtils;

/**
 * 收集设备信息
 */
public class CloudSdkDeviceInfoRecordUtil
{

    private static CloudSdkDeviceInfoRecordUtil util;
    private String ANDROID_ID;
    private String deviceInfo;

    private CloudSdkDeviceInfoRecordUtil()
    {


    }

    private void appendDeviceInfo()
    {
        // Example: an Android ID of abc123 on model M1 gives abc123;M1.
        deviceInfo = ANDROID_ID + ";" + Build.MODEL;
    }

    private void getAndroidId()
    {
        // The ID is fetched once and reused; an empty result is fetched again on the next init.
        if (TextUtils.isEmpty(ANDROID_ID))
        {
            ANDROID_ID = DeviceUtils.getAndroidID();
        }
    }

    private void getDeviceInfoInternal()
    {
        getAndroidId();
        appendDeviceInfo();
    }

    public synchronized static CloudSdkDeviceInfoRecordUtil getInstance()
    {
        if (util == null)
        {
            util = new CloudSdkDeviceInfoRecordUtil();
        }
        return util;
    }

    public String getDeviceInfo()
    {
        return deviceInfo;
    }

    /**
     * Can be called repeatedly; it rebuilds deviceInfo each time but keeps a non-empty cached ID.
     */
    public void init()
    {
        getDeviceInfoInternal();
    }

}
