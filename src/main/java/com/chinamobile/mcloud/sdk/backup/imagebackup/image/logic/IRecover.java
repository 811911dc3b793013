/*
 * Controls for a restore job: start it with a callback, pause it with a reason, retry, stop, and
 * react to network or setting changes.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic;

/**
 * 恢复任务的操作
 */
public interface IRecover {

    void handleNetworkChange();

    void changeSetting();

    void pause(int reason);

    void recover(RecoverCallback callback);

    void retry();

    void stop();
}
