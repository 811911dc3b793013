/*
 * Thin wrapper that exposes the EasyPermissions library's callback interface and result dispatch
 * in this package. It also adds a check, used after a denial, that decides whether the screen
 * should close.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.utils;

import android.Manifest;
import android.app.Activity;

/**
 * 通讯录备份的权限回调，结果由EasyPermissions库分发
 */
public class EasyPermissions {

    public interface PermissionCallbacks extends pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    }

    /**
     * Forwards the system result so the library can call each receiver's granted or denied
     * callback.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    /**
     * 拒绝权限后是否关闭界面：仍没有通讯录读写权限时关闭
     */
    public static boolean isCancelFinish(Activity activity) {
        // Returns true unless both read and write contacts permissions are held.
        return !pub.devrel.easypermissions.EasyPermissions.hasPermissions(activity,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }
}
