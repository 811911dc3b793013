/*
 * Lifecycle contract for a migration run. It covers the whole run starting, each node starting,
 * progress ticks, per-task updates, pause and resume, cancel and finish, plus the listener's type
 * code and download folder.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.recover;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.backup.auto.BackupTask;
import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.List;

public interface IMigrateIntercept {

    /**
     * 迁移开始时被调用
     */
    void onStart();

    void onSubStart(TransNode node);

    /**
     * In BaseMigrateIntercept, a true result means a throttled progress report is due.
     */
    boolean onProgress(int success, int totalCount, long totalCompleteSpace, long totalSize, float progress);

    /**
     * 取消迁移后被调用，它一般标志着整个任务结束。
     */
    void onCancel();

    void onFinish(Context context, int success, int totalCount, long totalCompleteSpace);

    /**
     * Called with a task's latest state; a finished task carries its success flag.
     */
    void onUpdateTask(BackupTask task);

    int getType();

    void onPause();

    void onResume();

    String getDownloadPath(List<FileBase> out);

}
