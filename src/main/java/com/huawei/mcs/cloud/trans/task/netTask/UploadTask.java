/*
 * Uploads one local file described by a TransNode through a PutFile operation, in two steps.
 * runTask saves a folder preset, and the preset's success callback builds or refreshes the
 * operation, attaches a capture time and executes it. Before deciding whether to resume, the
 * target folder is resolved through CacheDbUtil, and EXIF data is read only from the local path.
 * mTransCallback sits between PutFile and the caller's callback, passing on only events from the
 * current operation and applying pause or cancel on progress.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import android.media.ExifInterface;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.PutFile;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class UploadTask extends BaseTask implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "UploadTask";

    /**
     * Created once per task and re-initialised afterwards, so the identity check in mTransCallback
     * keeps matching across reruns.
     */
    private PutFile mPutFile;

    private TransCallback callbackToInvoker = null;

    private TransCallback mTransCallback = new TransCallback() {

        @Override
        public int transCallback(Object userData, McsOperation operation, McsEvent event, McsParam param,
                                 TransNode[] tasks) {
            // Without an invoker, the callback reports -1 and drops the event.
            if (null == callbackToInvoker) {
                Logger.e(TAG, "transCallback, callbackToInvoker is null");
                return -1;
            }

            if (null == operation || null == mPutFile || operation != mPutFile) {
                // not the current upload operation, ignore
                Logger.w(TAG, "transCallback, event = " + event + ", operation =  " + operation + ", mPutFile = "
                        + mPutFile);
                return 0;
            }

            // Errors carrying stateError are consumed here and never forwarded.
            if ((event == McsEvent.error) && operation.result.mcsError == McsError.stateError) {
                Logger.e(TAG, "transCallback, event = error, mcsError = stateError");
                return 0;
            }

            if (taskInfo.status == McsStatus.canceled && event == McsEvent.progress) {
                mPutFile.cancel();
                return 0;
            }

            // A pause requested on taskInfo is applied at the next progress event, and that event
            // is swallowed.
            if (taskInfo.status == McsStatus.paused && event == McsEvent.progress) {
                mPutFile.pause();
                return 0;
            }
            // Events reach the invoker only after the checks above; the invoker's return value is
            // discarded.
            callbackToInvoker.transCallback(userData, operation, event, param, tasks);
            return 0;
        }

    };

    public UploadTask(TransNode node, TransCallback callback) {
        taskInfo = node;
        callbackToInvoker = callback;
    }

    /**
     * For photos, reads the capture time from EXIF at localPath and strips the colons and the
     * space to get YYYYMMDDHHMMSS; non-photos and a null file return null. If EXIF yields nothing,
     * the last-modified time is formatted using the default locale.
     */
    private String getPhotoCreateTime() {
        String takenTime = null;
        if (taskInfo.file != null) {
            if (taskInfo.file.type == FileNode.Type.photo) {
                ExifInterface exifInterface;
                try {
                    exifInterface = new ExifInterface(taskInfo.localPath);
                    takenTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                    if (!StringUtil.isNullOrEmpty(takenTime)) {
                        takenTime = takenTime.replace(":", "");
                        takenTime = takenTime.replace(" ", "");
                    }
                } catch (IOException e) {
                    // A failure to read EXIF is only printed; the fallback below still fills
                    // takenTime.
                    e.printStackTrace();
                }
                if (takenTime == null || "".equals(takenTime)) {
                    File file = new File(taskInfo.localPath);
                    takenTime = new SimpleDateFormat("yyyyMMddHHmmss")
                            .format(Long.valueOf(file.lastModified()));
                }
            }
        }
        return takenTime;
    }

    /**
     * An existing ExifCreateTime value is never overwritten, and a fields map is created only when
     * a time was found.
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
     * Resolves the folder through the local cache to get its node id before looking up a stored
     * upload record. When the cache has no node, the upload is treated as new.
     */
    private void initPutFile() {
        String remotePath = taskInfo.file.parentID;
        String localPath = taskInfo.localPath;
        // The folder part of the parent ID, including the trailing slash; for example, /a/b/c
        // becomes /a/b/.
        String folderName = remotePath.substring(0, remotePath.lastIndexOf("/") + 1);

        boolean isResume = false;
        FileNode node = CacheDbUtil.getFileNodeByRemotePath(folderName, true);
        if (node != null) {
            HiCloudSdkUploadTaskModel task = HiCloudSdkUploadTaskDb
                    .queryByIDIgnoreRemove(McsRuntime.getContext(), node.id, localPath);
            if (task != null) {
                // Records in state 10000 are removed and a fresh upload follows; otherwise
                // resuming requires the stored local path to equal this one.
                if (task.state == 10000) {
                    HiCloudSdkUploadTaskDb
                            .deleteByRemotePath(McsRuntime.getContext(), task.remotePath, task.localPath);
                } else {
                    if (task.localPath != null && task.localPath.equals(localPath)) {
                        isResume = true;
                    }
                }
            }
        }

        if (isResume) {
            // Reuses the operation through init; the name, event ID and share ID are applied only
            // when a new PutFile is built.
            if (mPutFile != null) {
                mPutFile.init(taskInfo.id, mTransCallback, taskInfo, TransNode.Oper.RESUME);
            } else {
                mPutFile = new PutFile(taskInfo.id, mTransCallback, taskInfo, TransNode.Oper.RESUME);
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
        } else {
            TransNode.Oper oper = null;
            int overwrite = 0;
            // Overwrite flag from configuration: 0 gives NEW, 1 gives OVER_WRITE, and other values
            // leave oper null. A missing or non-numeric entry makes parseInt throw.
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
                mPutFile = new PutFile(taskInfo.id, mTransCallback, taskInfo, oper);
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
     * Builds or refreshes the operation, fills ExifCreateTime before handing the fields to option,
     * then starts the upload with exec.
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

    /**
     * Pending is forwarded only once the operation exists, as with cancel and pause.
     */
    @Override
    public void pendingTask() {
        Logger.i(TAG, "transTask, pauseTask");
        if (null == mPutFile) {
            Logger.i(TAG, "transTask, pauseTask, mPutFile is null");
            return;
        }
        mPutFile.pending();
    }

    /**
     * States from canceled through running trigger the folder preset, whose success callback
     * starts the upload; succeed only logs. Returns the current mPutFile, which is null before the
     * first successful preset.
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
                        "transTask, runTask, transNode state is " + taskInfo.status + ", transID is "
                                + taskInfo.id);
                // If parentID has no slash, the preset receives an empty folder path.
                String folderPath = taskInfo.file.parentID;
                SetFolderPreset presetUtil = new SetFolderPreset();
                presetUtil.saveFolderPreset(
                        new String[]{folderPath.substring(0, folderPath.lastIndexOf("/") + 1)},
                        UploadTask.this);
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
     * Called by SetFolderPreset once the folder preset is saved; this is the call that actually
     * runs the upload.
     */
    @Override
    public void setPresetSuccess() {
        runTaskContinue();
    }

}
