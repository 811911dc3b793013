/*
 * Downloads a plain URL to the node's local path with a reused GetFileFromURL, resuming when the
 * local file already exists. It follows the same run, pause and cancel shape as the node download,
 * but pending does nothing. Its callback does not compare operation identity and does not turn the
 * node's status into pause or cancel calls; it forwards nearly every event to the caller.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.GetFileFromURL;

import java.io.File;

public class DownloadUrlTask extends BaseTask {
    private static final String TAG = "DownloadUrlTask";
    private GetFileFromURL mGetFileFromUrl;
    private TransCallback callbackToInvoker;
    /**
     * Events without an operation are still forwarded, with null as the operation. Only stateError
     * errors are hidden. Every other event is passed on whichever operation sent it.
     */
    private TransCallback mTransCallback = new TransCallback() {
        public int transCallback(Object state, McsOperation operation, McsEvent event, McsParam param, TransNode[] nodes) {
            if (callbackToInvoker == null) {
                Logger.e(TAG, "transTask, transCallback, callbackToInvoker is null");
                return -1;
            }

            if (operation == null) {
                callbackToInvoker.transCallback(state, null, event, param, nodes);
            } else if (event == McsEvent.error && operation.result.mcsError == McsError.stateError) {
                Logger.e(TAG, "transTask, transCallback, event = error, mcsError = stateError");
                return 0;
            } else {
                callbackToInvoker.transCallback(state, operation, event, param, nodes);
            }
            return 0;
        }
    };

    public DownloadUrlTask(TransNode taskInfo, TransCallback callback) {
        this.taskInfo = taskInfo;
        callbackToInvoker = callback;
    }

    /**
     * Not synchronized, unlike the node download. Returns the operation, or null if no run has
     * created it yet.
     */
    public McsOperation runTask() {
        if (taskInfo == null) {
            Logger.e(TAG, "transTask, runTask, downloadUrlTaskInfo is null");
            return null;
        }

        switch(taskInfo.status) {
            case canceled:
            case failed:
            case paused:
            case running:
            case waitting:
                Logger.d(TAG, "transTask, runTask, transNode state is " + taskInfo.status + ", transID is " + taskInfo.id);

                // Same resume rule as the node download: an existing localPath file gives RESUME,
                // otherwise NEW.
                TransNode.Oper oper = TransNode.Oper.NEW;
                if (new File(taskInfo.localPath).exists()) {
                    oper = TransNode.Oper.RESUME;
                }

                // A reinit reuses the object but takes the node's current url and localPath, so
                // changes to them between runs take effect.
                if(mGetFileFromUrl != null) {
                    mGetFileFromUrl.init(taskInfo.id, mTransCallback, taskInfo.url, taskInfo.localPath, oper);
                } else {
                    mGetFileFromUrl = new GetFileFromURL(taskInfo.id, mTransCallback, taskInfo.url, taskInfo.localPath, oper);
                }

                mGetFileFromUrl.exec();
                break;

            // Finished tasks do not start again; the existing operation, or null, is returned.
            case succeed:
                Logger.w(TAG, "transTask, runTask, transNode state is succeed");
                break;

            default:
                break;
        }

        return mGetFileFromUrl;
    }

    public void pauseTask() {
        Logger.i(TAG, "transTask, pauseTask");
        if (mGetFileFromUrl == null) {
            Logger.i(TAG, "transTask, pauseTask, mGetFileFromUrl is null");
            return;
        }
        mGetFileFromUrl.pause();
    }

    public void pendingTask(){
        //DownloadUrlTask 不支持pending任务
    }

    public void cancelTask() {
        Logger.i(TAG, "transTask, cancelTask");
        if (mGetFileFromUrl == null) {
            Logger.i(TAG, "transTask, cancelTask, mGetFileFromUrl is null");
            return;
        }
        mGetFileFromUrl.cancel();
    }

}
