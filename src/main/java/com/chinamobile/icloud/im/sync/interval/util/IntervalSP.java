/*
 * Keeps the timed-sync settings and the session in one private SharedPreferences file, with one
 * key per value. Each save uses apply, so the write reaches disk in the background while a read
 * right after it already sees the new value in memory. Unset values read as -1 for ints and longs,
 * false for flags, 0 for the month count, and null for the date and the session.
 */
package com.chinamobile.icloud.im.sync.interval.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chinamobile.icloud.im.sync.model.Auth;
import com.google.gson.Gson;

/**
 * 定时同步的设置：同步间隔、下次同步时间、同步模式、自动同步开关和会话信息，保存在SharedPreferences中
 */
public class IntervalSP {

    /**
     * Changing the file name or any key below loses the values already saved on devices.
     */
    private static final String SP_NAME = "contact_interval_sync";

    private static final String KEY_INTERVAL = "auto_sync_interval";
    private static final String KEY_INTERVAL_TIME = "auto_sync_interval_time";
    private static final String KEY_NEXT_TIME = "auto_sync_next_time";
    private static final String KEY_INTERVAL_SYNC_MODE = "interval_sync_mode";
    private static final String KEY_SYNC_MODE = "sync_mode";
    private static final String KEY_ENABLE_AUTO_SYNC = "enable_auto_sync";
    private static final String KEY_SYNC_WIFI = "sync_wifi_enable";
    private static final String KEY_MONTH_TIME = "month_time";
    private static final String KEY_MONTH_DATE = "sync_month_date";
    private static final String KEY_AUTH = "auth";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param time 同步间隔（毫秒），start_time 下次同步时间，send_mode 同步频率模式（1天/1周/1月/自定义，-1为关闭）
     */
    public static void saveAutoSyncIntervalData(Context context, long time, long start_time, int send_mode) {
        // All three values go into one edit, so they are stored together and never half updated.
        sp(context).edit().putLong(KEY_INTERVAL_TIME, time).putLong(KEY_NEXT_TIME, start_time)
                .putInt(KEY_INTERVAL, send_mode).apply();
    }

    public static int getAutoSyncInterval(Context context) {
        // An unset value reads as -1, so a fresh install looks the same as auto sync turned off.
        return sp(context).getInt(KEY_INTERVAL, -1);
    }

    public static long getAutoSyncIntervalTime(Context context) {
        return sp(context).getLong(KEY_INTERVAL_TIME, -1);
    }

    public static long getAutoSyncNextTime(Context context) {
        return sp(context).getLong(KEY_NEXT_TIME, -1);
    }

    public static void saveIntervalSyncMode(Context context, int mode) {
        sp(context).edit().putInt(KEY_INTERVAL_SYNC_MODE, mode).apply();
    }

    public static int getIntervalSyncMode(Context context) {
        // Kept under a key separate from saveSyncMode's, and this class does not link the two
        // values.
        return sp(context).getInt(KEY_INTERVAL_SYNC_MODE, -1);
    }

    public static void saveSyncMode(Context context, int mode) {
        sp(context).edit().putInt(KEY_SYNC_MODE, mode).apply();
    }

    public static int getSyncMode(Context context) {
        return sp(context).getInt(KEY_SYNC_MODE, -1);
    }

    public static void saveEnableAutoSync(Context context, boolean enable) {
        sp(context).edit().putBoolean(KEY_ENABLE_AUTO_SYNC, enable).apply();
    }

    public static boolean getEnableAutoSync(Context context) {
        // Stays false until saveEnableAutoSync(true) is called.
        return sp(context).getBoolean(KEY_ENABLE_AUTO_SYNC, false);
    }

    public static void saveSyncWifiEnable(Context context, boolean enable) {
        sp(context).edit().putBoolean(KEY_SYNC_WIFI, enable).apply();
    }

    public static boolean getSyncWifiEnable(Context context) {
        // When this is true, Utility.isForbiddenExecuteSyncViaNetwork blocks sync on any network
        // other than WLAN.
        return sp(context).getBoolean(KEY_SYNC_WIFI, false);
    }

    /** 按月同步时，本周期内已跳过的定时次数 */
    public static void saveMonthTime(Context context, int time) {
        sp(context).edit().putInt(KEY_MONTH_TIME, time).apply();
    }

    public static int getMonthTime(Context context) {
        return sp(context).getInt(KEY_MONTH_TIME, 0);
    }

    /** 按月同步时，本周期结束的日期（yyyy-MM-dd HH:mm:ss） */
    public static void saveSyncMonthDate(Context context, String date) {
        sp(context).edit().putString(KEY_MONTH_DATE, date).apply();
    }

    public static String getSycMonthDate(Context context) {
        // Returns the string exactly as it was saved. No date parsing happens here.
        return sp(context).getString(KEY_MONTH_DATE, null);
    }

    public static void saveAuth(Context context, Auth auth) {
        // The session is stored as Gson JSON. Passing null removes the key, because
        // SharedPreferences treats putString with null as a removal.
        sp(context).edit().putString(KEY_AUTH, auth == null ? null : new Gson().toJson(auth)).apply();
    }

    public static Auth fetchAuth(Context context) {
        String json = sp(context).getString(KEY_AUTH, null);
        // A missing or empty value gives null. Otherwise Gson rebuilds the Auth, and fields absent
        // from the JSON keep what Auth's constructor sets, such as auth being true.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Auth.class);
    }
}
