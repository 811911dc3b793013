/*
 * Immutable pair of flags, backup and auto, fixed by the constructor and read through two getters.
 */
package com.chinamobile.mcloud.sdk.backup.widget.sms;

/**
 * 一次短信备份或恢复任务
 */
public class SmsItem {
    private final boolean backup;
    private final boolean auto;

    public SmsItem(boolean backup, boolean auto) {
        this.backup = backup;
        this.auto = auto;
    }

    public boolean isBackup() {
        return backup;
    }

    public boolean isAuto() {
        return auto;
    }
}
