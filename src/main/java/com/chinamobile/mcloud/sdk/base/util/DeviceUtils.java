/*
 * Builds device-description header values from Build fields and the ANDROID_ID. The ANDROID_ID is
 * read through the SDK's global context and is an empty string when that context or the setting is
 * missing.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

/**
 * 请求头中的设备信息
 */
public class DeviceUtils {
    public static String getAndroidID() {
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** x-DeviceInfo：网络|平台|系统版本|机型|设备号 */
    public static String getxDeviceInfo(Context context) {
        // The network field is left empty and the platform field is the fixed value 9. The value
        // ends with a trailing separator.
        return "||9|" + Build.VERSION.RELEASE + "|" + Build.MODEL + "|" + getAndroidID() + "|";
    }

    /** x-UserAgent：平台|机型|SDK版本 */
    public static String getXUserAgent(Context context) {
        return "android|" + Build.MODEL + "|android" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT;
    }
}
