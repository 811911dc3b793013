/*
 * Runs one file upload as a multi-step operation and reports each state change through a
 * TransCallback. On start it copies the caller's transfer node into transNode[0], splits the
 * remote target into a parent path or ID and a file name, and may first preset the folder before
 * continuing. It then sends a first request carrying the file's part hashes, and the response
 * decides the next step: either the bytes are sent by a second request followed by a complete
 * request, or the server needs no bytes and the task ends. On success it writes a cache row and
 * may defer the success callback until a GetFileInfo or ListDir refresh returns. transNode[0],
 * status, the stored upload-task model and the in-flight request fields are shared by all steps,
 * and pause, pending and cancel stop the in-flight requests.
 */
package com.huawei.mcs.cloud.trans.operation;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.patch.utils.FileUtil;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.Exif;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.api.FileAPI;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.data.deluploadtask.DelUploadtaskInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PDSPcUploadFileInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PDSPcCompleteFileRequestInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PDSPcUploadFileRequestInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PDSPcUploadFileRequestOutput;
import com.huawei.mcs.cloud.trans.data.updateofflinetask.McsPDSPartInfo;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.request.DelUploadtask;
import com.huawei.mcs.cloud.trans.request.PDSPcCompleteFileRequest;
import com.huawei.mcs.cloud.trans.request.PDSPcUploadFile;
import com.huawei.mcs.cloud.trans.request.PDSPcUploadFileRequest;
import com.huawei.mcs.cloud.trans.util.Sha1CtxUtil;
import com.huawei.mcs.contact.util.ThreadUtils;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PDSPutFile extends McsOperation implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "PDSPutFile";
    /**
     * Upload mode, which can change during the run: NEW becomes RESUME when a stored task is
     * found, and OVER_WRITE becomes NEW once the first request input is built.
     */
    private TransNode.Oper transOper;
    private String localPath;
    private String remotePath;
    /**
     * Full remote path of the uploaded file, e.g. "/a/b/x.jpg"; it stays null when the target is
     * given as a folder ID.
     */
    private String remoteFullPath;
    /**
     * Hash of the first part, taken while building the first request and sent back in the complete
     * request.
     */
    private String contentHash;
    /**
     * Parent folder as a path ending in "/" or as a folder ID; while it is null, exec skips the
     * folder preset step.
     */
    private String remotePathOrId;
    /**
     * Remote file name; the path parsers only fill it while it is null, so a name set earlier is
     * kept.
     */
    private String remoteName;
    private String uri;
    private String mMd5File;
    private Exif exif;
    private PDSPcUploadFileRequest pcUploadFirstRequest;
    private TransCallback transCallback;
    /**
     * Stored upload-task record, either loaded in parsePaths or built from the first response;
     * cancel uses it to mark the task.
     */
    private HiCloudSdkUploadTaskModel model;
    private PDSPcCompleteFileRequest completeFileRequest;
    private PDSPcUploadFile pcUpLoadSecondRequest;
    /**
     * Single-element array so the same node can be handed to TransCallback, which takes an array.
     */
    private TransNode[] transNode = new TransNode[1];
    private static final int SIZE_INTERVAL = 52428800;
    private String mEventID;
    private String fullPathInID = null;
    /**
     * Kept so the refresh started by cachePutFile stays referenced until its result comes back
     * through fileCallback.
     */
    private GetFileInfo getFileInfo;
    private ListDir listDir;


    /**
     * Receives the results of the cache refresh operations: it copies the operation's result into
     * this operation and then routes by operation type.
     */
    private FileCallback fileCallback = new FileCallback() {
        @Override
        public int fileCallback(Object invoker, McsOperation operation,
                                McsEvent event, McsParam para, FileNode[] param) {
            result = operation.result;
            if (operation instanceof GetFileInfo)
                processGetFileInfoResp(invoker, event, para);
            else if (operation instanceof ListDir) {
                processListDirResp(invoker, event, para);
            }
            return 0;
        }
    };

    /**
     * All setup happens in init, which returns early and leaves the fields unset if preInit fails.
     */
    public PDSPutFile(Object mInvoker, TransCallback callback, TransNode value, TransNode.Oper oper) {
        init(mInvoker, callback, value, oper);
    }

    public void init(Object mInvoker, TransCallback callback, TransNode value, TransNode.Oper oper) {
        if (!preInit()) {
            return;
        }
        // value and value.file must be non-null, because they are dereferenced here before any
        // check.
        Logger.i(TAG, "Input rPath = " + value.file.parentID +
                "\n lPath = " + value.localPath +
                "\n oper = " + oper +
                "\n uri = " + value.uri
        );
        this.mInvoker = mInvoker;

        // Only the fields listed below are copied; url, uploadID and completeSize start empty and
        // are filled from the first response.
        TransNode oneValue = new TransNode();
        oneValue.id = value.id;
        oneValue.batchID = value.batchID;
        oneValue.localPath = value.localPath;
        oneValue.type = value.type;
        oneValue.isAllowCellular = value.isAllowCellular;
        oneValue.status = value.status;
        oneValue.mode = value.mode;
        // The FileNode is shared rather than copied, so later writes to transNode[0].file (name,
        // id, parentID) also change the caller's node.
        oneValue.file = value.file;
        oneValue.autoCreatePath = value.autoCreatePath;
        oneValue.uri=value.uri;

        transNode[0] = oneValue;
        uri = value.uri;
        transCallback = callback;
        localPath = value.localPath;
        // file.parentID holds either an absolute path or a folder ID; exec and parsePaths tell
        // them apart by the leading "/".
        remotePath = value.file.parentID;
        transOper = oper;

        initRetryTimes();


    }

    @Override
    public void exec() {
        // Nothing runs when preExec refuses, for example when the operation cannot start from its
        // current state.
        if (!preExec()) {
            return;
        }

        transNode[0].status = McsStatus.running;

        Logger.i(TAG, "exec McsStatus.sending !");

        // Example: "/a/b/x.jpg" is split into "/a/b/" and "x.jpg"; "abc" with no leading slash is
        // used as an ID; "/a/b/" leaves remotePathOrId null, so the upload continues without a
        // preset.
        if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
            parserRemotePath(remotePath);
        } else if (remotePath != null && !remotePath.startsWith("/")) {
            remotePathOrId = remotePath;
        }
        if (remotePathOrId == null) {
            execContinue();
        } else {
            // The preset runs asynchronously, and the upload resumes in setPresetSuccess, which
            // calls execContinue.
            SetFolderPreset folderPreset = new SetFolderPreset();
            folderPreset.saveFolderPreset(new String[]{remotePathOrId}, this);
        }
    }

    @Override
    public void retryExec() {

        // Retries only from a running-like state; a task that is pending, canceled, succeeded,
        // paused or failed is left alone. Unlike exec, there is no preExec check.
        if (status != McsStatus.pendding && status != McsStatus.canceled
                && status != McsStatus.succeed && status != McsStatus.paused && status != McsStatus.failed) {
            transNode[0].status = McsStatus.running;

            Logger.d(TAG, "exec McsStatus.sending ! this = " + this + " remotePath: " + remotePath + " localPath: " + localPath);

            if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
                parserRemotePath(remotePath);
            } else if (remotePath != null && !remotePath.startsWith("/")) {
                remotePathOrId = remotePath;
            }

            Logger.i(TAG, " remotePathOrId: " + remotePathOrId);

            if (remotePathOrId == null) {
                execContinue();
            } else {
                SetFolderPreset folderPreset = new SetFolderPreset();
                folderPreset.saveFolderPreset(new String[]{remotePathOrId}, this);
            }
        } else {
            Logger.d(TAG, "putfile current status is " + status + ", donot retry again.");
        }
    }

    private void execContinue() {
        // parsePaths must run first, because it fills remoteFullPath and remoteName and may load
        // model, and the mode switch below depends on model.
        parsePaths();

        // A stored task for the same parent and local file turns a new upload into a resume, which
        // also makes the first request use "IGNORE_EVENT" and changes how cachePutFile fills the
        // cache row.
        if (model != null && transOper == TransNode.Oper.NEW) {
            transOper = TransNode.Oper.RESUME;
        }

        switch (transOper) {
            case NEW:
            case RESUME:
                // When checkPath fails it has already marked the task failed and reported the
                // error, so returning here is enough.
                if (!checkPath(localPath, remotePathOrId)) {
                    return;
                }
                // 获取上传链接
                createPcUploadFirstRequest();
                Logger.i(TAG, "NEW file first step send!");
                break;
            case OVER_WRITE:
                if (!checkPath(localPath, remotePathOrId)) {
                    return;
                }
                // 获取上传链接
                createPcUploadFirstRequest();
                Logger.i(TAG, "覆盖上传第一阶段请求发送");
                break;

            case GET_INFO:
                if (!checkPath(localPath, remotePathOrId)) {
                    return;
                }
                // Both branches send the same first request; whether a stored task exists only
                // changes the log message.
                if (model == null) {
                    //不存在任务 发送第一阶段
                    createPcUploadFirstRequest();
                    Logger.i(TAG, "获取信息 任务不存在 第一阶段请求发送");
                } else {
                    createPcUploadFirstRequest();
                    Logger.i(TAG, "获取信息 任务存在 第一阶段请求发送");
                }
                break;
        }
    }


    private void parsePaths() {
        // Case one is a full file path ("/a/b/x.jpg"): the parent is "/a/b/" and the name comes
        // from the path.
        if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
            remoteFullPath = remotePath;
            parserRemotePath(remoteFullPath);

            // The stored task is keyed by the parent folder's cached node ID together with the
            // local path; if the parent is not cached, no task is looked up.
            FileNode remoteFile = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
            if (remoteFile != null) {
                model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), remoteFile.id, localPath);
            }
        } else if (remotePath != null && remotePath.startsWith("/") && remotePath.endsWith("/")) {
            parserLocalPath(localPath);
            remotePathOrId = remotePath;
            remoteFullPath = remotePath + remoteName;

            FileNode remoteFile = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
            if (remoteFile != null) {
                model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), remoteFile.id, localPath);
            }
        } else if (remotePath != null && !remotePath.startsWith("/")) {
            parserLocalPath(localPath);
            remotePathOrId = remotePath;
            model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), remotePathOrId, localPath);
        }
        if (model != null) {
            Logger.d(TAG, "parsePaths, model: taskID = " + model.taskID + ", contentID = " + model.contentID + ", state = " + model.state);
        }
    }

    private void parserRemotePath(String remotePath) {
        if (remotePath != null) {
            int last = remotePath.lastIndexOf("/");

            // last > 0 skips a file directly under root: "/x.jpg" sets nothing and leaves
            // remotePathOrId null. The kept parent includes its trailing slash.
            if (last > 0) {
                remotePathOrId = remotePath.substring(0, last + 1);
                if (remoteName == null) {
                    remoteName = remotePath.substring(last + 1);
                }
            }
        }
        Logger.i(TAG, "remoteFullPath = " + remoteFullPath + "\nremotePathOrId = " + remotePathOrId + "\nremoteFileName = " + remoteName);
    }

    private void parserLocalPath(String localPath) {
        if (localPath != null) {
            int last = localPath.lastIndexOf("/");

            // A local path with no "/" after position 0 yields no name, and a name that is already
            // set is never replaced.
            if (last > 0 && remoteName == null) {
                remoteName = localPath.substring(last + 1);
            }
        }
        Logger.i(TAG, "localPath = " + localPath + "\nremoteFileName = " + remoteName);
    }

    private void createPcUploadFirstRequest() {

        // The field is pointed at the new request before the old one is canceled, so any later
        // callback from the old request fails the identity check in mcsCallback and is dropped.
        if (pcUploadFirstRequest != null) {
            PDSPcUploadFileRequest previousRequest = pcUploadFirstRequest;
            pcUploadFirstRequest = new PDSPcUploadFileRequest(mInvoker, this, transNode[0].type);
            previousRequest.cancel();
        } else {
            pcUploadFirstRequest = new PDSPcUploadFileRequest(mInvoker, this, transNode[0].type);
        }

        // Resume and info-only runs send the fixed event ID "IGNORE_EVENT"; other modes use the ID
        // given through setEventID.
        if (transOper == TransNode.Oper.GET_INFO || transOper == TransNode.Oper.RESUME) {
            pcUploadFirstRequest.eventID = "IGNORE_EVENT";
        } else {
            pcUploadFirstRequest.eventID = mEventID;
        }

        PDSPcUploadFileRequestInput params = new PDSPcUploadFileRequestInput();

        // This call also computes contentHash and can switch transOper from OVER_WRITE to NEW; the
        // event ID above is chosen beforehand.
        organizeRequestInput(params, transNode[0], transOper);

        // Without part hashes no request is sent and the task is reported as failed.
        if (params.partInfos == null || params.partInfos.isEmpty() || params.partInfos.get(0) == null) {
            Logger.i(TAG, "createPcUploadFirstRequest md5 null return");
            status = transNode[0].status = McsStatus.failed;
            callback(McsEvent.error, McsError.IllegalInputParam, "partInfos is null", null);
            return;
        }

        pcUploadFirstRequest.input = params;
        pcUploadFirstRequest.send();
    }

    // 组装请求参数
    protected void organizeRequestInput(McsInput input, TransNode node, TransNode.Oper operType) {
        if (input instanceof PDSPcUploadFileRequestInput) {
            Logger.i(TAG, "organizeRequestInput PcUploadFileRequestInput:" + node.uri + "======" + uri);
            // After checkPath, parentID holds the parent's node ID, so an ID such as "F1" is sent
            // as "/F1"; a value that already starts with "/" is sent unchanged.
            if (node.file.parentID.startsWith("/")) {
                ((PDSPcUploadFileRequestInput) input).parentPath = node.file.parentID;
            } else {
                ((PDSPcUploadFileRequestInput) input).parentPath = "/" + node.file.parentID;
            }

            if (!TextUtils.isEmpty(node.file.name)) {
                ((PDSPcUploadFileRequestInput) input).name = node.file.name;
            } else {
                // With no "/" in the path, lastIndexOf gives -1 and the whole local path becomes
                // the name.
                int index = node.localPath.lastIndexOf("/");
                ((PDSPcUploadFileRequestInput) input).name = node.localPath.substring(index + 1);
            }
            // File.length() returns 0 for a missing file, but checkPath has already required the
            // file to exist.
            File mfile = new File(node.localPath);
            ((PDSPcUploadFileRequestInput) input).size = mfile.length();
            // Only the first part's hash and algorithm describe the whole content in the request;
            // the same hash is kept for the complete request.
            List<McsPDSPartInfo> partInfos = Sha1CtxUtil.getPDSPartInfoList(node.localPath, node.uri);
            if (!partInfos.isEmpty()) {
                ((PDSPcUploadFileRequestInput) input).contentHash = partInfos.get(0).contentHash;
                ((PDSPcUploadFileRequestInput) input).contentHashAlgorithm = partInfos.get(0).contentHashAlgorithm;
                contentHash = partInfos.get(0).contentHash;
            }

            // 覆盖上传
            if (operType != TransNode.Oper.NEW && operType == TransNode.Oper.OVER_WRITE) {
                transOper = TransNode.Oper.NEW;
            }
            ((PDSPcUploadFileRequestInput) input).partInfos = partInfos;

        } else if (input instanceof PDSPcUploadFileInput) {
            ((PDSPcUploadFileInput) input).url = node.url;
            ((PDSPcUploadFileInput) input).localFilePath = node.localPath;
            ((PDSPcUploadFileInput) input).uri = node.uri;
            ((PDSPcUploadFileInput) input).uploadTaskID = node.id;
            ((PDSPcUploadFileInput) input).transSize = 0;
            // The same length is sent both as contentSize and, for the three sending modes, as
            // contentLength; transSize 0 starts the transfer from the beginning of the file.
            long fileLength = FileUtil.getFileLength(((PDSPcUploadFileInput) input).localFilePath);
            ((PDSPcUploadFileInput) input).contentSize = String.valueOf(fileLength);
            ((PDSPcUploadFileInput) input).date = new Date();

            switch (operType) {
                case NEW:
                case RESUME:
                case OVER_WRITE:
                    ((PDSPcUploadFileInput) input).contentLength = String.valueOf(fileLength);
                    break;
            }

        } else if (input instanceof DelUploadtaskInput) {
            Logger.i(TAG, "organizeRequestInput DelUploadtaskInput");
            ((DelUploadtaskInput) input).account = McsConfig.get("user_account");

            // The account, file name and task ID come from the stored task of the same parent
            // folder and local file; if no task is found, the name and task ID stay unset.
            FileNode remoteFile = CacheDbUtil.getFileNodeByRemotePath(node.file.parentID, true);
            if (remoteFile != null) {
                HiCloudSdkUploadTaskModel model = HiCloudSdkUploadTaskDb.queryByID(McsRuntime.getContext(), remoteFile.id, node.localPath);
                if (model != null && model.taskID != null) {
                    ((DelUploadtaskInput) input).fileName = model.contentName;
                    ((DelUploadtaskInput) input).uploadTaskID = model.taskID;
                }
            }
        }
    }

    private void processPcUploadFirstRequestResp(Object invoker, McsEvent event, McsParam para) {
        Logger.i(TAG, "current event = " + status + " callback event = " + event);

        // Events other than success and error are ignored here.
        switch (event) {
            case success:

                // This must run before the branch below, because it sets isNeedUpload and the
                // upload URL that the branch and the second request read.
                savePcUploadFirstRequestResp();
                // The config value must be a non-null Boolean for equals to work. An upload is
                // needed when flash upload is switched off or when the server returned part URLs.
                if (McsConfig.getObject("hiCloud_flashupload").equals(Boolean.FALSE) || transNode[0].file.isNeedUpload) {//秒传开关关闭或者不能秒传，需要上传文件
                    // Records the upload as a task so a later run can find it in parsePaths and
                    // resume; the task ID reuses the node ID, which is also the key used to delete
                    // it after completion.
                    HiCloudSdkUploadTaskModel task = new HiCloudSdkUploadTaskModel();

                    task.type = 0;//pc
                    task.remotePath = remoteFullPath;
                    task.remoteURL = transNode[0].url;
                    task.localPath = localPath;
                    task.contentID = pcUploadFirstRequest.output.fileId;
                    task.parentCatalogID = transNode[0].file.parentID;
                    task.taskID = transNode[0].id;
                    task.contentName = pcUploadFirstRequest.output.fileName;
                    task.contentSuffix = null;
                    task.size = new File(transNode[0].localPath).length();
                    task.etag = "";
                    task.fileVersion = "";
                    task.digest = mMd5File;
                    task.createTime = CommonUtil.getStringToday();
                    task.clearTime = CommonUtil.getTimesLater((int) McsConfig.getObject("hiCloud_Upload_ExpireTime"));
                    task.state = 0;
                    HiCloudSdkUploadTaskDb.insertOrUpdate(McsRuntime.getContext(), task);

                    // Keeping the record in model lets cancel mark it for removal and lets
                    // cachePutFile read the size and digest on resume.
                    model = task;

                    // Only the three sending modes go on to send bytes; GET_INFO stops after the
                    // first response and reports it.
                    if (transOper == TransNode.Oper.RESUME || transOper == TransNode.Oper.NEW || transOper == TransNode.Oper.OVER_WRITE) {

                        // Same replace-then-cancel order as for the first request, so a late
                        // callback from the old request is ignored.
                        if (pcUpLoadSecondRequest != null) {
                            PDSPcUploadFile previousRequest = pcUpLoadSecondRequest;
                            pcUpLoadSecondRequest = new PDSPcUploadFile(mInvoker, this);
                            previousRequest.cancel();
                        } else {
                            pcUpLoadSecondRequest = new PDSPcUploadFile(mInvoker, this);
                        }

                        PDSPcUploadFileInput pcUpLoadSencondParams = new PDSPcUploadFileInput();

                        organizeRequestInput(pcUpLoadSencondParams, transNode[0], transOper);

                        pcUpLoadSecondRequest.input = pcUpLoadSencondParams;
                        // The local path and URI are also set on the request object itself, not
                        // only on its input.
                        pcUpLoadSecondRequest.setLocalPath(pcUpLoadSencondParams.localFilePath);
                        pcUpLoadSecondRequest.setUri(pcUpLoadSencondParams.uri);
                        Logger.i(TAG, "正常流程-pcUpLoadSencondRequest.input = " + pcUpLoadSecondRequest.input.toString());

                        pcUpLoadSecondRequest.send();
                        Logger.i(TAG, "文件上传第二阶段上传发送");

                    } else {
                        if (transOper == TransNode.Oper.GET_INFO) {
                            transNode[0].status = McsStatus.succeed;
                            status = transNode[0].status;
                            Logger.i(TAG, "GET_INFO 查询信息结束");
                            if (transCallback != null) {
                                // The original first-response event and parameters are passed on
                                // directly, without going through callback().
                                transCallback.transCallback(invoker, this, event, para, transNode);
                            }
                            return;
                        }
                    }
                } else if (McsConfig.getObject("hiCloud_flashupload").equals(Boolean.TRUE) && !transNode[0].file.isNeedUpload) {
                    Logger.i(TAG, "文件上传 秒传流程结束");
                    Integer cacheOperation = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
                    cachePutFile(cacheOperation);
                    status = transNode[0].status = McsStatus.succeed;
                    clearDBDelTask();
                    // The node ID is replaced by the invoker, cast to String, before success is
                    // reported.
                    transNode[0].id = (String) invoker;
                    // 1 and 2 report success after the cache refresh finishes
                    if (cacheOperation.intValue() != 1 && cacheOperation.intValue() != 2) {
                        callback(McsEvent.success, null, null, para);
                    }
                }

                break;
            case error:
                // doError runs only when doNotRetry returns true; otherwise this handler reports
                // nothing more.
                if (doNotRetry(null, true)) {
                    doError();
                }
                break;
        }
    }

    private void savePcUploadFirstRequestResp() {
        // Requires a successful response with non-null output.data; it is read only from the
        // success branch.
        PDSPcUploadFileRequestOutput pcUpLoadfirstOutput = pcUploadFirstRequest.output.data;

        // Returned part infos mean bytes must be sent: only the first part's upload URL is kept,
        // together with the upload ID for the complete request.
        if (pcUpLoadfirstOutput.partInfos != null && !pcUpLoadfirstOutput.partInfos.isEmpty()) {
            transNode[0].url = pcUpLoadfirstOutput.partInfos.get(0).uploadUrl;
            transNode[0].uploadID = pcUpLoadfirstOutput.uploadId;
            // The server's file name wins, and remoteName is used only when the response gives
            // none.
            transNode[0].file.name = pcUpLoadfirstOutput.fileName == null ? remoteName : pcUpLoadfirstOutput.fileName;
            transNode[0].file.id = pcUpLoadfirstOutput.fileId;
            transNode[0].file.eTag = 0;
            transNode[0].file.version = 0;
            transNode[0].file.localPath = localPath;
            transNode[0].file.remotePath = remoteFullPath;
            transNode[0].file.digest = mMd5File;
            transNode[0].file.isNeedUpload = true;
        } else {
            transNode[0].file.name = pcUpLoadfirstOutput.fileName == null ? remoteName : pcUpLoadfirstOutput.fileName;
            transNode[0].file.id = pcUpLoadfirstOutput.fileId;
            transNode[0].file.eTag = 0;
            transNode[0].file.version = 0;
            transNode[0].file.localPath = localPath;
            transNode[0].file.remotePath = remoteFullPath;
            transNode[0].file.digest = mMd5File;
            transNode[0].file.parentID = pcUpLoadfirstOutput.parentFileId;
            transNode[0].file.isNeedUpload = false;
        }

    }

    private void processPcUpLoadSecondRequestResp(Object invoker, McsEvent event, McsParam para) {
        Logger.i(TAG, "current event = " + status + "\n callback event = " + event);

        switch (event) {
            case success:
                // Once the bytes are sent, the complete request is sent to finish the upload.
                processPcUploadCompleteRequest();
                break;
            case error:
                if (doNotRetry(null, true)) {
                    doError();
                }
                break;
            case progress:
                // paramLong holds {done, total}; e.g. {300, 1000} sets completeSize 300 and
                // file.size 1000 before the progress is forwarded. A shorter array is only logged.
                long[] progress = para.paramLong;
                if (progress != null && progress.length >= 2) {
                    transNode[0].status = McsStatus.running;
                    transNode[0].completeSize = progress[0];
                    transNode[0].file.size = progress[1];
                    status = transNode[0].status;
                    callback(McsEvent.progress, null, null, para);
                } else {
                    Logger.e(TAG, "transTask, doTaskProgress, progress is null or length < 2, transID = " + transNode[0].id);
                }
                break;
        }
    }

    /**
     * 发送完成通知
     */
    private void processPcUploadCompleteRequest() {
        // The complete request object is created once and reused; only its input is replaced each
        // time.
        if (completeFileRequest == null) {
            completeFileRequest = new PDSPcCompleteFileRequest(mInvoker, this);
        }

        PDSPcCompleteFileRequestInput complete = new PDSPcCompleteFileRequestInput();
        // The file ID and upload ID come from the first response saved in
        // savePcUploadFirstRequestResp, and the hash comes from organizeRequestInput.
        complete.fileId = transNode[0].file.id;
        complete.uploadId = transNode[0].uploadID;
        complete.contentHash = contentHash;
        completeFileRequest.input = complete;
        completeFileRequest.send();
    }

    private void processCompleteRequestResp(Object invoker, McsEvent event, McsParam para) {
        switch (event) {
            case success:
                // The config value must be an Integer; unboxing it for cachePutFile fails on null.
                Integer cacheOperation = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
                cachePutFile(cacheOperation);
                status = transNode[0].status = McsStatus.succeed;
                // The finished task's stored record is removed by the node ID, which the
                // first-response branch stored as the task ID.
                HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), transNode[0].id);
                clearDBDelTask();
                if (cacheOperation.intValue() != 1 && cacheOperation.intValue() != 2) {
                    callback(McsEvent.success, null, null, para);
                }
                break;
            case error:
                if (doNotRetry(null, true)) {
                    doError();
                }
                break;
        }
    }

    /**
     * Success deletes the stored task named in the request; an error with stateError stops here.
     * Any other error, or a cancel, falls through and marks the stored task of this parent and
     * local file with state 10000.
     */
    private void processDelUploadRequestResp(Object invoker, McsRequest request, McsEvent event, McsParam para) {
        switch (event) {
            case success:
                status = transNode[0].status = McsStatus.succeed;
                DelUploadtask delRequest = (DelUploadtask) request;
                String delTaskID = null;
                if (delRequest != null && delRequest.input != null) {
                    delTaskID = delRequest.input.uploadTaskID;
                }
                if (delTaskID != null) {
                    HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), delTaskID);
                    Logger.i(TAG, "delete server task success. taskID = " + delTaskID);
                }
                clearDBDelTask();
                return;
            case error:
                status = transNode[0].status = McsStatus.failed;
                // result was set from the request before this handler ran, so this reads the
                // request's own error.
                if (result.mcsError != null && result.mcsError.equals(McsError.stateError)) {
                    return;
                }
                break;
            case canceled:
                break;
            default:
                // Events other than success, error and canceled leave the stored task unchanged.
                return;
        }
        Logger.i(TAG, "删除服务端任务 异常");
        FileNode remoteFile = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
        if (remoteFile != null) {
            HiCloudSdkUploadTaskDb.updateStateByRemotePath(McsRuntime.getContext(), remoteFile.id, localPath, 10000);
            Logger.i(TAG, "delete server task success. remoteFullPath = " + remoteFullPath);
        }
    }

    private void clearDBDelTask() {
        // Runs on a background thread, so the callers go on and report success without waiting for
        // these deletes.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Removes every task that queryOverTimeTask returns, then at most one task with
                // state 10000, the value that cancel and processDelUploadRequestResp write.
                List<String> overTimeList = HiCloudSdkUploadTaskDb.queryOverTimeTask(McsRuntime.getContext());
                if (overTimeList != null && overTimeList.size() > 0) {
                    for (String overTimeTaskID : overTimeList) {
                        HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), overTimeTaskID);
                        Logger.i(TAG, "Delete Overtime task ID = " + overTimeTaskID);
                    }
                }

                HiCloudSdkUploadTaskModel model = HiCloudSdkUploadTaskDb.queryByState(McsRuntime.getContext(), String.valueOf(10000));
                if (model != null && model.taskID != null) { //删除已在本地删除任务
                    HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), model.taskID);
                }
            }
        });
    }

    @Override
    public void pending() {
        Logger.i(TAG, "pending!!!停止任务请求发送localPath:" + localPath);
        // The status is set before the requests are canceled, so mcsCallback drops any success or
        // progress they still deliver.
        status = transNode[0].status = McsStatus.pendding;

        // Only the first and second requests are canceled; a complete request already sent is not
        // stopped here.
        if (pcUploadFirstRequest != null) {
            pcUploadFirstRequest.cancel();
            Logger.i(TAG, "pcUploadFirstRequest.cancel()");
        }
        if (pcUpLoadSecondRequest != null) {
            pcUpLoadSecondRequest.cancel();
            Logger.i(TAG, "pcUpLoadSencondRequest.cancel()");
        }

        callback(McsEvent.pendding, null, null, null);
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam para) {

        // Only error events overwrite result, so a listener reading result on error sees this
        // error and description.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }

        if (transCallback != null) {
            // The listener always gets the whole one-element node array and the invoker stored in
            // init.
            transCallback.transCallback(mInvoker, this, event, para, transNode);
        }
    }

    @Override
    public void hangup() {

        // Returning early when already pending keeps the base hangup from running, and from
        // calling back, a second time.
        if (status == McsStatus.pendding) {
            Logger.d(TAG, "putfile current status is pendding, donot callback again.");
            return;
        }
        Logger.d(TAG, "putfile status turn to pendding.");

        super.hangup();

        // Runs after the base hangup; true is passed unchanged to NetMonitor.refresh.
        NetMonitor.refresh(true);
    }

    @Override
    public void pause() {
        Logger.i(TAG, "停止任务请求发送localPath:" + localPath);
        // prePause decides whether pausing is allowed; here only the node's status is set to
        // paused.
        if (!prePause()) {
            return;
        }
        transNode[0].status = McsStatus.paused;

        if (pcUploadFirstRequest != null) {
            pcUploadFirstRequest.cancel();
            Logger.i(TAG, "pcUploadFirstRequest.cancel()");
        }
        if (pcUpLoadSecondRequest != null) {
            pcUpLoadSecondRequest.cancel();
            Logger.i(TAG, "pcUpLoadSencondRequest.cancel()");
        }

        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        transNode[0].status = McsStatus.canceled;

        if (pcUploadFirstRequest != null) {
            pcUploadFirstRequest.cancel();
        }

        if (pcUpLoadSecondRequest != null) {
            pcUpLoadSecondRequest.cancel();
        }
        // Marks the stored task with state 10000 by its parent folder and local path, so a later
        // clearDBDelTask run can delete it.
        if (model != null && model.taskID != null) {
            HiCloudSdkUploadTaskDb.updateStateByRemotePath(McsRuntime.getContext(), model.parentCatalogID, localPath, 10000);
        }
        Logger.i(TAG, "取消任务请求发送");
        callback(McsEvent.canceled, null, null, null);
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request,
                           McsEvent event, McsParam para) {
        if (event == McsEvent.success || event == McsEvent.progress) {
            // Success and progress events that arrive after cancel, pause or pending are ignored,
            // so a finished request cannot flip a stopped task back to running or succeeded.
            if (status == McsStatus.canceled || status == McsStatus.paused
                    || status == McsStatus.pendding) {
                Logger.w(TAG, "mcsCallback, curStatus = " + status
                        + ", requestID = " + request.curReqestID + ", event = "
                        + event + "localPath:" + localPath);
                // A progress event after a stop also cancels its request, so the transfer does not
                // keep running.
                if (event == McsEvent.progress) {
                    request.cancel();
                }
                return 0;
            }
        }

        // result is copied before routing, and the handlers read it, for example
        // processDelUploadRequestResp checks result.mcsError.
        result = request.result;

        // First and second responses must come from the current request objects, so callbacks from
        // replaced requests are dropped; complete responses are routed by type alone.
        if (request instanceof PDSPcUploadFileRequest && request == pcUploadFirstRequest) {
            Logger.i(TAG, "新文件上传第一阶段 返回结果localPath:" + localPath);
            processPcUploadFirstRequestResp(invoker, event, para);
        } else if (request instanceof PDSPcUploadFile && request == pcUpLoadSecondRequest) {
            Logger.i(TAG, "新文件或者断点续传上传第二阶段 返回结果localPath:" + localPath);
            processPcUpLoadSecondRequestResp(invoker, event, para);
        } else if (request instanceof PDSPcCompleteFileRequest) {
            processCompleteRequestResp(invoker, event, para);
        }
        return 0;
    }

    @Override
    public void option(Map<String, String> options) {

        if (options != null) {
            String exifCreateTime = options.get("ExifCreateTime");
            // Only a non-empty time that Exif.isValidTime accepts creates the exif value; other
            // options are ignored.
            if (!StringUtil.isNullOrEmpty(exifCreateTime) && Exif.isValidTime(exifCreateTime)) {
                exif = new Exif();
                exif.createTime = exifCreateTime;
            }
        }
    }

    /**
     * Checks run in order: local path given, remote path given, local file exists and is not a
     * folder, parent folder cached. The first failure marks the task failed and reports
     * IllegalInputParam or FsNotFound.
     */
    private boolean checkPath(String localPath, String remotePath) {
        if (StringUtil.isNullOrEmpty(localPath)) {
            status = transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is null", null);
            return false;
        }
        if (StringUtil.isNullOrEmpty(remotePath)) {
            status = transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "remotePath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "remotePath is null", null);
            return false;
        }

        File file = new File(localPath);
        if (!file.exists()) {
            status = transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is not exists " + localPath);
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is not exists ", null);
            return false;
        }

        if (file.isDirectory()) {
            status = transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath should be <path + fileName> ");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath should be <path + fileName> ", null);
            return false;
        }

        FileNode parent = CacheDbUtil.getFileNodeByRemotePath(remotePath, true);
        if (parent == null) {
            status = transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "File is not found. ");
            callback(McsEvent.error, McsError.FsNotFound, "File is not found. ", null);
            return false;
        }

        // On success parentID is changed from a path to the parent's node ID, e.g. "/a/b/" becomes
        // the cached node's ID.
        transNode[0].file.parentID = parent.id;

        return true;
    }

    /**
     * Returns -1 on failure (already reported), 1 when no stored task exists and checkPath passes,
     * and 0 when the stored task's local path matches and the file still exists.
     */
    private int checkResumePath(String localPath, String remotePath) {
        if (localPath == null) {
            status = transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is null", null);
            return -1;
        }

        // The parent is looked up by the remotePathOrId field, not by the remotePath argument.
        FileNode parent = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
        if (parent == null) {
            status = transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "File is not found. ");
            callback(McsEvent.error, McsError.FsNotFound, "File is not found. ", null);
            return -1;
        }

        // The parent node is reused as the upload's file node: its ID becomes the parent ID and
        // its own ID is cleared.
        parent.parentID = parent.id;
        parent.id = null;
        transNode[0].file = parent;

        if (model != null && model.taskID != null) {
            // A stored task for a different local path, or a local file that has gone, is reported
            // as FsChanged.
            if (model.localPath != null && model.localPath.equals(localPath)) {
                File localFile = new File(localPath);
                if (!localFile.exists()) {
                    status = transNode[0].status = McsStatus.failed;
                    Logger.e(TAG, "localPath file is changed");
                    callback(McsEvent.error, McsError.FsChanged, "localPath file is changed", null);
                    return -1;
                }
            } else {
                status = transNode[0].status = McsStatus.failed;
                Logger.e(TAG, "localPath file is changed");
                callback(McsEvent.error, McsError.FsChanged, "localPath file is changed", null);
                return -1;
            }
        } else {
            if (checkPath(localPath, remotePathOrId)) {
                return 1;
            } else {
                return -1;
            }
        }

        return 0;
    }

    @Override
    public void setEventID(String id) {
        mEventID = id;
    }

    @Override
    public void setPresetSuccess() {
        // Continues the upload once the folder preset started in exec or retryExec succeeds.
        execContinue();
    }

    public void setShareID(String fullPathInID) {
        this.fullPathInID = fullPathInID;
    }

    public void setUploadName(String remoteFileName) {
        // Set before exec, this name wins, because the path parsers only fill remoteName while it
        // is null.
        this.remoteName = remoteFileName;
    }


    //查询 请求结果 callback
    protected void processGetFileInfoResp(Object invoker, McsEvent event, McsParam para) {
        switch (event) {
            case success:
                status = transNode[0].status = McsStatus.succeed;
                Logger.d(TAG, "processGetFileInfoResp, file id = " + transNode[0].file.id);
                FileNode fileInfo = CacheDbUtil.getFileNodeByRemotePath(transNode[0].file.id);
                if (fileInfo != null) {
                    Logger.d(TAG, "processGetFileInfoResp, getFileNodeByRemotePath success");
                    // The cached node is used only if one is found; otherwise the node from the
                    // upload stays.
                    transNode[0].file = fileInfo;
                }
                callback(McsEvent.success, null, null, para);
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
    }

    /**
     * Same as processGetFileInfoResp, but it finishes the success deferred by cachePutFile(2)
     * after the parent folder listing.
     */
    protected void processListDirResp(Object invoker, McsEvent event, McsParam para) {
        switch (event) {
            case success:
                status = transNode[0].status = McsStatus.succeed;
                Logger.d(TAG, "processListDirResp, file id = " + transNode[0].file.id);
                FileNode fileInfo = CacheDbUtil.getFileNodeByRemotePath(transNode[0].file.id);
                if (fileInfo != null) {
                    Logger.d(TAG, "processListDirResp, getFileNodeByRemotePath success");
                    transNode[0].file = fileInfo;
                }
                callback(McsEvent.success, null, null, para);
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
    }

    private void cachePutFile(int operationType) {
        Logger.i(TAG, "cachePutFile cacheOp = " + operationType);
        FolderViewFileCacheModel model = new FolderViewFileCacheModel();
        model.contentID = transNode[0].file.id;
        model.parentCatalogID = transNode[0].file.parentID;
        model.contentName = transNode[0].file.name;
        // Locale.US keeps the lower-cased sort key the same on every device locale.
        model.contentSort = transNode[0].file.name.toLowerCase(Locale.US);

        // The type comes from remoteName, which may differ from the name the server returned.
        model.contentType = CommonUtil.getTypeByFileName(remoteName);
        Logger.i(TAG, "cachePutFile ContentType = " + model.contentType);

        // For NEW the size comes from the local file and eTag/version are the zeros set from the
        // first response; for RESUME they come from the stored task. In other modes only the ID,
        // parent, name and type fields are filled.
        if (transOper == TransNode.Oper.NEW) {
            File file = new File(localPath);
            model.contentSize = file.length();
            model.updateTime = CommonUtil.getStringToday();
            model.uploadTime = CommonUtil.getStringToday();
            model.digest = transNode[0].file.digest;
            model.fileEtag = String.valueOf(transNode[0].file.eTag);
            model.fileVersion = String.valueOf(transNode[0].file.version);
            model.remoteFullpath = remoteFullPath;
        } else if (transOper == TransNode.Oper.RESUME) {
            if (this.model != null) {
                model.contentSize = this.model.size;
                FileUtil.getFileTypeString(this.remoteName);
                model.updateTime = CommonUtil.getStringToday();
                model.uploadTime = CommonUtil.getStringToday();
                model.digest = this.model.digest;
                model.fileEtag = this.model.etag;
                model.fileVersion = this.model.fileVersion;
                model.remoteFullpath = remoteFullPath;
            }
        }
        CacheDbUtil.insertDbCache(model);

        // 1: refresh the uploaded file's info, 2: refresh the parent directory
        if (operationType == 1) {
            Logger.d(TAG, "cachePutFile,REQUEST_FILE, file id = " + transNode[0].file.id);
            String[] fileID = new String[]{transNode[0].file.id};
            getFileInfo = (GetFileInfo) FileAPI.getFileInfo(mInvoker, fileCallback, fileID, false);
            getFileInfo.exec();
        } else if (operationType == 2) {
            Logger.d(TAG, "cachePutFile, REQUEST_DIR, remotePathOrId = " + remotePathOrId);
            // forceSync is passed so the parent folder listing is fetched again; its result
            // reaches processListDirResp through fileCallback.
            listDir = new ListDir(mInvoker, fileCallback, remotePathOrId, 1, 2, null, FileNode.SyncType.forceSync);
            listDir.exec();
        }
    }
}
