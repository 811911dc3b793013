/*
 * Holds a global tag and enable flag for the OkGo layer's logging. The one-argument methods
 * forward to the two-argument ones with the stored tag, whose bodies are empty, so only
 * printStackTrace produces output, and it does so only after debug has enabled it.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.utils;

/**
 * 封装的日志输出
 */

public class OkLogger {

    private static boolean isLogEnable;
    private static String tag = "OkGo";

    public static void debug( boolean isLogEnable) {
        OkLogger.debug(tag, isLogEnable);
    }

    /**
     * Both values are static, so the last call wins for every caller.
     */
    public static void debug( String tag, boolean isLogEnable) {
        OkLogger.tag = tag;
        OkLogger.isLogEnable = isLogEnable;
    }

    public static void d( String msg) {
        d(tag, msg);
    }

    public static void e( String msg) {
        e(tag, msg);
    }

    public static void i( String msg) {
        i(tag, msg);
    }

    public static void v( String msg) {
        v(tag, msg);
    }

    public static void w( String msg) {
        w(tag, msg);
    }

    public static void printStackTrace( Throwable r) {
        if (isLogEnable && r != null) r.printStackTrace();
    }

    public static void d( String tag, String msg) {
    }

    public static void e( String tag, String msg) {
    }

    public static void i( String tag, String msg) {
    }

    public static void v( String tag, String msg) {
    }

    public static void w( String tag, String msg) {
    }

}
