/*
 * Shared base for the listeners that a migration run drives. It forwards start and pause to the
 * RecoverCallback, tagged with the subclass's getType. It limits progress reports to one per
 * second and tracks the peak transfer speed. It caches finished tasks by digest so that later
 * nodes with the same digest are flagged as duplicates, and it reports failed tasks to
 * BaseRecover. onStart must come first, because it sets the timestamps that calSpeed and
 * onProgress measure from.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.recover;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.BaseRecover;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.RecoverCallback;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.backup.auto.BackupTask;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public abstract class BaseMigrateIntercept implements IMigrateIntercept {
    private static final String TAG = "BaseMigrateIntercept";

    protected RecoverCallback callback;
    protected BaseRecover baseRecover;
    private String downloadPath;
    private long startTime;
    private long speed;
    private static final int FLUSH_UI_TIME = 1000;
    private long lastUpdateTime;
    /**
     * Maps a digest to its finished task, whether the task succeeded or failed; filled by
     * onUpdateTask and read by handleDuplicate.
     */
    protected ConcurrentHashMap<String, BackupTask> finishedCache = new ConcurrentHashMap<>();

    public BaseMigrateIntercept(RecoverCallback callback, String downloadPath, BaseRecover baseRecover) {
        this.callback = callback;
        this.downloadPath = downloadPath;
        this.baseRecover = baseRecover;
    }

    /**
     * Copies only the digest, name, ID and size; the other task fields are not carried over.
     */
    private FileBase convertTask2Base(BackupTask task) {
        FileBase fileBase = new FileBase();
        fileBase.setDigest(task.getDigest());
        fileBase.setName(task.getName());
        fileBase.setId(task.getFileBaseID());
        fileBase.setSize(task.getSize());
        return fileBase;
    }

    /**
     * Returns the highest rate this instance has seen, not the current one. The rate comes from
     * FileUtil.getSizePerSecond using the bytes completed and the milliseconds since onStart.
     * Before more than one second has passed, the previous peak is returned, which is 0 on a new
     * instance.
     */
    protected long calSpeed(long totalCompleteSpace) {
        Logger.d(TAG, "totalCompleteSpace: " + totalCompleteSpace);
        // Math.abs keeps the elapsed time positive if the system clock moves backwards.
        long current = Math.abs(System.currentTimeMillis() - startTime);
        if (current > TimeUnit.SECONDS.toMillis(1)) {
            long sizePerSecond = (long) FileUtil.getSizePerSecond(totalCompleteSpace, current);
            if (sizePerSecond > speed) {
                speed = sizePerSecond;
            }
        }
        Logger.d(TAG, "calSpeed: " + speed);
        return speed;
    }

    @Override
    public void onStart() {
        Logger.d(TAG, "onStart");
        // Both timestamps are reset together, so the first throttled report comes at least one
        // second after the start.
        lastUpdateTime = startTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onStart(getType());
        }
    }

    @Override
    public String getDownloadPath(List<FileBase> files) {
        return downloadPath;
    }

    /**
     * Fires the callback's onStart again for each node, then checks the node against finished
     * digests.
     */
    @Override
    public void onSubStart(TransNode node) {
        if (callback != null) {
            callback.onStart(getType());
        }
        handleDuplicate(node);
    }

    // Marks a node as duplicate when a task with the same digest has already finished
    private void handleDuplicate(TransNode node) {
        if (node != null && node.file != null && !TextUtils.isEmpty(node.file.digest)) {
            if (finishedCache.get(node.file.digest) != null) {
                Logger.d(TAG, "handleDuplicate: " + node.id);
                node.isDuplicate = true;
            }
        }
    }

    @Override
    public boolean onProgress(int success, int totalCount, long totalCompleteSpace, long totalSize, float progress) {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastUpdateTime) > FLUSH_UI_TIME) {
            lastUpdateTime = currentTime;
            return true;
        }
        return false;
    }

    @Override
    public void onUpdateTask(BackupTask task) {
        if (task != null) {
            if (task.isFinish()) {
                Logger.d(TAG, "onUpdateTask: " + task.getDigest());
                finishedCache.put(task.getDigest(), task);
                if (!task.isSucess()) {
                    if (baseRecover != null) {
                        baseRecover.addFailFileBase(convertTask2Base(task));
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "onPause");
        if (callback != null) {
            // The reason comes from baseRecover, even though only callback is null-checked here.
            callback.onPause(getType(), baseRecover.getPauseReason());
        }
    }

    @Override
    public void onResume() {

    }
}
