/*
 * Checks permissions for the SDK. hasPermission only reports the state, and asking for a missing
 * permission is left to the caller through ICheckPermission.
 */
package com.chinamobile.icloud.im.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查
 */
public class PermissionManage {

    /**
     * 调用方自己的权限检测：缺少权限时由调用方申请
     */
    public interface ICheckPermission {
        void requestPermissions(String[] permissions);
    }

    /**
     * @param requestCode 保留，未使用
     * @return 是否已获得该权限
     */
    public static boolean hasPermission(Context context, String permission, int requestCode) {
        // The check passes if either the calling process or this app holds the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
