/*
 * Drives one upload through up to three chained requests, each of which reports back to
 * mcsCallback. That method routes each reply by which request object produced it. exec checks the
 * local file and the parent catalog, then looks up a stored task row for the pair (parentID,
 * localPath). If the operation is RESUME and that row has a taskID, it queries the server's
 * progress. Otherwise it asks for a new upload. A new upload either finishes at once or saves a
 * task row and sends the file from byte 0. A resume sends the remainder from the server's offset.
 * Pause, pending and cancel abort whichever requests exist and report through the transfer
 * callback.
 */
package com.huawei.mcs.cloud.trans.operation;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.data.McsExif;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsNewContent;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsUploadResult;
import com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo.FileUploadInfo;
import com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo.UploadTaskInfo;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.Exif;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.mcs.cloud.trans.data.UploadContentInfo;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestInput;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoInput;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.request.PcUploadFile;
import com.huawei.mcs.cloud.trans.request.PcUploadFileRequest;
import com.huawei.mcs.cloud.trans.request.SyncUploadTaskInfo;
import com.huawei.mcs.util.CommonUtil;

import java.io.File;
import java.util.Map;

/**
 * 上传一个文件到旧版文件服务（OSE）：申请上传（pcUploadFileRequest），云端已有相同内容即完成（秒传），
 * 否则按 Range 把文件内容发到返回的地址。任务记入上传任务表，续传时先查询服务端已收到的字节数（syncUploadTaskInfo）
 */
public class PutFile extends McsOperation {
    private static final String TAG = "PutFile";
    private TransNode.Oper transOper;
    private String localPath;
    private String remoteName;
    /**
     * Sent as the path of the first request. It is set only by setShareID, which must run before
     * exec.
     */
    private String fullPathInID;
    private String mMd5File;
    private Exif exif;
    private TransCallback transCallback;
    /**
     * Stored task row for this upload. exec loads it, and a first response that needs upload
     * replaces it. It becomes null when the server returns no usable upload URL for it.
     */
    private HiCloudSdkUploadTaskModel model;
    private PcUploadFileRequest firstRequest;
    private SyncUploadTaskInfo syncRequest;
    private PcUploadFile secondRequest;
    /**
     * Kept as a one-element array because the transfer callback always receives the node array.
     */
    private TransNode[] transNode = new TransNode[1];

    public PutFile(Object mInvoker, TransCallback callback, TransNode value, TransNode.Oper oper) {
        init(mInvoker, callback, value, oper);
    }

    /**
     * value must not be null. Only the listed fields are copied. The file object itself is shared,
     * so the ids and names written to transNode[0].file later are visible through the caller's
     * node.
     */
    public void init(Object mInvoker, TransCallback callback, TransNode value, TransNode.Oper oper) {
        if (!preInit()) {
            return;
        }
        this.mInvoker = mInvoker;
        TransNode oneValue = new TransNode();
        oneValue.id = value.id;
        oneValue.batchID = value.batchID;
        oneValue.localPath = value.localPath;
        oneValue.type = value.type;
        oneValue.isAllowCellular = value.isAllowCellular;
        oneValue.status = value.status;
        oneValue.mode = value.mode;
        oneValue.file = value.file;
        oneValue.uri = value.uri;
        transNode[0] = oneValue;
        transCallback = callback;
        localPath = value.localPath;
        transOper = oper;
        initRetryTimes();
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        transNode[0].status = McsStatus.running;
        // A null path becomes an ordinary failure callback rather than an exception.
        File file = localPath == null ? null : new File(localPath);
        if (file == null || !file.exists() || file.isDirectory()) {
            status = transNode[0].status = McsStatus.failed;
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is not a file", null);
            return;
        }
        // transNode[0].file must be non-null here. An empty parentID fails the task before any
        // request is sent.
        if (TextUtils.isEmpty(transNode[0].file.parentID)) {
            status = transNode[0].status = McsStatus.failed;
            callback(McsEvent.error, McsError.IllegalInputParam, "remotePath is null", null);
            return;
        }
        // If setUploadName was not called before exec, the file is stored under its local name.
        if (remoteName == null) {
            remoteName = file.getName();
        }
        model = HiCloudSdkUploadTaskDb.queryByID(McsRuntime.getContext(), transNode[0].file.parentID, localPath);
        // A RESUME with no stored row, or with a row lacking a taskID, falls back to a fresh
        // upload request.
        if (transOper == TransNode.Oper.RESUME && model != null && model.taskID != null) {
            sendSyncRequest();
        } else {
            sendFirstRequest();
        }
    }

    private void sendFirstRequest() {
        File file = new File(localPath);
        // The digest is kept so the response handler can write it into the node and into the task
        // row.
        mMd5File = CommonUtil.getMD5File(localPath);
        UploadContentInfo content = new UploadContentInfo();
        content.contentName = remoteName;
        content.contentSize = String.valueOf(file.length());
        content.digest = mMd5File;
        if (exif != null) {
            content.exif = new McsExif();
            content.exif.createTime = exif.createTime;
        }
        PcUploadFileRequestInput input = new PcUploadFileRequestInput();
        input.ownerMSISDN = McsConfig.get("user_account");
        input.fileCount = 1;
        input.totalSize = file.length();
        input.uploadContentList = new UploadContentInfo[]{content};
        input.parentCatalogID = transNode[0].file.parentID;
        input.path = fullPathInID;
        input.uri = transNode[0].uri;
        // Passing this as the callback routes the response to mcsCallback, which matches it
        // against firstRequest.
        firstRequest = new PcUploadFileRequest(mInvoker, this);
        firstRequest.eventID = mEventID;
        firstRequest.input = input;
        firstRequest.send();
    }

    private void sendSyncRequest() {
        LiteTaskInfo task = new LiteTaskInfo();
        task.taskID = model.taskID;
        task.contentID = model.contentID;
        SyncUploadTaskInfoInput input = new SyncUploadTaskInfoInput();
        input.account = McsConfig.get("user_account");
        input.taskList = new LiteTaskInfo[]{task};
        syncRequest = new SyncUploadTaskInfo(mInvoker, this);
        syncRequest.input = input;
        syncRequest.send();
    }

    /**
     * 从 offset 起发送文件其余内容
     */
    private void sendData(String url, long offset) {
        // The range is inclusive and model must already be set. For a 1000-byte file and offset
        // 400, the range is "400-999", contentLength is 600, contentSize is 1000 and transSize is
        // 400.
        long length = new File(localPath).length();
        PcUploadFileInput input = new PcUploadFileInput();
        input.url = url;
        input.contentType = "application/octet-stream";
        input.range = offset + "-" + (length - 1);
        input.uploadTaskID = model.taskID;
        input.contentLength = String.valueOf(length - offset);
        input.contentSize = String.valueOf(length);
        input.transSize = offset;
        input.localFilePath = localPath;
        input.uri = transNode[0].uri;
        secondRequest = new PcUploadFile(mInvoker, this);
        secondRequest.input = input;
        secondRequest.setLocalPath(localPath);
        secondRequest.setUri(transNode[0].uri);
        secondRequest.send();
    }

    private void processFirstRequestResp(McsEvent event) {
        // An error ends the task only when doNotRetry(null, true) returns true. In every error
        // case this handler stops here.
        if (event == McsEvent.error) {
            if (doNotRetry(null, true)) {
                doError();
            }
            return;
        }
        McsUploadResult uploadResult = firstRequest.output == null ? null : firstRequest.output.uploadResult;
        // A reply without at least one new content entry fails with IllegalOutputParam.
        if (uploadResult == null || uploadResult.newContentIDList == null || uploadResult.newContentIDList.isEmpty()) {
            result.mcsError = McsError.IllegalOutputParam;
            doError();
            return;
        }
        McsNewContent content = uploadResult.newContentIDList.get(0);
        transNode[0].file.id = content.contentID;
        transNode[0].file.name = content.contentName;
        transNode[0].file.digest = mMd5File;
        // Upload is skipped only when the server sends exactly "0". A null flag means the file is
        // uploaded.
        transNode[0].file.isNeedUpload = !"0".equals(content.isNeedUpload);
        // Content already in the cloud completes without a task row or any data transfer.
        if (!transNode[0].file.isNeedUpload) {
            Logger.i(TAG, "文件上传 秒传流程结束");
            succeed();
            return;
        }
        HiCloudSdkUploadTaskModel task = new HiCloudSdkUploadTaskModel();
        task.type = 0;
        task.remoteURL = uploadResult.redirectionUrl;
        task.localPath = localPath;
        task.contentID = content.contentID;
        task.parentCatalogID = transNode[0].file.parentID;
        // The taskID, URL, contentID and digest are saved so that a later RESUME can find this row
        // by parent catalog and local path.
        task.taskID = uploadResult.uploadTaskID;
        task.contentName = content.contentName;
        task.size = new File(localPath).length();
        task.digest = mMd5File;
        task.createTime = CommonUtil.getStringToday();
        // The config value must be an Integer for this cast to work.
        task.clearTime = CommonUtil.getTimesLater((int) McsConfig.getObject("hiCloud_Upload_ExpireTime"));
        HiCloudSdkUploadTaskDb.insertOrUpdate(McsRuntime.getContext(), task);
        // Replacing model gives sendData, the success handler and cancel the new taskID.
        model = task;
        sendData(task.remoteURL, 0);
    }

    /**
     * 服务端不再认得该任务时按新任务上传
     */
    private void processSyncRequestResp(McsEvent event) {
        UploadTaskInfo info = null;
        // Only a success with a non-empty task list yields info. An error, a parse failure or an
        // empty list all lead to a restart.
        if (event == McsEvent.success && syncRequest.output != null && syncRequest.output.fileUploadInfoList != null
                && syncRequest.output.fileUploadInfoList.uploadTaskInfoList != null
                && !syncRequest.output.fileUploadInfoList.uploadTaskInfoList.isEmpty()) {
            info = syncRequest.output.fileUploadInfoList.uploadTaskInfoList.get(0);
        }
        if (info == null || TextUtils.isEmpty(info.uploadURL)) {
            // The stale row is deleted before the restart. sendFirstRequest then recomputes the
            // MD5 and creates a new row.
            HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), model.taskID);
            model = null;
            sendFirstRequest();
            return;
        }
        long offset = 0;
        if (info.fileUploadInfos != null && info.fileUploadInfos.fileUploadInfoList != null
                && !info.fileUploadInfos.fileUploadInfoList.isEmpty()) {
            FileUploadInfo upload = info.fileUploadInfos.fileUploadInfoList.get(0);
            // pgs is the count of bytes the server already holds. For pgs "524288", sending starts
            // at byte 524288. A missing value resends the whole file, and non-numeric text throws
            // NumberFormatException.
            offset = upload.pgs == null ? 0 : Long.parseLong(upload.pgs);
        }
        // No first response exists on this path, so the id, name and digest come from the stored
        // row.
        transNode[0].file.id = model.contentID;
        transNode[0].file.name = model.contentName;
        mMd5File = model.digest;
        sendData(info.uploadURL, offset);
    }

    private void processSecondRequestResp(McsEvent event, McsParam para) {
        switch (event) {
            case success:
                // The row is removed on success, so a later RESUME of the same path starts a fresh
                // upload.
                HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), model.taskID);
                succeed();
                break;
            case error:
                if (doNotRetry(null, true)) {
                    doError();
                }
                break;
            case progress:
                // paramLong is read as {bytes sent, total size}, for example {4096, 10000}. Arrays
                // shorter than two entries are ignored.
                long[] progress = para == null ? null : para.paramLong;
                if (progress != null && progress.length >= 2) {
                    transNode[0].completeSize = progress[0];
                    transNode[0].file.size = progress[1];
                    callback(McsEvent.progress, null, null, para);
                }
                break;
            default:
                break;
        }
    }

    private void succeed() {
        status = transNode[0].status = McsStatus.succeed;
        transNode[0].file.localPath = localPath;
        callback(McsEvent.success, null, null, null);
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam para) {
        // Replies that arrive while the task is canceled, paused or pending are logged and
        // dropped, so a late reply cannot restart or complete a stopped task.
        if (status == McsStatus.canceled || status == McsStatus.paused || status == McsStatus.pendding) {
            Logger.w(TAG, "mcsCallback, curStatus = " + status + ", event = " + event);
            return 0;
        }
        // The answering request's result is copied first, so error handling and callbacks report
        // that request's outcome.
        result = request.result;
        if (request == firstRequest) {
            processFirstRequestResp(event);
        } else if (request == syncRequest) {
            processSyncRequestResp(event);
        } else if (request == secondRequest) {
            processSecondRequestResp(event, para);
        }
        return 0;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam para) {
        // Only error events store an error code and description and mark the node failed. Paused
        // and canceled events leave result untouched.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
            transNode[0].status = McsStatus.failed;
        }
        if (transCallback != null) {
            transCallback.transCallback(mInvoker, this, event, para, transNode);
        }
    }

    private void cancelRequests() {
        if (firstRequest != null) {
            firstRequest.cancel();
        }
        if (syncRequest != null) {
            syncRequest.cancel();
        }
        if (secondRequest != null) {
            secondRequest.cancel();
        }
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        // Setting the operation's own status is left to prePause, as pending does it directly
        // below.
        transNode[0].status = McsStatus.paused;
        cancelRequests();
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void pending() {
        // The status is set before the requests are cancelled, so any reply that arrives meanwhile
        // is dropped by mcsCallback.
        status = transNode[0].status = McsStatus.pendding;
        cancelRequests();
        callback(McsEvent.pendding, null, null, null);
    }

    @Override
    public void hangup() {
        // A pending upload is not hung up. Any other status goes to the base hangup and then
        // refreshes the network monitor.
        if (status == McsStatus.pendding) {
            return;
        }
        super.hangup();
        NetMonitor.refresh(true);
    }

    /**
     * 取消后任务记录标记为 10000，由后续清理删除
     */
    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        transNode[0].status = McsStatus.canceled;
        cancelRequests();
        // The row is marked only when a task row with a taskID is known. It is found by parent
        // catalog and local path, not by taskID.
        if (model != null && model.taskID != null) {
            HiCloudSdkUploadTaskDb.updateStateByRemotePath(McsRuntime.getContext(), model.parentCatalogID, localPath, 10000);
        }
        callback(McsEvent.canceled, null, null, null);
    }

    @Override
    public void option(Map<String, String> options) {
        if (options != null) {
            // Only a valid ExifCreateTime replaces the stored exif. Missing or invalid values keep
            // the previous one. It must be set before exec to reach the first request.
            String exifCreateTime = options.get("ExifCreateTime");
            if (Exif.isValidTime(exifCreateTime)) {
                exif = new Exif();
                exif.createTime = exifCreateTime;
            }
        }
    }

    public void setShareID(String fullPathInID) {
        this.fullPathInID = fullPathInID;
    }

    /**
     * Leaving this null makes exec use the local file name.
     */
    public void setUploadName(String remoteFileName) {
        this.remoteName = remoteFileName;
    }
}
