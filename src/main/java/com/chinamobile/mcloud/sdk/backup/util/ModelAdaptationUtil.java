/*
 * Each check compares Build.MANUFACTURER with a fixed lowercase name using equalsIgnoreCase, so
 * any letter case in the reported value matches.
 */
package com.chinamobile.mcloud.sdk.backup.util;

import android.os.Build;

/**
 * 机型适配：这些机型关闭通讯录权限时读到的联系人数为0
 */
public class ModelAdaptationUtil {

    public static boolean isChuizi() {
        return "smartisan".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeiZu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
