/*
 * Sends messages to android.util.Log under tags prefixed with McsSdk-, printing null messages as
 * the text null. The static isDebug flag gates v, d, i, w and printJson, while error output is
 * always written.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.util.Log;

/**
 * SDK日志输出，统一加前缀后交给系统日志
 */
public class Logger {
    private static final String PREFIX = "McsSdk-";

    /**
     * This flag is public and mutable, so any caller can silence non-error logs for the whole
     * process.
     */
    public static boolean isDebug = true;

    public static void v(String tag, String msg) {
        if (isDebug) Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void printJson(String tag, String json) {
        // Prints the text as given, at debug level, without pretty-printing.
        d(tag, json);
    }

    public static void exceptionPrint(Throwable ex) {
        if (ex != null) Log.e(PREFIX + "exception", Log.getStackTraceString(ex));
    }
}
