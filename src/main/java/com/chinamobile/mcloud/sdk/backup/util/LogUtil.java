/*
 * Passes backup-module log calls straight to the SDK Logger, keeping the same tag, level and
 * message.
 */
package com.chinamobile.mcloud.sdk.backup.util;

import com.chinamobile.mcloud.sdk.base.util.Logger;

/**
 * 备份模块的日志，写入SDK日志
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Logger.e(tag, msg, t);
    }
}
