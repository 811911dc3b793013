/*
 * Builds a paged query for the video contents of a family cloud and posts it as JSON. The caller's
 * OkHttp callback receives the raw response, which is not parsed here. The cloud ID comes from the
 * argument, or else from the family cloud held by MovieCommonUtil.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum.model;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist.QueryContentListReq;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.movie.util.MovieCommonUtil;
import okhttp3.Callback;

import java.util.Map;

public class MovieAlbumModel {

    private static final String TAG = "MovieAlbumModel";

    /**
     * The cloudID argument wins when it is non-null. A null argument falls back to the family
     * cloud's ID. If there is no family cloud either, the request is sent with a null cloudID.
     */
    public void queryContentList(String cloudID, int pageNum, Callback callback) {
        QueryContentListReq queryContentListReq = new QueryContentListReq();
        queryContentListReq.commonAccountInfo = MovieCommonUtil.getCommonAccountInfo();
        if (cloudID != null) {
            queryContentListReq.cloudID = cloudID;
        } else {
            if (MovieCommonUtil.getFamilyCloud() != null) {
                queryContentListReq.cloudID = MovieCommonUtil.getFamilyCloud().cloudID;
            } else {
                // This branch runs only when cloudID is null, so it assigns null.
                queryContentListReq.cloudID = cloudID;
            }
        }
        queryContentListReq.cloudType = 1;
        //catalogType为5查询视频
        queryContentListReq.catalogType = 5;
        queryContentListReq.catalogID = "";
        queryContentListReq.sortDirection = 1;
        // pageNum is passed through as given; the presenter numbers pages from 1.
        queryContentListReq.pageInfo = new PageInfo(5, pageNum);

        Map<String, String> headMap = MovieCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryContentList";
        String jonStr = JsonUtil.object2JsonString(queryContentListReq);
        Logger.d(TAG, "jonStr = " + jonStr);
        // The result, success or failure, reaches only the supplied callback; nothing is returned
        // or stored here.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, jonStr, headMap, callback);
    }
}
