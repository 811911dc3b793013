/*
 * Provides a paged query of a family cloud's albums, a cover lookup for one album and a fixed
 * sort-order value. The album query fills a QueryCloudPhotoReq with account info from
 * FamilyCommonUtil, serialises it with JsonUtil and posts it through the CloudSdkBaseNetWork
 * singleton, with the response going to an okhttp Callback. The cover lookup is handed to
 * AlbumCoverModel and reported through a CloudFamilyRequestManager listener.
 */
package com.chinamobile.mcloud.sdk.family.model;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto.QueryCloudPhotoReq;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import okhttp3.Callback;

import java.util.Map;

public class SelectCurrentAlbumModel {
    /**
     * queryCloudPhotoInfo 查询家庭云相册
     *
     * @param cloudID
     * @param pageNum
     * @param callback
     */
    public void queryCloudPhotoInfo(String cloudID, int pageNum, Callback callback) {
        // A null or empty cloudID returns at once without sending anything, so callback is never
        // invoked and the caller gets no response for that call.
        if (TextUtils.isEmpty(cloudID)) {
            return;
        }

        QueryCloudPhotoReq queryCloudPhotoReq = new QueryCloudPhotoReq();
        CommonAccountInfo commonAccountReq = FamilyCommonUtil.getCommonAccountInfo();
        queryCloudPhotoReq.commonAccountInfo = commonAccountReq;
        queryCloudPhotoReq.cloudID = cloudID;
        // photoType 99 and the 99 given to PageInfo are fixed, so pageNum is the only paging value
        // taken from the caller.
        queryCloudPhotoReq.photoType = 99;
        PageInfo userPage = new PageInfo(99, pageNum);
        queryCloudPhotoReq.pageInfo = userPage;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryCloudPhoto";
        String json = JsonUtil.object2JsonString(queryCloudPhotoReq);
        // Debug log of the full request body under the literal tag "TAG".
        Logger.d("TAG", "jonStr = " + json);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * loadAlbumListViewHolderCover 查询相册下第一个文件第一条数据
     *
     * @param cloudID
     * @param catalogID
     * @param contentType
     * @param queryContentInfoListener
     */
    public void loadAlbumListViewHolderCover(String cloudID, String catalogID, int contentType, CloudFamilyRequestManager.OnQueryContentInfoListener queryContentInfoListener) {
        new AlbumCoverModel();
        // The static call does the work, and results for catalogID go to queryContentInfoListener,
        // not to an okhttp Callback.
        AlbumCoverModel.queryContentInfo(cloudID, catalogID, contentType, queryContentInfoListener);
    }

    /**
     * queryOrderBy 返回固定的排序方式
     *
     * @param sizeDefault
     * @param cloudID
     * @param pageNum
     * @return
     */
    public static int queryOrderBy(String sizeDefault, String cloudID, String pageNum) {
        // All three arguments are ignored, so every call returns 4.
        return 4;
    }
}
