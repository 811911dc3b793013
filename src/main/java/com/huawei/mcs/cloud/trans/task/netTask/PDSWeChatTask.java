/*
 * Uploads one local file described by a TransNode through a PDSWeChatPutFile operation. runTask
 * first asks SetFolderPreset to save the target folder and passes this task as the listener; only
 * setPresetSuccess continues the work. That step builds or re-initialises the put-file operation,
 * adds a photo capture time to the upload fields, and calls exec. Events from the operation pass
 * through mTransCallback, which drops events from other operations, applies canceled or paused
 * states, and forwards the rest to the callback given at construction. cancelTask, pauseTask and
 * pendingTask act on mPutFile and do nothing until it has been created.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.PDSPutFile;
import com.huawei.mcs.cloud.trans.operation.PDSWeChatPutFile;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PDSWeChatTask extends BaseTask implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "PDSWeChatTask";

    /**
     * The single upload operation of this task. It is created on the first setPresetSuccess and
     * re-initialised with init on later runs, so callbacks can compare against it by identity.
     */
    private PDSWeChatPutFile mPutFile;

    /**
     * Receives every event that mTransCallback lets through; if it is null, every event is
     * answered with -1 and nothing is forwarded.
     */
    private TransCallback callbackToInvoker = null;

    /**
     * Callback handed to mPutFile; it filters events and applies the task's status before anything
     * reaches callbackToInvoker.
     */
    private TransCallback mTransCallback = new TransCallback() {

        @Override
        public int transCallback(Object userData, McsOperation operation, McsEvent event, McsParam param,
                                 TransNode[] tasks) {
            if (null == callbackToInvoker) {
                Logger.e(TAG, "wechat transCallback, callbackToInvoker is null");
                return -1;
            }

            if (null == operation || null == mPutFile || operation != mPutFile) {
                // not the current upload operation, ignore
                Logger.w(TAG, "wechat transCallback, event = " + event + ", operation =  " + operation + ", mPutFile = "
                        + mPutFile);
                return 0;
            }

            // An error carrying stateError is logged and swallowed, so the invoker never sees it.
            if ((event == McsEvent.error) && operation.result.mcsError == McsError.stateError) {
                Logger.e(TAG, "wechat transCallback, event = error, mcsError = stateError");
                return 0;
            }

            // Progress events are where a status already set on taskInfo takes effect: a canceled
            // task cancels the operation, and the event is not forwarded.
            if (taskInfo.status == McsStatus.canceled && event == McsEvent.progress) {
                mPutFile.cancel();
                return 0;
            }

            if (taskInfo.status == McsStatus.paused && event == McsEvent.progress) {
                mPutFile.pause();
                return 0;
            }
            // All other events go to the invoker, including progress while running and any error
            // other than stateError; its return value is ignored and 0 is returned.
            callbackToInvoker.transCallback(userData, operation, event, param, tasks);
            return 0;
        }

    };

    public PDSWeChatTask(TransNode node, TransCallback callback) {
        taskInfo = node;
        callbackToInvoker = callback;
    }

    /**
     * Returns a 14-digit yyyyMMddHHmmss capture time for photo files, or null when taskInfo.file
     * is null or is not a photo. EXIF DateTime in the form YYYY:MM:DD HH:MM:SS loses its colons
     * and its space, giving the same YYYYMMDDHHMMSS shape as the fallback.
     */
    private String getPhotoCreateTime() {
        String takenTime = null;
        if (taskInfo.file != null) {
            if (taskInfo.file.type == FileNode.Type.photo) {
                ExifInterface exifInterface;
                InputStream inputStream = null;
                try {
                    // On Android Q the file is read through its content URI in taskInfo.uri; other
                    // versions open the path in localPath directly.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                        inputStream = McsRuntime.getContext().getContentResolver()
                                .openInputStream(Uri.parse(taskInfo.uri));
                        exifInterface = new ExifInterface(inputStream);
                    } else {
                        exifInterface = new ExifInterface(taskInfo.localPath);
                    }
                    takenTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                    if (!StringUtil.isNullOrEmpty(takenTime)) {
                        takenTime = takenTime.replace(":", "");
                        takenTime = takenTime.replace(" ", "");
                    }
                } catch (IOException e) {
                    // A read failure leaves takenTime null, so the file-date fallback below still
                    // runs.
                    e.printStackTrace();
                } finally {
                    // Only the Q branch opens a stream, so only it needs closing here.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Without an EXIF date, the file's last-modified time is used; File.lastModified
                // returns 0 for a missing file, which still formats to a timestamp.
                if (takenTime == null || "".equals(takenTime)) {
                    File file = new File(taskInfo.localPath);
                    takenTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                            .format(file.lastModified());
                }
            }
        }
        return takenTime;
    }

    /**
     * Adds the ExifCreateTime field unless one is already present, so a value supplied by the
     * caller wins. A new map is created only when there is a time to store, so fields stays null
     * for non-photo files.
     */
    private void initCreateTime() {
        if (taskInfo.fields != null) {
            if (!taskInfo.fields.containsKey("ExifCreateTime")) {
                String takenTime = getPhotoCreateTime();
                if (!StringUtil.isNullOrEmpty(takenTime)) {
                    taskInfo.fields.put("ExifCreateTime", takenTime);
                }
            }
        } else {
            String takenTime = getPhotoCreateTime();
            if (!StringUtil.isNullOrEmpty(takenTime)) {
                Map<String, String> fields = new HashMap<>();
                fields.put("ExifCreateTime", takenTime);
                taskInfo.fields = fields;
            }
        }
    }

    /**
     * Chooses between resuming and starting a new upload, then either re-initialises the existing
     * mPutFile or builds a new one. Here the parent ID is used directly as the remote folder id
     * when looking up a stored upload record.
     */
    private void initPutFile() {
        String remotePath = taskInfo.file.parentID;
        String localPath = taskInfo.localPath;
        FileNode node = new FileNode();
        node.id = remotePath;
        node.isFile = false;

        boolean isResume = false;
        HiCloudSdkUploadTaskModel task = HiCloudSdkUploadTaskDb
                .queryByIDIgnoreRemove(McsRuntime.getContext(), node.id,
                        localPath);
        // A stored record with state 10000 is deleted and the upload starts over; any other state
        // resumes only when the record's local path equals this task's path.
        if (task != null) {
            if (task.state == 10000) {
                HiCloudSdkUploadTaskDb
                        .deleteByRemotePath(McsRuntime.getContext(), task.remotePath, task.localPath);
            } else {
                if (task.localPath != null && task.localPath.equals(localPath)) {
                    isResume = true;
                }
            }
        }

        if (isResume) {
            // An existing operation is only re-initialised; its upload name, event ID and share ID
            // were set when it was built and are not set again.
            if (mPutFile != null) {
                mPutFile.init(taskInfo.id, mTransCallback, taskInfo, TransNode.Oper.RESUME);
            } else {
                mPutFile = new PDSWeChatPutFile(taskInfo.id, mTransCallback, taskInfo, TransNode.Oper.RESUME);
                mPutFile.setUploadName(taskInfo.file.name);
                // A batch task always gets IGNORE_EVENT, even if its fields carry an EventID;
                // otherwise a non-empty EventID field is passed on.
                if (taskInfo.batchID != null) {
                    mPutFile.setEventID("IGNORE_EVENT");
                } else {
                    if (null != taskInfo.fields) {
                        String eventID = taskInfo.fields.get("EventID");
                        if (!StringUtil.isNullOrEmpty(eventID)) {
                            mPutFile.setEventID(eventID);
                        }
                    }
                }
                mPutFile.setShareID(taskInfo.file.fullPathInID);
            }
        } else {
            TransNode.Oper oper = null;
            int overwrite = 0;
            // The overwrite mode comes from configuration and depends on the task type; other
            // types keep 0. parseInt throws if the value is missing or not numeric. 0 maps to NEW,
            // 1 to OVER_WRITE, and any other number leaves oper null.
            if (TransNode.Type.backup == taskInfo.type) {
                overwrite = Integer.parseInt(McsConfig.get("HiCloud_BakTask_Overwrite"));
            } else if (TransNode.Type.upload == taskInfo.type) {
                overwrite = Integer.parseInt(McsConfig.get("HiCloud_FileTask_Overwrite"));
            }
            if (0 == overwrite) {
                oper = TransNode.Oper.NEW;
            } else if (1 == overwrite) {
                oper = TransNode.Oper.OVER_WRITE;
            }
            if (mPutFile != null) {
                mPutFile.init(taskInfo.id, mTransCallback, taskInfo, oper);
            } else {
                mPutFile = new PDSWeChatPutFile(taskInfo.id, mTransCallback, taskInfo, oper);
                mPutFile.setUploadName(taskInfo.file.name);
                if (taskInfo.batchID != null) {
                    mPutFile.setEventID("IGNORE_EVENT");
                } else {
                    if (null != taskInfo.fields) {
                        String eventID = taskInfo.fields.get("EventID");
                        if (!StringUtil.isNullOrEmpty(eventID)) {
                            mPutFile.setEventID(eventID);
                        }
                    }
                }
                mPutFile.setShareID(taskInfo.file.fullPathInID);
            }
        }

    }

    /**
     * Order matters: the operation must exist before option is called, and initCreateTime must run
     * first so the fields passed to option already hold ExifCreateTime.
     */
    private void runTaskContinue() {
        initPutFile();
        if (taskInfo != null) {
            initCreateTime();
            mPutFile.option(taskInfo.fields);
        }
        mPutFile.exec();
    }

    @Override
    public void cancelTask() {
        Logger.i(TAG, "transTask, cancelTask");
        // Before the preset callback has built mPutFile there is nothing to cancel, so the call is
        // only logged.
        if (null == mPutFile) {
            Logger.i(TAG, "transTask, cancelTask, mPutFile is null");
            return;
        }
        mPutFile.cancel();
    }

    @Override
    public void pauseTask() {
        Logger.i(TAG, "transTask, pauseTask");
        if (null == mPutFile) {
            Logger.i(TAG, "transTask, pauseTask, mPutFile is null");
            return;
        }
        mPutFile.pause();
    }

    @Override
    public void pendingTask() {
        Logger.i(TAG, "transTask, pauseTask");
        if (null == mPutFile) {
            Logger.i(TAG, "transTask, pauseTask, mPutFile is null");
            return;
        }
        // Moves the operation to pending; like cancel and pause, this does nothing until mPutFile
        // exists.
        mPutFile.pending();
    }

    /**
     * Synchronized, so concurrent runTask calls on one task run one after another. Canceled,
     * paused, failed, waiting and running states save the folder preset; succeed only logs. The
     * returned value is whatever mPutFile holds at that moment, which is null on the first run
     * unless the preset listener has already been invoked.
     */
    @Override
    public synchronized McsOperation runTask() {
        if (null == taskInfo) {
            Logger.e(TAG, "transTask, runTask, uploadTaskInfo is null");
            return null;
        }

        switch (taskInfo.status) {
            case canceled:
            case paused:
            case failed:
            case waitting:
            case running:
                Logger.d(TAG,
                        "wechat transTask, runTask, transNode state is " + taskInfo.status + ", transID is "
                                + taskInfo.id);
                // The preset target is the parent ID up to and including its last slash: /a/b/c
                // gives /a/b/, and a path with no slash gives an empty string.
                String folderPath = taskInfo.file.parentID;
                SetFolderPreset presetUtil = new SetFolderPreset();
                presetUtil.saveFolderPreset(
                        new String[]{folderPath.substring(0, folderPath.lastIndexOf("/") + 1)},
                        PDSWeChatTask.this);
                break;
            case succeed:
                Logger.w(TAG, "transTask, runTask, transNode state is succeed");
                break;
            default:
                break;
        }
        return mPutFile;
    }

    /**
     * This is where runTask continues: the upload is built and started only after SetFolderPreset
     * reports success.
     */
    @Override
    public void setPresetSuccess() {
        runTaskContinue();
    }

}
