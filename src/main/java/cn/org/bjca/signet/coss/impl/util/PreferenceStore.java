/*
 * Reads and writes single strings in the private signet_prefs file, which is separate from
 * LocalStore's file. get returns the empty string for a missing key, and put and remove use apply,
 * so the disk write happens in the background.
 */
package cn.org.bjca.signet.coss.impl.util;

import android.content.Context;

/**
 * 普通配置存储
 */
public class PreferenceStore {

    private static final String NAME = "signet_prefs";

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
