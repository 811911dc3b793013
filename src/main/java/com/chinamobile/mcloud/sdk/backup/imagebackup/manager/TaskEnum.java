/*
 * Groups the enums that describe a backup task: what it moves, what it does, where it stands and
 * which networks it may use.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.manager;

/**
 * 备份任务的类型、动作、状态和网络限制
 */
public class TaskEnum {

    /** 任务的内容类型 */
    public enum TaskActionType {
        PICS, VIDEO
    }

    /** 任务的动作：手动备份、自动备份、恢复 */
    public enum TaskAction {
        BACKUP, BACKUP_AUTO, RESTORE
    }

    /** 任务的状态 */
    public enum TaskStatus {
        /**
         * getRuningItem treats WIFIWAITING as running; recordPendding sets PAUSE.
         */
        WAITING, RUNNING, WIFIWAITING, PAUSE
    }

    /** 任务允许的网络 */
    public enum TaskNetLimit {
        NO_LIMIT, WIFI_LIMIT
    }
}
