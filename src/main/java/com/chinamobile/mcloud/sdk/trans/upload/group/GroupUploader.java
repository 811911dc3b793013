/*
 * Runs the same two-step flow as the family uploader, aimed at a shared group. getUploadTaskList
 * stores one Progress per non-empty file. getUploadUrl then asks the group service for an upload
 * address and writes the reply into that Progress. The nested request, content and response types
 * defined here describe that call. The group ID travels in progress.cloudID between the two steps,
 * and goUpload ends the address step on success, rejection or network failure.
 */
package com.chinamobile.mcloud.sdk.trans.upload.group;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.McsUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoUpload;
import com.chinamobile.mcloud.sdk.trans.okgo.db.UploadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;
import com.chinamobile.mcloud.sdk.trans.upload.group.bean.GroupUploadBean;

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
 * 共享群的上传：建立上传任务（uploadType 3），向群服务申请上传地址，内容与个人云旧平台一样分段POST
 */
public class GroupUploader {

    /**
     * The JVM initializes this holder on the first getInstance call, giving one shared, lazily
     * created instance.
     */
    private static class GroupUploaderHolder {
        private static final GroupUploader instance = new GroupUploader();
    }

    public static GroupUploader getInstance() {
        return GroupUploaderHolder.instance;
    }

    /** 群文件上传地址的请求 */
    static class GetGroupFileUploadURLReq {
        McsAccountInfo accountInfo;
        /**
         * Filled from progress.cloudID, where getUploadTaskList stores the group ID.
         */
        String groupID;
        String path;
        int fileCount;
        long totalSize;
        int manualRename;
        List<UploadContent> uploadContentList;
    }

    /**
     * Unlike the family request's content entry, this one has no description field.
     */
    static class UploadContent {
        String contentName;
        long contentSize;
        String digest;
    }

    /**
     * The result field comes from BaseRsp. An empty or missing uploadURL on success sets
     * isNeedUpload to "0".
     */
    static class GetGroupFileUploadURLRsp extends BaseRsp {
        String uploadURL;
        String uploadTaskID;
        List<String> newContentIDList;
    }

    public List<UploadTask> getUploadTaskList(List<GroupUploadBean> uploadBeans) {
        List<UploadTask> result = new ArrayList<>();
        List<Progress> progressList = new ArrayList<>();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        for (GroupUploadBean bean : uploadBeans) {
            File file = new File(bean.getFilePath());
            // Zero length covers both empty and missing files, and neither gets a task or a row.
            if (file.length() == 0) {
                continue;
            }
            Progress progress = new Progress();
            progress.tag = UUID.randomUUID().toString();
            progress.uri = bean.getUri();
            progress.filePath = bean.getFilePath();
            progress.fileName = SystemUtil.getFileNameWithSuffix(bean.getFilePath());
            progress.totalSize = file.length();
            // Unlike the family flow, photoType is always the bean's contentType.
            progress.photoType = bean.getContentType();
            // The group ID is stored in cloudID, which getUploadUrl sends as groupID.
            progress.cloudID = bean.getGroupId();
            progress.path = bean.getPath();
            progress.date = System.currentTimeMillis();
            progress.accountID = userInfo != null ? userInfo.getUserId() : "";
            progress.uploadType = 3;
            progressList.add(progress);
            result.add(OkGoUpload.restore(progress));
        }
        // There is one batch insert after the loop, so the tasks are restored before their rows
        // are saved.
        UploadManager.getInstance().insert(progressList);
        return result;
    }

    /** 申请上传地址；结果写入progress（失败时写resultCode），然后goUpload */
    public void getUploadUrl(final Progress progress, final UploadTask.GoUpload goUpload) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        File file = new File(progress.filePath);
        GetGroupFileUploadURLReq req = new GetGroupFileUploadURLReq();
        req.accountInfo = new McsAccountInfo();
        req.accountInfo.accountName = userInfo.getAccount();
        req.accountInfo.accountType = McsAccountInfo.ACCOUNT_TYPE_PHONE;
        req.groupID = progress.cloudID;
        req.path = progress.path;
        req.fileCount = 1;
        // The size is re-read from the file here rather than taken from progress.totalSize.
        req.totalSize = file.length();
        req.manualRename = 2;
        UploadContent content = new UploadContent();
        content.contentName = progress.fileName;
        content.contentSize = file.length();
        // The MD5 is computed over the whole file on the calling thread before the request.
        content.digest = SystemUtil.getFileMD5(file);
        req.uploadContentList = Collections.singletonList(content);
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + McsUrlConfig.GET_GROUP_FILE_UPLOAD_URL;
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req),
                NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure, progress is left as it was and the upload step
                        // still proceeds.
                        goUpload.goUpload();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        GetGroupFileUploadURLRsp rsp = JsonUtil.parseJsonObject(response.body().string(), GetGroupFileUploadURLRsp.class);
                        // Only resultCode "0" counts as success. url, taskId, contentId and
                        // isNeedUpload are written only then.
                        if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                            progress.url = rsp.uploadURL;
                            progress.taskId = rsp.uploadTaskID;
                            if (rsp.newContentIDList != null && !rsp.newContentIDList.isEmpty()) {
                                progress.contentId = rsp.newContentIDList.get(0);
                            }
                            // 没有上传地址：云端已有相同内容
                            progress.isNeedUpload = rsp.uploadURL == null || rsp.uploadURL.isEmpty() ? "0" : "1";
                        } else if (rsp != null && rsp.result != null) {
                            // Other codes are stored. A null rsp or result records nothing.
                            progress.resultCode = rsp.result.getResultCode();
                        }
                        // This runs after success and rejection alike, so the caller tells them
                        // apart from progress.
                        goUpload.goUpload();
                    }
                });
    }
}
