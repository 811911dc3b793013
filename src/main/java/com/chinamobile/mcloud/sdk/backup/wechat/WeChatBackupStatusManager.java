/*
 * Holds the single shared backup status, pause reason and remaining count in volatile fields, so a
 * value written by the backup thread is visible to any thread that reads it. Each getter and
 * setter is a plain read or write with no checks. The success text is not stored here; it is read
 * from WeChatBackupConfig.
 */
package com.chinamobile.mcloud.sdk.backup.wechat;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

/**
 * 微信备份的状态：0 未开始，1 扫描中，2 备份中，3 暂停（原因见getBackupPauseInfo），4 没有要备份的文件，5 备份完成
 */
public class WeChatBackupStatusManager {

    private static final WeChatBackupStatusManager sInstance = new WeChatBackupStatusManager();

    private volatile int mBackupStatus;
    /**
     * This stays empty until runNext pauses for want of WLAN.
     */
    private volatile String mBackupPauseInfo = "";
    private volatile int mRemainUnBackupCount;

    public static WeChatBackupStatusManager getInstance() {
        return sInstance;
    }

    public int getBackupStatus() {
        return mBackupStatus;
    }

    public void setBackupStatus(int status) {
        mBackupStatus = status;
    }

    public String getBackupPauseInfo() {
        return mBackupPauseInfo;
    }

    public void setBackupPauseInfo(String info) {
        mBackupPauseInfo = info;
    }

    public int getRemainUnBackupCount() {
        return mRemainUnBackupCount;
    }

    public void setRemainUnBackupCount(int count) {
        mRemainUnBackupCount = count;
    }

    public String getBackupSucceedInfo() {
        return WeChatBackupConfig.getBackupSucceedInfo(CloudSdkApplication.getInstance().getGlobalContext());
    }
}
