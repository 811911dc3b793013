/*
 * Backs up or restores one cloud folder, phone pictures or phone videos, as set by the constructor
 * flag. The transfer hooks turn files into nodes queued in the backup task center. The progress
 * and finish hooks copy the inherited counters into PhotoProgressManager, set the global photo
 * backup status and send a status message. At finish, the task manager or the auto sync logic is
 * told that the job ended. On the PDS platform, the target folder ID is found or created first.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic;

import android.content.Context;
import android.os.Environment;

import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.IAutoSyncLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.recover.IMigrateIntercept;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.PhotoProgressManager;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.ITasksManagerLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskEnum;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.BackupFileUtil;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.util.CloudSdkPDSFileUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFolderRsp;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSCreateFolderPresenter;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.info.BakTaskInfoCenter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 一个云端目录（手机图片或手机视频）的备份/恢复：传输任务登记到备份任务中心，进度和结果以消息发给相册备份页
 */
public class PhotoBackupTask extends BaseBackupTask {

    /**
     * Fixed for each instance: picks the root catalog and the PICS or VIDEO action reported at
     * finish.
     */
    private final boolean video;
    private IMigrateIntercept intercept;

    /**
     * @param video 手机视频目录的任务，否则为手机图片目录
     */
    public PhotoBackupTask(Context context, boolean video) {
        super(context);
        this.video = video;
    }

    /** 随当前用户的平台而定 */
    @Override
    protected String getParentCatalogId() {
        return video ? CloudSdkPDSFileUtil.getRootVIDCatalogId() : CloudSdkPDSFileUtil.getRootPICCatalogId();
    }

    @Override
    protected void onProgress(float progress) {
        PhotoProgressManager ppm = PhotoProgressManager.getInstance();
        ppm.setTotalCount(totalSize);
        // Remaining excludes both successes and failures: 10 total with 3 done and 1 failed leaves
        // 6.
        ppm.setCount(totalSize - sucesss - fail);
        ppm.setSucessCount(sucesss);
        // progress is a 0–1 fraction truncated to a whole percent, so 0.456 gives 45.
        ppm.setPhotoBackupProgress((int) (progress * 100));
        ppm.setTaskType(taskType);
        // A restore records the status but sends no progress message.
        if (type == TransNode.Type.restore) {
            GlobalConfig.getInstance().setPhotoBackupStatus(570425347);
            return;
        }
        int what = isBackupAuto ? 570425358 : 570425351;
        GlobalConfig.getInstance().setPhotoBackupStatus(what);
        sendProgressMessag(what);
    }

    @Override
    protected void onFinish(String node) {
        PhotoProgressManager ppm = PhotoProgressManager.getInstance();
        ppm.setTotalCount(totalSize);
        // Here failures count as remaining: 10 total with 7 successes leaves 3.
        ppm.setCount(totalSize - sucesss);
        ppm.setPhotoBackupProgress(100);
        ppm.setSucessCount(0);
        // Written only for a backup with at least one success, keyed by phone number; otherwise
        // the earlier time stays.
        if (sucesss > 0 && type == TransNode.Type.backup) {
            SharePreferencesUtil.putLong(ConfigUtil.getPhoneNumber() + "last_photo_backup_success_time", System.currentTimeMillis());
        }
        TaskEnum.TaskActionType actionType = video ? TaskEnum.TaskActionType.VIDEO : TaskEnum.TaskActionType.PICS;
        // Restores and manual backups report to the task manager, and auto backups report to the
        // auto sync logic.
        if (type == TransNode.Type.restore) {
            // The stored status depends on whether anything succeeded, but the message code does
            // not.
            GlobalConfig.getInstance().setPhotoBackupStatus(sucesss > 0 ? 570425345 : 570425346);
            sendFinishMessag(570425346);
            taskLogic().finishTask(actionType);
        } else if (isBackupAuto) {
            GlobalConfig.getInstance().setPhotoBackupStatus(570425357);
            sendFinishMessag(570425357);
            ((IAutoSyncLogic) LogicBuilder.getInstance(context).getLogicByInterfaceClass(IAutoSyncLogic.class)).finishTask(actionType);
        } else {
            GlobalConfig.getInstance().setPhotoBackupStatus(570425345);
            sendFinishMessag(570425349);
            taskLogic().finishTask(actionType);
        }
    }

    @Override
    protected void onCancel() {
        GlobalConfig.getInstance().setPhotoBackupStatus(570425345);
        // No message is sent on cancel.
        clear();
    }

    private ITasksManagerLogic taskLogic() {
        return (ITasksManagerLogic) LogicBuilder.getInstance(context).getLogicByInterfaceClass(ITasksManagerLogic.class);
    }

    @Override
    protected void restoreBakTask(String[] fileId, String[] path, String[] mac) {
        // Each call gets one new batch ID, and each node gets its own restore_ ID. fileId, path
        // and mac are read by the same index, so path and mac need at least fileId.length entries.
        String batchId = UUID.randomUUID().toString();
        for (int i = 0; i < fileId.length; i++) {
            TransNode node = new TransNode();
            node.id = "restore_" + UUID.randomUUID();
            node.batchID = batchId;
            node.type = TransNode.Type.restore;
            node.localPath = path[i];
            node.status = McsStatus.waitting;
            node.file = new FileNode();
            node.file.id = fileId[i];
            node.file.name = new File(path[i]).getName();
            node.file.digest = mac[i];
            // The path's type check picks video or photo, and that choice also sets the transfer
            // mode.
            node.file.type = BackupFileUtil.isVideoType(path[i]) ? FileNode.Type.video : FileNode.Type.photo;
            node.mode = node.file.type;
            BakTaskInfoCenter.getInstance().addTask(node);
        }
    }

    @Override
    protected void backupBakTask(String[] rootCatalogId, String[] path, boolean media) {
        backupBakTaskWithTime(rootCatalogId, path, null, null, media, null);
    }

    @Override
    protected void backupBakTask(String[] rootCatalogId, String[] path, String batchID, boolean media) {
        backupBakTaskWithTime(rootCatalogId, path, null, batchID, media, null);
    }

    /**
     * 每个文件一个备份传输任务；batchID为空时开一个新批次。自动备份按"仅Wi-Fi"设置决定能否用移动网络
     */
    @Override
    protected void backupBakTaskWithTime(String[] rootCatalogIds, String[] path, String[] createTime, String batchID,
                                         boolean media, String[] uris) {
        // A null or empty batchID opens a new batch. The two shorter overloads pass a null batch
        // ID, null times and null URIs.
        String batchId = batchID == null || batchID.isEmpty() ? UUID.randomUUID().toString() : batchID;
        // Per-call cache, so each distinct catalog costs one blocking lookup: 50 files under one
        // catalog make one pdsFolderId call. The other arrays are read by path's index.
        Map<String, String> folders = new HashMap<String, String>();
        for (int i = 0; i < path.length; i++) {
            String parentId = rootCatalogIds[i];
            if (CloudSdkPDSFileUtil.isPDS()) {
                if (!folders.containsKey(parentId)) {
                    folders.put(parentId, pdsFolderId(parentId));
                }
                parentId = folders.get(parentId);
            }
            TransNode node = new TransNode();
            node.id = "backup_" + UUID.randomUUID();
            node.batchID = batchId;
            node.type = TransNode.Type.backup;
            node.localPath = path[i];
            node.uri = uris == null ? null : uris[i];
            node.status = McsStatus.waitting;
            // media=false always allows cellular; media=true allows it only when the Wi-Fi-only
            // setting is off.
            node.isAllowCellular = !media || !ConfigUtil.getAutoBackupWifiSet(context);
            node.file = new FileNode(new File(path[i]));
            node.file.parentID = parentId;
            node.file.type = BackupFileUtil.isVideoType(path[i]) ? FileNode.Type.video : FileNode.Type.photo;
            node.mode = node.file.type;
            // A null array or a null entry leaves fields unset.
            if (createTime != null && createTime[i] != null) {
                node.fields = new HashMap<String, String>();
                node.fields.put("ExifCreateTime", createTime[i]);
            }
            BakTaskInfoCenter.getInstance().addTask(node);
        }
    }

    /**
     * 新平台的备份目录是云端根目录下的同名文件夹（"手机图片"/"手机视频"）：先在根目录中找，没有时新建；传输任务用它的ID
     */
    private String pdsFolderId(final String catalogName) {
        // The arrays let the callbacks set the result. Each latch blocks this thread until its
        // callback fires or 30 s pass.
        final String[] id = {null};
        final CountDownLatch listed = new CountDownLatch(1);
        new ListDir(null, new FileCallback() {
            @Override
            public int fileCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param, FileNode[] nodes) {
                // An error or null nodes leave id null. If several folders share the name, the
                // last one listed wins.
                if (event == McsEvent.success && nodes != null) {
                    for (FileNode node : nodes) {
                        if (!node.isFile && catalogName.equals(node.name)) {
                            id[0] = node.id;
                        }
                    }
                }
                // Counted down on every callback, errors included, so the wait ends on any reply.
                listed.countDown();
                return 0;
            }
        }, "/", 1, 1000, null, FileNode.SyncType.noSync).exec();
        await(listed);
        // A timeout also leaves id null, and the code falls through to creating the folder.
        if (id[0] != null) {
            return id[0];
        }
        final CountDownLatch created = new CountDownLatch(1);
        new CloudSdkPDSCreateFolderPresenter(new CloudSdkPDSCreateFolderPresenter.LoadResultListener() {
            @Override
            public void onError(String error) {
                created.countDown();
            }

            @Override
            public void onSuccess(McsPDSCreateFolderRsp rsp) {
                id[0] = rsp.fileId;
                created.countDown();
            }
        }).pdsCreateFolder(catalogName, "/");
        await(created);
        // If creation fails or times out, the folder name itself becomes the parent ID.
        return id[0] != null ? id[0] : catalogName;
    }

    private static void await(CountDownLatch latch) {
        try {
            // Timeout and completion look the same here; callers check only whether id was set.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected String getDownloadPath(List<FileBase> list) {
        // An installed intercept picks the restore folder; otherwise the public DCIM directory is
        // used.
        if (intercept != null) {
            return intercept.getDownloadPath(list);
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    }

    @Override
    public void addMigrateIntercept(IMigrateIntercept intercept) {
        this.intercept = intercept;
    }

    @Override
    public void clearMigrateIntercept() {
        this.intercept = null;
    }
}
