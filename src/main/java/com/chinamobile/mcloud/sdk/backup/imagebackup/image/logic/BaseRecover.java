/*
 * Base for restore jobs that hand a list of files to the shared task manager as a RESTORE task of
 * the subclass's action type. recover only stores the callback. The task is queued when retry
 * passes the collected failures through recoverInternal, which creates the subclass's intercept,
 * replaces any existing task of the same type and uses the Wi-Fi-only setting as the task's
 * network limit. Files reported through addFailFileBase form the next retry batch, and a pause
 * reason code is kept for display, adjusted by the Wi-Fi setting and the current network.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.bean.NetworkUtil;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.backup.auto.BackupTask;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.recover.BaseMigrateIntercept;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.ITasksManagerLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskEnum;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskItem;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecover implements IRecover {
    private static final String TAG = BackupTask.class.getSimpleName();
    protected Context context;
    /**
     * 下载路径
     */
    public String downloadPath;

    //下载暂停原因
    private int pauseReason;

    private int initCount;
    private int noNeedToRetryCount;

    private RecoverCallback mCallback;

    /**
     * Task manager obtained from LogicBuilder in the constructor; every add, pause, resume and
     * delete goes through it, keyed by getTaskActionType.
     */
    private ITasksManagerLogic taskLogic;
    private BaseMigrateIntercept intercept;
    /**
     * Files reported as failed since the last submission; the list is cleared each time
     * recoverInternal runs.
     */
    private List<FileBase> failLists = new ArrayList<>();
    private List<String> folders;

    public BaseRecover(Context context, String downloadPath, List<String> folderIds) {
        this.context = context;
        this.downloadPath = downloadPath;
        this.folders = folderIds;

        taskLogic = (ITasksManagerLogic) LogicBuilder.getInstance(context).getLogicByInterfaceClass(ITasksManagerLogic.class);

    }

    /**
     * 根据配置，是否是WIfi下载的设置。
     */
    private TaskEnum.TaskNetLimit getNetLimit() {
        Logger.d(TAG, "getNetLimit: " + ConfigUtil.getCloudMigrateRecoveOnlyWifiSet(context));
        if (ConfigUtil.getCloudMigrateRecoveOnlyWifiSet(context)) {
            return TaskEnum.TaskNetLimit.WIFI_LIMIT;
        } else {
            return TaskEnum.TaskNetLimit.NO_LIMIT;
        }
    }

    /**
     * Sums getSize over the list; for example, sizes 100 and 250 give 350, and an empty list gives
     * 0.
     */
    private long getTotalSize(List<FileBase> dataList) {
        long total = 0;
        for (FileBase item : dataList) {
            total += item.getSize();
        }
        return total;
    }


    private void recoverInternal(List<FileBase> dataList) {
        // The intercept is created first so that checkIsNetNotAllow below can see it; while it is
        // null, that check does nothing.
        intercept = addIntercept(mCallback);

        // The task gets a copy because the source may be failLists, which is cleared at the end of
        // this method.
        List<FileBase> nlist = new ArrayList<>(dataList);

        if (nlist.isEmpty()) {
            Logger.i(TAG, "recover: 数据列表为空");
        } else {
            long totalSize = getTotalSize(dataList);
            Logger.i(TAG, "recover totalSize: " + totalSize);

            // Any task of the same type is deleted before the new one is added, whether it is a
            // backup or a restore, so only one task per type exists.
            stopOldRunningTask();
            taskLogic.addTask(new TaskItem(getTaskActionType(), TaskEnum.TaskAction.RESTORE, nlist, getNetLimit()));
        }

        // Runs even when the list was empty, so the pause reason is still updated.
        checkIsNetNotAllow();
        failLists.clear();
    }

    public abstract BaseMigrateIntercept addIntercept(final RecoverCallback callback);

    /**
     * 停止之前运行的任务
     */
    private void stopOldRunningTask() {
        TaskItem oldTask = taskLogic.hasTask(getTaskActionType());
        if (oldTask != null) {
            taskLogic.deleteTask(oldTask.getTaskId());
        }
    }

    public void addFailFileBase(FileBase fb) {
        Logger.d(TAG, "addFailFileBase: " + fb.getName());
        this.failLists.add(fb);
    }

    @Override
    public void handleNetworkChange() {
    }

    /**
     * 配置改变的时候，调用此方法。
     */
    @Override
    public void changeSetting() {
        boolean isWifi = ConfigUtil.getCloudMigrateRecoveOnlyWifiSet(context);

        TaskItem nowTask = taskLogic.hasTask(getTaskActionType());
        Logger.i(TAG, "当前是移动网络：" + NetworkUtil.isMobileNet(context));
        // The task is adjusted only on a mobile connection; on Wi-Fi, or when there is no task,
        // the setting change has no immediate effect.
        if (nowTask != null && NetworkUtil.isMobileNet(context)) {

            if (isWifi) {
                nowTask.setNetLimit(TaskEnum.TaskNetLimit.WIFI_LIMIT);
            } else {
                nowTask.setNetLimit(TaskEnum.TaskNetLimit.NO_LIMIT);
            }

            // A running task is paused and a task in any other status is resumed, so the new net
            // limit decides whether it goes on.
            if (nowTask.getStatus() == TaskEnum.TaskStatus.RUNNING) {
                taskLogic.pauseTask(getTaskActionType());
            } else {
                taskLogic.resumeTask(getTaskActionType());
            }
        }
    }

    /**
     * 更新网络情况
     */
    protected void checkIsNetNotAllow() {
        if (intercept != null) {
            boolean isOnlyWifi = ConfigUtil.getCloudMigrateRecoveOnlyWifiSet(context); //只允许wifi
            Logger.i(TAG, "checkIsNetNotAllow : isOnlyWifi " + isOnlyWifi + "当前是移动网络：" + NetworkUtil.isMobileNet(context));
            // Reason 1 is set only when Wi-Fi-only is on and the device is on mobile data;
            // otherwise the stored reason stays as it was.
            if (isOnlyWifi && NetworkUtil.isMobileNet(context)) {
                setPauseReason(1);
            }
        }
    }

    public int getNoNeedToRetryCount() {
        return noNeedToRetryCount;
    }

    /**
     * Stored reasons 2 and 3 are returned unchanged; any other stored value becomes 4 when
     * Wi-Fi-only is on and 1 otherwise. For example, a stored 1 with Wi-Fi-only on gives 4.
     */
    public int getPauseReason() {
        //双原因，暂停的要优先显示
        if (pauseReason == 2
                || pauseReason == 3) {
            return pauseReason;
        }

        boolean isOnlyWifi = ConfigUtil.getCloudMigrateRecoveOnlyWifiSet(context); //只允许wifi
        if (isOnlyWifi) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * 存储每个恢复进度的状态原因
     */
    public void setPauseReason(int pauseReason) {
        this.pauseReason = pauseReason;
    }

    @Override
    public void pause(final int reason) {
        Logger.d(TAG, "pause: " + getTaskActionType());
        // The reason is stored before pausing so that getPauseReason reflects it immediately.
        setPauseReason(reason);
        taskLogic.pauseTask(getTaskActionType());
    }

    @Override
    public void recover(final RecoverCallback callback) {
        Logger.d(TAG, "recover");
        // Only stores the callback; nothing is queued until retry calls recoverInternal, which
        // passes the callback to addIntercept.
        mCallback = callback;
    }

    @Override
    public void retry() {
        Logger.d(TAG, "retry");
        // Computed as initCount minus the number of failures, before recoverInternal clears
        // failLists; with initCount 10 and 3 failures it is 7.
        noNeedToRetryCount = initCount - failLists.size();
        recoverInternal(failLists);
    }

    @Override
    public void stop() {
        Logger.d(TAG, "stop: " + getTaskActionType());

        TaskItem oldTask = taskLogic.hasTask(getTaskActionType());
        // Unlike stopOldRunningTask, this deletes only a RESTORE task of this type; a backup task
        // of the same type keeps running.
        if (oldTask != null
                && oldTask.getAction() == TaskEnum.TaskAction.RESTORE) {
            taskLogic.deleteTask(oldTask.getTaskId());
        }

    }

    /**
     * Key for every task manager lookup, so each subclass owns a single task slot.
     */
    public abstract TaskEnum.TaskActionType getTaskActionType();
}
