/*
 * Turns caller file descriptions into persisted upload tasks, asks the cloud service where and how
 * each file should be sent, and builds the HTTP requests that carry the bytes. A Progress record
 * is the state shared by every step: the task-list methods create and store one per file, the XML
 * address and task-info requests fill its url, taskId, contentId, currentSize and isNeedUpload
 * from the server's reply before calling goUpload, and the request builders read those fields to
 * send a POST that resumes at currentSize or one PUT per part. All callers share one instance,
 * reached through getInstance.
 */
package com.chinamobile.mcloud.sdk.trans.upload.mcs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsExif;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsNewContent;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsPcUploadFileRequestReq;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsPcUploadFileRequestRsp;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsUploadContentInfo;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsUploadContentList;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsUploadResult;
import com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo.FileUploadInfo;
import com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo.McsLiteTaskInfo;
import com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo.McsSyncUploadTaskInfoReq;
import com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo.McsSyncUploadTaskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo.McsSyncUploadTaskList;
import com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo.UploadTaskInfo;
import com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo.UploadTaskInfoList;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.PictureUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPartInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGo;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoUpload;
import com.chinamobile.mcloud.sdk.trans.okgo.callback.PDSUploadCallBack;
import com.chinamobile.mcloud.sdk.trans.okgo.convert.StringConvert;
import com.chinamobile.mcloud.sdk.trans.okgo.db.UploadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Response;
import com.chinamobile.mcloud.sdk.trans.okgo.request.PostRequest;
import com.chinamobile.mcloud.sdk.trans.okgo.request.PutRequest;
import com.chinamobile.mcloud.sdk.trans.okgo.request.base.FileRequestBody;
import com.chinamobile.mcloud.sdk.trans.okgo.request.base.PDSFileRequestBody;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.bean.McsPDSUploadBean;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.bean.McsUploadBean;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class McsUploader {
    private static final String TAG = "McsUploader";

    /**
     * Lazy holder: the JVM initializes this nested class, and so creates the single instance, only
     * on its first use inside getInstance, and class initialization runs only once.
     */
    private static class McsUploaderHolder {
        private static McsUploader instance = new McsUploader();
    }

    public static McsUploader getInstance() {
        return McsUploaderHolder.instance;
    }

    // 含控制字符或非ASCII字符时对整个值做URL编码
    private static String getValueEncoded(String value) throws UnsupportedEncodingException {
        // A null value gives the four-character text "null" instead of throwing.
        if (value == null) {
            return "null";
        } else {
            // Line feeds are removed before the scan, so "a\nb" becomes "ab" and is left
            // unencoded; a carriage return (code 13) stays and does trigger encoding.
            value = value.replace("\n", "");
            int size = value.length();

            for (int t = 0; t < size; ++t) {
                char cur = value.charAt(t);
                // One control or non-ASCII character causes the whole value to be URL-encoded, not
                // just that character, and the loop stops there. "a b.jpg" is returned as is
                // because a space (32) is in range, while a name holding any Chinese character is
                // fully encoded, and its spaces then become "+".
                if (cur <= 31 || cur >= 127) {
                    value = URLEncoder.encode(value, "UTF-8");
                    break;
                }
            }

            return value;
        }
    }

    /**
     * Builds a resumable POST to progress.url, which the address requests fill in, sending the
     * file from byte currentSize on. The body stream comes from the file path when progress.uri is
     * empty, otherwise from the content resolver. If opening, skipping or encoding throws, the
     * stack trace is printed and the request is still built from whatever values were set before
     * the exception.
     */
    public PostRequest createRequest(Progress progress, Context context) {
        // This starting value survives only when opening the stream throws; after a successful
        // open it is replaced by the range below.
        String strRange = "bytes=0-" + progress.totalSize;
        StringBuilder contentTypeStr = new StringBuilder(128);
        InputStream inputStream = null;
        try {
            if (TextUtils.isEmpty(progress.uri)) {
                File file = new File(progress.filePath);
                inputStream = new FileInputStream(file);
            } else {
                inputStream = context.getContentResolver().openInputStream(Uri.parse(progress.uri));
            }

            // With currentSize 1024 and totalSize 4096 the header reads "bytes=1024-4096".
            strRange = "bytes=" + progress.currentSize + "-" + progress.totalSize;
            // skip may move fewer bytes than asked, or none. The loop keeps going until
            // currentSize bytes are consumed, so the body starts exactly where the server's
            // received data ends.
            long remaining = progress.currentSize;
            while (remaining > 0) {
                long skipped = inputStream.skip(remaining);
                // When skip makes no progress, a single read either advances one byte or reports
                // end of stream. At end of stream the loop stops, so a file shorter than
                // currentSize leaves the stream at its end.
                if (skipped <= 0) {
                    if (inputStream.read() == -1) {
                        break;
                    }
                    skipped = 1;
                }
                remaining -= skipped;
            }
            // The name carried in Content-Type is encoded by getValueEncoded, matching the
            // x-NameCoding header sent below.
            contentTypeStr.append("*/*;name=");
            contentTypeStr.append(getValueEncoded(progress.fileName.trim()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The contentSize header carries the whole file size, not the number of bytes still to
        // send.
        long contentLength = progress.totalSize;
        String contentTypeStrValue = contentTypeStr.toString();
        Logger.i(TAG, "contentTypeStr = " + contentTypeStrValue);
        // The body gets the stream already positioned at currentSize, together with the offsets
        // for progress reporting.
        FileRequestBody body = new FileRequestBody(progress, inputStream, contentTypeStrValue, progress.currentSize, progress.totalSize, null);
        return OkGo.<String>post(progress.url)
                .headers("Range", strRange)
                .headers("UploadtaskID", progress.taskId)
                .headers("x-huawei-channelSrc", SharePreferencesUtil.getString("channel",""))
                .headers("x-sdk-channelSrc",SharePreferencesUtil.getString("sdk_channel",""))
                .headers("Content-Type", contentTypeStrValue)
                .headers("x-MM-Source", "0")
                .headers("Accept-Encoding", "gzip")
                .headers("x-NameCoding", "urlencoding")
                .headers("contentSize", String.valueOf(contentLength))
                .retryCount(3)
                .upRequestBody(body)
                .converter(new StringConvert());
    }

    /**
     * PUT
     */
    public List<PutRequest> createPDSRequest(final Progress progress
            , final List<McsPDSPartInfo> parts, Context context, final UploadTask.UploadPartCallBack callBack) {
        // Starts one PUT per part straight away, without waiting for earlier parts, and returns
        // the started requests. An exception part-way through returns only the requests started so
        // far.
        List<PutRequest> requests = new ArrayList<>();
        try {
            // The part list is put on progress before any request starts, so each callback sees
            // the full set.
            progress.partInfos = parts;
            for (McsPDSPartInfo part : parts) {
                // A part reads from its parallelHashCtx.partOffset; when the context or the offset
                // is null it reads from the file's start.
                long startPostion = 0;
                McsPDSPartInfo.McsPDSParallelHashCtx ctx = part.parallelHashCtx;
                if (ctx != null) {
                    Long partOffset = ctx.partOffset;
                    if (partOffset != null) {
                        startPostion = partOffset;
                    }
                }
                // The body sends partSize bytes starting at startPostion, matching the
                // Content-Length header below.
                PDSFileRequestBody body = new PDSFileRequestBody(progress, "application/octet-stream", startPostion, part.partSize, progress.totalSize, null);
                PutRequest request = OkGo.<String>put(part.uploadUrl)
                        .headers("Date", new Date().toString())
                        .headers("Content-Length", "" + part.partSize)
                        .headers("x-yun-app-channel",SharePreferencesUtil.getString("channel",""))
                        .headers("x-yun-sdk-channel",SharePreferencesUtil.getString("sdk_channel",""))
                        .headers("x-yun-client-info", Constant.xDeviceInfo)
                        .headers("Content-Type", "application/octet-stream")
                        .headers("x-yun-api-version", "v1")
                        .headers("x-yun-net-type", "")
                        .headers("x-yun-svc-type", "1")
                        .headers("x-yun-source", "Android")
                        .headers("x-yun-user-agent", Constant.xUserAgent)
                        .headers("x-yun-op-type", "1")
                        .headers("x-yun-sub-op-type", "100")
                        .tag(part.uploadId + part.partNumber)
                        .upRequestBody(body)
                        .converter(new StringConvert());
                // execute starts the transfer now; PDSUploadCallBack receives this part's outcome
                // and reports through callBack.
                request.execute(new PDSUploadCallBack(progress, part, callBack));
                requests.add(request);
            }
            return requests;
        } catch (Exception e) {
            e.printStackTrace();
            return requests;
        }
    }

    /**
     * Creates, stores and returns a task for each non-empty file in PDS mode (uploadType 4).
     * Progress records are written to UploadManager in a single batch after the loop.
     */
    public List<UploadTask> getPDSUploadTaskList(List<McsPDSUploadBean> uploadBeans) {
        try {
            // Sorts the caller's list in place, oldest fileTime first. If sorting throws, the
            // error is printed and the list keeps its current order.
            Collections.sort(uploadBeans, new Comparator<McsPDSUploadBean>() {
                @Override
                public int compare(McsPDSUploadBean lhs, McsPDSUploadBean rhs) {
                    int diff = Long.compare(lhs.getFileTime(), rhs.getFileTime());
                    if (diff > 0) {
                        return 1;
                    } else if (diff < 0) {
                        return -1;
                    }
                    return 0;
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        List<UploadTask> result = new ArrayList<>();
        List<Progress> progressList = new ArrayList<>();
        // Every task made by one call shares this millisecond timestamp as its group id.
        String groupId = System.currentTimeMillis() + "";
        for (McsPDSUploadBean file : uploadBeans) {
            Progress progress = new Progress();
            progress.uri = file.getUri();
            // A random UUID gives each Progress a distinct tag even when two beans point to the
            // same file.
            progress.tag = UUID.randomUUID().toString();
            progress.filePath = file.getFilePath();
            progress.parentCatalogID = file.getCatalogId();
            progress.photoType = file.getContentType();
            // A shot time is read only for content type "1", and the address request later sends
            // it as the exif create time.
            if ("1".equals(progress.photoType)) {
                progress.shottime = PictureUtil.getImageShotTime(file.getFilePath());
            }
            UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
            if(userInfo != null){
                progress.accountID = userInfo.getUserId();
            }
            // Only a file given by path is size-checked; a zero-length file is dropped with no
            // task. A bean with a uri but no path is never skipped here, and its totalSize is left
            // at its default.
            if (!TextUtils.isEmpty(file.getFilePath())) {
                File file1 = new File(file.getFilePath());
                progress.totalSize = file1.length();
                if (file1.length() == 0) {
                    continue;
                }
            }
            String fileTemp = file.getFilePath();
            // With no name given, the name is the text after the last '/': "/sdcard/DCIM/a.jpg"
            // gives "a.jpg". Otherwise a name the caller gave is kept; with neither, it is derived
            // from the path.
            if (StringUtil.isEmpty(file.getFileName()) && !StringUtil.isEmpty(fileTemp)) {
                progress.fileName = fileTemp.substring(fileTemp.lastIndexOf("/") + 1);
            } else {
                if (StringUtil.isEmpty(file.getFileName())) {
                    // The derived name is written back into the caller's bean as well as into
                    // progress.
                    file.setFileName(SystemUtil.getFileNameWithSuffix(fileTemp));
                }
                progress.fileName = file.getFileName();
            }
            progress.groupId = groupId;
            progress.uploadType = 4;
            progressList.add(progress);
            // restore wraps the new Progress in an UploadTask; nothing is sent yet.
            UploadTask task = OkGoUpload.restore(progress);
            result.add(task);
            Logger.i(TAG, "uploadTaskList:" + result.size());
        }
        // Records are stored only after the loop, so a file skipped above is never stored.
        UploadManager.getInstance().insert(progressList);
        return result;
    }

    /**
     * 创建上传图片的任务
     * 通过bean创建上传任务列表
     */
    public List<UploadTask> getUploadTaskList(List<McsUploadBean> uploadBeans) {
        try {
            Collections.sort(uploadBeans, new Comparator<McsUploadBean>() {
                @Override
                public int compare(McsUploadBean lhs, McsUploadBean rhs) {
                    int diff = Long.compare(lhs.getFileTime(), rhs.getFileTime());
                    if (diff > 0) {
                        return 1;
                    } else if (diff < 0) {
                        return -1;
                    }
                    return 0;
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        List<UploadTask> result = new ArrayList<>();
        List<Progress> progressList = new ArrayList<>();
        String groupId = System.currentTimeMillis() + "";
        for (McsUploadBean file : uploadBeans) {
            Progress progress = new Progress();
            progress.uri = file.getUri();
            progress.tag = UUID.randomUUID().toString();
            progress.filePath = file.getFilePath();
            progress.parentCatalogID = file.getCatalogId();
            progress.photoType = file.getContentType();
            if ("1".equals(progress.photoType)) {
                progress.shottime = PictureUtil.getImageShotTime(file.getFilePath());
            }
            UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
            if(userInfo != null){
                progress.accountID = userInfo.getUserId();
            }
            if (!TextUtils.isEmpty(file.getFilePath())) {
                File file1 = new File(file.getFilePath());
                progress.totalSize = file1.length();
                if (file1.length() == 0) {
                    continue;
                }
            }
            String fileTemp = file.getFilePath();
            if (StringUtil.isEmpty(file.getFileName()) && !StringUtil.isEmpty(fileTemp)) {
                progress.fileName = fileTemp.substring(fileTemp.lastIndexOf("/") + 1);
            } else {
                if (StringUtil.isEmpty(file.getFileName())) {
                    file.setFileName(SystemUtil.getFileNameWithSuffix(fileTemp));
                }
                progress.fileName = file.getFileName();
            }
            progress.groupId = groupId;
            // uploadType 1 marks these tasks for the single POST path rather than the PDS part
            // path (4).
            progress.uploadType = 1;
            progressList.add(progress);
            UploadTask task = OkGoUpload.restore(progress);
            result.add(task);
            Logger.i(TAG, "uploadTaskList:" + result.size());
        }
        UploadManager.getInstance().insert(progressList);
        return result;
    }

    /**
     * 创建上传图片的任务
     * 通过bean创建上传任务列表
     */
    public List<UploadTask> getUploadUrlTaskList(List<McsUploadBean> uploadBeans) {
        try {
            Collections.sort(uploadBeans, new Comparator<McsUploadBean>() {
                @Override
                public int compare(McsUploadBean lhs, McsUploadBean rhs) {
                    int diff = Long.compare(lhs.getFileTime(), rhs.getFileTime());
                    if (diff > 0) {
                        return 1;
                    } else if (diff < 0) {
                        return -1;
                    }
                    return 0;
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        List<UploadTask> result = new ArrayList<>();
        List<Progress> progressList = new ArrayList<>();
        String groupId = System.currentTimeMillis() + "";
        for (McsUploadBean file : uploadBeans) {
            Progress progress = new Progress();
            progress.tag = UUID.randomUUID().toString();
            progress.filePath = file.getFilePath();
            progress.parentCatalogID = file.getCatalogId();
            progress.photoType = file.getContentType();
            if ("1".equals(progress.photoType)) {
                progress.shottime = PictureUtil.getImageShotTime(file.getFilePath());
            }
            UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
            if(userInfo != null){
                progress.accountID = userInfo.getUserId();
            }
            // Without a path, totalSize is not set and no empty-file check is done.
            if (!TextUtils.isEmpty(file.getFilePath())) {
                File file1 = new File(file.getFilePath());
                progress.totalSize = file1.length();
                if (file1.length() == 0) {
                    continue;
                }
            }
            String fileTemp = file.getFilePath();
            if (StringUtil.isEmpty(file.getFileName()) && !StringUtil.isEmpty(fileTemp)) {
                progress.fileName = fileTemp.substring(fileTemp.lastIndexOf("/") + 1);
            } else {
                if (StringUtil.isEmpty(file.getFileName())) {
                    file.setFileName(SystemUtil.getFileNameWithSuffix(fileTemp));
                }
                progress.fileName = file.getFileName();
            }
            progress.groupId = groupId;
            progress.uploadType = 1;
            progressList.add(progress);
            UploadTask task = OkGoUpload.restore(progress);
            result.add(task);
            Logger.i(TAG, "uploadTaskList:" + result.size());
        }
        UploadManager.getInstance().insert(progressList);
        return result;
    }

    /**
     * Asks the server for the upload address of one file. The returned Response is empty at first
     * and is filled in later by the callback. goUpload runs after every server response, even one
     * with a non-zero resultCode, and also on network failure. A logged-in user and a non-null
     * filePath are required, since both are dereferenced here.
     */
    public Response getUploadUrl(final Progress progress, final UploadTask.GoUpload goUpload) throws IOException {
        final Response okgoResponse = new Response();
            String path = progress.filePath;
            Logger.i(TAG, "图片路径:" + path);
            File file = new File(path);
            // The MD5 reads the whole file on the calling thread before anything is sent, so a
            // large file delays the request.
            String md5 = SystemUtil.getFileMD5(file);
            String fileName = SystemUtil.getFileNameWithSuffix(path);
            Logger.i(TAG, "MD5: " + md5 + " fileName: " + fileName);
            UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
            McsPcUploadFileRequestReq mcsPcUploadFileRequestReq = new McsPcUploadFileRequestReq();
            mcsPcUploadFileRequestReq.fileCount = 1;
            mcsPcUploadFileRequestReq.ownerMSISDN = userInfo.getAccount();
        // Both size fields come from the local file length at call time, not from
        // progress.totalSize.
        mcsPcUploadFileRequestReq.totalSize = String.valueOf(file.length());
        mcsPcUploadFileRequestReq.parentCatalogID = progress.parentCatalogID;
            mcsPcUploadFileRequestReq.manualRename = 2;
            McsUploadContentInfo uploadContentInfo = new McsUploadContentInfo();
        uploadContentInfo.contentSize = String.valueOf(file.length());
            uploadContentInfo.contentName = fileName;
            uploadContentInfo.digest = md5;
            ArrayList<McsUploadContentInfo> uploadContentInfoList = new ArrayList<>();
            uploadContentInfoList.add(uploadContentInfo);
            String time = progress.shottime;
            // The exif block is attached only when a shot time was found, so non-photo files carry
            // no exif.
            if (null != time && time.length() > 0) {
                McsExif mcsExif = new McsExif();
                mcsExif.createTime = progress.shottime;
                uploadContentInfo.exif = mcsExif;
            }
            McsUploadContentList mcsUploadContentList = new McsUploadContentList();
            mcsUploadContentList.length = uploadContentInfoList.size();
            mcsUploadContentList.uploadContentList = uploadContentInfoList;
            mcsPcUploadFileRequestReq.uploadContentList = mcsUploadContentList;
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IUploadAndDownload";
            String bodyStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + mcsPcUploadFileRequestReq.getBody();
        Map map = NetworkUtil.uploadHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        // The request runs asynchronously; the callbacks below fill progress and then call
        // goUpload.
        CloudSdkBaseNetWork.getInstance().requestXml("", url, bodyStr, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                goUpload.goUpload();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    String rspBody = response.body().string();
                    McsPcUploadFileRequestRsp mcsPcUploadFileRequestRsp = XmlUtil.xml2Object(rspBody,
                            McsPcUploadFileRequestRsp.class);
                    if(null != mcsPcUploadFileRequestRsp){
                        if(0L == mcsPcUploadFileRequestRsp.resultCode){
                            Logger.i(TAG,"获取文件上传URL成功");
                            Logger.i(TAG,"rspBody =" + rspBody);
                            McsUploadResult uploadResult = mcsPcUploadFileRequestRsp.uploadResult;
                            if(uploadResult != null){
                                List<McsNewContent> mcsNewContentList = uploadResult.newContentIDList;
                                if(null != mcsNewContentList && mcsNewContentList.size() > 0){
                                    // The body is set only on success with at least one new
                                    // content entry; every other outcome leaves it unset, which
                                    // lets callers tell the cases apart.
                                    okgoResponse.setBody(response.body());
                                    // Only the first entry is read, since the request always
                                    // describes a single file.
                                    McsNewContent mcsNewContent = mcsPcUploadFileRequestRsp.uploadResult.newContentIDList.get(0);
                                    progress.isNeedUpload = mcsNewContent.isNeedUpload;
                                    progress.url = uploadResult.redirectionUrl;
                                    progress.taskId = uploadResult.uploadTaskID;
                                    progress.contentId = mcsNewContent.contentID;
                                    // The name from the server replaces the local name that the
                                    // task list stored.
                                    progress.fileName = mcsNewContent.contentName;
                                }
                            }
                        }else{
                            // A non-zero result code is stored as decimal text; on success
                            // progress.resultCode is left unchanged.
                            progress.resultCode = mcsPcUploadFileRequestRsp.resultCode + "";
                        }
                    }
                // The raw call and response are recorded for every server reply, whatever its
                // result.
                okgoResponse.setRawCall(call);
                okgoResponse.setRawResponse(response);
                    goUpload.goUpload();
                }
            });

        // Returned at once, before either callback has run, so its fields are filled later.
        return okgoResponse;
    }

    /**
     * Builds and parses the same request as getUploadUrl against the same endpoint. goUpload runs
     * after every server response and also on network failure.
     */
    public Response getPdsUploadUrl(final Progress progress, final UploadTask.GoUpload goUpload) throws IOException {
        final Response okgoResponse = new Response();
        String path = progress.filePath;
        Logger.i(TAG, "图片路径:" + path);
        // As in getUploadUrl, the digest and sizes are computed from the local file before the
        // request is sent.
        File file = new File(path);
        String md5 = SystemUtil.getFileMD5(file);
        String fileName = SystemUtil.getFileNameWithSuffix(path);
        Logger.i(TAG, "MD5: " + md5 + " fileName: " + fileName);
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsPcUploadFileRequestReq mcsPcUploadFileRequestReq = new McsPcUploadFileRequestReq();
        mcsPcUploadFileRequestReq.fileCount = 1;
        mcsPcUploadFileRequestReq.ownerMSISDN = userInfo.getAccount();
        mcsPcUploadFileRequestReq.totalSize = String.valueOf(file.length());
        mcsPcUploadFileRequestReq.parentCatalogID = progress.parentCatalogID;
        mcsPcUploadFileRequestReq.manualRename = 2;
        McsUploadContentInfo uploadContentInfo = new McsUploadContentInfo();
        uploadContentInfo.contentSize = String.valueOf(file.length());
        uploadContentInfo.contentName = fileName;
        uploadContentInfo.digest = md5;
        ArrayList<McsUploadContentInfo> uploadContentInfoList = new ArrayList<>();
        uploadContentInfoList.add(uploadContentInfo);
        String time = progress.shottime;
        if (null != time && time.length() > 0) {
            McsExif mcsExif = new McsExif();
            mcsExif.createTime = progress.shottime;
            uploadContentInfo.exif = mcsExif;
        }
        McsUploadContentList mcsUploadContentList = new McsUploadContentList();
        mcsUploadContentList.length = uploadContentInfoList.size();
        mcsUploadContentList.uploadContentList = uploadContentInfoList;
        mcsPcUploadFileRequestReq.uploadContentList = mcsUploadContentList;
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IUploadAndDownload";
        String bodyStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + mcsPcUploadFileRequestReq.getBody();
        Map map = NetworkUtil.uploadHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, bodyStr, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                goUpload.goUpload();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String rspBody = response.body().string();
                McsPcUploadFileRequestRsp mcsPcUploadFileRequestRsp = XmlUtil.xml2Object(rspBody,
                        McsPcUploadFileRequestRsp.class);
                if (null != mcsPcUploadFileRequestRsp) {
                    if (0L == mcsPcUploadFileRequestRsp.resultCode) {
                        Logger.i(TAG, "获取文件上传URL成功");
                        Logger.i(TAG, "rspBody =" + rspBody);
                        McsUploadResult uploadResult = mcsPcUploadFileRequestRsp.uploadResult;
                        if (uploadResult != null) {
                            List<McsNewContent> mcsNewContentList = uploadResult.newContentIDList;
                            if (null != mcsNewContentList && mcsNewContentList.size() > 0) {
                                // As in getUploadUrl, the body is set only when the server returns
                                // at least one new content entry.
                                okgoResponse.setBody(response.body());
                                McsNewContent mcsNewContent = mcsPcUploadFileRequestRsp.uploadResult.newContentIDList.get(0);
                                progress.isNeedUpload = mcsNewContent.isNeedUpload;
                                progress.url = uploadResult.redirectionUrl;
                                progress.taskId = uploadResult.uploadTaskID;
                                progress.contentId = mcsNewContent.contentID;
                                progress.fileName = mcsNewContent.contentName;
                            }
                        }
                    } else {
                        // A failure code is kept on progress as text for the caller to inspect
                        // after goUpload runs.
                        progress.resultCode = mcsPcUploadFileRequestRsp.resultCode + "";
                    }
                }
                okgoResponse.setRawCall(call);
                okgoResponse.setRawResponse(response);
                goUpload.goUpload();
            }
        });

        return okgoResponse;
    }

    /**
     * 查询已有上传任务的进度，更新上传地址、任务ID与已上传大小
     */
    public Response getSyncUploadTaskInfo(final Progress progress, final UploadTask.GoUpload goUpload){
        final Response okgoResponse = new Response();
          // Taken from the local path now; on success it replaces whatever name progress held,
          // including one the server returned earlier.
          final String fileName = SystemUtil.getFileNameWithSuffix(progress.filePath);
            UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
            McsSyncUploadTaskInfoReq mcsSyncUploadTaskInfoReq = new McsSyncUploadTaskInfoReq();
            mcsSyncUploadTaskInfoReq.account = userInfo.getAccount();

            McsLiteTaskInfo mcsLiteTaskInfo = new McsLiteTaskInfo();
            mcsLiteTaskInfo.contentID = progress.contentId;
            mcsLiteTaskInfo.taskID = progress.taskId;
            List<McsLiteTaskInfo> mcsLiteTaskInfos = new ArrayList<>();
            mcsLiteTaskInfos.add(mcsLiteTaskInfo);
            McsSyncUploadTaskList mcsSyncUploadTaskList = new McsSyncUploadTaskList();
            mcsSyncUploadTaskList.liteTaskInfos = mcsLiteTaskInfos;
            mcsSyncUploadTaskList.length = mcsLiteTaskInfos.size();
            mcsSyncUploadTaskInfoReq.syncUploadTaskList = mcsSyncUploadTaskList;
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IUploadAndDownload";
        String bodyStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + mcsSyncUploadTaskInfoReq.getBody();
            // This query uses the XML header builder, while the address requests use
            // uploadHeaderWithID.
            Map map = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount()
                    ,userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, bodyStr, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                goUpload.goUpload();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String rspBody = response.body().string();
                Logger.i(TAG,"rspBody=" + rspBody);
                McsSyncUploadTaskInfoRsp mcsSyncUploadTaskInfoRsp = XmlUtil.xml2Object(rspBody,McsSyncUploadTaskInfoRsp.class);
                if(null != mcsSyncUploadTaskInfoRsp){
                    if(mcsSyncUploadTaskInfoRsp.resultCode == 0L){
                        Logger.i(TAG,"获取文件上传URL成功");
                        // Unlike the address requests, the body is set on any zero result code,
                        // even when no task info follows.
                        okgoResponse.setBody(response.body());
                        UploadTaskInfoList fileUploadInfoList = mcsSyncUploadTaskInfoRsp.fileUploadInfoList;
                        if(null != fileUploadInfoList){
                            List<UploadTaskInfo> fileUploadTaskinfos = fileUploadInfoList.uploadTaskInfoList;

                            if(null != fileUploadTaskinfos && fileUploadTaskinfos.size() > 0){
                                UploadTaskInfo uploadTaskInfo = mcsSyncUploadTaskInfoRsp.fileUploadInfoList.uploadTaskInfoList.get(0);
                                progress.url = uploadTaskInfo.uploadURL;
                                progress.taskId = uploadTaskInfo.taskID;
                                // Only the first file entry of the first task is read, matching
                                // the single task sent.
                                FileUploadInfo fileUploadInfo = uploadTaskInfo.fileUploadInfos.fileUploadInfoList.get(0);
                                progress.contentId = fileUploadInfo.contentID;
                                // pgs must be decimal digits for parseLong; the value becomes
                                // currentSize, so createRequest resumes there. A pgs of "1024"
                                // yields the range "bytes=1024-" followed by the total size.
                                progress.currentSize = Long.parseLong(fileUploadInfo.pgs);
                                progress.fileName = fileName;
                                // When the server returns no upload URL but a content and task id,
                                // and the received count equals the local file length, there is
                                // nothing left to send. For example, pgs "4096" for a 4096-byte
                                // file sets isNeedUpload to "0".
                                if(progress.contentId != null && progress.url == null && progress.taskId != null){
                                    File file = new File(progress.filePath);
                                    if (progress.currentSize == file.length()){
                                        progress.isNeedUpload = "0";
                                    }
                                }
                            }
                        }
                    }
                }
                okgoResponse.setRawCall(call);
                okgoResponse.setRawResponse(response);
                // Runs after every server response; onFailure also calls it on a network failure.
                goUpload.goUpload();
            }
        });
        // Returned before the callback runs; its fields are set only once a server response
        // arrives.
        return okgoResponse;
    }
}
