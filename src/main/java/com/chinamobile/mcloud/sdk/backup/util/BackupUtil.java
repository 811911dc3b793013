/*
 * Answers two questions about SMS backup state by reading ShowSMSUtil and SmsProgressManager.
 */
package com.chinamobile.mcloud.sdk.backup.util;

import com.chinamobile.mcloud.sdk.backup.manager.SmsProgressManager;

/**
 * 短信备份任务状态
 */
public class BackupUtil {

    public static boolean isOperateSucess() {
        return ShowSMSUtil.isOperateSucess();
    }

    /**
     * 自动备份正在进行
     */
    public static boolean isAutoDoing() {
        // True only while a backup is running or pending and the current job is marked auto. A
        // manual backup in progress returns false.
        return (ShowSMSUtil.isBackuping() || ShowSMSUtil.isBackupPendding()) && SmsProgressManager.getInstance().isAuto();
    }
}
