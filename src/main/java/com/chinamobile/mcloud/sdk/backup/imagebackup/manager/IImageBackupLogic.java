package com.chinamobile.mcloud.sdk.backup.imagebackup.manager;

import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;
import com.chinamobile.mcloud.sdk.backup.logic.ILogic;

import java.util.List;

/**
 * 相册手动备份逻辑
 */
public interface IImageBackupLogic extends ILogic {

    /**
     * 登记文件并排入一个相册备份任务
     *
     * @param isDataFromDB 文件是否来自本地文件表（已有记录）
     */
    void backupTask(List<FileBase> fileBases, boolean isDataFromDB);

    /** 停止正在准备的一批 */
    void stopTask();
}
