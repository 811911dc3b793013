/*
 * Turns family-space upload requests into stored upload tasks and, per task, asks the family
 * service for an upload address. getUploadTaskList builds one Progress per non-empty file,
 * restores a task from each and inserts the batch at once. getUploadUrl later reads that Progress,
 * posts a one-file request and writes the reply back into it. Progress is the only hand-off
 * between the two steps, and goUpload ends the address step on success, rejection or network
 * failure.
 */
package com.chinamobile.mcloud.sdk.trans.upload.family;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.PSBOUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.UploadContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getfileuploadurl.GetFileUploadURLReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getfileuploadurl.GetFileUploadURLRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoUpload;
import com.chinamobile.mcloud.sdk.trans.okgo.db.UploadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;
import com.chinamobile.mcloud.sdk.trans.upload.family.bean.FaUploadBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 家庭云的上传：建立上传任务（uploadType 2），向家庭云服务申请上传地址，内容与个人云旧平台一样分段POST
 */
public class FamilyUploader {

    /**
     * The JVM initializes this holder only when getInstance first touches it, so every caller
     * shares one lazily created instance.
     */
    private static class FamilyUploaderHolder {
        private static final FamilyUploader instance = new FamilyUploader();
    }

    public static FamilyUploader getInstance() {
        return FamilyUploaderHolder.instance;
    }

    public List<UploadTask> getUploadTaskList(List<FaUploadBean> uploadBeans) {
        List<UploadTask> result = new ArrayList<>();
        List<Progress> progressList = new ArrayList<>();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        for (FaUploadBean bean : uploadBeans) {
            File file = new File(bean.getFilePath());
            // File.length() returns 0 both for an empty file and for a path that does not exist,
            // so either case yields no task and no database row.
            if (file.length() == 0) {
                continue;
            }
            Progress progress = new Progress();
            // Each task gets a fresh random tag, so the same path listed twice becomes two
            // independent tasks.
            progress.tag = UUID.randomUUID().toString();
            progress.uri = bean.getUri();
            progress.filePath = bean.getFilePath();
            progress.fileName = SystemUtil.getFileNameWithSuffix(bean.getFilePath());
            progress.totalSize = file.length();
            // When the bean has no photoType, its contentType is used instead.
            progress.photoType = bean.getPhotoType() != null ? bean.getPhotoType() : bean.getContentType();
            progress.cloudID = bean.getCloudID();
            progress.cloudName = bean.getCloudName();
            progress.catalogType = bean.getCatalogType();
            progress.catalogId = bean.getCatalogID();
            // The catalog ID is stored twice, and getUploadUrl sends progress.path as the request
            // path.
            progress.path = bean.getCatalogID();
            progress.targetName = bean.getTargetName();
            progress.contentDesc = bean.getContentDesc();
            progress.date = System.currentTimeMillis();
            progress.accountID = userInfo != null ? userInfo.getUserId() : "";
            progress.uploadType = 2;
            progressList.add(progress);
            result.add(OkGoUpload.restore(progress));
        }
        // All rows are inserted in one call after the loop, so every task is restored before any
        // row is saved.
        UploadManager.getInstance().insert(progressList);
        return result;
    }

    /** 申请上传地址；结果写入progress（失败时写resultCode），然后goUpload */
    public void getUploadUrl(final Progress progress, final UploadTask.GoUpload goUpload) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        File file = new File(progress.filePath);
        GetFileUploadURLReq req = new GetFileUploadURLReq();
        CommonAccountInfo accountInfo = new CommonAccountInfo();
        accountInfo.account = userInfo.getAccount();
        accountInfo.accountType = "1";
        req.commonAccountInfo = accountInfo;
        req.cloudID = progress.cloudID;
        req.path = progress.path;
        // A null catalogType is sent as 0.
        req.catalogType = progress.catalogType == null ? 0 : progress.catalogType;
        req.fileCount = 1;
        // Sizes come from the file at request time, not from the progress.totalSize recorded when
        // the task was built.
        req.totalSize = file.length();
        req.manualRename = 2;
        UploadContent content = new UploadContent();
        content.contentName = progress.fileName;
        content.contentSize = file.length();
        content.contentDesc = progress.contentDesc;
        // The MD5 digest reads the whole file on the calling thread before the request goes out.
        content.digest = SystemUtil.getFileMD5(file);
        req.uploadContentList = Collections.singletonList(content);
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + PSBOUrlConfig.GET_FILE_UPLOAD_URL;
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req),
                NetworkUtil.constructFamilyHeader(userInfo.getAccount(), userInfo.getToken()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure changes nothing in progress, so url, taskId and
                        // resultCode keep whatever they held before.
                        goUpload.goUpload();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body string can be read only once, and a null rsp falls through both
                        // branches below.
                        GetFileUploadURLRsp rsp = JsonUtil.parseJsonObject(response.body().string(), GetFileUploadURLRsp.class);
                        // Only resultCode "0" counts as success, and the upload fields below are
                        // written only in that case.
                        if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                            progress.url = rsp.uploadURL;
                            progress.taskId = rsp.uploadTaskID;
                            if (rsp.newContentIDList != null && !rsp.newContentIDList.isEmpty()) {
                                // Only the first new content ID is kept, which fits the
                                // single-file request.
                                progress.contentId = rsp.newContentIDList.get(0);
                            }
                            // 没有上传地址：云端已有相同内容
                            progress.isNeedUpload = rsp.uploadURL == null || rsp.uploadURL.isEmpty() ? "0" : "1";
                        } else if (rsp != null && rsp.result != null) {
                            // Any other code is recorded for the caller. If rsp or its result is
                            // null, nothing is recorded.
                            progress.resultCode = rsp.result.getResultCode();
                        }
                        // This is called on success and rejection alike, so the caller must
                        // inspect progress to tell them apart.
                        goUpload.goUpload();
                    }
                });
    }
}
