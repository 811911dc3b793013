/*
 * Delegates permission checks and requests to the EasyPermissions library, and the rationale query
 * to ActivityCompat.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.utils;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

/**
 * 权限检查与申请（已有权限时直接回调onPermissionsGranted）
 */
public class PermissionHelper {

    public static boolean checkPermissions(Context context, String... permissions) {
        // True only when every listed permission is granted.
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(context, permissions);
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... permissions) {
        pub.devrel.easypermissions.EasyPermissions.requestPermissions(activity, rationale, requestCode, permissions);
    }

    /**
     * Passes through the platform's answer on whether to explain a permission before asking for it
     * again.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
