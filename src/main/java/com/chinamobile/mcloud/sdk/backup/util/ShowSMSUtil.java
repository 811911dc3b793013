/*
 * Reads the SMS backup status code from GlobalConfig on every query and compares it with the
 * constants declared here. Nothing is cached, so each check sees the current value. isPendding
 * covers both waiting states. isOperateSucess is true whenever nothing is running or waiting,
 * which also covers FAIL, both success codes and any code not listed here.
 */
package com.chinamobile.mcloud.sdk.backup.util;

import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;

/**
 * 短信备份/恢复的当前状态（GlobalConfig中的短信状态码）
 */
public class ShowSMSUtil {

    /** 等待备份 */
    public static final int BACKUP_PENDING = -2147483639;
    /** 备份中 */
    public static final int BACKUPING = -2147483638;
    /** 恢复中 */
    public static final int RESTORING = -2147483637;
    /** 备份成功 */
    public static final int BACKUP_SUCCESS = -2147483635;
    /** 等待恢复 */
    public static final int RESTORE_PENDING = -2147483634;
    /** 恢复完成 */
    public static final int RESTORE_SUCCESS = -2147483633;
    /** 备份或恢复失败 */
    public static final int FAIL = -2147483625;

    /** 本次打开页面期间删除过云端短信 */
    public static boolean mhasDeleted = false;

    /**
     * This is the single read point for the status, so every predicate compares against the live
     * value.
     */
    private static int status() {
        return GlobalConfig.getInstance().getSmsBackupStatus();
    }

    public static boolean isBackuping() {
        return status() == BACKUPING;
    }

    public static boolean isBackupPendding() {
        return status() == BACKUP_PENDING;
    }

    public static boolean isRestoring() {
        return status() == RESTORING;
    }

    public static boolean isRestorePendding() {
        return status() == RESTORE_PENDING;
    }

    public static boolean isPendding() {
        return isBackupPendding() || isRestorePendding();
    }

    public static boolean isBackupSuccess() {
        return status() == BACKUP_SUCCESS;
    }

    public static boolean isRestoreSuccess() {
        return status() == RESTORE_SUCCESS;
    }

    /**
     * 没有进行中或等待中的任务
     */
    public static boolean isOperateSucess() {
        // For example, a FAIL status or an unlisted code both yield true here, so true does not
        // mean that the last task succeeded.
        return !isBackuping() && !isRestoring() && !isPendding();
    }
}
