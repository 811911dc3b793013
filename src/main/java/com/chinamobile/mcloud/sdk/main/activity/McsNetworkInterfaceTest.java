/*
 * Runs cloud-storage network requests for the signed-in account and reports each outcome only
 * through log lines. Every method reads the current UserInfo from CloudSdkAccountManager and
 * builds request headers, mostly from the account and token. It fills a request object, serializes
 * it (XML for most calls, JSON for the group query) and hands it with an OkHttp Callback to the
 * CloudSdkBaseNetWork singleton. Replies are parsed in the callback, and only a resultCode of 0
 * counts as success. Two flows chain a second request from the first reply: download resolves a
 * URL and then fetches the file, and upload registers the file and calls uploadSecondStatge only
 * when the server asks for the bytes.
 */
package com.chinamobile.mcloud.sdk.main.activity;

import android.os.Environment;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsPageParameter;
import com.chinamobile.mcloud.sdk.base.data.downloadrequest.McsDownloadRequestReq;
import com.chinamobile.mcloud.sdk.base.data.downloadrequest.McsDownloadRequestRsp;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertReq;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsNewContent;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsPcUploadFileRequestReq;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsPcUploadFileRequestRsp;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsUploadContentInfo;
import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsUploadContentList;
import com.chinamobile.mcloud.sdk.base.data.qryOneDayChange.McsQryOneDayChangeReq;
import com.chinamobile.mcloud.sdk.base.data.qryOneDayChange.McsQryOneDayChangeRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsQryResentChangeReq;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsQryResentChangeRsp;
import com.chinamobile.mcloud.sdk.base.data.querygroup.McsQueryGroupReq;
import com.chinamobile.mcloud.sdk.base.data.querygroup.McsQueryGroupRsp;
import com.chinamobile.mcloud.sdk.base.data.updateCatalogInfo.McsUpdateCatalogInfoReq;
import com.chinamobile.mcloud.sdk.base.data.updateCatalogInfo.McsUpdateCatalogInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.updateContentInfo.McsUpdateContentInfoReq;
import com.chinamobile.mcloud.sdk.base.data.updateContentInfo.McsUpdateContentInfoRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkEncryptRequest;
import com.chinamobile.mcloud.sdk.base.network.OKHttpFileUploadCallback;
import com.chinamobile.mcloud.sdk.base.network.OkHttpFileDownCallback;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, only static methods that return void, so no state is shared between calls and a
 * caller learns the outcome only from the logged messages.
 */
public class McsNetworkInterfaceTest {

    /**
     * 文件下载地址获取接口
     */
    public static void downloadRequestTest(String contentID) {
        // The current account supplies both the msisdn in the request body and the account/token
        // pair used for the identity header.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(
                userInfo.getAccount(), userInfo.getToken());

        // The request names the content to resolve, and a successful reply carries the downloadURL
        // used by the second step.
        McsDownloadRequestReq mcsDownloadRequestReq = new McsDownloadRequestReq();
        mcsDownloadRequestReq.msisdn = userInfo.getAccount();
        mcsDownloadRequestReq.contentID = contentID;
        // downloadType and fileVersion are fixed, so every call asks for the same kind of download
        // whatever content ID is given.
        mcsDownloadRequestReq.downloadType = 0;
        mcsDownloadRequestReq.fileVersion = "0";
        // The same IUploadAndDownload path also serves uploadloadRequestTest, so the operation is
        // chosen by the XML body and not by the URL.
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IUploadAndDownload";
        String requestBody = mcsDownloadRequestReq.getBody();

        // Every call here passes an empty string as the first argument; failures are only printed,
        // so a network error leaves no log under the MainTest tag.
        CloudSdkBaseNetWork.getInstance().requestXml("", url, requestBody, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp response body can be read only once, so it is read into a string here
                // and parsed straight away; unparsable XML gives a null result and the flow stops.
                McsDownloadRequestRsp result = XmlUtil.xml2Object(response.body().string(), McsDownloadRequestRsp.class);

                // Any non-zero resultCode or a null parse result ends the flow silently, so no
                // download starts.
                if (result != null && result.resultCode == 0) {
                    Logger.i("MainTest", "获取文件下载URL成功");

                    // Files go to the root of external storage, which needs storage permission on
                    // the device for the write to work.
                    File fileExternal = Environment.getExternalStorageDirectory();
                    File fileDir = new File(fileExternal.getAbsolutePath());

                    // Chains the second request using the URL returned by the first; the local
                    // name is always 952788.png, whatever content ID was requested.
                    CloudSdkBaseNetWork.getInstance().downFile(result.downloadURL, fileDir.getAbsolutePath(),"952788.png", new OkHttpFileDownCallback() {
                        @Override
                        public void onProcess(int progress, int total) {
                            // Progress and total are logged exactly as downFile reports them, so
                            // their unit is whatever that method counts.
                            Logger.i("process", "下载进度: " + progress + " total: " + total);
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Success is logged only when a file object is returned and exists on
                            // disk.
                            if (file != null && file.exists()) {
                                Logger.i("MainTest", "文件下载成功-path: " + file.getPath());
                            }
                        }

                        @Override
                        public void onError() {
                            // onError receives no detail, so the log cannot tell why a download
                            // failed.
                            Logger.e("onError", "下载失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取广告
     */
    public static void getAdvertTest() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        // The advert call carries no account/token header, only a fixed x-UserAgent string.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-UserAgent", "android|OS105|android 7.1.1|mCloud7.0.0-021");

        McsGetAdvertReq mcsGetAdvertReq = new McsGetAdvertReq();
        // The account is the only encrypted field, via advertEncrypt with a key and IV string; the
        // area and province codes are sent as plain text.
        mcsGetAdvertReq.account = CloudSdkAesCryptUtil.advertEncrypt("ADVERT_KEY_PLACEHOLDER", "ADVERT_IV_PLACEHOLDER", userInfo.getAccount());
        // startNumber, advertPos and version are fixed for every call.
        mcsGetAdvertReq.startNumber = -1;
        mcsGetAdvertReq.advertPos = "2904";
        mcsGetAdvertReq.version = "7.0.0";
        mcsGetAdvertReq.areaCode = userInfo.getAreaCode();
        mcsGetAdvertReq.provCode = userInfo.getProvCode();
        String url = CloudSdkBaseUrlConfig.ADVERT_SERVERL + "/mcmm/api/v2/IAdvert";
        // Serialized with XmlUtil.Object2XmlString instead of the request's own getBody.
        String requestBody = XmlUtil.Object2XmlString(mcsGetAdvertReq);

        CloudSdkBaseNetWork.getInstance().requestXml("", url, requestBody, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                McsGetAdvertRsp result = XmlUtil.xml2Object(response.body().string(), McsGetAdvertRsp.class);

                // Only resultCode 0 is logged; the advert data in the reply is not used.
                if (result != null && result.resultCode == 0) {
                    Logger.i("MainTest", "获取广告成功");
                }
            }
        });
    }

    /**
     * 一天变更动态列表
     */
    public static void qryOneDayChangeTest() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(
                userInfo.getAccount(), userInfo.getToken());
        // Shares the IChange endpoint with qryResentChangeTest; the request body decides which
        // change query runs.
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IChange";

        // The pattern yields eight digits, year then month then day, in the device's default time
        // zone, so near midnight the day sent can differ from the server's day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        Date date = new Date(System.currentTimeMillis());


        McsQryOneDayChangeReq qryOneDayChangeReq = new McsQryOneDayChangeReq();
        qryOneDayChangeReq.account = userInfo.getAccount();
        // startId "0" and typeFilter "1" are fixed, so each call asks for the same slice of
        // today's changes.
        qryOneDayChangeReq.startId = "0";
        qryOneDayChangeReq.typeFilter = "1";
        qryOneDayChangeReq.date = sdf.format(date);

        String body = qryOneDayChangeReq.getBody();

        CloudSdkBaseNetWork.getInstance().requestXml("", url, body, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Parsing follows the same read-once rule as the other XML calls; the change list
                // itself is not inspected.
                McsQryOneDayChangeRsp mcsQryOneDayChangeRsp = XmlUtil.xml2Object(response.body().string(), McsQryOneDayChangeRsp.class);

                if (mcsQryOneDayChangeRsp != null && mcsQryOneDayChangeRsp.resultCode == 0) {
                    Logger.i("MainTest", "获取一天变化动态列表成功");
                }
            }
        });
    }

    /**
     * 首页最近变化动态列表
     */
    public static void qryResentChangeTest() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(
                userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IChange";

        // Same yyyyMMdd formatting of the current local day as the one-day query.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        Date date = new Date(System.currentTimeMillis());


        McsQryResentChangeReq qryResentChangeReq = new McsQryResentChangeReq();
        qryResentChangeReq.account = userInfo.getAccount();
        // dayNum and itemNum are fixed at "6" and "4" and counted from today's date string; both
        // are sent as strings.
        qryResentChangeReq.dayNum = "6";
        qryResentChangeReq.itemNum = "4";
        qryResentChangeReq.startDate = sdf.format(date);

        String body = qryResentChangeReq.getBody();

        CloudSdkBaseNetWork.getInstance().requestXml("", url, body, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                McsQryResentChangeRsp mcsQryResentChangeRsp = XmlUtil.xml2Object(response.body().string(), McsQryResentChangeRsp.class);

                if (mcsQryResentChangeRsp != null && mcsQryResentChangeRsp.resultCode == 0) {
                    Logger.i("MainTest", "获取首页最近动态列表成功");
                }
            }
        });
    }

    /**
     * 查询群组
     */
    public static void queryGroupTest() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(
                userInfo.getAccount(), userInfo.getToken());

        // A group query is built from an account block and a paging block, both nested in the
        // request object.
        McsQueryGroupReq mcsQueryGroupReq = new McsQueryGroupReq();

        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        // accountType is fixed at "1" for the signed-in account.
        accountInfo.accountType = "1";
        mcsQueryGroupReq.accountInfo = accountInfo;

        McsPageParameter pageParameter = new McsPageParameter();
        // Only the first page of up to 200 groups is asked for; reaching more would need another
        // call with pageNum increased.
        pageParameter.pageNum = 1;
        pageParameter.pageSize = 200;
        pageParameter.isReturnTotal = "1";
        mcsQueryGroupReq.pageParameter = pageParameter;

        // This URL comes from CloudSdkEncryptRequest rather than BASE_URL_OSE, and the body is
        // JSON, unlike the other calls here.
        String url = CloudSdkEncryptRequest.getQueryGroupUrl();
        String requestBody = JsonUtil.object2JsonString(mcsQueryGroupReq);

        // Sent through requestJson but with the same account/token header helper used for the XML
        // calls.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, requestBody, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Parsed straight from the Response object; the result is neither checked nor
                // logged.
                McsQueryGroupRsp mcsQueryGroupRsp = JsonUtil.parseObject(response, McsQueryGroupRsp.class);
            }
        });

    }

    /**
     * Renames a folder by putting "1" in front of its current name, so "Photos" becomes "1Photos"
     * and a second call gives "11Photos"; the argument must not be null.
     */
    public static void updateCatalogTest(McsCatalogInfo mcsCatalogInfo) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsUpdateCatalogInfoReq mcsUpdateCatalogInfoReq = new McsUpdateCatalogInfoReq();
        mcsUpdateCatalogInfoReq.msisdn = userInfo.getAccount();
        mcsUpdateCatalogInfoReq.catalogID = mcsCatalogInfo.catalogID;
        mcsUpdateCatalogInfoReq.catalogName = "1" + mcsCatalogInfo.catalogName;

        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        // Serialized with XmlUtil.Object2XmlString, while the file rename below uses getBody.
        String body = XmlUtil.Object2XmlString(mcsUpdateCatalogInfoReq);

        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(
                userInfo.getAccount(), userInfo.getToken());

        CloudSdkBaseNetWork.getInstance().requestXml("", url, body, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                McsUpdateCatalogInfoRsp mcsUpdateCatalogInfoRsp = XmlUtil.xml2Object(response.body().string(), McsUpdateCatalogInfoRsp.class);

                if (mcsUpdateCatalogInfoRsp != null && mcsUpdateCatalogInfoRsp.resultCode == 0) {
                    Logger.i("MainTest", "文件夹重命名成功");
                }
            }
        });

    }

    /**
     * Renames a file with the same scheme, so "a.jpg" becomes "1a.jpg"; the argument must not be
     * null.
     */
    public static void updateContentInfoTest(McsContentInfo mcsContentInfo) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsUpdateContentInfoReq mcsUpdateContentInfoReq = new McsUpdateContentInfoReq();
        mcsUpdateContentInfoReq.msisdn = userInfo.getAccount();
        mcsUpdateContentInfoReq.contentID = mcsContentInfo.contentID;
        mcsUpdateContentInfoReq.contentName = "1" + mcsContentInfo.contentName;


        // Uses the IContent path, while the folder rename goes to ICatalog.
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IContent";
        String body = mcsUpdateContentInfoReq.getBody();

        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(
                userInfo.getAccount(), userInfo.getToken());

        CloudSdkBaseNetWork.getInstance().requestXml("", url, body, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                McsUpdateContentInfoRsp mcsUpdateContentInfoRsp = XmlUtil.xml2Object(response.body().string(), McsUpdateContentInfoRsp.class);

                if (mcsUpdateContentInfoRsp != null && mcsUpdateContentInfoRsp.resultCode == 0) {
                    Logger.i("MainTest", "文件重命名成功");
                }
            }
        });

    }

    /**
     * First of two upload phases: sends the file's size, name and MD5 so the server can decide
     * whether the bytes must be sent or the content is already stored.
     */
    public static void uploadloadRequestTest(final String picPath) {
        Logger.i("MainTest", "图片路径:" + picPath);
        File uploadFile = new File(picPath);
        // The MD5 digest lets the server recognize content it already holds and skip the byte
        // transfer.
        String MD5 = SystemUtil.getFileMD5(uploadFile);
        String fileName = SystemUtil.getFileNameWithSuffix(picPath);
        Logger.i("MainTest", "MD5: " + MD5 + " fileName: " + fileName);

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        McsPcUploadFileRequestReq mcsPcUploadFileRequestReq = new McsPcUploadFileRequestReq();
        // fileCount is 1 to match the single entry in uploadContentList; the two must agree.
        mcsPcUploadFileRequestReq.fileCount = 1;
        mcsPcUploadFileRequestReq.ownerMSISDN = userInfo.getAccount();
        // totalSize and contentSize are the same length string because only one file is sent.
        mcsPcUploadFileRequestReq.totalSize = String.valueOf(uploadFile.length());
        // The target folder ID is the user ID followed by a fixed suffix string.
        mcsPcUploadFileRequestReq.parentCatalogID = userInfo.getUserId() + "00019700101000000001";
        // manualRename is fixed at 3 for every upload.
        mcsPcUploadFileRequestReq.manualRename = 3;

        McsUploadContentInfo mcsUploadContentInfo = new McsUploadContentInfo();
        mcsUploadContentInfo.contentSize = String.valueOf(uploadFile.length());
        mcsUploadContentInfo.contentName = fileName;
        mcsUploadContentInfo.digest = MD5;

        ArrayList<McsUploadContentInfo> McsUploadContentInfoList = new ArrayList<>();
        McsUploadContentInfoList.add(mcsUploadContentInfo);

        McsUploadContentList mcsUploadContentList = new McsUploadContentList();
        // length is taken from the list size, here 1, so it always matches the entries sent.
        mcsUploadContentList.length = McsUploadContentInfoList.size();
        mcsUploadContentList.uploadContentList = McsUploadContentInfoList;

        mcsPcUploadFileRequestReq.uploadContentList = mcsUploadContentList;

        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IUploadAndDownload";
        String body = mcsPcUploadFileRequestReq.getBody();

        // Adds an XML declaration in front of the body; the other XML calls here send their body
        // without one.
        String requestBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body;

        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(
                userInfo.getAccount(), userInfo.getToken());

        CloudSdkBaseNetWork.getInstance().requestXml("", url, requestBody, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                McsPcUploadFileRequestRsp mcsPcUploadFileRequestRsp = XmlUtil.xml2Object(response.body().string(), McsPcUploadFileRequestRsp.class);

                if (mcsPcUploadFileRequestRsp != null && mcsPcUploadFileRequestRsp.resultCode == 0) {
                    Logger.i("MainTest", "获取文件上传URL成功");

                    // Checks for a null result and an empty list before get(0); only the first
                    // entry is read because only one file was registered.
                    if (mcsPcUploadFileRequestRsp.uploadResult != null &&
                            mcsPcUploadFileRequestRsp.uploadResult.newContentIDList != null
                            && mcsPcUploadFileRequestRsp.uploadResult.newContentIDList.size() > 0
                    ) {
                        McsNewContent mcsNewContent = mcsPcUploadFileRequestRsp.uploadResult.newContentIDList.get(0);
                        // A flag ending in "1" starts the byte upload; any other value is logged
                        // as an instant upload with nothing more sent.
                        if (mcsNewContent.isNeedUpload.endsWith("1")) {
                            Logger.i("MainTest", "已添加至上传列表");
                            // Passes the whole reply on because the second phase needs its
                            // uploadTaskID and redirectionUrl.
                            uploadSecondStatge(mcsPcUploadFileRequestRsp, mcsNewContent, picPath);
                        } else {
                            Logger.i("MainTest", "文件上传成功,秒传");
                        }
                    }

                }
            }
        });


    }

    /**
     * Second upload phase: sends the file bytes to the redirection URL, tied to the task created
     * by the first phase.
     */
    public static void uploadSecondStatge(McsPcUploadFileRequestRsp mcsPcUploadFileRequestRsp,
                                          McsNewContent mcsNewContent, String fileUrl) {
        File file = new File(fileUrl);
        // contentSize and fileSize are both read from file.length(), so they always match.
        long contentSize = file.length();

        long fileSize = file.length();
        // For a 1024-byte file this gives "bytes=0-1024".
        String rangeStr = "bytes=0-" + fileSize;
        Logger.i("MainTest", "rangeStr: " + rangeStr);

        String merge = "/*;name=" + mcsNewContent.contentName;

        Map<String, String> fileHead = new HashMap<>();
        fileHead.put("Range", rangeStr);
        fileHead.put("contentSize", String.valueOf(contentSize));
        // The upload task ID from the first phase links these bytes to the registered content.
        fileHead.put("UploadtaskID", mcsPcUploadFileRequestRsp.uploadResult.uploadTaskID);
        fileHead.put("x-huawei-channelSrc",  "CHANNEL_SRC_PLACEHOLDER");
        // Channel values come from shared preferences and default to an empty string when none
        // were stored.
        fileHead.put("x-sdk-channelSrc", SharePreferencesUtil.getString("sdk_channel", ""));
        fileHead.put("x-MM-Source", "0");
        fileHead.put("Accept-Encoding", "gzip");
        fileHead.put("Content-Type", merge);
        fileHead.put("channel",  SharePreferencesUtil.getString("channel", ""));
        Logger.i("MainTest", "headers: " + fileHead);


        // The file is sent to the redirection URL from the first phase with the headers built
        // above; success and failure are both logged with the message passed to the callback.
        CloudSdkBaseNetWork.getInstance().upLoadFile2(mcsPcUploadFileRequestRsp.uploadResult.redirectionUrl, fileHead, null,
                file, merge, new OKHttpFileUploadCallback(true) {
                    @Override
                    public void onSuccess(String result) {
                        Logger.i("MainTest", "文件上传成功：" + result);
                    }

                    @Override
                    public void onErr(String message) {
                        Logger.i("MainTest", "文件上传失败：" + message);
                    }
                });
    }
}
