package com.chinamobile.mcloud.sdk.backup.util;

import android.os.Build;

/**
 * 短信备份相关的机型判断
 */
public class SMSUtil {

    /** 红米Note 4X：通讯录写权限需另行检查 */
    public static boolean isRedmiNote4X() {
        return "Redmi Note 4X".equalsIgnoreCase(Build.MODEL);
    }
}
