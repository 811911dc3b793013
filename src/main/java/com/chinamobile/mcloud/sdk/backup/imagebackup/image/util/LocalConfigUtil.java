/*
 * Static typed getters and setters over the shared CCLOUND preferences file. Reads fall back to
 * false, 0, 0 or an empty string when a key is absent. Writes use apply, so they reach disk
 * asynchronously but later reads in the same process already see them.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

/**
 * 相册备份的本地配置，存于"CCLOUND"（宿主同步来的相册自动备份开关"image_config_auto"也在这里）
 */
public class LocalConfigUtil {

    private static SharedPreferences sp(Context context) {
        return SharePreferencesUtil.getSharePreferences(context, "CCLOUND");
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    /**
     * Lets the caller choose the value for a missing key; the two-argument form uses 0.
     */
    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    /**
     * Same for strings; the two-argument form uses an empty string.
     */
    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
