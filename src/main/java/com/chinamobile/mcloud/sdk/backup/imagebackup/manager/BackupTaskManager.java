/*
 * Process-wide entry point for album backup and restore, with one job for the picture folder and
 * one for the video folder. Each backup or restore call first registers a transfer callback with
 * the dispatcher and then hands the files to a job. The callback routes every transfer event to a
 * job, which updates its counters. Status messages go to every registered Handler. pause and
 * resume change the task item status, the wait text in PhotoProgressManager and a per-number pause
 * flag, and resume restarts the backup task queue.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.BaseBackupTask;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.PhotoBackupTask;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.PhotoProgressManager;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.util.CloudSdkPDSFileUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.info.TransTaskDispatcher;
import com.huawei.mcs.custom.trans.BakTask;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 相册备份的执行：手机图片、手机视频两个目录各一个备份任务，传输结果从备份任务中心的回调交给对应的任务；
 * 进度和结果消息发给登记的Handler（相册备份页）
 */
public class BackupTaskManager {
    private static final String TAG = "BackupTaskManager";

    private static BackupTaskManager sInstance;

    private final Context context;
    /**
     * Single worker exposed by getExeutorRunable; work submitted there runs one task at a time, in
     * order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write set: sending can iterate while handlers are added or removed, and adding the
     * same Handler twice keeps one entry.
     */
    private final Set<Handler> handlers = new CopyOnWriteArraySet<Handler>();
    private final PhotoBackupTask photoTask;
    private final PhotoBackupTask videoTask;

    private final TransCallback callback = new TransCallback() {
        @Override
        public int transCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param, TransNode[] nodes) {
            // Only the first node of an event is handled; an empty or null array is ignored.
            if (nodes == null || nodes.length == 0 || nodes[0] == null) {
                return 0;
            }
            TransNode node = nodes[0];
            // A node goes to the video job only when its parent ID is the video root catalog and
            // that job is running. Anything else, including a node with no file, counts against
            // the picture job.
            BaseBackupTask task = node.file != null && CloudSdkPDSFileUtil.getRootVIDCatalogId().equals(node.file.parentID)
                    && videoTask.isRunning() ? videoTask : photoTask;
            // 传输任务并行回调，一个备份任务的计数逐个更新
            synchronized (task) {
                switch (event) {
                    case progress:
                        task.updateTaskProgress(node, param);
                        break;
                    case success:
                        task.updateTaskFinish(node);
                        break;
                    case error:
                        task.updateTaskFail(node);
                        break;
                    default:
                        break;
                }
            }
            return 0;
        }
    };

    private BackupTaskManager(Context context) {
        this.context = context.getApplicationContext();
        photoTask = new PhotoBackupTask(this.context, false);
        videoTask = new PhotoBackupTask(this.context, true);
    }

    public static synchronized BackupTaskManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BackupTaskManager(context);
        }
        return sInstance;
    }

    /** 接收备份任务中心的传输回调 */
    public void start() {
        // Called before each backup and restore, so init runs again every time.
        TransTaskDispatcher.init(TransTaskDispatcher.KEY_BAK_TASK, callback);
    }

    public Executor getExeutorRunable() {
        return executor;
    }

    public void addHandler(Handler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public void sendMessage(Message message) {
        for (Handler handler : handlers) {
            // Each Handler gets its own copy, because one Message cannot be queued on more than
            // one Handler.
            Message copy = Message.obtain(message);
            copy.setTarget(handler);
            handler.sendMessage(copy);
        }
    }

    public void sendEmptyMesage(int what) {
        for (Handler handler : handlers) {
            handler.sendEmptyMessage(what);
        }
    }

    /** 手动备份选中的照片、视频 */
    public void backupPhotos(List<FileBase> files) {
        start();
        photoTask.invokePICBackupTask(files, false);
    }

    public void autoBackupPhotos(List<FileBase> files) {
        start();
        photoTask.invokePICBackupTask(files, true);
    }

    /** 自动备份中新拍的一张 */
    public void autoBackupPhotos(String path) {
        start();
        photoTask.invokeBackupTask(path);
    }

    public void autoBackupVideos(List<FileBase> files) {
        start();
        videoTask.invokePICBackupTask(files, true);
    }

    public void restorePhotos(List<FileBase> files) {
        start();
        // Every restore goes through the picture job; each node's photo or video type still comes
        // from its path.
        photoTask.invokeRestoreTask(files);
    }

    /** 清掉该类目录（1 图片，3 视频）上一批的记录 */
    public void clearTaskSync(int type) {
        // Only codes 1 and 3 are handled; any other value does nothing.
        if (type == 1) {
            photoTask.clear();
        } else if (type == 3) {
            videoTask.clear();
        }
    }

    /** 该传输是否属于该类目录（1 图片，3 视频）备份任务的这一批 */
    public boolean isTaskNode(int type, TransNode node) {
        // Any type other than 3 checks the picture job.
        return (type == 3 ? videoTask : photoTask).hasNode(node);
    }

    public void clearImageIntercept() {
        photoTask.clearMigrateIntercept();
    }

    /** 该类目录（1 图片，3 视频）的备份等待Wi-Fi */
    public void pause(int type) {
        // Always waits for Wi-Fi and never uses a plain pause.
        pause(type == 3 ? TaskEnum.TaskActionType.VIDEO : TaskEnum.TaskActionType.PICS, true);
    }

    /**
     * 网络不满足时挂起：waitWifi 为仅Wi-Fi备份而当前不是Wi-Fi，否则为没有网络
     */
    public void pause(boolean waitWifi) {
        // Always pauses the picture task item, whatever is running on the video job.
        pause(TaskEnum.TaskActionType.PICS, waitWifi);
    }

    private void pause(TaskEnum.TaskActionType type, boolean waitWifi) {
        ITasksManagerLogic mgr = (ITasksManagerLogic) LogicBuilder.getInstance(context).getLogicByInterfaceClass(ITasksManagerLogic.class);
        TaskItem item = mgr.hasTask(type);
        // With no matching task item, nothing changes: no status, flag or message.
        if (item == null) {
            return;
        }
        Logger.i(TAG, "pause " + type + " waitWifi:" + waitWifi);
        item.setStatus(waitWifi ? TaskEnum.TaskStatus.WIFIWAITING : TaskEnum.TaskStatus.PAUSE);
        PhotoProgressManager ppm = PhotoProgressManager.getInstance();
        // The wait text records the remaining count at the moment of pausing; with 6 left it shows
        // "6".
        ppm.setWaitStatus(context.getString(waitWifi ? R.string.image_bakup_wait_wifi : R.string.image_waiting_net),
                String.valueOf(ppm.getCount()), item.getAction());
        // The pause flag is keyed by phone number, and resume sets it back to false.
        SharePreferencesUtil.putBoolean(ConfigUtil.getPhoneNumber() + "auto_photo_backup_pause_flag", true);
        GlobalConfig.getInstance().setPhotoBackupStatus(570425359);
        sendEmptyMesage(570425359);
    }

    /** 网络恢复，继续等待中的传输 */
    public void resume() {
        ITasksManagerLogic mgr = (ITasksManagerLogic) LogicBuilder.getInstance(context).getLogicByInterfaceClass(ITasksManagerLogic.class);
        TaskItem item = mgr.hasTask(TaskEnum.TaskActionType.PICS);
        // The flag and wait text are cleared even when no picture task item exists, but the global
        // status is updated only when one does.
        SharePreferencesUtil.putBoolean(ConfigUtil.getPhoneNumber() + "auto_photo_backup_pause_flag", false);
        PhotoProgressManager.getInstance().clearWaitStatus();
        if (item != null) {
            item.setStatus(TaskEnum.TaskStatus.RUNNING);
            // The status code follows the item's action: automatic backup or otherwise.
            GlobalConfig.getInstance().setPhotoBackupStatus(item.getAction() == TaskEnum.TaskAction.BACKUP_AUTO ? 570425358 : 570425351);
        }
        TaskItem videoItem = mgr.hasTask(TaskEnum.TaskActionType.VIDEO);
        if (videoItem != null) {
            videoItem.setStatus(TaskEnum.TaskStatus.RUNNING);
        }
        // The callback is registered before the queue restarts, so events from the resumed
        // transfers are routed.
        start();
        BakTask.getInstance().exec();
    }
}
