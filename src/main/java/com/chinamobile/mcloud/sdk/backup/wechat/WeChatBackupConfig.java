/*
 * Stores the backup switches and the last result text in shared preferences, one key per setting.
 * Each key is prefixed with the current account's phone number from ConfigUtil, so different
 * accounts on one device keep separate values. Every switch reads false until it is set, and the
 * result text reads empty until it is set. A getter and its setter share the same suffix, so
 * changing a suffix in only one of them splits the stored value.
 */
package com.chinamobile.mcloud.sdk.backup.wechat;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

/**
 * 微信备份的开关（按账号保存）：自动备份，以及图片、视频、文档、其他各类型是否备份
 */
public class WeChatBackupConfig {

    private static String key(Context context, String name) {
        // The key is the phone number followed by the suffix; for example, number N and
        // "wechat_backup_doc" give the key N + "wechat_backup_doc". If the number is null, Java
        // string concatenation produces the prefix "null", and every such caller shares that one
        // set of keys.
        return ConfigUtil.getPhoneNumber(context) + name;
    }

    public static boolean hasOpenAutoBackup(Context context) {
        // The default is false, so auto backup starts off for any account with no stored value.
        return SharePreferencesUtil.getBoolean(key(context, "wechat_auto_backup"), false);
    }

    public static void setHasOpenAutoBackup(Context context, boolean open) {
        SharePreferencesUtil.putBoolean(key(context, "wechat_auto_backup"), open);
    }

    public static boolean hasBackupImageFileType(Context context) {
        return SharePreferencesUtil.getBoolean(key(context, "wechat_backup_image"), false);
    }

    public static void setHasBackupImageFileType(Context context, boolean backup) {
        SharePreferencesUtil.putBoolean(key(context, "wechat_backup_image"), backup);
    }

    public static boolean hasBackupVideoFileType(Context context) {
        return SharePreferencesUtil.getBoolean(key(context, "wechat_backup_video"), false);
    }

    public static void setHasBackupVideoFileType(Context context, boolean backup) {
        SharePreferencesUtil.putBoolean(key(context, "wechat_backup_video"), backup);
    }

    public static boolean hasBackupDocFileType(Context context) {
        return SharePreferencesUtil.getBoolean(key(context, "wechat_backup_doc"), false);
    }

    public static void setHasBackupDocFileType(Context context, boolean backup) {
        SharePreferencesUtil.putBoolean(key(context, "wechat_backup_doc"), backup);
    }

    public static boolean hasBackupOtherFileType(Context context) {
        return SharePreferencesUtil.getBoolean(key(context, "wechat_backup_other"), false);
    }

    public static void setHasBackupOtherFileType(Context context, boolean backup) {
        SharePreferencesUtil.putBoolean(key(context, "wechat_backup_other"), backup);
    }

    /**
     * 最近一次备份完成的提示（如“已备份3个文件”），未备份过时为空
     */
    public static String getBackupSucceedInfo(Context context) {
        // WeChatBackupManager's finish writes this text with its success count.
        return SharePreferencesUtil.getString(key(context, "wechat_backup_succeed_info"), "");
    }

    public static void setBackupSucceedInfo(Context context, String info) {
        SharePreferencesUtil.putString(key(context, "wechat_backup_succeed_info"), info);
    }
}
