/*
 * Group-file download support in two parts. getGroupDownloadTask turns each selected group item
 * into a new Progress record of downloadType 3, saves all records in both download tables in one
 * batch, and returns tasks marked WAITING for the caller to start. getGroupFileDownLoadURL is what
 * DownloadTask uses for type 3. It posts the group and content IDs with the signed-in account to
 * the group service and passes the URL to the listener, or an empty string on any failure.
 */
package com.chinamobile.mcloud.sdk.trans.download.group;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.McsUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;
import com.chinamobile.mcloud.sdk.trans.download.group.bean.GroupDownloadBean;
import com.chinamobile.mcloud.sdk.trans.download.listener.DownloadFileUrlListener;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoDownload;
import com.chinamobile.mcloud.sdk.trans.okgo.db.DownloadFileManager;
import com.chinamobile.mcloud.sdk.trans.okgo.db.DownloadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 共享群文件的下载：建立下载任务（downloadType 3），向群服务取下载地址
 */
public class GroupDownloader {
    private static final String TAG = "GroupDownloader";

    /**
     * Holder idiom: the instance is created once, on the first getInstance call.
     */
    private static class GroupDownloaderHolder {
        private static final GroupDownloader instance = new GroupDownloader();
    }

    public static GroupDownloader getInstance() {
        return GroupDownloaderHolder.instance;
    }

    /** 群文件下载地址的请求 */
    static class GetGroupFileDownLoadURLReq {
        McsAccountInfo accountInfo;
        String groupID;
        String contentID;
    }

    /**
     * Parsed from the reply; result carries the server code, and downloadURL is used only when
     * that code is "0".
     */
    static class GetGroupFileDownLoadURLRsp extends BaseRsp {
        String downloadURL;
    }

    public List<DownloadTask> getGroupDownloadTask(List<GroupDownloadBean> beans) {
        List<DownloadTask> tasks = new ArrayList<>();
        List<Progress> progresses = new ArrayList<>();
        for (GroupDownloadBean bean : beans) {
            Progress genTask = progressConvert(bean);
            DownloadTask task = OkGoDownload.restore(genTask);
            // Marked WAITING so the task shows as queued; it is not submitted here, so the caller
            // still has to call startAll.
            task.progress.status = Progress.WAITING;
            tasks.add(task);
            progresses.add(genTask);
        }
        // Both tables receive the whole batch after the loop, so an exception part way through,
        // such as a non-numeric size, stores nothing.
        DownloadManager.getInstance().insert(progresses);
        DownloadFileManager.getInstance().insert(progresses);
        return tasks;
    }

    private Progress progressConvert(GroupDownloadBean bean) {
        McsContentInfo info = bean.getMcsContentInfo();
        Progress progress = new Progress();
        // A random UUID tag means that picking the same content twice creates two separate tasks.
        progress.tag = UUID.randomUUID().toString();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        progress.accountID = userInfo != null ? userInfo.getUserId() : "";
        progress.contentId = info.contentID;
        // Only the last path segment of the content name is kept; if that is null or empty, the
        // tag becomes the file name.
        String name = info.contentName == null ? null : new File(info.contentName).getName();
        progress.fileName = StringUtil.isEmpty(name) ? progress.tag : name;
        progress.groupId = bean.getGroupId();
        progress.path = info.parentCatalogId;
        progress.thumbUrl = info.bigthumbnailURL;
        // An empty or non-numeric date becomes 0.
        progress.date = StringUtil.isEmpty(bean.getDate()) ? 0 : parseDate(bean.getDate());
        progress.folder = bean.getSavePath();
        // A missing size is stored as -1, which DownloadTask treats as unknown because it only
        // acts on a positive total.
        progress.totalSize = StringUtil.isEmpty(info.contentSize) ? -1 : Long.parseLong(info.contentSize);
        // Example: folder /sdcard/Download and name a.jpg give /sdcard/Download/a.jpg; the folder
        // is used exactly as the bean supplied it.
        progress.filePath = progress.folder + File.separator + progress.fileName;
        progress.photoType = String.valueOf(info.contentType);
        progress.downloadType = 3;  // 群组下载 type
        return progress;
    }

    private static long parseDate(String date) {
        try {
            return Long.parseLong(date);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void getGroupFileDownLoadURL(final Progress progress, final DownloadFileUrlListener listener) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        if (userInfo == null) {
            // Without a signed-in user the listener gets an empty URL at once, and DownloadTask
            // turns that into an error.
            listener.onResult("");
            return;
        }
        GetGroupFileDownLoadURLReq req = new GetGroupFileDownLoadURLReq();
        req.accountInfo = new McsAccountInfo();
        req.accountInfo.accountName = userInfo.getAccount();
        req.accountInfo.accountType = McsAccountInfo.ACCOUNT_TYPE_PHONE;
        req.groupID = progress.groupId;
        req.contentID = progress.contentId;
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + McsUrlConfig.GET_GROUP_FILE_DOWNLOAD_URL;
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req),
                NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure, an unreadable body and a non-zero result code all
                        // report an empty string, so the waiting task is released right away
                        // instead of at its timeout.
                        listener.onResult("");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body;
                        try {
                            body = response.body().string();
                        } catch (IOException e) {
                            listener.onResult("");
                            return;
                        }
                        GetGroupFileDownLoadURLRsp rsp = JsonUtil.parseJsonObject(body, GetGroupFileDownLoadURLRsp.class);
                        // Success means result code exactly "0"; a null or unparsable reply counts
                        // as a failure.
                        if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                            listener.onResult(rsp.downloadURL);
                        } else {
                            // The server code is kept on the progress record; startAll clears it
                            // on the next attempt.
                            if (rsp != null && rsp.result != null) progress.resultCode = rsp.result.getResultCode();
                            listener.onResult("");
                        }
                    }
                });
    }
}
