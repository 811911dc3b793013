/*
 * Each method only writes a debug line under the CloudSdkRecord tag; the Context arguments are not
 * used, and no event is queued or sent.
 */
package com.chinamobile.mcloud.sdk.base.record;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.util.Logger;

/**
 * 埋点记录。统计服务不可用，事件只写入日志（见 README）
 */
public class CloudSdkRecordUtil {
    private static final String TAG = "CloudSdkRecord";

    public static void onRecordEvent(Context context, String event) {
        Logger.d(TAG, "event " + event);
    }

    /**
     * Example: the event share with the value 3 logs "event share 3".
     */
    public static void onRecordEvent(Context context, String event, String value) {
        Logger.d(TAG, "event " + event + " " + value);
    }

    public static void onPageLoad(String page) {
        Logger.d(TAG, "page load " + page);
    }

    public static void onPagePauseSimple(Context context, String page) {
        Logger.d(TAG, "page pause " + page);
    }
}
