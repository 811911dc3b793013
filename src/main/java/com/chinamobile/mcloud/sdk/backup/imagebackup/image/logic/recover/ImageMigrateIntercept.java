/*
 * Image variant of the migrate intercept, with type code 4. It writes GlobalConfig photo backup
 * status codes on cancel, on each throttled progress report and on finish. At finish it ends the
 * PICS auto-sync task, reports completion or failure through the callback, and clears the image
 * intercept held by BackupTaskManager.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.recover;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.BaseRecover;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.RecoverCallback;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.IAutoSyncLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.BackupTaskManager;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskEnum;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.base.util.Logger;

public class ImageMigrateIntercept extends BaseMigrateIntercept {
    private static final String TAG = "ImageMigrateIntercept";

    public ImageMigrateIntercept(RecoverCallback callback, String downloadPath, BaseRecover baseRecover) {
        super(callback, downloadPath, baseRecover);
    }

    @Override
    public void onCancel() {
        Logger.d(TAG, "onCancel");
        GlobalConfig.getInstance().setPhotoBackupStatus(570425362);
    }

    @Override
    public void onFinish(Context context, int success, int totalCount, long totalCompleteSpace) {
        Logger.d(TAG, "onFinish, success: " + success + ", totalCount: " + totalCount + ", totalCompleteSpace: " + totalCompleteSpace);
        // Ends the PICS task before any status or callback is sent, whatever the outcome.
        IAutoSyncLogic autoSyncLogic = (IAutoSyncLogic) LogicBuilder.getInstance(context).getLogicByInterfaceClass(IAutoSyncLogic.class);
        autoSyncLogic.finishTask(TaskEnum.TaskActionType.PICS);
        // A single success counts as complete. For example, 1 out of 10 reports onComplete, and
        // only 0 successes reports onFail.
        if (success > 0) {
            GlobalConfig.getInstance().setPhotoBackupStatus(570425345);
            if (callback != null) {
                callback.onComplete(getType(), success, totalCompleteSpace);
            }
        } else {
            GlobalConfig.getInstance().setPhotoBackupStatus(570425346);
            if (callback != null) {
                callback.onFail(getType(), "恢复失败，请稍后重新尝试", new Exception());
            }
        }
        // Runs on both the complete and the fail path, after the callback.
        BackupTaskManager.getInstance(context).clearImageIntercept();
    }

    @Override
    public boolean onProgress(int success, int totalCount, long totalCompleteSpace, long totalSize, float progress) {
        // Does work only when the base throttle allows it, so at most once per second.
        if (super.onProgress(success, totalCount, totalCompleteSpace, totalSize, progress)) {
            GlobalConfig.getInstance().setPhotoBackupStatus(570425347);
            long speed = calSpeed(totalCompleteSpace);
            Logger.d(TAG, "onProgress, success: " + success + ", totalCount: " + totalCount
                    + ", totalCompleteSpace: " + totalCompleteSpace + ", progress: " + progress + ", speed: " + speed);
            if (callback != null) {
                // The reported count adds files that need no retry. For example, 3 successes and 2
                // no-retry files are reported as 5.
                callback.onProgress(getType(), success + baseRecover.getNoNeedToRetryCount(), totalCompleteSpace, speed);
            }
        }
        // Always returns false, whether or not a report was sent.
        return false;
    }

    @Override
    public int getType() {
        return 4;
    }

}
