/*
 * Serves as one entry point for host code: it opens SDK screens, lists personal, family and
 * share-group folders, reports storage usage, and moves single files up or down. Almost every
 * public method first checks that the SDK has a global context and a login token. Many then branch
 * on UserUtil.isPDSUser() to pick between PDS endpoints or screens and the older XML or JSON ones.
 * Network replies arrive in okhttp Callback or CloudSdkCallback handlers and are reshaped into
 * McsCatalogInfo lists, size values or McsContentInfo for the callback interfaces declared at the
 * end. File transfers funnel through startDownload and startUpload, and image-detail jumps pass
 * their data to the zoom screen through static ZoomActivityData fields set just before the
 * activity starts.
 */
package com.chinamobile.mcloud.community.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.AccountInfo;
import com.chinamobile.mcloud.sdk.base.data.CloudSdkZoomImageInfo;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.bean.McsUploadBean;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.bean.McsPDSUploadBean;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.McsUploader;
import com.chinamobile.mcloud.sdk.trans.upload.listener.UploadListener;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.download.mcs.bean.McsPDSDownloadBean;
import com.chinamobile.mcloud.sdk.trans.download.mcs.bean.McsDownloadBean;
import com.chinamobile.mcloud.sdk.trans.download.mcs.McsDownloader;
import com.chinamobile.mcloud.sdk.trans.download.listener.DownloadListener;
import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;
import com.chinamobile.mcloud.sdk.trans.download.family.FamilyDownloader;
import com.chinamobile.mcloud.sdk.trans.download.family.bean.FamilyDownloadBean;
import com.chinamobile.mcloud.sdk.trans.download.group.GroupDownloader;
import com.chinamobile.mcloud.sdk.trans.download.group.bean.GroupDownloadBean;
import com.chinamobile.mcloud.sdk.trans.upload.family.FamilyUploader;
import com.chinamobile.mcloud.sdk.trans.upload.family.bean.FaUploadBean;
import com.chinamobile.mcloud.sdk.trans.upload.group.GroupUploader;
import com.chinamobile.mcloud.sdk.trans.upload.group.bean.GroupUploadBean;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsSGContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist.QueryContentListReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist.QueryContentListRsp;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsGetDiskReq;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsGetDiskRsp;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSGetDiskReq;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSGetDiskResp;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListReq;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListRsp;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkFileDetailPresenter;
import com.chinamobile.mcloud.sdk.common.data.McsPDSFileDetailRsp;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.McsImageData;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ServiceDiskInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo.GetUserInfoReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo.GetUserInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsDiskInfo;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsGetDiskInfoReq;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsGetDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.getfilewatchurl.McsGetFileWatchURLReq;
import com.chinamobile.mcloud.sdk.base.data.getfilewatchurl.McsGetFileWatchURLRsp;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetDiskInfoReq;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetFamilyDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetPersonalDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.data.queryuserbenefits.QueryUserBenefitsReq;
import com.chinamobile.mcloud.sdk.base.data.queryuserbenefits.QueryUserBenefitsRsp;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.UserUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudSdkJumpManager {

    /**
     * Simple class name. It is the tag for log lines and is passed to each DownloadListener and
     * UploadListener registered here.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Optional host hook. When it is set, jumpMemberWeb hands the finished member-center link to
     * it instead of opening the built-in web view. The manager is a singleton, so the last value
     * given to setMcsOnMemberClickCallback applies to every caller.
     */
    private McsOnMemberClickCallback mcsOnMemberClickCallback;

    /**
     * Turns image data into CloudContent that carries only the content ID and the big thumbnail
     * URL. Every other field keeps its default, so the zoom screen gets no name, suffix or other
     * URLs for these items. An empty input gives an empty list, and a null input throws.
     */
    private List<CloudContent> getCloudContentList(List<McsImageData> imageDatas) {
        List<CloudContent> list = new ArrayList<>();
        for (McsImageData imageData : imageDatas) {
            CloudContent cloudContent = new CloudContent();
            cloudContent.contentID = imageData.getContendId();
            cloudContent.bigthumbnailURL = imageData.getBigPah();


            list.add(cloudContent);
        }

        return list;
    }

    /**
     * Picks the photo ID from a slash-separated path. Normally that is the last segment, but when
     * the last segment equals contentId the segment before it is used instead. Example: path
     * "root/album/c1" with contentId "c1" gives "album", while with contentId "c2" it gives "c1".
     * An empty path or contentId, or a path with no slash, gives an empty string.
     */
    private String getImageDetailPathPhotoId(String path, String contentId) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(contentId)) {
            return "";
        }

        // Searching from the end makes the text after the last slash the candidate. A path ending
        // in "/" leaves an empty candidate, which skips the check below and is returned as "".
        int fileNameStartIndex = path.lastIndexOf("/");

        if (fileNameStartIndex == -1) {
            return "";
        }

        String fileName = path.substring(fileNameStartIndex + 1, path.length());

        String photoId = fileName;

        // The code steps back one level only when the last segment is the content itself. index2
        // is the same slash found above, and the search starts one character before it so that
        // slash is not found again.
        if (!TextUtils.isEmpty(photoId) && photoId.equals(contentId)) {
            int index2 = path.lastIndexOf("/");

            //根据当前目录，找上一级目录
            int photoIdStartIndex = path.lastIndexOf("/", index2 - 1);

            // With only one slash there is no parent segment, so "x/c1" or "/c1" with contentId
            // "c1" keeps "c1".
            if (photoIdStartIndex == -1) {
                return photoId;
            }

            photoId = path.substring(photoIdStartIndex + 1, fileNameStartIndex);
        }

        return photoId;
    }


    /**
     * Shared instance, created on first use. getInstance is synchronized, so concurrent first
     * calls still build only one.
     */
    private static CloudSdkJumpManager instance;

    public static synchronized CloudSdkJumpManager getInstance() {
        if (instance == null) {
            instance = new CloudSdkJumpManager();
        }
        return instance;
    }

    private CloudSdkJumpManager() {

    }

    public void jumpHomeActivity(Context context) {
        if (!checkSdkInitAndLogin()) { //判断初始化登录
            return;
        }

        // Routes by path string through ActivityUtil, like every other jump here.
        ActivityUtil.startActivity("/mcsMain/cloudSdk/CloudSdkMainActivity");
    }


    /**
     * When the SDK is already set up and logged in, this goes straight to a main screen and
     * ignores both mcsLoginInfo and loginCallback. Otherwise both are stored in
     * CloudSdkLoginManager first, so they are already there when the SMS login page starts, and
     * then the page opens with the Lanzhou flag in its extras.
     */
    public void jumpLanZhouMainActivity(McsLoginInfo mcsLoginInfo, CloudSdkLoginManager.CloudSdkLoginCallback loginCallback) {
        //判断初始化登录
        if (checkSdkInitAndLogin()) {
            // PDS accounts get their own main activity; all others get the classic one.
            if(UserUtil.isPDSUser()) {
                ActivityUtil.startActivity("/mcsMain/cloudSdk/CloudSdkPDSMainActivity");
            } else {
                ActivityUtil.startActivity("/mcsMain/cloudSdk/CloudSdkMainActivity");
            }
            return;
        }

        //保存登录信息，供后面取用
        CloudSdkLoginManager.getInstance().saveLoginInfo(mcsLoginInfo);

        CloudSdkLoginManager.getInstance().setLoginStateCallback(loginCallback);


        Map<String, Object> map = new HashMap<>();
        map.put(Constant.SMS_LOGIN_TYPE, Constant.LANZHOU_UNIVERSITY); //添加兰州大学标志
        //跳转到短信登录页面
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkSmsLoginActivity", map);

    }


    /**
     * 获取相册自动备份设置、最后一次备份成功的时间以及是否已暂停
     */
    public void getAlbumLastBackupInfo(McsGetAlbumLastBackupInfoCallback getAlbumLastBackupInfoCallback) {
        //判断初始化登录
        if (!checkSdkInitAndLogin()) {
            // Not ready: reports switch off, time 0 and not paused. A null callback is skipped
            // here and on the success path too.
            if (getAlbumLastBackupInfoCallback != null) {
                getAlbumLastBackupInfoCallback.onResult(false, 0L, false);
            }
            return;
        }

        // The last-success time and the pause flag are stored under keys prefixed with the
        // account, so each account keeps its own values; a missing key reads as 0 or false.
        // getUserInfo() is used without a null check, as it is throughout this class.
        String account = CloudSdkAccountManager.getUserInfo().getAccount();

        long lastBackupSuccessTime = SharePreferencesUtil.getLong(account + "last_photo_backup_success_time", 0L);
        // The album auto-backup switch lives in the "CCLOUND" store, where CloudSdkSyncBackupManager keeps it.
        boolean isSetBackupAlbum = SharePreferencesUtil.getSharePreferences(CloudSdkApplication.getInstance().getGlobalContext(), "CCLOUND")
                .getBoolean("image_config_auto", false);
        boolean isPause = SharePreferencesUtil.getBoolean(account + "auto_photo_backup_pause_flag", false);

        if (getAlbumLastBackupInfoCallback != null) {
            getAlbumLastBackupInfoCallback.onResult(isSetBackupAlbum, lastBackupSuccessTime, isPause);
        }
    }


    /**
     * 把云端文件下载到path目录（新存储用户先取文件名与大小），结束后回调是否成功
     */
    public void downloadFile(String contentID, String path, McsDownloadFileCallback downloadFileCallback) {
        // downloadFileCallback is called without a null check on every path, including this one,
        // so callers must pass one.
        if (!checkSdkInitAndLogin()) {
            downloadFileCallback.onResult(false);
            return;
        }
        // Classic accounts need no lookup: the bean carries only the content ID and a fixed size
        // string, and the downloader builds the task straight away.
        if (!UserUtil.isPDSUser()) {
            McsContentInfo info = new McsContentInfo();
            info.contentID = contentID;
            info.contentSize = "-1";
            McsDownloadBean bean = new McsDownloadBean();
            bean.setMcsContentInfo(info);
            bean.setSavePath(path);
            // getDownloadTask gets a one-element list, so get(0) takes the only task;
            // startDownload registers the listener and then starts it.
            startDownload(McsDownloader.getInstance().getDownloadTask(Collections.singletonList(bean)).get(0), downloadFileCallback);
            return;
        }
        // PDS accounts first fetch the file detail, because the PDS download bean needs the name,
        // size and category. The download starts only from onSuccess; a detail error reports
        // failure and nothing is downloaded.
        new CloudSdkFileDetailPresenter(new CloudSdkFileDetailPresenter.LoadResultListener() {
            @Override
            public void onSuccess(McsPDSFileDetailRsp result) {
                McsPDSFileDetailRsp detail = result.data;
                // A missing size counts as failure, since String.valueOf on a null object would
                // otherwise store the text "null" as the size.
                if (detail == null || detail.size == null) {
                    downloadFileCallback.onResult(false);
                    return;
                }
                McsPDSFileInfo info = new McsPDSFileInfo();
                info.fileId = contentID;
                info.name = detail.name;
                info.size = String.valueOf(detail.size);
                info.category = detail.category;
                McsPDSDownloadBean bean = new McsPDSDownloadBean();
                bean.setMcsContentInfo(info);
                bean.setSavePath(path);
                startDownload(McsDownloader.getInstance().getPDSDownloadTask(Collections.singletonList(bean)).get(0), downloadFileCallback);
            }

            @Override
            public void onError(String error) {
                downloadFileCallback.onResult(false);
            }
        }).pdsReqFileDetail(contentID);
    }

    /**
     * Turns a DownloadTask into a single boolean result: onError reports false and onFinish
     * reports true. Start, progress and remove events are ignored, so a task removed before it
     * finishes never calls back. The listener is registered before startAll so it is attached when
     * the task begins.
     */
    private void startDownload(DownloadTask task, McsDownloadFileCallback callback) {
        task.register(new DownloadListener(TAG) {
            @Override
            public void onStart(Progress progress) {
            }

            @Override
            public void onProgress(Progress progress) {
            }

            @Override
            public void onError(Progress progress) {
                callback.onResult(false);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                callback.onResult(true);
            }

            @Override
            public void onRemove(Progress progress) {
            }
        });
        task.startAll();
    }


    /**
     * 获取个人云目录下的目录和文件（第pageNumber页，每页pageSize条）；文件也以McsCatalogInfo（id、名称、更新时间）给出
     */
    public void getFileDisk(long pageNumber, long pageSize, String folderId, McsGetFileDiskCallback getFileDiskCallback) {
        // Not ready: both lists are null. On every success path both lists are non-null, though
        // possibly empty, so null lists always go with a false flag.
        if (!checkSdkInitAndLogin()) {
            getFileDiskCallback.onResult(false, null, null);
            return;
        }
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // PDS listings are cursor-based, so the page number is turned into a chain of requests
        // that starts from an empty cursor.
        if (UserUtil.isPDSUser()) {
            getPDSFileDisk("", pageNumber, pageSize, folderId, getFileDiskCallback);
            return;
        }
        McsGetDiskReq diskReq = new McsGetDiskReq();
        diskReq.msisdn = userInfo.getAccount();
        diskReq.catalogID = folderId;
        diskReq.catalogType = -1;
        // Page numbers are 1-based and become an inclusive item range: page 2 with size 20 asks
        // for items 21 to 40, and page 1 asks for 1 to pageSize. The cast keeps only the low 32
        // bits, so values beyond the int range wrap.
        diskReq.startNumber = (int) ((pageNumber - 1) * pageSize + 1);
        diskReq.endNumber = (int) (pageNumber * pageSize);
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        // The classic personal listing is an XML request with the account-and-token ID headers;
        // both callbacks report through getFileDiskCallback.
        CloudSdkBaseNetWork.getInstance().requestXml("", url, XmlUtil.Object2XmlString(diskReq), headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getFileDiskCallback.onResult(false, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null parse result or a non-zero resultCode is reported as failure with null
                // lists.
                McsGetDiskRsp rsp = XmlUtil.xml2Object(response.body().string(), McsGetDiskRsp.class);
                if (rsp == null || rsp.resultCode != 0) {
                    getFileDiskCallback.onResult(false, null, null);
                    return;
                }
                List<McsCatalogInfo> catalogs = new ArrayList<>();
                List<McsCatalogInfo> contents = new ArrayList<>();
                // Folders are passed through as the server returns them; each null check guards a
                // missing result or list, which then simply stays empty.
                if (rsp.getDiskResult != null && rsp.getDiskResult.catalogList != null) {
                    catalogs.addAll(rsp.getDiskResult.catalogList);
                }
                if (rsp.getDiskResult != null && rsp.getDiskResult.contentList != null) {
                    // Files are reshaped into McsCatalogInfo carrying only ID, name and update
                    // time, so callers get one type for both lists.
                    for (McsContentInfo info : rsp.getDiskResult.contentList) {
                        contents.add(toCatalogInfo(info.contentID, info.contentName, info.updateTime));
                    }
                }
                getFileDiskCallback.onResult(true, catalogs, contents);
            }
        });
    }

    /**
     * 新存储用户：从pageCursor起取一页，未到第pageNumber页时接着取下一页
     */
    private void getPDSFileDisk(String pageCursor, long pageNumber, long pageSize, String folderId, McsGetFileDiskCallback getFileDiskCallback) {
        // Each call asks for one page under folderId, sorted by name ascending, starting at the
        // given cursor; pageSize is narrowed to int.
        McsPDSGetDiskReq req = new McsPDSGetDiskReq();
        req.parentFileId = folderId;
        req.orderBy = "name";
        req.orderDirection = "ASC";
        req.pageInfo = new McsPDSGetDiskReq.PageInfo();
        req.pageInfo.pageSize = (int) pageSize;
        req.pageInfo.pageCursor = pageCursor;
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/file/list";
        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(CloudSdkAccountManager.getUserInfo().getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getFileDiskCallback.onResult(false, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Failure is a null parse result, success set to false, or no data; each reports
                // null lists.
                McsPDSGetDiskResp rsp = JsonUtil.parseJsonObject(response.body().string(), McsPDSGetDiskResp.class);
                if (rsp == null || !rsp.success || rsp.data == null) {
                    getFileDiskCallback.onResult(false, null, null);
                    return;
                }
                List<McsCatalogInfo> catalogs = new ArrayList<>();
                List<McsCatalogInfo> contents = new ArrayList<>();
                // pageNumber counts down by one per request. Asking for page 3 fetches page 1,
                // follows its nextPageCursor to page 2, then to page 3, and only page 3's items
                // are returned; items from the pages passed over are dropped. A pageNumber of 1, 0
                // or less returns the first page.
                if (pageNumber > 1) {
                    // 没有下一页时第pageNumber页为空
                    if (TextUtils.isEmpty(rsp.data.nextPageCursor)) {
                        getFileDiskCallback.onResult(true, catalogs, contents);
                    } else {
                        getPDSFileDisk(rsp.data.nextPageCursor, pageNumber - 1, pageSize, folderId, getFileDiskCallback);
                    }
                    return;
                }
                if (rsp.data.items != null) {
                    // Items whose type is "folder" go to the catalog list and all others to the
                    // content list, both built by toCatalogInfo with updatedAt as the update time.
                    for (McsPDSFileInfo info : rsp.data.items) {
                        ("folder".equals(info.type) ? catalogs : contents).add(toCatalogInfo(info.fileId, info.name, info.updatedAt));
                    }
                }
                getFileDiskCallback.onResult(true, catalogs, contents);
            }
        });
    }

    /**
     * Shared converter that gives folders and files one shape; only ID, name and update time are
     * set, and every other McsCatalogInfo field stays at its default.
     */
    private static McsCatalogInfo toCatalogInfo(String id, String name, String updateTime) {
        McsCatalogInfo catalogInfo = new McsCatalogInfo();
        catalogInfo.catalogID = id;
        catalogInfo.catalogName = name;
        catalogInfo.updateTime = updateTime;
        return catalogInfo;
    }


    /**
     * 获取共享群组目录下的内容列表（第pageNumber页，每页pageSize条）；previousId为folderId之上的目录id路径（可空），folderId为空时是群的根目录
     */
    public void getShareGroupDisk(long pageNumber, long pageSize, String previousId, String folderId, String shareGroupId, McsGetGroupDiskCallback getGroupDiskCallback) {
        // Not ready: both lists are null, matching getFileDisk.
        if (!checkSdkInitAndLogin()) {
            getGroupDiskCallback.onResult(false, null, null);
            return;
        }
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsQueryGroupContentListReq req = new McsQueryGroupContentListReq();
        req.accountInfo = new McsAccountInfo();
        req.accountInfo.accountName = userInfo.getAccount();
        req.accountInfo.accountType = McsAccountInfo.ACCOUNT_TYPE_PHONE;
        req.groupID = shareGroupId;
        // An empty folderId means the group root, whose catalog ID is the group ID itself.
        req.catalogID = TextUtils.isEmpty(folderId) ? shareGroupId : folderId;
        req.catalogType = -1;
        req.sortDirection = 1;
        // The path is the fixed two-level prefix, then the group, then previousId and folderId
        // when they are non-empty. Example: group "g1", previousId "a/b" and folderId "c" give the
        // prefix followed by "g1/a/b/c"; with both empty the path ends at "g1".
        req.path = "00019700101000000001/00019700101000000216/" + shareGroupId + (TextUtils.isEmpty(previousId) ? "" : "/" + previousId)
                + (TextUtils.isEmpty(folderId) ? "" : "/" + folderId);
        // Same inclusive 1-based range as getFileDisk but kept as long: page 1 of size 50 asks for
        // items 1 to 50.
        req.startNumber = (pageNumber - 1) * pageSize + 1;
        req.endNumber = pageNumber * pageSize;
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryGroupContentList";
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        // The body is JSON sent with the account-and-token ID headers; the typed CloudSdkCallback
        // delivers either a parsed McsQueryGroupContentListRsp or an error, and an error gives
        // null lists.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req), headers, new CloudSdkCallback<McsQueryGroupContentListRsp>(false) {
            @Override
            public void onError(String code, String message, Response response) {
                getGroupDiskCallback.onResult(false, null, null);
            }

            @Override
            public void onSuccess(McsQueryGroupContentListRsp rsp, String message, Response response) {
                // Folders are passed through unchanged; only files are reshaped by toCatalogInfo,
                // using their updateTime.
                List<McsCatalogInfo> catalogs = new ArrayList<>();
                List<McsCatalogInfo> contents = new ArrayList<>();
                if (rsp.getGroupContentResult != null && rsp.getGroupContentResult.catalogList != null) {
                    catalogs.addAll(rsp.getGroupContentResult.catalogList);
                }
                if (rsp.getGroupContentResult != null && rsp.getGroupContentResult.contentList != null) {
                    for (McsSGContentInfo info : rsp.getGroupContentResult.contentList) {
                        contents.add(toCatalogInfo(info.contentID, info.contentName, info.updateTime));
                    }
                }
                getGroupDiskCallback.onResult(true, catalogs, contents);
            }
        });
    }


    /**
     * 获取家庭云文件目录下的内容列表（第pageNumber页，每页pageSize条）；previousId为folderId之上的目录id路径（可空），shareGroupId为家庭云id
     */
    public void getFamilyDisk(long pageNumber, long pageSize, String previousId, String folderId, String shareGroupId, McsGetFamilyDiskCallback getFamilyDiskCallback) {
        // Not ready: both lists are null, matching the other listing calls.
        if (!checkSdkInitAndLogin()) {
            getFamilyDiskCallback.onResult(false, null, null);
            return;
        }
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        QueryContentListReq req = new QueryContentListReq();
        req.commonAccountInfo = new CommonAccountInfo();
        req.commonAccountInfo.account = userInfo.getAccount();
        req.commonAccountInfo.accountType = "1";
        req.cloudID = shareGroupId;
        req.catalogType = 3;
        // The family path is relative: with no previousId it is just folderId, otherwise
        // previousId + "/" + folderId, so "a/b" and "c" give "a/b/c".
        req.path = TextUtils.isEmpty(previousId) ? folderId : previousId + "/" + folderId;
        req.sortDirection = 1;
        // Unlike the personal and group calls, the family API takes the page size and page number
        // directly instead of an item range; both are narrowed to int.
        req.pageInfo = new PageInfo((int) pageSize, (int) pageNumber);
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryContentListV2";
        Map<String, String> headers = NetworkUtil.constructFamilyHeader(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req), headers, new CloudSdkCallback<QueryContentListRsp>(false) {
            @Override
            public void onError(String code, String message, Response response) {
                getFamilyDiskCallback.onResult(false, null, null);
            }

            @Override
            public void onSuccess(QueryContentListRsp rsp, String message, Response response) {
                List<McsCatalogInfo> catalogs = new ArrayList<>();
                List<McsCatalogInfo> contents = new ArrayList<>();
                // Both folders and files are reshaped by toCatalogInfo, using lastUpdateTime as
                // the update time.
                if (rsp.cloudCatalogList != null) {
                    for (CloudCatalogInfo info : rsp.cloudCatalogList) {
                        catalogs.add(toCatalogInfo(info.catalogID, info.catalogName, info.lastUpdateTime));
                    }
                }
                if (rsp.cloudContentList != null) {
                    for (CloudContent info : rsp.cloudContentList) {
                        contents.add(toCatalogInfo(info.contentID, info.contentName, info.lastUpdateTime));
                    }
                }
                getFamilyDiskCallback.onResult(true, catalogs, contents);
            }
        });
    }

    public void getFamilyDiskInfo(McsGetFamilyDiskInfoCallback getFamilyDiskInfoCallback) {

        // This returns without calling the callback when the SDK is not ready, so a caller waiting
        // on it gets no result at all.
        if (!checkSdkInitAndLogin()) {
            return;
        }
        // When ready, the PDS family-disk request is used for every account.
        getPDSFamilyDiskInfo(getFamilyDiskInfoCallback);
    }



    /**
     * 查询家庭云空间使用情况
     */
    private void getNormalFamilyDiskInfo(McsGetFamilyDiskInfoCallback getFamilyDiskInfoCallback) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";

        List<CommonAccountInfo> list = new ArrayList<>();
        list.add(commonAccountInfo);


        GetUserInfoReq getUserInfoReq = new GetUserInfoReq();
        getUserInfoReq.commonAccountInfoList = list;

        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/getUserInfo";

        String jsonString = JsonUtil.object2JsonString(getUserInfoReq);

        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());

        CloudSdkBaseNetWork.getInstance().requestJson("",
                url, jsonString, headers,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        if (getFamilyDiskInfoCallback != null) {
                            getFamilyDiskInfoCallback.onResult(false, 0L, 0L);
                            getFamilyDiskInfoCallback.onResultStringInfo(false,"0.0M", "0.0M", "0.0M");
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        ResponseBody responseBody = response.body();

                        if (responseBody == null) {
                            if (getFamilyDiskInfoCallback != null) {
                                getFamilyDiskInfoCallback.onResult(false,0L, 0L);
                                getFamilyDiskInfoCallback.onResultStringInfo(false,"0.0M", "0.0M", "0.0M");
                            }
                            return;
                        }

                        String content = responseBody.string();

                        GetUserInfoRsp getUserInfoRsp = JsonUtil.parseJsonObject(content,GetUserInfoRsp.class);


                        if (getUserInfoRsp == null || getUserInfoRsp.result == null || !"0".equals(getUserInfoRsp.result.getResultCode())) {
                            if (getFamilyDiskInfoCallback != null) {
                                getFamilyDiskInfoCallback.onResult(false,0L, 0L);
                                getFamilyDiskInfoCallback.onResultStringInfo(false, "0.0M", "0.0M", "0.0M");
                            }
                            return;
                        }

                        ServiceDiskInfo serviceDiskInfo = getUserInfoRsp.serviceDiskInfo;

                        if (serviceDiskInfo == null) {
                            if (getFamilyDiskInfoCallback != null) {
                                getFamilyDiskInfoCallback.onResult(false,0L, 0L);
                                getFamilyDiskInfoCallback.onResultStringInfo(false, "0.0M", "0.0M", "0.0M");
                            }
                            return;
                        }


                        if (getFamilyDiskInfoCallback != null) {
                            getFamilyDiskInfoCallback.onResult(true, serviceDiskInfo.totalSize - serviceDiskInfo.usedSize, serviceDiskInfo.totalSize);

                            getFamilyDiskInfoCallback.onResultStringInfo(true,SystemUtil.formatSize((serviceDiskInfo.usedSize*1024L*1024L)), SystemUtil.formatSize(((serviceDiskInfo.totalSize - serviceDiskInfo.usedSize)*1024L*1024L)),
                                    SystemUtil.formatSize((serviceDiskInfo.totalSize*1024L*1024L)));
                        }

                    }
                });
    }

    public void getFileDiskInfo(McsGetFileDiskInfoCallback getFileDiskInfoCallback) {

        // Same pattern as getFamilyDiskInfo: no callback when not ready, otherwise the PDS
        // personal-disk request.
        if (!checkSdkInitAndLogin()) {
            return;
        }

        getPDSFileDiskInfo(getFileDiskInfoCallback);
    }


    //获取个人云 空间使用情况
    private void getNormalFileDiskInfo(McsGetFileDiskInfoCallback getFileDiskInfoCallback) {
        McsGetDiskInfoReq getDiskInfoReq = new McsGetDiskInfoReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        getDiskInfoReq.msisdn = userInfo.getAccount();

        String requestUrl = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IUser";

        String dataXml = XmlUtil.Object2XmlString(getDiskInfoReq);
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());

        CloudSdkBaseNetWork.getInstance().requestXml("",
                requestUrl,
                dataXml, headers,
                new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();

                if (getFileDiskInfoCallback != null) {
                    getFileDiskInfoCallback.onResult(false,0L, 0L);
                    getFileDiskInfoCallback.onResultStringInfo(false, "已使用空间:0.0M", "0.0M", "0.0M", "0.0M");
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                ResponseBody body = response.body();

                if (body == null) {

                    if (getFileDiskInfoCallback != null) {
                        getFileDiskInfoCallback.onResult(false,0L, 0L);
                        getFileDiskInfoCallback.onResultStringInfo(false,  "已使用空间:0.0M", "0.0M", "0.0M", "0.0M");
                    }
                    return;
                }

                String diskInfoRspXml = body.string();
                McsGetDiskInfoRsp getDiskInfoRsp = XmlUtil.xml2Object(diskInfoRspXml, McsGetDiskInfoRsp.class);

                if (getDiskInfoRsp == null || getDiskInfoRsp.resultCode != 0) {
                    if (getFileDiskInfoCallback != null) {
                        getFileDiskInfoCallback.onResult(false, 0L, 0L);
                        getFileDiskInfoCallback.onResultStringInfo(false, "已使用空间:0.0M", "0.0M", "0.0M", "0.0M");
                    }
                    return;
                }

                McsDiskInfo diskInfo = getDiskInfoRsp.diskInfo;

                if (diskInfo == null) {
                    if (getFileDiskInfoCallback != null) {
                        getFileDiskInfoCallback.onResult(false,0L, 0L);
                        getFileDiskInfoCallback.onResultStringInfo(false, "已使用空间:0.0M", "0.0M", "0.0M", "0.0M");
                    }
                    return;
                }

                if (getFileDiskInfoCallback != null) {
                    getFileDiskInfoCallback.onResult(true, diskInfo.freeDiskSize, diskInfo.diskSize);
                    getFileDiskInfoCallback.onResultStringInfo(true, String.format("已使用空间:%1$s", SystemUtil.formatSize((diskInfo.diskSize - diskInfo.freeDiskSize)*1024L*1024L))
                            , SystemUtil.formatSize(((diskInfo.diskSize - diskInfo.freeDiskSize)*1024L*1024L)), SystemUtil.formatSize(((diskInfo.freeDiskSize)*1024L*1024L)),  SystemUtil.formatSize(diskInfo.diskSize*1024L*1024L));
                }

            }
        });
    }

    /**
     * 跳转到文件列表页
     */

    public void jumpFileActivity(Context context) {
        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }
        // PDS accounts get the PDS file list; all others get the classic one.
        if (UserUtil.isPDSUser()) {
            ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkPDSFileListActivity");
        } else {
            ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkFileListActivity");
        }
    }

    /**
     * 跳转到我的卡包页
     */

    public void jumpMyCardActivity(Context context) {
        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // Opens the classic file list rooted at one fixed catalog named 我的卡包. The catalog object
        // goes in as the "INTENT_PARAM_CLASS" extra, together with two boolean options.
        McsCatalogInfo catalogInfo = new McsCatalogInfo();
        catalogInfo.catalogName = "我的卡包";
        catalogInfo.catalogID = "00019700101000000288";

        Map<String, Object> map = new HashMap<>();
        map.put("INTENT_PARAM_CLASS", catalogInfo);
        map.put("INTENT_BACK_FINISH", true);
        map.put("INTENT_NEED_TRANS", false);

        ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkFileListActivity", map);
    }

    /**
     * 跳转到传输管理页面
     */
    public void jumpTransManagerActivity(Context context) {
        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // Only the readiness check guards this jump; the transfer screen is the same for every
        // account type.
        ActivityUtil.startActivity("/mcsTrans/cloudSdk/TransManagerActivity");
    }

    /**
     * 跳转到分类列表页
     */
    public void jumpTypesActivity(int searchType) {

        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }
        Map<String, Object> map = new HashMap<>();

        // searchType is forwarded unchanged under Constant.SEARCH_TYPE; the PDS check only picks
        // which search list receives it.
        map.put(Constant.SEARCH_TYPE, searchType);

        if (!UserUtil.isPDSUser()) {
            ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkSearchListActivity", map);
        } else {
            ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkPDSSearchListActivity", map);
        }

    }

    /**
     * 跳转到发现页
     */
    public void jumpDisCoveryActivity(Context context) {

        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // Opens the discovery screen by route path after the readiness check.
        ActivityUtil.startActivity("/opencontent/ui/CloudsContentOpenActivity");
    }

    private Activity activity;

    public void openMineInfo(Context context) {
        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // The caller's context is handed to CloudSdkUploadMineManager, which shows the dialog.
        CloudSdkUploadMineManager.getInstance().showMineDialog(context);
    }

    public void jumpUploadWindow(Activity activity) {

        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }
        this.activity = activity;
        // CloudSdkUploadMineManager builds the upload window on the given activity.
        CloudSdkUploadMineManager.getInstance().initUploadWindow(activity);
    }


    public void jumpMemberWeb() {

        //判断初始化登录
        if (!checkSdkInitAndLogin()) {
            return;
        }

        // Without a token there is nothing to put into the link, so the call stops silently.
        String token = CloudSdkAccountManager.getUserInfo().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Starts from the configured default link and switches to the host's link from the saved
        // login info when one was given. Both go through getMemberLink, so placeholders are filled
        // either way.
        String memberLinkUrl = getMemberLink(CloudSdkBaseUrlConfig.MEMBER_DEFAULT_LINK_URL, token);

        McsLoginInfo mcsLoginInfo = CloudSdkLoginManager.getInstance().getLoginInfo();

        if (mcsLoginInfo != null && !TextUtils.isEmpty(mcsLoginInfo.getMemberLinkUrl())) {
            memberLinkUrl = getMemberLink(mcsLoginInfo.getMemberLinkUrl(), token);
        }

        // A host hook, when set, takes over navigation. It gets the top activity, or the global
        // context when no activity is on top, plus a fixed title and the finished link.
        if (mcsOnMemberClickCallback != null) {
            Context context = CloudSdkLifeCycleManager.getInstance().getTopActivity();
            if (context == null) {
                context = CloudSdkApplication.getInstance().getGlobalContext();
            }
            mcsOnMemberClickCallback.jumpToMember(context, "会员中心", memberLinkUrl);
            return;

        }

        // Without a hook, the built-in web view opens with the finished link under the "URL"
        // extra.
        Map<String, Object> map = new HashMap<>();
        map.put("URL", memberLinkUrl);
        ActivityUtil.startActivity("/mcsCommon/cloudSdk/CloudSdkWebViewActivity", map);
    }

    /**
     * 添加会员链接参数
     *
     * @param url
     * @param token
     * @return
     */
    public String getMemberLink(String url, String token) {

        // Only one token placeholder is filled: the else-if chain stops at the first of
        // #ssotoken#, #token#, #rcstoken# and #rcsToken# that the URL contains, so a URL holding
        // two of them keeps the second. Each replace swaps every occurrence. Example:
        // "a?t=#token#&s=#source#" with token "abc" becomes "a?t=abc&s=android". url must be
        // non-null.
        if (url.contains("#ssotoken#")) {
            url = url.replace("#ssotoken#", token);
        } else if (url.contains("#token#")) {
            url = url.replace("#token#", token);
        } else if (url.contains("#rcstoken#")) {
            url = url.replace("#rcstoken#", token);
        } else if (url.contains("#rcsToken#")) {
            url = url.replace("#rcsToken#", token);
        }

        if (url.contains("#source#")) {
            url = url.replace("#source#", "android");
        }

        // The plain account and its Base64 form are filled independently, so one URL may carry
        // both.
        if (url.contains("#account#")) {
            url = url.replace("#account#", CloudSdkAccountManager.getUserInfo().getAccount());
        }

        // The Base64 form is made from the account's bytes in the platform default charset. If
        // Base64Util throws or returns an empty string, the exception is dropped and the
        // placeholder stays in the URL.
        if (url.contains("#accountbase64#")) {

            String accountString = null;
            try {
                accountString = Base64Util.encrypt(CloudSdkAccountManager.getUserInfo().getAccount().getBytes());
            } catch (Exception e) {

            }

            if (accountString != null && accountString.length() > 0) {
                url = url.replace("#accountbase64#", accountString);
            }
        }
        return url;
    }

    public void jumpFamilyActivity(Context context) {
        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // Opens the family main screen; no account-type branch is made here.
        ActivityUtil.startActivity("/mcsFamily/cloudSdk/FamilyMainActivity");
    }

    public void jumpShareGroupActivity(Context context) {
        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // Opens the share-group screen after the readiness check.
        ActivityUtil.startActivity("/mcsShareGroup/cloudSdk/CloudSdkShareGroupActivity");
    }

    public void jumpFamilyMovieActivity(Context context) {
        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        ActivityUtil.startActivity("/mcsFamily/cloudSdk/FamilyMovieActivity");
    }

    public void jumpFamilyMovieActivity(Context context, String cloudId) {

        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // Passes the family cloud ID as the "cloudId" extra to the same screen the no-argument
        // overload opens.
        Map<String, Object> map = new HashMap<>(1);
        map.put("cloudId", cloudId);
        ActivityUtil.startActivity("/mcsFamily/cloudSdk/FamilyMovieActivity", map);
    }

    public void jumpFamilyMovieAndUpload(Context context, String cloudId) {

        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // Same target and "cloudId" extra as the overload above, plus "showUploadWindow" set to
        // true.
        Map<String, Object> map = new HashMap<>(1);
        map.put("cloudId", cloudId);
        map.put("showUploadWindow", true);
        ActivityUtil.startActivity("/mcsFamily/cloudSdk/FamilyMovieActivity", map);
    }


    public void jumpSmsBackUpActivity(Context context) {

        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // SMS backup has a single screen for every account type.
        ActivityUtil.startActivity("/mcsBackup/cloudSdk/MainSMSActivity");
    }


    public void jumpWeChatBackUpActivity(Context context) {
        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // PDS accounts get the PDS WeChat backup screen; all others get the classic one.
        if (UserUtil.isPDSUser()) {
            ActivityUtil.startActivity("/mcsBackup/cloudSdk/PDSWeChatBackupActivity");
        } else {
            ActivityUtil.startActivity("/mcsBackup/cloudSdk/WeChatBackupActivity");
        }
    }

    public void jumpContactsBackUpActivity(Context context) {
        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // Contacts backup has a single screen for every account type.
        ActivityUtil.startActivity("/mcsBackup/cloudSdk/ContactBackupActivity");
    }


    public void jumpAlbumBackUpActivity(Context context) {
        //判断初始化登录
        if (!checkSdkInitAndLogin()) {
            return;
        }

        // PDS accounts get the PDS image backup screen; all others get the classic one.
        if(UserUtil.isPDSUser()) {
            ActivityUtil.startActivity("/mcsBackup/cloudSdk/PDSImageBackupActivity");
        } else {
            ActivityUtil.startActivity("/mcsBackup/cloudSdk/ImageBackupActivity");
        }
    }


    public void jumpBackupActivity(Context context) {

        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // Opens the combined backup screen after the readiness check.
        ActivityUtil.startActivity("/mcsBackup/cloudSdk/NewCloudBackupActivity");
    }



    public void jumpSmsLoginActivity(Context context) {
        //只要初始化即可，可以不登录
        if (!checkSdkInitialized()) {
            return;
        }

        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkSmsLoginActivity");

    }



    public void jumpSmsLoginActivity(Context context, CloudSdkLoginManager.CloudSdkLoginCallback cloudSdkLoginCallback) {
        //只要初始化即可，可以不登录
        if (!checkSdkInitialized()) {
            return;
        }

        // The callback is stored before the page starts, so it is already in CloudSdkLoginManager
        // when the page begins.
        CloudSdkLoginManager.getInstance().setLoginStateCallback(cloudSdkLoginCallback);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkSmsLoginActivity");
    }



    /**
     * 判断是否已经SDK初始化且是否已经登录
     *
     * @return
     */
    public boolean checkSdkInitAndLogin() {

        // Ready means both a global context from CloudSdkApplication and a non-empty token. With
        // no context the token is not read at all because of short-circuiting. A false result also
        // writes an info log line. getUserInfo() must return an object, since it is used without a
        // null check.
        boolean isSdkInitAndLogin = !(CloudSdkApplication.getInstance().getGlobalContext() == null
                || TextUtils.isEmpty(CloudSdkAccountManager.getUserInfo().getToken()));

        if (!isSdkInitAndLogin) {
            Logger.i("onCreate() error", "sdk 未初始化或未登录");
        }

        return isSdkInitAndLogin;
    }

    /**
     * 判断SDK是否已经初始化
     *
     * @return
     */
    public boolean checkSdkInitialized() {

        // Only the global context is checked, which lets the SMS login jumps run before any login.
        boolean isSdkInitialized = !(CloudSdkApplication.getInstance().getGlobalContext() == null);

        if (!isSdkInitialized) {
            Logger.i("onCreate() error", "sdk 未初始化");
        }

        return isSdkInitialized;
    }


    public boolean checkSdkIsLogin() {
        // Checks the token alone, without the global context.
        boolean isSdkInitAndLogin =
                !(TextUtils.isEmpty(CloudSdkAccountManager.getUserInfo().getToken()));

        if (!isSdkInitAndLogin) {
            Logger.i("onCreate() error", "sdk 未登录");
        }

        return isSdkInitAndLogin;
    }

    /**
     * 下载群组文件：群cloudID的文件contentID以fileName存到path目录
     */
    public void downloadShareGroupFile(String cloudID, String contentID, String path, String fileName, McsDownloadShareGroupFileCallback downloadShareGroupCallback) {
        // The callback is called without a null check here and in the download listener, so
        // callers must pass one.
        if (!checkSdkInitAndLogin()) {
            downloadShareGroupCallback.onResult(false);
            return;
        }
        McsContentInfo info = new McsContentInfo();
        info.contentID = contentID;
        info.contentName = fileName;
        GroupDownloadBean bean = new GroupDownloadBean();
        bean.setMcsContentInfo(info);
        bean.setFileName(fileName);
        bean.setGroupId(cloudID);
        bean.setSavePath(path);
        // The method reference adapts McsDownloadShareGroupFileCallback to the
        // McsDownloadFileCallback that startDownload takes, since both have the same
        // onResult(boolean) shape.
        startDownload(GroupDownloader.getInstance().getGroupDownloadTask(Collections.singletonList(bean)).get(0), downloadShareGroupCallback::onResult);
    }

    /**
     * 上传文件到群组：本地文件path以fileName（为空时用本地文件名）传到群cloudID的目录catalogID（为空时是群的根目录）
     */
    public void uploadShareGroupFile(String cloudID, String fileName, String catalogID, String path, McsUploadShareGroupFileCallback uploadShareGroupCallback) {
        if (!checkSdkInitAndLogin()) {
            uploadShareGroupCallback.onResult(false, null);
            return;
        }
        GroupUploadBean bean = new GroupUploadBean();
        bean.setFilePath(path);
        bean.setGroupId(cloudID);
        // Uses the same fixed prefix and group layout as the path in getShareGroupDisk, ending at
        // the group when catalogID is empty; cloudID "g1" with catalogID "c" gives the prefix
        // followed by "g1/c".
        bean.setPath("00019700101000000001/00019700101000000216/" + cloudID + (TextUtils.isEmpty(catalogID) ? "" : "/" + catalogID));
        bean.setContentType("4");
        // fileName goes to startUpload, which renames the task only when fileName is non-empty.
        // The method reference adapts this callback to McsUploadFileCallback, whose shape it
        // shares.
        startUpload(GroupUploader.getInstance().getUploadTaskList(Collections.singletonList(bean)), fileName, uploadShareGroupCallback::onResult);
    }


    /**
     * 下载家庭云文件：家庭云cloudID的文件contentID以fileName存到path目录
     */

    public void downloadFamilyFile(String cloudID, String contentID, String path, String fileName, McsDownloadFamilyFileCallback downloadFamilyFileCallback) {
        if (!checkSdkInitAndLogin()) {
            downloadFamilyFileCallback.onResult(false);
            return;
        }
        ContentInfo info = new ContentInfo();
        info.contentID = contentID;
        info.contentName = fileName;
        FamilyDownloadBean bean = new FamilyDownloadBean();
        bean.setContentInfo(info);
        bean.setFileName(fileName);
        bean.setCloudId(cloudID);
        // Uses the same catalog type value that getFamilyDisk sends when listing.
        bean.setCatalogType(3);
        bean.setSavePath(path);
        startDownload(FamilyDownloader.getInstance().getDownloadTask(Collections.singletonList(bean)).get(0), downloadFamilyFileCallback::onResult);
    }

    /**
     * 上传文件到家庭云：本地文件path以fileName（为空时用本地文件名）传到家庭云cloudID的文件目录catalogID
     */
    public void uploadFamilyFile(String cloudID, String fileName, String catalogID, String path, McsUploadFamilyFileCallback uploadFamilyFileCallback) {
        if (!checkSdkInitAndLogin()) {
            uploadFamilyFileCallback.onResult(false, null);
            return;
        }
        // Unlike the group upload, no path is built here: catalogID goes to the bean as given,
        // with the same content type value as the group upload.
        FaUploadBean bean = new FaUploadBean();
        bean.setFilePath(path);
        bean.setCloudID(cloudID);
        bean.setContentType("4");
        bean.setCatalogType(3);
        bean.setCatalogID(catalogID);
        startUpload(FamilyUploader.getInstance().getUploadTaskList(Collections.singletonList(bean)), fileName, uploadFamilyFileCallback::onResult);
    }

    /**
     * 上传文件
     */
    public void uploadFile(String catalogID, String path, McsUploadFileCallback uploadFileCallback) {
        if (!checkSdkInitAndLogin()) {
            uploadFileCallback.onResult(false, null);
            return;
        }
        List<UploadTask> tasks;
        // The PDS check only picks the bean type and task builder. Both branches end in the same
        // startUpload with a null fileName, so the task's own file name is kept.
        if (UserUtil.isPDSUser()) {
            McsPDSUploadBean bean = new McsPDSUploadBean();
            bean.setFilePath(path);
            bean.setCatalogId(catalogID);
            tasks = McsUploader.getInstance().getPDSUploadTaskList(Collections.singletonList(bean));
        } else {
            McsUploadBean bean = new McsUploadBean();
            bean.setFilePath(path);
            bean.setCatalogId(catalogID);
            tasks = McsUploader.getInstance().getUploadTaskList(Collections.singletonList(bean));
        }
        startUpload(tasks, null, uploadFileCallback);
    }

    /**
     * 开始一个上传任务（fileName不为空时文件在云端以它命名），结束后回调结果与云端文件信息
     */
    private void startUpload(List<UploadTask> tasks, String fileName, McsUploadFileCallback uploadFileCallback) {
        // 空文件不建任务
        if (tasks.isEmpty()) {
            // The callback is called without a null check here and in the listener below, so every
            // upload entry point needs a non-null one.
            uploadFileCallback.onResult(false, null);
            return;
        }
        // Only the first task is registered and started; callers here always pass lists built from
        // one bean, so at most one task exists.
        UploadTask task = tasks.get(0);
        // progress.fileName is set before the task starts, and onFinish reports it as contentName,
        // so the override also shows up in the result.
        if (!TextUtils.isEmpty(fileName)) {
            task.progress.fileName = fileName;
        }
        task.register(new UploadListener(TAG) {
            @Override
            public void onStart(Progress progress) {
            }

            @Override
            public void onProgress(Progress progress) {
            }

            @Override
            public void onError(Progress progress) {
                uploadFileCallback.onResult(false, null);
            }

            @Override
            public void onFinish(Object t, Progress progress) {
                // onFinish alone is not taken as success: the progress must also be in FINISH
                // status, otherwise the result is failure with no info.
                if (progress.status != Progress.FINISH) {
                    uploadFileCallback.onResult(false, null);
                    return;
                }
                // The reported info is rebuilt from the progress: content ID, file name, total
                // size as a string and parent catalog; other McsContentInfo fields stay unset.
                McsContentInfo info = new McsContentInfo();
                info.contentID = progress.contentId;
                info.contentName = progress.fileName;
                info.contentSize = String.valueOf(progress.totalSize);
                info.parentCatalogId = progress.parentCatalogID;
                uploadFileCallback.onResult(true, info);
            }

            @Override
            public void onRemove(Progress progress) {
            }
        });
        task.startAll();
    }

    /**
     * isAllSet carries the album auto-backup switch, lastBackupTime the stored time or 0, and
     * isPause the stored per-account pause flag.
     */
    public interface McsGetAlbumLastBackupInfoCallback {
        void onResult(boolean isAllSet, long lastBackupTime, boolean isPause);
    }

    public interface McsDownloadFileCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * Both lists are null on failure and non-null on success; files are delivered as
     * McsCatalogInfo too.
     */
    public interface McsGetFileDiskCallback {
        void onResult(boolean isSuccess, List<McsCatalogInfo> catalogInfoList, List<McsCatalogInfo> contentInfoList);
    }

    public void getQueryUserBenefits(McsQueryUserBenefitsCallback mcsQueryUserBenefitsCallback) {
        // A null callback skips the request entirely. There is no readiness check here, so the
        // request goes out with the account and token currently stored.
        if (mcsQueryUserBenefitsCallback == null) {
            return;
        }

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        QueryUserBenefitsReq queryUserBenefitsReq = new QueryUserBenefitsReq();
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        queryUserBenefitsReq.account = accountInfo;
        queryUserBenefitsReq.isNeedBenefit = 1;

        String requestUrl = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryUserBenefits";

        String jsonData = JsonUtil.object2JsonString(queryUserBenefitsReq);

        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());

        CloudSdkBaseNetWork.getInstance().requestJson("",
                requestUrl, jsonData, headers,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        mcsQueryUserBenefitsCallback.onResult(false, "", null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        ResponseBody responseBody = response.body();

                        // A missing body is failure with an empty string and no object, the same
                        // as a network failure.
                        if (responseBody == null) {
                            mcsQueryUserBenefitsCallback.onResult(false, "", null);
                            return;
                        }

                        String responseJson = responseBody.string();

                        QueryUserBenefitsRsp queryUserBenefitsRsp = JsonUtil.parseJsonObject(responseJson, QueryUserBenefitsRsp.class);

                        // Success here means only that a body was read. The raw JSON goes along
                        // with the parsed object, which this method does not inspect.
                        mcsQueryUserBenefitsCallback.onResult(true, responseJson, queryUserBenefitsRsp);
                    }
                });

    }

    /**
     * On failure rawJson is "" and the parsed object is null.
     */
    public interface McsQueryUserBenefitsCallback {

        void onResult(boolean isSuccess, String rawJson, QueryUserBenefitsRsp queryUserBenefitsRsp);
    }

    /**
     * The numbers are free and total size as the server sends them. The strings are used, free and
     * total space, each scaled by 1024 × 1024 before formatting. Failure gives zeros and "0.0M"
     * strings.
     */
    public interface McsGetFamilyDiskInfoCallback {
        void onResult(boolean isSuccess, long freeDiskSize, long diskSize);

        void onResultStringInfo(boolean isSuccess, String usedSpace, String freeSpace, String totoalSpace);
    }

    /**
     * Same as the family form, plus a leading used-space tip string built as "已使用空间:" followed by
     * the used size.
     */
    public interface McsGetFileDiskInfoCallback {
        void onResult(boolean isSuccess, long freeDiskSize, long diskSize);

        void onResultStringInfo(boolean isSuccess, String usedTips, String usedSpace, String freeSpace, String totoalSpace);
    }

    /**
     * mcsContentInfo is null on failure; on success it is the info rebuilt in startUpload.
     */
    public interface McsUploadFamilyFileCallback {
        void onResult(boolean isSuccess, McsContentInfo mcsContentInfo);
    }

    public interface McsUploadShareGroupFileCallback {
        void onResult(boolean isSuccess, McsContentInfo mcsContentInfo);
    }

    /**
     * Same shape as McsDownloadFileCallback, which lets downloadShareGroupFile pass a method
     * reference to startDownload.
     */
    public interface McsDownloadShareGroupFileCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * Shared by all uploads through startUpload; the group and family callbacks are adapted to it
     * by method reference.
     */
    public interface McsUploadFileCallback {
        void onResult(boolean isSuccess, McsContentInfo mcsContentInfo);
    }

    /**
     * Same contract as McsGetFileDiskCallback: null lists on failure, non-null lists on success.
     */
    public interface McsGetGroupDiskCallback {
        void onResult(boolean isSuccess, List<McsCatalogInfo> catalogInfoList, List<McsCatalogInfo> contentInfoList);
    }

    public interface McsGetFamilyDiskCallback {
        void onResult(boolean isSuccess, List<McsCatalogInfo> catalogInfoList, List<McsCatalogInfo> contentInfoList);
    }

    /**
     * Same shape as McsDownloadFileCallback, adapted to it in downloadFamilyFile.
     */
    public interface McsDownloadFamilyFileCallback {
        void onResult(boolean isSuccess);
    }

    public void getPDSFamilyDiskInfo(McsGetFamilyDiskInfoCallback getFamilyDiskInfoCallback) {

        // No readiness check here. The request is keyed by the user's domain ID and sent with only
        // the Authorization header.
        PDSGetDiskInfoReq pdsGetDiskInfoReq = new PDSGetDiskInfoReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        pdsGetDiskInfoReq.userDomainId = userInfo.getUserDomainId();

        String jsonData = JsonUtil.object2JsonString(pdsGetDiskInfoReq);

        String requestUrl = CloudSdkBaseUrlConfig.PDS_BASE_URL_AAS + "/user/disk/getFamilyDiskInfo";

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", userInfo.getAuthorization());


        CloudSdkBaseNetWork.getInstance().requestJson("", requestUrl,
                jsonData, headers, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();

                        if (getFamilyDiskInfoCallback != null) {
                            getFamilyDiskInfoCallback.onResult(false, 0L, 0L);
                            getFamilyDiskInfoCallback.onResultStringInfo(false,"0.0M", "0.0M", "0.0M");
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        // A missing body is reported the same way as a network failure, with zeros
                        // and "0.0M" strings.
                        if (body == null) {
                            if (getFamilyDiskInfoCallback != null) {
                                getFamilyDiskInfoCallback.onResult(false, 0L, 0L);
                                getFamilyDiskInfoCallback.onResultStringInfo(false,"0.0M", "0.0M", "0.0M");
                            }
                            return;
                        }

                        String familyRspJson = body.string();
                        PDSGetFamilyDiskInfoRsp pdsDeleteFileRsp = JsonUtil.parseJsonObject(familyRspJson, PDSGetFamilyDiskInfoRsp.class);

                        // Success needs a parsed response, non-null data and code "0000"; anything
                        // else falls through to the failure report below. Free space is derived as
                        // diskSize minus usedSize, so 2048 and 512 give onResult(true, 1536,
                        // 2048). The L suffixes keep the scaled byte counts in long arithmetic.
                        if (pdsDeleteFileRsp != null && pdsDeleteFileRsp.getData() != null && "0000".equals(pdsDeleteFileRsp.getCode())) {

                            if (getFamilyDiskInfoCallback != null) {
                                getFamilyDiskInfoCallback.onResult(true, pdsDeleteFileRsp.getData().getDiskSize() - pdsDeleteFileRsp.getData().getUsedSize(), pdsDeleteFileRsp.getData().getDiskSize());


                                //按MB换算
                                getFamilyDiskInfoCallback.onResultStringInfo(true,SystemUtil.formatSize((pdsDeleteFileRsp.getData().getUsedSize()*1024L*1024L)), SystemUtil.formatSize(((pdsDeleteFileRsp.getData().getDiskSize() - pdsDeleteFileRsp.getData().getUsedSize())*1024L*1024L)),
                                        SystemUtil.formatSize((pdsDeleteFileRsp.getData().getDiskSize()*1024L*1024L)));
                            }
                            return;
                        }

                        if (getFamilyDiskInfoCallback != null) {
                            getFamilyDiskInfoCallback.onResult(false, 0L, 0L);
                            getFamilyDiskInfoCallback.onResultStringInfo(false,"0.0M", "0.0M", "0.0M");
                        }
                    }
                });
    }

    public void getPDSFileDiskInfo(McsGetFileDiskInfoCallback getFileDiskInfoCallback) {

        // Same flow as the family request, but sent to the personal endpoint, which reports free
        // space instead of used space.
        PDSGetDiskInfoReq pdsGetDiskInfoReq = new PDSGetDiskInfoReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        pdsGetDiskInfoReq.userDomainId = userInfo.getUserDomainId();

        String jsonData = JsonUtil.object2JsonString(pdsGetDiskInfoReq);

        String requestUrl = CloudSdkBaseUrlConfig.PDS_BASE_URL_AAS + "/user/disk/getPersonalDiskInfo";

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", userInfo.getAuthorization());


        CloudSdkBaseNetWork.getInstance().requestJson("", requestUrl
                , jsonData, headers, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        if (getFileDiskInfoCallback != null) {
                            getFileDiskInfoCallback.onResult(false, 0L, 0L);
                            getFileDiskInfoCallback.onResultStringInfo(false,"已使用空间:0.0M", "0.0M", "0.0M","0.0M");
                        }


                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        if (body == null) {
                            if (getFileDiskInfoCallback != null) {
                                getFileDiskInfoCallback.onResult(false, 0L, 0L);
                                getFileDiskInfoCallback.onResultStringInfo(false,"已使用空间:0.0M", "0.0M", "0.0M","0.0M");
                            }
                            return;
                        }

                        String familyRspJson = body.string();

                        PDSGetPersonalDiskInfoRsp pdsDeleteFileRsp = JsonUtil.parseJsonObject(familyRspJson, PDSGetPersonalDiskInfoRsp.class);

                        // Used space is derived as diskSize minus freeDiskSize: with 2048 and
                        // 1536, onResult gets (true, 1536, 2048), and the tip and used string are
                        // built from 512 × 1024 × 1024 bytes. The four strings are tip, used, free
                        // and total.
                        if (pdsDeleteFileRsp != null && pdsDeleteFileRsp.getData() != null && "0000".equals(pdsDeleteFileRsp.getCode())) {

                            if (getFileDiskInfoCallback != null) {
                                getFileDiskInfoCallback.onResult(true, pdsDeleteFileRsp.getData().getFreeDiskSize(), pdsDeleteFileRsp.getData().getDiskSize());

                                getFileDiskInfoCallback.onResultStringInfo(true,String.format("已使用空间:%1$s", SystemUtil.formatSize((pdsDeleteFileRsp.getData().getDiskSize() - pdsDeleteFileRsp.getData().getFreeDiskSize())*1024L*1024L))
                                        , SystemUtil.formatSize(((pdsDeleteFileRsp.getData().getDiskSize() - pdsDeleteFileRsp.getData().getFreeDiskSize())*1024L*1024L)), SystemUtil.formatSize(((pdsDeleteFileRsp.getData().getFreeDiskSize())*1024L*1024L)),  SystemUtil.formatSize(pdsDeleteFileRsp.getData().getDiskSize()*1024L*1024L ));
                            }

                            return;
                        }

                        // Any parse failure, missing data or other code ends here with zeros and
                        // the "已使用空间:0.0M" tip.
                        if (getFileDiskInfoCallback != null) {
                            getFileDiskInfoCallback.onResult(false, 0L, 0L);
                            getFileDiskInfoCallback.onResultStringInfo(false,"已使用空间:0.0M", "0.0M", "0.0M","0.0M");
                        }
                    }
                });
    }


    public void jumpImageDetail(Context context, McsImageData mcsImageData) {
        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // A null image ends the call silently, after the readiness check.
        if (mcsImageData == null) {
            return;
        }

        // The zoom screen gets its data through static ZoomActivityData fields, so they must be
        // set before the activity starts. Only showBottom and bean are set here; other fields keep
        // the values of earlier calls.
        ZoomActivityData.showBottom = true;
        ZoomActivityData.bean = new CloudSdkZoomImageInfo(null, mcsImageData.getBigPah(), mcsImageData.getName(),
                mcsImageData.getSmallPath(), mcsImageData.getBigPah(), null, 0L, 0L, mcsImageData.getBigSizeText(), 1L);

        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkZoomActivity");
    }


    public void jumpImageDetail(Context context, String cloudID, String contentID, String path) {

        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // All three arguments are required; if any is missing, one error line is logged and
        // nothing opens.
        if (TextUtils.isEmpty(cloudID) || TextUtils.isEmpty(contentID) || TextUtils.isEmpty(path)) {
            Logger.e(TAG, "jumpImageDetail 所有参数不能为空");
            return;
        }

        // The page opens only after the watch-URL request succeeds. On error
        // requestFileWatchURLReq only logs, so the caller sees no page and no callback.
        requestFileWatchURLReq(cloudID, contentID, path, new OnRequestFileSuccessListener() {
            @Override
            public void onSuccess(CloudContent cloudContent) {
                // photoID comes from the given path and contentID, not from the server response.
                String photoId = getImageDetailPathPhotoId(path, contentID);

                String contentSize = FileUtil.formatSize(cloudContent.contentSize);


                // The static fields are filled just before the zoom activity starts. groupID
                // carries the cloud ID, and the content list holds only the returned item.
                ZoomActivityData.showBottom = true;
                ZoomActivityData.groupID = cloudID;
                ZoomActivityData.zoomType = 3;
                ZoomActivityData.photoID = photoId;

                McsTypeChangeInfo mcsTypeChangeInfo = new McsTypeChangeInfo();

                mcsTypeChangeInfo.contentItems = getMcsContentItemList(cloudContent);

                ZoomActivityData.info = mcsTypeChangeInfo;

                ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkZoomActivity");
            }
        });


    }




    private void requestFileWatchURLReq(String cloudID, String contentID, String path, OnRequestFileSuccessListener onRequestFileSuccessListener) {

        // Readiness is checked again here, so calling this while logged out returns with no
        // request and no listener call.
        if (!checkSdkInitAndLogin()) {
            return;
        }

        McsGetFileWatchURLReq fileWatchURLReq = new McsGetFileWatchURLReq();

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";


        // The request names the account, the family cloud, the content and its path; it is sent as
        // JSON with the ID headers.
        fileWatchURLReq.commonAccountInfo = commonAccountInfo;
        fileWatchURLReq.cloudID = cloudID;
        fileWatchURLReq.contentID = contentID;
        fileWatchURLReq.path = path;

        String requestUrl = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/getFileWatchURL";
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());


        String jsonStr = JsonUtil.object2JsonString(fileWatchURLReq);

        CloudSdkBaseNetWork.getInstance().requestJson("",
                requestUrl,
                jsonStr, headers,
                new CloudSdkCallback<McsGetFileWatchURLRsp>() {
                    @Override
                    public void onError(String code, String message, Response response) {
                        Logger.e(TAG, "jumpImageDetail Error!  requestFileWatchURLReq Failed!!!");
                    }

                    @Override
                    public void onSuccess(McsGetFileWatchURLRsp result, String message, Response response) {
                        // The listener gets result.cloudContent as it is, with no null check at
                        // this point.
                        CloudContent cloudContent = result.cloudContent;

                        onRequestFileSuccessListener.onSuccess(cloudContent);
                    }
                }
        );
    }

    /**
     * Called only on success; request errors are logged and never reach it.
     */
    public interface OnRequestFileSuccessListener {
        void onSuccess(CloudContent cloudContent);
    }

    /**
     * 跳转到图片详情页，以列表中第一张图片的路径确定photoID
     */
    public void jumpImageDetail(String groupID, List<McsImageData> mcsImageDataList) {

        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        // A null or empty list opens nothing.
        if (mcsImageDataList == null || mcsImageDataList.isEmpty()) {
            return;
        }

        // Only the first item decides the photo ID, and its content ID is compared with the
        // last path segment.
        McsImageData mcsImageData = mcsImageDataList.get(0);

        String path = mcsImageData.getPath();
        String contentId = mcsImageData.getContendId();

        String photoId = getImageDetailPathPhotoId(path, contentId);


        // Same static-field hand-off as the other image-detail jumps, with groupID taken directly
        // from the caller.
        ZoomActivityData.showBottom = true;
        ZoomActivityData.groupID = groupID;
        ZoomActivityData.zoomType = 3;
        ZoomActivityData.photoID = photoId;

        McsTypeChangeInfo mcsTypeChangeInfo = new McsTypeChangeInfo();

        // Items are built through getCloudContentList, so each carries only its content ID and big
        // thumbnail URL.
        mcsTypeChangeInfo.contentItems = getMcsContentItemList(getCloudContentList(mcsImageDataList));

        ZoomActivityData.info = mcsTypeChangeInfo;

        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkZoomActivity");
    }


    /**
     * The caller supplies photoID directly, so no path parsing happens. A null list stops the
     * call, while an empty one still opens the screen with no items.
     */
    public void jumpImageDetail(Context context, String groupID, String photoID, List<CloudContent> mcsImageDataList) {
        if (!checkSdkInitAndLogin()) {//判断初始化登录
            return;
        }

        if (mcsImageDataList == null) {
            return;
        }

        ZoomActivityData.showBottom = true;
        ZoomActivityData.groupID = groupID;
        ZoomActivityData.zoomType = 3;
        ZoomActivityData.photoID = photoID;

        McsTypeChangeInfo mcsTypeChangeInfo = new McsTypeChangeInfo();

        mcsTypeChangeInfo.contentItems = getMcsContentItemList(mcsImageDataList);

        ZoomActivityData.info = mcsTypeChangeInfo;

        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkZoomActivity");
    }


    /**
     * Wraps each CloudContent in an McsContentItem by copying ID, name, suffix, type and the
     * thumbnail and present URLs field by field, in input order. contentSize becomes a string
     * through String.valueOf. A field added to CloudContent reaches the zoom screen only if it is
     * copied here too.
     */
    private List<McsContentItem> getMcsContentItemList(List<CloudContent> mcsImageDataList) {
        List<McsContentItem> list = new ArrayList<>();
        for (CloudContent mcsImageData : mcsImageDataList) {

            McsContentItem mcsContentItem = new McsContentItem();

            McsContentInfo mcsContentInfo = new McsContentInfo();

            mcsContentInfo.contentID = mcsImageData.contentID;
            mcsContentInfo.contentName = mcsImageData.contentName;
            mcsContentInfo.contentSuffix = mcsImageData.contentSuffix;
            mcsContentInfo.contentSize = String.valueOf(mcsImageData.contentSize);
            mcsContentInfo.bigthumbnailURL = mcsImageData.bigthumbnailURL;
            mcsContentInfo.midthumbnailURL = mcsImageData.midthumbnailURL;
            mcsContentInfo.thumbnailURL = mcsImageData.thumbnailURL;
            mcsContentInfo.contentType = mcsImageData.contentType;
            mcsContentInfo.presentURL = mcsImageData.presentURL;
            mcsContentInfo.presentHURL = mcsImageData.presentHURL;
            mcsContentInfo.presentLURL = mcsImageData.presentLURL;

            mcsContentItem.contentInfo = mcsContentInfo;
            list.add(mcsContentItem);
        }
        return list;
    }


    /**
     * Single-item form with the same field copy. It must stay in step with the list form, or the
     * two jump paths will show different data.
     */
    private List<McsContentItem> getMcsContentItemList(CloudContent cloudContent) {
        List<McsContentItem> list = new ArrayList<>();

        McsContentItem mcsContentItem = new McsContentItem();

        McsContentInfo mcsContentInfo = new McsContentInfo();

        mcsContentInfo.contentID = cloudContent.contentID;
        mcsContentInfo.contentName = cloudContent.contentName;
        mcsContentInfo.contentSuffix = cloudContent.contentSuffix;
        mcsContentInfo.contentSize = String.valueOf(cloudContent.contentSize);
        mcsContentInfo.bigthumbnailURL = cloudContent.bigthumbnailURL;
        mcsContentInfo.midthumbnailURL = cloudContent.midthumbnailURL;
        mcsContentInfo.thumbnailURL = cloudContent.thumbnailURL;
        mcsContentInfo.contentType = cloudContent.contentType;
        mcsContentInfo.presentURL = cloudContent.presentURL;
        mcsContentInfo.presentHURL = cloudContent.presentHURL;
        mcsContentInfo.presentLURL = cloudContent.presentLURL;

        mcsContentItem.contentInfo = mcsContentInfo;
        list.add(mcsContentItem);


        return list;
    }

    /**
     * Passing null sends jumpMemberWeb back to the built-in web view.
     */
    public void setMcsOnMemberClickCallback(McsOnMemberClickCallback mcsOnMemberClickCallback) {
        this.mcsOnMemberClickCallback = mcsOnMemberClickCallback;
    }

    /**
     * Receives a context, the fixed title and the finished member link. The host decides how to
     * show the link.
     */
    public interface McsOnMemberClickCallback {
        void jumpToMember(Context context, String title, String url);
    }
}
