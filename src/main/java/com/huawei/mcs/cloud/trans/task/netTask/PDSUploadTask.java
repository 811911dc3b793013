/*
 * Uploads a node's local file with PDSPutFile in two stages. runTask only asks SetFolderPreset to
 * save a preset for the parent directory, passing itself as listener. When setPresetSuccess is
 * called, runTaskContinue builds or reinitialises the operation, attaches fields including a photo
 * capture time, and executes it. Resume depends on a stored upload record matching the parent ID
 * and local path; otherwise config chooses between a new upload and an overwrite. Callback
 * filtering and pause, pending and cancel forwarding match the node download.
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
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.PDSPutFile;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class PDSUploadTask extends BaseTask implements SetFolderPreset.SetFolderPresetListener{
    private static final String TAG = "UploadTask";
    private PDSPutFile mPDSPutFile;
    private TransCallback callbackToInvoker;
    /**
     * Same filter as the node download: it drops events from a foreign or missing operation and
     * swallows stateError. A progress event under a canceled or paused status stops the operation
     * instead of being forwarded.
     */
    private TransCallback mTransCallback = new TransCallback() {
        public int transCallback(Object state, McsOperation operation, McsEvent event, McsParam param, TransNode[] nodes) {
            if (callbackToInvoker == null) {
                Logger.e(TAG, "transCallback, callbackToInvoker is null");
                return -1;
            }

            if (operation == null || mPDSPutFile == null || operation != mPDSPutFile) {
                Logger.w(TAG, "transCallback, event = " + event + ", operation =  " + operation + ", mPDSPutFile = " + mPDSPutFile);
                return 0;
            } else if (event == McsEvent.error && operation.result.mcsError == McsError.stateError) {
                Logger.e(TAG, "transCallback, event = error, mcsError = stateError");
                return 0;
            } else if (taskInfo.status == McsStatus.canceled && event == McsEvent.progress) {
                mPDSPutFile.cancel();
                return 0;
            } else if (taskInfo.status == McsStatus.paused && event == McsEvent.progress) {
                mPDSPutFile.pause();
                return 0;
            } else {
                callbackToInvoker.transCallback(state, operation, event, param, nodes);
                return 0;
            }
        }
    };
    /**
     * Returns a compact capture time for photo nodes and null otherwise. An EXIF DATETIME of the
     * form "YYYY:MM:DD HH:MM:SS" loses its colons and space to become "YYYYMMDDHHMMSS", matching
     * the fallback format.
     */
    private String getPhotoCreateTime(){
        // 读取照片拍摄时间
        String ctime = null;
        if (taskInfo.file != null &&taskInfo.file.type == FileNode.Type.photo) {
            try {
                ExifInterface exif = new ExifInterface(taskInfo.localPath);
                ctime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                if (!StringUtil.isNullOrEmpty(ctime)) {
                    ctime = ctime.replace(":", "");
                    ctime = ctime.replace(" ", "");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A failed EXIF read or an absent tag falls back to the file's last-modified time in
            // the default time zone; for a missing file lastModified is 0, so the epoch is
            // formatted.
            if (ctime == null || "".equals(ctime)) {
                File f = new File(taskInfo.localPath);
                long temp = f.lastModified();
                ctime = new SimpleDateFormat("yyyyMMddHHmmss").format(temp);
            }
        }
        return ctime;
    }

    /**
     * Adds ExifCreateTime only when fields lack it, so a caller-supplied value wins. A null fields
     * map is created only if a time was found.
     */
    private void initCreateTime() {
        if (taskInfo.fields != null) {
            if (taskInfo.fields.containsKey("ExifCreateTime")) {
            } else {
                String ctime = getPhotoCreateTime();
                if (!StringUtil.isNullOrEmpty(ctime)) {
                    taskInfo.fields.put("ExifCreateTime", ctime);
                }
            }
        } else {
            String ctime = getPhotoCreateTime();
            if (!StringUtil.isNullOrEmpty(ctime)) {
                Map<String, String> fields = new HashMap<>();
                fields.put("ExifCreateTime", ctime);
                taskInfo.fields = fields;
            }
        }
    }

    /**
     * Chooses the operation mode. If a record exists for this parent ID and path, a stored state
     * of 10000 deletes it and starts afresh, while any other state resumes when the stored path
     * equals localPath. With no record, config decides.
     */
    private void initPutFile() {
        boolean isContinueTask = false; //断点续传
        String localPath = taskInfo.localPath;//当前文件路径
        String baseFolderID =  taskInfo.file.parentID;
        FileNode localFileNode = new FileNode();
        localFileNode.id=baseFolderID;
        localFileNode.isFile = false;
        HiCloudSdkUploadTaskModel model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), localFileNode.id, localPath);
        if (null != model) {
            if (model.state == 10000) {
                HiCloudSdkUploadTaskDb.deleteByRemotePath(McsRuntime.getContext(), model.remotePath, model.localPath);
                isContinueTask = false;
            } else {
                String dbLocalPath = model.localPath;
                if (dbLocalPath != null && dbLocalPath.equals(localPath)) {
                    isContinueTask = true;
                }
            }

        }

        if (isContinueTask) {
            TransNode.Oper oper = TransNode.Oper.RESUME;
            if (mPDSPutFile != null) {
                mPDSPutFile.init(taskInfo.id, mTransCallback, taskInfo, oper);
            } else {
                mPDSPutFile = new PDSPutFile(taskInfo.id, mTransCallback, taskInfo, oper);
                mPDSPutFile.setUploadName(taskInfo.file.name);
                if (taskInfo.batchID != null) {
                    mPDSPutFile.setEventID("IGNORE_EVENT");
                } else if (taskInfo.fields != null) {
                    String eventID = taskInfo.fields.get("EventID");
                    if (!StringUtil.isNullOrEmpty(eventID)) {
                        mPDSPutFile.setEventID(eventID);
                    }
                }
                mPDSPutFile.setShareID(taskInfo.file.fullPathInID);
            }
        } else {
            //初始化存储oper
            TransNode.Oper newOper = null;
            // Backup and upload read different config keys, and other types keep 0, which gives
            // NEW. A value of 1 gives OVER_WRITE, and any other value leaves newOper null.
            // parseInt throws NumberFormatException on a missing or non-numeric value.
            int overwritePop = 0;
            //先判断backupTask还是uploadTask因为存的固定值不同
            if (TransNode.Type.backup == taskInfo.type) {
                overwritePop = Integer.parseInt(McsConfig.get("HiCloud_BakTask_Overwrite"));
            } else if (TransNode.Type.upload == taskInfo.type) {
                overwritePop = Integer.parseInt(McsConfig.get("HiCloud_FileTask_Overwrite"));
            }
            if (0 == overwritePop) {
                //新建
                newOper = TransNode.Oper.NEW;
            } else if (1 == overwritePop) {
                //覆盖写
                newOper = TransNode.Oper.OVER_WRITE;
            }

            // As in the resume branch, upload name, event ID and share ID are set only when the
            // operation is first created.
            if (mPDSPutFile != null) {
                mPDSPutFile.init(taskInfo.id, mTransCallback, taskInfo, newOper);
            } else {
                mPDSPutFile = new PDSPutFile(taskInfo.id, mTransCallback, taskInfo, newOper);
                mPDSPutFile.setUploadName(taskInfo.file.name);
                if (taskInfo.batchID != null) {
                    mPDSPutFile.setEventID("IGNORE_EVENT");
                } else if (taskInfo.fields != null) {
                    String eventID = taskInfo.fields.get("EventID");
                    if (!StringUtil.isNullOrEmpty(eventID)) {
                        mPDSPutFile.setEventID(eventID);
                    }
                }
                mPDSPutFile.setShareID(taskInfo.file.fullPathInID);
            }
        }
    }

    /**
     * initPutFile must run first so mPDSPutFile exists. Fields, including the capture time, are
     * attached before exec because they go with the request.
     */
    private void runTaskContinue() {
        initPutFile();
        if (taskInfo != null) {
            //只有在发起请求之前设置fields
            initCreateTime();
            mPDSPutFile.option(taskInfo.fields);
        }

        mPDSPutFile.exec();
    }
    public PDSUploadTask(TransNode taskInfo, TransCallback callback) {
        this.taskInfo =  taskInfo;
        callbackToInvoker =callback;
    }

    /**
     * Does not start the upload itself. It returns mPDSPutFile as it stands, which on a first run
     * is null unless setPresetSuccess has already created it.
     */
    public synchronized McsOperation runTask() {
        if (taskInfo == null) {
            Logger.e(TAG, "transTask, runTask, uploadTaskInfo is null");
            return null;
        }

        switch(taskInfo.status) {
            case canceled:
            case failed:
            case paused:
            case running:
            case waitting:
                Logger.d(TAG, "transTask, runTask, transNode state is " + taskInfo.status + ", transID is " + taskInfo.id);
                String dir =  taskInfo.file.parentID;
                SetFolderPreset setFolderPreset = new SetFolderPreset();
                // Keeps the parent path up to and including its last slash: "/a/b/c" becomes
                // "/a/b/", and a path with no slash becomes "" because -1 + 1 = 0. A null parentID
                // throws here.
                dir = dir.substring(0,dir.lastIndexOf("/")+1);
                setFolderPreset.saveFolderPreset(new String[]{dir},this);
                break;
            case succeed:
                Logger.w(TAG, "transTask, runTask, transNode state is succeed");
                break;

            default:
                break;
        }
        return mPDSPutFile;
    }

    public void pauseTask() {
        Logger.i(TAG, "transTask, pauseTask");
        if (mPDSPutFile == null) {
            Logger.i(TAG, "transTask, pauseTask, mPutFile is null");
            return;
        }

        mPDSPutFile.pause();
    }

    public void pendingTask(){
        Logger.i(TAG, "transTask, pauseTask");
        if (mPDSPutFile == null) {
            Logger.i(TAG, "transTask, pauseTask, mPutFile is null");
            return;
        }
        mPDSPutFile.pending();
    }

    public void cancelTask() {
        Logger.i(TAG, "transTask, cancelTask");
        if (mPDSPutFile == null) {
            Logger.i(TAG, "transTask, cancelTask, mPutFile is null");
            return;
        }

        mPDSPutFile.cancel();
    }

    /**
     * Continuation from SetFolderPreset once the preset is saved; each call reinitialises and
     * executes the upload.
     */
    @Override
    public void setPresetSuccess() {
            runTaskContinue();
    }
}
