/*
 * Static helpers that read the host app's label, its version name and a Base64 key from manifest
 * meta-data through PackageManager.
 */
package cn.org.bjca.identifycore.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

/**
 * 应用信息与应用密钥
 */
public class AppInfo {

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty version string instead of an exception.
            return "";
        }
    }

    /**
     * 读取应用清单 meta-data 中的密钥（Base64）；没有时为空
     */
    public static byte[] loadKey(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A missing meta-data bundle or a missing entry both lead to an empty array.
            String value = meta == null ? null : meta.getString(name);
            // Malformed Base64 throws IllegalArgumentException, caught below. A zero-length array
            // therefore stands for every failure case.
            return value == null ? new byte[0] : Base64.decode(value, Base64.NO_WRAP);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
