/*
 * Builds family-album queries for the album tab: a six-entry content list page, a cloud photo page
 * and a three-item content preview per catalog. The first two are posted as JSON through
 * CloudSdkBaseNetWork with the caller's okhttp Callback; the third goes through
 * CloudFamilyRequestManager with a listener. No state is kept between calls.
 */
package com.chinamobile.mcloud.sdk.family.model;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto.QueryCloudPhotoReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentinfo.QueryContentInfoReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist.QueryContentListReq;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import okhttp3.Callback;

import java.util.Map;

public class AlbumTabModel {
    private static final String TAG = "AlbumTabModel";
    private static final String FILTER_SUFFIX = "bmp|ilbm|png|gif|jpeg|jpg|mng|ppm|AVI|MPEG|MPG|DAT|DIVX|XVID|RM|RMVB|MOV|QT|ASF|WMV|"
            + "nAVI|vob|3gp|mp4|flv|AVS|MKV|ogm|ts|tp|nsv|swf|heic|HEIC|heif|HEIF";

    public void queryContentList(String cloudID, int startNum, Callback callback){
        QueryContentListReq queryContentListReq = new QueryContentListReq();
        queryContentListReq.commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        // A null cloudID falls back to the current family cloud's ID; if there is no family cloud,
        // the request is sent with a null cloudID.
        if(cloudID == null){
            if(FamilyCommonUtil.getFamilyCloud() != null){
                queryContentListReq.cloudID = FamilyCommonUtil.getFamilyCloud().cloudID;
            }else{
                queryContentListReq.cloudID = cloudID;
            }
        }else{
            queryContentListReq.cloudID = cloudID;
        }

        queryContentListReq.cloudType = 1;
        queryContentListReq.catalogType = 5;
        queryContentListReq.catalogID = "";
        queryContentListReq.sortDirection = 1;
        // The first PageInfo argument is 6, and startNum is passed as the second.
        PageInfo pageInfo = new PageInfo(6, startNum);
        queryContentListReq.pageInfo = pageInfo;

        Map<String, String> header = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryContentList";
        String content = JsonUtil.object2JsonString(queryContentListReq);
        Logger.d(TAG, "jonStr = " + content);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, content, header, callback);

    }

    public void queryCloudPhoto(String cloudID, int pageNum, Callback callback) {
        QueryCloudPhotoReq req = new QueryCloudPhotoReq();
        req.cloudID = cloudID;
        req.commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        // Same endpoint as AlbumDetailModel.queryCloudPhoto, but with 10 as the first PageInfo
        // argument instead of 99.
        req.pageInfo = new PageInfo(10, pageNum);
        Map<String, String> header = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryCloudPhoto";
        String content = JsonUtil.object2JsonString(req);
        Logger.d(TAG, "jonStr = " + content);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, content, header, callback);
    }

    /**
     * Unlike AlbumCoverModel.queryContentInfo, this uses the caller's sortType as given instead of
     * the value stored for the catalog.
     */
    public void queryContentInfo(String cloudId, String catalogId, int sortType, CloudFamilyRequestManager.OnQueryContentInfoListener onQueryContentInfoListener) {
        QueryContentInfoReq queryContentInfoReq = new QueryContentInfoReq();

        queryContentInfoReq.setChannelList("");
        queryContentInfoReq.setCatalogID(catalogId);
        queryContentInfoReq.setIsSumnum(1);
        queryContentInfoReq.setContentSortType(sortType);
        queryContentInfoReq.setSortDirection(1);
        queryContentInfoReq.setContentType(0);
        queryContentInfoReq.setContentSuffix(FILTER_SUFFIX);
        // Only items 1 through 3 are requested, filtered by FILTER_SUFFIX.
        queryContentInfoReq.setStartNumber(1);
        queryContentInfoReq.setEndNumber(3);
        queryContentInfoReq.setCommonAccountInfo(FamilyCommonUtil.getCommonAccountInfo());
        CloudFamilyRequestManager.getInstance().queryContentInfo(queryContentInfoReq, onQueryContentInfoListener);

    }
}
