/*
 * Fluent permission request: request() asks the system only for permissions not yet granted, or
 * calls the granted handler at once when none are missing. The activity must forward the system
 * result to onRequestPermissionsResult, which checks the real grant state again and picks the
 * granted, denied or never-ask-again handler by request code.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.chinamobile.mcloud.sdk.family.movie.common.permission.annotation.OnMPermissionDenied;
import com.chinamobile.mcloud.sdk.family.movie.common.permission.annotation.OnMPermissionGranted;
import com.chinamobile.mcloud.sdk.family.movie.common.permission.annotation.OnMPermissionNeverAskAgain;

import java.util.List;

/**
 * 权限申请：with(activity).setRequestCode(code).permissions(...).request()。
 * 都已授予时直接调用@OnMPermissionGranted(code)方法，否则向系统申请；系统的结果交给onRequestPermissionsResult。
 */
public class MPermission extends BaseMPermission {
    private final Activity activity;
    private int requestCode;
    /**
     * Empty by default, so request() without permissions(...) finds nothing denied and calls the
     * granted handler for the current code, 0 unless set.
     */
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> denied = findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            executeMethod(activity, OnMPermissionGranted.class, requestCode);
        } else {
            // No handler runs here; the outcome arrives through the activity's permission result.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    /**
     * 按系统返回的结果调用授予、拒绝或不再询问的注解方法
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Empty arrays mean the request ended without an answer; this is treated as denied.
        if (permissions.length == 0 || grantResults.length == 0) {
            executeMethod(activity, OnMPermissionDenied.class, requestCode);
            return;
        }
        // Rechecks the activity's grant state rather than reading grantResults.
        List<String> denied = findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            executeMethod(activity, OnMPermissionGranted.class, requestCode);
            return;
        }
        for (String permission : denied) {
            // One still-denied permission without a rationale is enough to call the
            // never-ask-again handler instead of the denied one.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                executeMethod(activity, OnMPermissionNeverAskAgain.class, requestCode);
                return;
            }
        }
        executeMethod(activity, OnMPermissionDenied.class, requestCode);
    }
}
