/*
 * Downloads one transfer node's cloud file to its local path through a single reused GetFile
 * operation. runTask picks resume or new from whether the local file already exists, then starts
 * the operation. A node flagged as duplicate is reported as succeeded without any transfer. Pause,
 * pending and cancel are forwarded to the same operation. Events from GetFile pass through
 * mTransCallback, which reads the node's shared status to turn a requested pause or cancel into
 * calls on the operation before anything reaches the caller's callback.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.GetFile;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

public class DownloadTask extends BaseTask {
    private static final String TAG = "DownloadTask";
    private GetFile mGetFile;
    private TransCallback callbackToInvoker;
    /**
     * Sits between GetFile and the caller. It drops events from a missing or different operation
     * and swallows stateError errors. On a progress event it turns a canceled or paused node
     * status into a cancel or pause call instead of forwarding the event. Every other event
     * reaches callbackToInvoker. It returns -1 only when there is no caller callback.
     */
    private TransCallback mTransCallback = new TransCallback() {
        public int transCallback(Object state, McsOperation operation, McsEvent event, McsParam param, TransNode[] nodes) {
            if (callbackToInvoker == null) {
                Logger.e(TAG, "transTask, transCallback, callbackToInvoker is null");
                return -1;
            }

            // Only the current mGetFile may drive the caller; events from an earlier or foreign
            // operation object are logged and dropped.
            if (operation == null || mGetFile == null || operation != mGetFile) {
                Logger.w(TAG, "transTask, transCallback, event = " + event + ",  operation =  " + operation + ", mGetFile = " + mGetFile);
                return 0;
            } else if (event == McsEvent.error && operation.result.mcsError == McsError.stateError) {
                Logger.e(TAG, "transTask, transCallback, event = error, mcsError = stateError");
                return 0;
            } else if (taskInfo.status == McsStatus.canceled && event == McsEvent.progress) {
                mGetFile.cancel();
                return 0;
            } else if (taskInfo.status == McsStatus.paused && event == McsEvent.progress) {
                mGetFile.pause();
                return 0;
            } else {
                callbackToInvoker.transCallback(state, operation, event, param, nodes);
                return 0;
            }
        }
    };

    public DownloadTask(TransNode taskInfo, TransCallback callback) {
        this.taskInfo = taskInfo;
        callbackToInvoker = callback;
    }

    /**
     * synchronized so concurrent runs cannot both create or reinitialise mGetFile. Returns
     * mGetFile, which is still null if the first run finds the status succeed or an unlisted
     * value.
     */
    public synchronized McsOperation runTask() {
        if (taskInfo == null) {
            Logger.e(TAG, "transTask, runTask, downloadTaskInfo is null");
            return null;
        }

        switch(taskInfo.status) {
            case canceled:
            case failed:
            case paused:
            case running:
            case waitting:
                Logger.d(TAG, "transTask, runTask, transNode state is " + taskInfo.status + ", transID is " + taskInfo.id);

                // A file already at localPath means earlier bytes exist, so the download resumes:
                // file present gives RESUME, absent gives NEW.
                TransNode.Oper oper = TransNode.Oper.NEW;
                if (new File(taskInfo.localPath).exists()) {
                    oper = TransNode.Oper.RESUME;
                }

                // Reusing the object keeps the identity the callback filter compares against;
                // event ID and share IDs are set only on creation, so a reinit keeps the earlier
                // values.
                if (mGetFile != null) {
                    mGetFile.init(taskInfo.id, mTransCallback, taskInfo, oper);
                } else {
                    mGetFile = new GetFile(taskInfo.id, mTransCallback, taskInfo, oper);
                    // Batch members get the fixed event ID; otherwise a nonempty EventID from
                    // fields is used, and none is set if both are absent.
                    if (taskInfo.batchID != null) {
                        mGetFile.setEventID("IGNORE_EVENT");
                    } else if (taskInfo.fields != null) {
                        String eventID = taskInfo.fields.get("EventID");
                        if (!StringUtil.isNullOrEmpty(eventID)) {
                            mGetFile.setEventID(eventID);
                        }
                    }

                    mGetFile.setShareID(taskInfo.file.fullPathInID, taskInfo.file.shareParentID);
                }

                // A duplicate is reported as success synchronously and GetFile.exec is never
                // called for it.
                if (taskInfo.isDuplicate) {
                    callbackSuccess(taskInfo, mGetFile);
                } else {
                    mGetFile.exec();
                }
                break;

            case succeed:
                Logger.w(TAG, "transTask, runTask, transNode state is succeed");
                break;

            default:
                break;
        }

        return mGetFile;
    }

    public void pauseTask() {
        Logger.i(TAG, "transTask, pauseTask");
        if (mGetFile == null) {
            Logger.i(TAG, "transTask, pauseTask, mGetFile is null");
            return;
        }

        mGetFile.pause();
    }

    @Override
    public void pendingTask(){
        Logger.i(TAG, "transTask, pauseTask");
        if (mGetFile == null) {
            Logger.i(TAG, "transTask, pauseTask, mGetFile is null");
            return;
        }

        mGetFile.pending();
    }

    public void cancelTask() {
        Logger.i(TAG, "transTask, cancelTask");
        if (mGetFile == null) {
            Logger.i(TAG, "transTask, cancelTask, mGetFile is null");
            return;
        }

        mGetFile.cancel();
    }

    /**
     * Sets the node to succeed before calling back so the caller sees the final status, passing
     * the node id as state, no param and the node as the only element. It calls callbackToInvoker
     * without the null check the filter makes.
     */
    private void callbackSuccess(TransNode taskInfo, GetFile getFile) {
        Logger.d(TAG, "callbackSuccess path: " + taskInfo.localPath + "MD5: " + taskInfo.file.digest);
        taskInfo.status = McsStatus.succeed;

        callbackToInvoker.transCallback(taskInfo.id, getFile, McsEvent.success, null, new TransNode[]{taskInfo});
    }
}
