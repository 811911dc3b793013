/*
 * Reports whether a call comes within an interval of the last accepted call, using one static
 * timestamp shared by all callers.
 */
package com.chinamobile.mcloud.sdk.base.util;

/**
 * 快速连续点击判断
 */
public class DoubleClickUtil {
    private static final long DEFAULT_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_TIME);
    }

    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < interval) {
            // A fast click does not update lastClickTime, so the window always counts from the
            // last accepted click.
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
