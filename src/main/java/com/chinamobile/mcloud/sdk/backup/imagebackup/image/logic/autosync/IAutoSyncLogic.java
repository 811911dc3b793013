/*
 * Logic contract for automatic album backup. It keeps the list of synced local folders and their
 * cloud catalog, counts files still to back up, and watches for new pictures. It also starts or
 * finishes auto backup tasks in response to foreground, network and settings events.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.model.AlbumDirectory;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskEnum;
import com.chinamobile.mcloud.sdk.backup.logic.ILogic;

import java.util.List;

/**
 * 相册自动备份逻辑：同步目录的配置、待备份数量的统计、自动备份任务的发起
 */
public interface IAutoSyncLogic extends ILogic {

    /**
     * PhotoBackupTask.onFinish calls this with PICS or VIDEO when an automatic backup job ends.
     */
    void finishTask(TaskEnum.TaskActionType type);

    void insertQuickPhotoRecords(String path);

    void handleEnteringForeground();

    void handleNetworkChange();

    void getBackupCount(List<String> dirInfo);

    int getBuckupAllCount(List<String> dirInfo);

    void addInitialTasks();

    void updatePICSyncDirInfo(List<String> dirInfo, boolean isEnabled, String rootCatalogID, boolean isModify, boolean delayStartTask);

    void startPICObserver();

    void startPICObserver(Context context, Handler handler);

    void sendMessageToLogic(Message msg);

    void clearAutoSyncInfo(Context context);

    long insertSyncDir(Context context, List<AlbumDirectory> stringList, String rootCatalogId, long token);

    long deleteSyncDir(Context context, String rootCatalogId);

    void loadAutoSyncInfo(Context context);

    int getAlbumCount();

    void sendInfoUpdateMedia(String moveFilePath);
}
