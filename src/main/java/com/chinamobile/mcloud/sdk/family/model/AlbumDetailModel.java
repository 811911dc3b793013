/*
 * Serves an album detail screen: it loads a range of an album's contents, fetches cloud photo
 * pages and deletes contents in batches. loadContentInfo adapts the listener-style response into
 * NetCallBack. On success it records nodeCount, saves the sort type per catalog and stamps each
 * item's create time and phone tag. Deletion splits the IDs with FileBatchOperation and sends one
 * batch per request, starting the next only after the previous one reports result code "0". Only
 * the last batch's response goes straight to the caller.
 */
package com.chinamobile.mcloud.sdk.family.model;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto.QueryCloudPhotoReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentinfo.QueryContentInfoReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentinfo.QueryContentInfoRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.util.FileBatchOperation;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AlbumDetailModel {
    private static final String TAG = "AlbumDetailPresenter";

    /**
     * Holds the node count from the most recent successful loadContentInfo; it stays 0 until one
     * succeeds.
     */
    private int nodeCount = 0;
    private static final String FILTER_SUFFIX = "bmp|ilbm|png|gif|jpeg|jpg|mng|ppm|AVI|MPEG|MPG|DAT|DIVX|XVID|RM|RMVB|MOV|QT|ASF|WMV|"
            + "nAVI|vob|3gp|mp4|flv|AVS|MKV|ogm|ts|tp|nsv|swf|heic|HEIC|heif|HEIF";

    public int getNodeCount() {
        return nodeCount;
    }

    public void loadContentInfo(String photoID, int startNum, int endNum, int sortType, NetCallBack<Iterable<ContentInfo>> netCallBack) {
        QueryContentInfoReq queryContentInfoReq = new QueryContentInfoReq();
        queryContentInfoReq.setChannelList("");
        queryContentInfoReq.setCatalogID(photoID);
        queryContentInfoReq.setIsSumnum(1);
        queryContentInfoReq.setSortDirection(1);
        queryContentInfoReq.setContentType(0);
        queryContentInfoReq.setContentSortType(sortType);
        queryContentInfoReq.setContentSuffix(FILTER_SUFFIX);
        queryContentInfoReq.setStartNumber(startNum);
        queryContentInfoReq.setEndNumber(endNum);
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        queryContentInfoReq.setCommonAccountInfo(commonAccountInfo);
        // The MSISDN is filled in only when common account info exists; the request is sent either
        // way.
        if(commonAccountInfo != null){
            queryContentInfoReq.setMSISDN(commonAccountInfo.account);
        }

        CloudFamilyRequestManager.getInstance().queryContentInfo(queryContentInfoReq, new CloudFamilyRequestManager.OnQueryContentInfoListener() {
            @Override
            public void onFailed() {
                Logger.d(TAG, "QueryContentInfoRsp = onFailed");
                if (netCallBack != null) {
                    netCallBack.onFailed("");
                }
            }

            @Override
            public void onSuccess(QueryContentInfoRsp queryContentInfoRsp) {
                // An empty account means the branch below reports an empty list as success rather
                // than a failure.
                String account = CloudSdkAccountManager.getUserInfo().getAccount();
                // A null response or null result is passed to onFailed with an empty message.
                if (queryContentInfoRsp != null && queryContentInfoRsp.result != null) {
                    String resultCode = queryContentInfoRsp.result.getResultCode();
                    // A result code other than "0" is passed to onFailed as the message.
                    if ("0".equals(resultCode)) {
                        if (queryContentInfoRsp.getGetDiskResult() != null && !StringUtil.isEmpty(account)) {
                            List<ContentInfo> contentInfoList = queryContentInfoRsp.getGetDiskResult().getContentList();
                            // The phone tag concatenates the account and the album ID, for example
                            // "A" + "B" gives "AB", and every returned item gets the same tag.
                            String phoneTag = account + photoID;
                            nodeCount = queryContentInfoRsp.getGetDiskResult().getNodeCount();
                            // The sort type is stored only after a successful load, so a failed
                            // request leaves the previous choice in place for AlbumCoverModel.
                            FamilyCommonUtil.setAlbumDetailSortType(photoID, sortType);
                            for (ContentInfo contentInfo : contentInfoList) {
                                String createTime = contentInfo.getUpdateTime();
                                // The EXIF capture time wins when present and non-empty; otherwise
                                // the update time becomes the create time.
                                if (contentInfo.exif != null && !StringUtil.isEmpty(contentInfo.exif.createTime)) {
                                    createTime = contentInfo.exif.createTime;
                                }
                                contentInfo.setCreateTime(createTime);
                                contentInfo.setPhoneTag(phoneTag);
                            }
                            netCallBack.onSuccess(contentInfoList);
                        } else {
                            // A missing disk result is reported as success with an empty list, so
                            // callers cannot tell it apart from an empty album.
                            ArrayList<ContentInfo> contentInfoList = new ArrayList<>();
                            netCallBack.onSuccess(contentInfoList);
                        }
                    } else {
                        netCallBack.onFailed(resultCode);
                    }
                } else if (netCallBack != null) {
                    netCallBack.onFailed("");
                }
            }
        });
    }

    public void queryCloudPhoto(String cloudID, int pageNum, Callback callback) {
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();

        QueryCloudPhotoReq req = new QueryCloudPhotoReq();
        req.commonAccountInfo = commonAccountInfo;
        req.cloudID = cloudID;
        // The first PageInfo argument is 99 here, against 10 in AlbumTabModel.queryCloudPhoto,
        // with the caller's page number as the second.
        req.pageInfo = new PageInfo(99, pageNum);

        Map<String, String> header = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryCloudPhoto";
        String content = JsonUtil.object2JsonString(req);
        Logger.d(TAG, "jonStr = " + content);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, content, header, callback);
    }

    /**
     * Sends the next pending batch, if any, and marks whether it is the final one. When nothing is
     * pending it returns without calling the callback.
     */
    private void deletePhoto2(FileBatchOperation fileBatchOperation, String ownerCloudID, String catalogID, Callback callback) {
        if (fileBatchOperation.hasNext()) {
            FileBatchOperation.OperateFile next = fileBatchOperation.getNext();
            boolean last = fileBatchOperation.isLast();
            doDeletePhoto(fileBatchOperation, ownerCloudID, catalogID, Arrays.asList(next.getContentIds()), callback, last);
        }
    }

    private List<String> getContentIDs(List<ContentInfo> contentInfoList) {
        List<String> contentIDList = new ArrayList<>();
        for (ContentInfo contentInfo : contentInfoList) {
            contentIDList.add(contentInfo.getContentID());
        }
        return contentIDList;
    }

    public void deletePhoto(String ownerCloudID, String catalogID, List<String> contentIDList, Callback callback) {
        // Only content IDs are batched; the first array given to FileBatchOperation is empty.
        FileBatchOperation fileBatchOperation = new FileBatchOperation(new String[0], contentIDList.toArray(new String[0]));
        deletePhoto2(fileBatchOperation, ownerCloudID, catalogID, callback);
    }


    /**
     * Deletes one batch under the album path FAMILY_ALBUM_PATH + catalogID. The last flag decides
     * whether the caller's callback sees this response directly or this method checks it first and
     * continues.
     */
    public void doDeletePhoto(FileBatchOperation fileBatchOperation, String ownerCloudID, String catalogID, List<String> contentIDList, Callback callback, boolean last) {
        DeleteContentsReq req = new DeleteContentsReq();
        req.commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        req.catalogType = 1;
        req.cloudID = ownerCloudID;
        req.cloudType = 1;
        req.contentIDList = contentIDList;
        req.path = CloudSdkBaseUrlConfig.FAMILY_ALBUM_PATH + catalogID;
        Map<String, String> header = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/deleteContents";
        String content = JsonUtil.object2JsonString(req);
        Logger.d(TAG, "DeleteContentsReq = " + content);

        // For the final batch, the caller gets the raw okhttp response and must parse the result
        // code itself.
        if (last) {
            CloudSdkBaseNetWork.getInstance().requestJson("", url, content, header, callback);
        } else { //删除操作中间执行状态
            // Intermediate batches are checked here, and the next one is started from inside this
            // response handler, so the batches run strictly one after another.
            CloudSdkBaseNetWork.getInstance().requestJson("", url, content, header, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Reading the body consumes it, so the response is parsed only from this
                    // string.
                    String body = response.body().string();
                    Logger.d("TAG", "QueryCloudPhotoRsp = " + body);
                    DeleteContentsRsp deleteContentsRsp = JsonUtil.parseJsonObject(body, DeleteContentsRsp.class);

                    // A body that does not parse, or lacks a result, ends the chain and reaches
                    // the caller as onFailure with a null exception.
                    if (deleteContentsRsp != null && deleteContentsRsp.result != null) {
                        String resultCode = deleteContentsRsp.result.resultCode;

                        // A non-"0" code also stops the chain: later batches are never sent, and
                        // the caller's onFailure receives a null exception.
                        if ("0".equals(resultCode)) {
                            deletePhoto2(fileBatchOperation, ownerCloudID, catalogID, callback);
                        } else {
                            onFailure(call, null);
                        }
                    } else {
                        onFailure(call, null);
                    }
                }
            });
        }
    }


    /**
     * Callback used by loadContentInfo; onFailed gets either a server result code or an empty
     * string.
     */
    public interface NetCallBack<T> {
        void onSuccess(T t);

        void onFailed(String message);
    }
}
