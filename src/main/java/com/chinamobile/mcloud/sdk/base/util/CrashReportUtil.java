/*
 * Logs the appId at info level, which Logger suppresses when isDebug is false.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.Context;

/**
 * 崩溃上报。上报服务不可用，只记录初始化（见 README）
 */
public class CrashReportUtil {
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Logger.i("CrashReportUtil", "crash report not available, appId " + appId);
    }
}
