/*
 * Checks a set of runtime permissions against the SDK's global context and reports through
 * whichever callbacks were set on the fluent builder. request splits the permissions into granted
 * and denied. With nothing denied it reports success; otherwise it asks the top activity for the
 * denied ones and reports denial at once, without waiting for the user's answer. The static
 * helpers check permissions without prompting, or open the app's system settings page.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：已授予的直接回调成功，未授予的向当前页面申请并回调拒绝（用户授予后再次操作即可）
 */
public class CloudPermissionUtils {
    /**
     * Passed to requestPermissions. No code in this class handles the result, so the value only
     * tags the request for whatever handles onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 0x1001;
    private final String[] permissions;
    /**
     * Both callbacks may be set at once, and each non-null one is called.
     */
    private SimpleCallback simpleCallback;
    private FullCallback fullCallback;

    private CloudPermissionUtils(String... permissions) {
        this.permissions = permissions;
    }

    public static CloudPermissionUtils permission(String... permissions) {
        return new CloudPermissionUtils(permissions);
    }

    public CloudPermissionUtils callback(SimpleCallback callback) {
        this.simpleCallback = callback;
        return this;
    }

    public CloudPermissionUtils callback(FullCallback callback) {
        this.fullCallback = callback;
        return this;
    }

    public void request() {
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        // This branch is also taken when the permission list is empty, so an empty request reports
        // success with an empty granted list.
        if (denied.isEmpty()) {
            if (simpleCallback != null) simpleCallback.onGranted();
            if (fullCallback != null) fullCallback.onGranted(granted);
            return;
        }
        Activity top = CloudSdkLifeCycleManager.getInstance().getTopActivity();
        // With no top activity, no system dialog is shown, but the denial callbacks below still
        // fire.
        if (top != null) {
            ActivityCompat.requestPermissions(top, denied.toArray(new String[0]), REQUEST_CODE);
        }
        if (simpleCallback != null) simpleCallback.onDenied();
        // The permanently-denied list is always empty, because that state is never checked here.
        if (fullCallback != null) fullCallback.onDenied(new ArrayList<>(), denied);
    }

    /** 打开本应用的系统设置页 */
    public static void launchAppDetailsSettings() {
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isGranted(String... permissions) {
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        // An empty argument list returns true.
        for (String p : Arrays.asList(permissions)) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
