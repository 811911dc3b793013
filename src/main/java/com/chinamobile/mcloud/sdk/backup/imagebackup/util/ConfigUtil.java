/*
 * Reads and writes the album backup settings in LocalConfigUtil. Each key is prefixed with the
 * current account, so every account keeps its own values. Several of the "only Wi-Fi" settings are
 * stored inverted, as an "allow mobile" flag.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.util;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.LocalConfigUtil;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;

/**
 * 相册备份的设置项（按账号保存）
 */
public class ConfigUtil {

    public static String getPhoneNumber() {
        // Every key in this class starts with this account, so switching users switches to that
        // user's settings.
        return CloudSdkAccountManager.getUserInfo().getAccount();
    }

    /** 自动备份仅在Wi-Fi下进行（默认是） */
    public static boolean getAutoBackupWifiSet(Context context) {
        // The stored flag means "allow mobile", so it is negated on read. For example,
        // setAutoBackupWifiSet(ctx, true) stores false, and this method then returns true.
        return !LocalConfigUtil.getBoolean(context, getPhoneNumber() + "auto_backup_allow_mobile");
    }

    public static void setAutoBackupWifiSet(Context context, boolean onlyWifi) {
        // Writes the inverse of the argument, which keeps it paired with the getter's negation.
        LocalConfigUtil.putBoolean(context, getPhoneNumber() + "auto_backup_allow_mobile", !onlyWifi);
    }

    /** 只备份手机拍摄的照片（有拍摄时间的） */
    public static boolean getAutoSyncByPhone(Context context) {
        // Not inverted: the stored value is returned as is.
        return LocalConfigUtil.getBoolean(context, getPhoneNumber() + "auto_sync_by_phone");
    }

    public static void setAutoSyncByPhone(Context context, boolean byPhone) {
        LocalConfigUtil.putBoolean(context, getPhoneNumber() + "auto_sync_by_phone", byPhone);
    }

    /** 后台自动备份相册 */
    public static boolean getAutoBackupSyncSet(Context context) {
        return LocalConfigUtil.getBoolean(context, getPhoneNumber() + "auto_backup_background");
    }

    /** 迁移备份仅在Wi-Fi下进行（默认是） */
    public static boolean getCloudMigrateBackupOnlyWifiSet(Context context) {
        // Inverted in the same way as the auto-backup Wi-Fi setting, but under its own
        // migrate-backup key.
        return !LocalConfigUtil.getBoolean(context, getPhoneNumber() + "migrate_backup_allow_mobile");
    }

    /** 恢复仅在Wi-Fi下进行（默认是） */
    public static boolean getCloudMigrateRecoveOnlyWifiSet(Context context) {
        // Inverted in the same way, under the key for recovery.
        return !LocalConfigUtil.getBoolean(context, getPhoneNumber() + "migrate_recover_allow_mobile");
    }
}
