/*
 * Builds JSON requests for two family-album calls, copying contents between clouds and catalogs
 * and paging through family clouds. Each request is serialized with JsonUtil, logged and posted
 * through CloudSdkBaseNetWork with the POST headers from FamilyCommonUtil. The caller's okhttp
 * Callback is passed through untouched, so the caller parses the response.
 */
package com.chinamobile.mcloud.sdk.family.model;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.copycontents.CopyContentsReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudReq;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkEncryptRequest;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import okhttp3.Callback;

import java.util.Map;

public class AddToOtherAlbumModel {

    /**
     * Both the source and destination types are fixed at 1000, and contentIds are sent as one list
     * in a single request, without batching.
     */
    public void copyContents(String sourceCloudId, String sourceCatalogId, String destCloudId, String destCatalogId, String[] contentIds, Callback callback) {
        CopyContentsReq req = new CopyContentsReq();
        req.setCommonAccountInfo(FamilyCommonUtil.getCommonAccountInfo());
        req.setSourceCloudID(sourceCloudId);
        req.setSourceCatalogID(sourceCatalogId);
        req.setSourceType(1000);
        req.setDestCloudID(destCloudId);
        req.setDestCatalogID(destCatalogId);
        req.setDestType(1000);
        req.setContentList(contentIds);

        Map<String, String> header = FamilyCommonUtil.getPostHeaders();
        // The endpoint is formed by appending the path to CloudSdkBaseUrlConfig.BASE_URL_PSBO.
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/copyContents";
        String content = JsonUtil.object2JsonString(req);
        Logger.d("TAG", "jonStr = " + content);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, content, header, callback);
    }

    public void queryFamilyCloud(PageInfo pageInfo, Callback callback) {
        // Unlike copyContents, this call builds the account info itself from the logged-in user's
        // account, with accountType "1", instead of using FamilyCommonUtil.getCommonAccountInfo.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";

        QueryFamilyCloudReq req = new QueryFamilyCloudReq();
        req.commonAccountInfo = commonAccountInfo;
        req.pageInfo = pageInfo;

        Map<String, String> postHeaders = FamilyCommonUtil.getPostHeaders();
        // This URL comes from CloudSdkEncryptRequest rather than from BASE_URL_PSBO.
        String queryFamilyCloudUrl = CloudSdkEncryptRequest.getQueryFamilyCloudUrl();
        String content = JsonUtil.object2JsonString(req);
        Logger.d("TAG", "jonStr = " + content);
        CloudSdkBaseNetWork.getInstance().requestJson("", queryFamilyCloudUrl, content, postHeaders, callback);
    }

}
