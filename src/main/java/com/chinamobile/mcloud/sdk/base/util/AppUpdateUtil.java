/*
 * Launches the app with the given package if it has a launch intent, and otherwise opens
 * CloudSdkAppConfig.APP_UPDATE_URL in a view intent. If no activity can handle the intent, the
 * error is logged rather than thrown.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkAppConfig;

/**
 * 打开完整版客户端：已安装则启动它，否则打开客户端下载页（CloudSdkAppConfig.APP_UPDATE_URL）
 */
public class AppUpdateUtil {
    private static final String TAG = "AppUpdateUtil";

    public static void startUpdateApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CloudSdkAppConfig.APP_UPDATE_URL));
        }
        // This flag is needed because the context may not be an Activity, and starting an activity
        // from a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "startUpdateApp: " + e);
        }
    }
}
