/*
 * A single process-wide holder for the SMS and photo backup status codes, written and read from
 * both worker and UI threads.
 */
package com.chinamobile.mcloud.sdk.backup.comm;

/**
 * 备份任务的全局状态（短信备份/恢复、相册备份），取值同MessageCenter发出的消息码
 */
public class GlobalConfig {

    private static final GlobalConfig sInstance = new GlobalConfig();

    /**
     * volatile, so a status set on a worker thread is seen by other threads without locking.
     */
    private volatile int mSmsBackupStatus;
    private volatile int mPhotoBackupStatus;

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    public int getSmsBackupStatus() {
        return mSmsBackupStatus;
    }

    public void setSmsBackupStatus(int status) {
        mSmsBackupStatus = status;
    }

    /** 已登录：当前账号有令牌 */
    public boolean isLogined(android.content.Context context) {
        // Login is judged only by whether the current account has a non-empty token in
        // CloudSdkAccountManager.
        return !android.text.TextUtils.isEmpty(com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager.getUserInfo().getToken());
    }

    public int getPhotoBackupStatus() {
        return mPhotoBackupStatus;
    }

    public void setPhotoBackupStatus(int status) {
        mPhotoBackupStatus = status;
    }
}
