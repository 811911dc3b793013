/*
 * Keeps the registry of backup tasks, with at most one task per content type. A task starts the
 * moment it is registered. Manual backup and restore go straight to BackupTaskManager, while auto
 * backup scans the configured album paths on a new thread. Removal happens in one of two ways:
 * finishTask only unregisters, while deleteTask also cancels waiting transfers, clears the batch
 * and notifies listeners. handlePICAutoSetting ties the auto task to the current auto-sync
 * setting.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.manager;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.imagebackup.image.ThreadRunner;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.AutoSyncLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.AutoSyncSetting;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.IAutoSyncLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.PhotoProgressManager;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.logic.BaseLogic;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.util.CloudSdkPDSFileUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.custom.trans.BakTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 备份任务管理：每种内容类型同时只有一个任务；登记即开始，手动备份和恢复交给BackupTaskManager，
 * 自动备份扫描设置的相册目录后备份未备份的文件
 */
public class TasksManagerLogic extends BaseLogic implements ITasksManagerLogic {
    private static final String TAG = "TasksManagerLogic";

    /**
     * The key is the content type, which enforces one task per type. A second add for the same
     * type is dropped, not queued.
     */
    private final Map<TaskEnum.TaskActionType, TaskItem> tasks = new ConcurrentHashMap<TaskEnum.TaskActionType, TaskItem>();

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void addTask(TaskItem item) {
        // Locks the map so the check and the put happen as one step. Without the lock, two threads
        // could both pass containsKey and the later put would overwrite the first task.
        synchronized (tasks) {
            if (tasks.containsKey(item.getType())) {
                Logger.i(TAG, "addTask, " + item.getType() + " already has a task, " + item.getAction() + " not added");
                return;
            }
            tasks.put(item.getType(), item);
        }
        // Runs outside the lock, so a slow start does not block other lookups or adds.
        startTask(item);
    }

    /**
     * Marks the task as running and handed off, then chooses by action. BACKUP and RESTORE pass
     * the file list to BackupTaskManager. Any other action, which here is BACKUP_AUTO, scans the
     * album paths for the type's root catalog on a new thread.
     */
    private void startTask(final TaskItem item) {
        item.setStatus(TaskEnum.TaskStatus.RUNNING);
        item.setInvokered(true);
        BackupTaskManager manager = BackupTaskManager.getInstance(mContext);
        if (item.getAction() == TaskEnum.TaskAction.BACKUP) {
            manager.backupPhotos(item.getFileList());
        } else if (item.getAction() == TaskEnum.TaskAction.RESTORE) {
            manager.restorePhotos(item.getFileList());
        } else {
            ThreadRunner.runInNewThread(new Runnable() {
                @Override
                public void run() {
                    // VIDEO uses the video root and every other type uses the picture root. The
                    // same choice is made in handlePICAutoSetting.
                    String rootCatalogId = item.getType() == TaskEnum.TaskActionType.VIDEO
                            ? CloudSdkPDSFileUtil.getRootVIDCatalogId() : CloudSdkPDSFileUtil.getRootPICCatalogId();
                    // The cast holds because LogicBuilder registers an AutoSyncLogic, which is the
                    // logic that matches IAutoSyncLogic.
                    AutoSyncLogic autoSyncLogic = (AutoSyncLogic) LogicBuilder.getInstance(mContext).getLogicByInterfaceClass(IAutoSyncLogic.class);
                    autoSyncLogic.startPICAutoBackup(AutoSyncSetting.getInstance().getPICLocalPathList(rootCatalogId), rootCatalogId);
                }
            });
        }
    }

    @Override
    public TaskItem hasTask(TaskEnum.TaskActionType type) {
        return tasks.get(type);
    }

    @Override
    public TaskItem getRuningItem(TaskEnum.TaskActionType type) {
        TaskItem item = tasks.get(type);
        // WAITING and PAUSE tasks return null here, while hasTask still returns them.
        if (item != null && (item.getStatus() == TaskEnum.TaskStatus.RUNNING || item.getStatus() == TaskEnum.TaskStatus.WIFIWAITING)) {
            return item;
        }
        return null;
    }

    /** 删除任务：停下它尚未开始的传输，清掉这一批的记录，通知页面 */
    @Override
    public void deleteTask(String taskId) {
        for (Map.Entry<TaskEnum.TaskActionType, TaskItem> entry : tasks.entrySet()) {
            if (entry.getValue().getTaskId().equals(taskId)) {
                // Removing inside a loop over ConcurrentHashMap is allowed, and the method returns
                // right after handling the match.
                tasks.remove(entry.getKey());
                BackupTaskManager manager = BackupTaskManager.getInstance(mContext);
                // 队列为图片、视频两类共用：另一类任务这一批的传输不停
                for (TransNode node : BakTask.getInstance().list()) {
                    // Cancels only nodes still waiting; running nodes are untouched. The code
                    // passed to isTaskNode is the other type's code: when a VIDEO task is deleted,
                    // nodes that match code 1 (the code pauseTask uses for PICS) are kept and
                    // every other waiting node is canceled.
                    if (node.status == McsStatus.waitting
                            && !manager.isTaskNode(entry.getKey() == TaskEnum.TaskActionType.VIDEO ? 1 : 3, node)) {
                        node.status = McsStatus.canceled;
                    }
                }
                // Here the type's own code is used: 3 for VIDEO and 1 otherwise, the same mapping
                // as pauseTask.
                manager.clearTaskSync(entry.getKey() == TaskEnum.TaskActionType.VIDEO ? 3 : 1);
                PhotoProgressManager.getInstance().clearWaitStatus();
                // The flag is stored per account, because the key is prefixed with the account.
                SharePreferencesUtil.putBoolean(ConfigUtil.getPhoneNumber() + "auto_photo_backup_pause_flag", false);
                manager.sendEmptyMesage(671088642);
                return;
            }
        }
    }

    @Override
    public void cancelAutoTask(TaskEnum.TaskActionType type, TaskEnum.TaskAction action) {
        TaskItem item = tasks.get(type);
        if (item != null && item.getAction() == action) {
            // Deleting by id goes through the full cleanup, not the plain removal that finishTask
            // does.
            deleteTask(item.getTaskId());
        }
    }

    @Override
    public void handlePICAutoSetting(TaskEnum.TaskActionType type, TaskEnum.TaskAction action) {
        String rootCatalogId = type == TaskEnum.TaskActionType.VIDEO
                ? CloudSdkPDSFileUtil.getRootVIDCatalogId() : CloudSdkPDSFileUtil.getRootPICCatalogId();
        if (AutoSyncSetting.getInstance().isSyncEnabledByID(rootCatalogId)) {
            // Skips creating a TaskItem, and so using up an id, when the type already has a task
            // of any action.
            if (tasks.get(type) == null) {
                addTask(new TaskItem(type, action));
            }
        } else {
            // Cancels only when the existing task has the same action, so turning auto sync off
            // leaves a manual backup of that type running.
            cancelAutoTask(type, action);
        }
    }

    @Override
    public void recordPendding(TaskEnum.TaskActionType type) {
        TaskItem item = tasks.get(type);
        if (item != null) {
            // The task stays registered, so no other task of this type can be added until it is
            // finished or deleted.
            item.setStatus(TaskEnum.TaskStatus.PAUSE);
        }
    }

    @Override
    public void finishTask(TaskEnum.TaskActionType type) {
        // Removes whatever task the type holds, with no transfer cleanup and no notification.
        tasks.remove(type);
    }

    @Override
    public void pauseTask(TaskEnum.TaskActionType type) {
        // Only the transfers are paused; the TaskItem status is left as it is.
        BackupTaskManager.getInstance(mContext).pause(type == TaskEnum.TaskActionType.VIDEO ? 3 : 1);
    }

    @Override
    public void resumeTask(TaskEnum.TaskActionType type) {
        BackupTaskManager.getInstance(mContext).resume();
    }
}
