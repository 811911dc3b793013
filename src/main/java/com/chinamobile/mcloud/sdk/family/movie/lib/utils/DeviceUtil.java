/*
 * Reads Settings.Secure.ANDROID_ID through the context's content resolver. A null context and a
 * null result both map to an empty string, so callers never get null.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识：以ANDROID_ID作为设备号，取不到时为空串
 */
public class DeviceUtil {

    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
