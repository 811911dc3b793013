/*
 * Uploads the chosen files one at a time. start scans via WechatLocalFileFilterUtils, enqueue
 * turns each file into a TransNode in WechatTaskCenter and skips ids that are already present, and
 * runNext launches a single task. That task's transCallback marks the node succeeded or failed,
 * records each success in LocalFileTable, and then calls runNext again. mRunningTask acts as the
 * one-upload lock. Status codes in WeChatBackupStatusManager (2 running, 3 paused, 4 nothing to
 * back up, 5 done, 0 after stop) plus MessageCenter messages tell pages what happened.
 */
package com.chinamobile.mcloud.sdk.backup.wechat;

import android.content.Context;
import android.os.Message;

import com.chinamobile.mcloud.sdk.backup.dbbackup.LocalFileTable;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.LocalFileInfo;
import com.chinamobile.mcloud.sdk.backup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.netTask.BaseTask;
import com.huawei.mcs.cloud.trans.task.netTask.PDSWeChatTask;
import com.huawei.mcs.cloud.trans.task.netTask.WeChatTask;
import com.huawei.mcs.cloud.trans.util.CloudSdkPDSFileUtil;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;

import java.util.List;

/**
 * 微信文件自动备份：把扫描到的未备份文件排进WechatTaskCenter（完成的任务留在其中，不再重复排队），一次上传一个（PDS用户PDSWeChatTask，否则WeChatTask），
 * 上传成功的文件记入本地文件表；状态记在WeChatBackupStatusManager，并经MessageCenter通知页面。
 * 仅Wi-Fi备份时，不在Wi-Fi下暂停，等handleBackupByCondition再继续。
 */
public class WeChatBackupManager implements TransCallback {

    private static final String TAG = "WeChatBackupManager";

    public static final int WECHAT_BACKUP_START = 1224736768;
    public static final int WECHAT_BACKUP_PROGRESS = 1224736769;
    public static final int WECHAT_BACKUP_PAUSE = 1224736770;
    public static final int WECHAT_BACKUP_SUCCESS = 1224736771;
    public static final int WECHAT_BACKUP_TYPE_HAS_CHANGE = 1224736772;
    public static final int WECHAT_BACKUP_FILE_COUNT_IS_NULL = 1224736773;
    public static final int WECHAT_BACKUP_STOPPED = 1224736776;

    /** PDS根目录 / 旧平台根目录 */
    private static final String PDS_ROOT = "/";
    private static final String ROOT_CATALOG = "00019700101000000001";

    private static final WeChatBackupManager sInstance = new WeChatBackupManager();

    /**
     * This counts the successes since the last start that found work; it is shown in progress
     * messages and in the final summary.
     */
    private int mSucceedCount;
    /**
     * This is the task currently uploading, or null. It is read and written only under this
     * object's monitor, and runNext starts nothing while it is set.
     */
    private BaseTask mRunningTask;

    public static WeChatBackupManager getInstance() {
        return sInstance;
    }

    private Context context() {
        return CloudSdkApplication.getInstance().getGlobalContext();
    }

    private boolean canRun() {
        // This returns false only when Wi-Fi-only is set and the network type is not WLAN; for
        // example, Wi-Fi-only on mobile data gives false and pauses the queue.
        return !ConfigUtil.getWeChatBackupOnlyWifiSet(context()) || NetworkUtil.getNetType(context()) == NetworkUtil.NET_TYPE_WLAN;
    }

    /**
     * 开始备份：未备份的、所选类型的微信文件全部排队
     */
    public synchronized void start() {
        List<FileNode> files = WechatLocalFileFilterUtils.getWeChatLists(context());
        // "Nothing to back up" is reported only when the scan is empty, no task is waiting to run
        // and no upload is active. Otherwise an empty scan still carries on with the queued work.
        if (files.isEmpty() && WechatTaskCenter.getInstance().getTaskToRun().isEmpty() && mRunningTask == null) {
            WeChatBackupStatusManager.getInstance().setBackupStatus(4);
            MessageCenter.getInstance().sendEmptyMessage(WECHAT_BACKUP_FILE_COUNT_IS_NULL);
            return;
        }
        mSucceedCount = 0;
        enqueue(files);
        WeChatBackupStatusManager.getInstance().setBackupStatus(2);
        MessageCenter.getInstance().sendEmptyMessage(WECHAT_BACKUP_START);
        // If an upload is already active, runNext returns at once, so calling start mid-upload
        // only adds files to the queue.
        runNext();
    }

    private void enqueue(List<FileNode> files) {
        boolean pds = CloudSdkPDSFileUtil.isPDS();
        for (FileNode file : files) {
            // The id is derived from the local path, so a path whose id the task center already
            // holds is not queued a second time.
            String id = "wechat_" + file.localPath;
            if (WechatTaskCenter.getInstance().isTaskExist(id)) {
                continue;
            }
            TransNode node = new TransNode();
            node.id = id;
            node.type = TransNode.Type.weChatUpload;
            node.status = McsStatus.waitting;
            node.localPath = file.localPath;
            // Cellular is allowed only if Wi-Fi-only is off at the moment the file is queued. A
            // later change to the setting does not touch nodes that are already queued.
            node.isAllowCellular = !ConfigUtil.getWeChatBackupOnlyWifiSet(context());
            node.file = file;
            // The upload parent is PDS_ROOT for PDS accounts and ROOT_CATALOG otherwise. After a
            // success, the same value is stored as the root catalog id.
            node.file.parentID = pds ? PDS_ROOT : ROOT_CATALOG;
            WechatTaskCenter.getInstance().addTask(node);
        }
        updateRemain();
    }

    private void updateRemain() {
        int remain = 0;
        for (TransNode node : WechatTaskCenter.getInstance().getCurIdList().values()) {
            // Only waiting and running nodes are counted, so succeeded, failed and canceled nodes
            // drop out. For example, 2 waiting, 1 running and 2 succeeded gives 3.
            if (node.status == McsStatus.waitting || node.status == McsStatus.running) {
                remain++;
            }
        }
        WeChatBackupStatusManager.getInstance().setRemainUnBackupCount(remain);
    }

    private synchronized void runNext() {
        if (mRunningTask != null) {
            return;
        }
        if (!canRun()) {
            // Pausing leaves the queue as it is. handleBackupByCondition resumes it once canRun is
            // true again.
            WeChatBackupStatusManager.getInstance().setBackupStatus(3);
            WeChatBackupStatusManager.getInstance().setBackupPauseInfo("等待WLAN网络");
            MessageCenter.getInstance().sendEmptyMessage(WECHAT_BACKUP_PAUSE);
            return;
        }
        List<TransNode> toRun = WechatTaskCenter.getInstance().getTaskToRun();
        if (toRun.isEmpty()) {
            finish();
            return;
        }
        TransNode node = toRun.get(0);
        // The node is marked running before the task is built, so updateRemain still counts it as
        // remaining while it uploads.
        node.status = McsStatus.running;
        mRunningTask = CloudSdkPDSFileUtil.isPDS() ? new PDSWeChatTask(node, this) : new WeChatTask(node, this);
        mRunningTask.runTask();
    }

    private void finish() {
        updateRemain();
        WeChatBackupStatusManager.getInstance().setBackupStatus(5);
        // The summary counts successes only; for example, 3 successes and 1 failure store the text
        // with 3.
        WeChatBackupConfig.setBackupSucceedInfo(context(), "已备份" + mSucceedCount + "个文件");
        MessageCenter.getInstance().sendEmptyMessage(WECHAT_BACKUP_SUCCESS);
    }

    @Override
    public int transCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param, TransNode[] nodes) {
        if (event == McsEvent.progress) {
            // Progress events return before the lock is taken and never end the current task.
            return 0;
        }
        synchronized (this) {
            BaseTask task = mRunningTask;
            if (task == null) {
                // A callback that arrives after stop has cleared mRunningTask is dropped.
                return 0;
            }
            TransNode node = task.taskInfo;
            if (event == McsEvent.success) {
                node.status = McsStatus.succeed;
                mSucceedCount++;
                LocalFileInfo info = new LocalFileInfo();
                info.setPath(node.localPath);
                info.setRootCatalogId(node.file.parentID);
                // The file's modification time is read at the moment of success and stored with
                // the record.
                info.setModifyTime(new java.io.File(node.localPath).lastModified());
                info.setFileState(LocalFileTable.FileState.UPLOAD_SUCCESSED);
                info.setIsPDS(CloudSdkPDSFileUtil.isPDS() ? 1 : 0);
                LocalFileTable.insertLocalFile(context(), info);
            } else {
                LogUtil.e(TAG, "backup " + node.localPath + " " + event);
                node.status = McsStatus.failed;
            }
            // mRunningTask is cleared under the lock before runNext runs, so the guard in runNext
            // lets the next node start.
            mRunningTask = null;
            updateRemain();
            // arg1 carries the success count so far.
            MessageCenter.getInstance().sendMessage(Message.obtain(null, WECHAT_BACKUP_PROGRESS, mSucceedCount, 0));
        }
        // runNext is called after the synchronized block ends; it takes the monitor itself and
        // then chains the next upload.
        runNext();
        return 0;
    }

    /**
     * 停止备份：清空队列，取消正在上传的文件
     */
    public synchronized void stop() {
        // This is the same call that removeBackupByTypes uses, but given every FileNode.Type, so
        // tasks of all types are filtered out of the queue.
        WechatTaskCenter.getInstance().filterTaskByTypes(java.util.Arrays.asList(FileNode.Type.values()));
        if (mRunningTask != null) {
            mRunningTask.taskInfo.status = McsStatus.canceled;
            mRunningTask.cancelTask();
            // Clearing mRunningTask here makes any late callback for the canceled task hit the
            // null check in transCallback and be dropped.
            mRunningTask = null;
        }
        WeChatBackupStatusManager.getInstance().setBackupStatus(0);
        MessageCenter.getInstance().sendEmptyMessage(WECHAT_BACKUP_STOPPED);
    }

    /**
     * 新勾选的类型加入备份
     */
    public synchronized void addBackupByTypes(List<FileNode.Type> types) {
        // New types are queued only while auto backup is on.
        if (!WeChatBackupConfig.hasOpenAutoBackup(context())) {
            return;
        }
        List<FileNode> files = WechatLocalFileFilterUtils.addBackupByTypes(context(), types);
        if (files != null && !files.isEmpty()) {
            enqueue(files);
            MessageCenter.getInstance().sendEmptyMessage(WECHAT_BACKUP_TYPE_HAS_CHANGE);
            // While paused (3), the new files are queued but not started; they run once
            // handleBackupByCondition resumes.
            if (WeChatBackupStatusManager.getInstance().getBackupStatus() != 3) {
                WeChatBackupStatusManager.getInstance().setBackupStatus(2);
                runNext();
            }
        }
    }

    /**
     * 取消勾选的类型移出备份队列
     */
    public synchronized void removeBackupByTypes(List<FileNode.Type> types) {
        WechatTaskCenter.getInstance().filterTaskByTypes(types);
        updateRemain();
        MessageCenter.getInstance().sendEmptyMessage(WECHAT_BACKUP_TYPE_HAS_CHANGE);
    }

    /**
     * 网络或“仅Wi-Fi备份”设置变化后：满足条件时继续暂停的备份
     */
    public void handleBackupByCondition() {
        // This resumes only from the paused state, and it goes through start, which rescans files
        // and queues any new ones before running.
        if (WeChatBackupConfig.hasOpenAutoBackup(context()) && WeChatBackupStatusManager.getInstance().getBackupStatus() == 3 && canRun()) {
            start();
        }
    }
}
