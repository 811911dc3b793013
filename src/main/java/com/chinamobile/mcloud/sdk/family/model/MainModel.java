/*
 * Groups the network calls for listing the user's family clouds, fetching a WeChat invitation,
 * querying available bundled benefits, creating a document library in a cloud and listing members.
 * Most build a request object, serialise it with JsonUtil and post it with FamilyCommonUtil's POST
 * headers through the CloudSdkBaseNetWork singleton, leaving the response to the caller's okhttp
 * Callback. queryFamilyCloud and createCatalogExt build their account info from
 * CloudSdkAccountManager's user record instead of FamilyCommonUtil, and the list query takes its
 * URL from CloudSdkEncryptRequest. Member listing is delegated to CloudFamilyRequestManager, which
 * answers through its listener.
 */
package com.chinamobile.mcloud.sdk.family.model;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.createclouddoc.CreateCloudDocReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationReq;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkEncryptRequest;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import okhttp3.Callback;

import java.util.Map;

public class MainModel {
    /**
     * Log tag used only by queryFamilyCloud's request dump.
     */
    private static final String TAG = "MainModel";

    /**
     * queryFamilyCloud 查询家庭云列表
     *
     * @param cloudID
     * @param callback
     */
    public void queryFamilyCloud(String cloudID, Callback callback) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo info = new CommonAccountInfo();
        info.account = userInfo.getAccount();
        info.accountType = "1";
        QueryFamilyCloudReq queryFamilyCloudReq = new QueryFamilyCloudReq();
        // CloudID is set only for a non-empty argument; with null or an empty string the field
        // keeps its default and the caller's value is never copied into the request.
        if(!TextUtils.isEmpty(cloudID)){
            queryFamilyCloudReq.CloudID = cloudID;
        }
        queryFamilyCloudReq.commonAccountInfo = info;

        // Asks for page 1 with page size 99 and never requests a further page, so only that first
        // page reaches callback.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageSize(99);
        pageInfo.setPageNum(1);
        queryFamilyCloudReq.pageInfo = pageInfo;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        // Unlike the other calls, the URL comes from CloudSdkEncryptRequest rather than
        // BASE_URL_PSBO plus an openApi path.
        String url = CloudSdkEncryptRequest.getQueryFamilyCloudUrl();
        String json = JsonUtil.object2JsonString(queryFamilyCloudReq);
        // Logs the full request body, account included, at debug level.
        Logger.d(TAG,  "jonStr = " + json);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * queryWeChatInvitation 微信邀请
     *
     * @param cloudID
     * @param callback
     */
    public void queryWeChatInvitation(String cloudID, Callback callback) {
        WechatInvitationReq wechatInvitationReq = new WechatInvitationReq();
        wechatInvitationReq.cloudID = cloudID;
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        wechatInvitationReq.commonAccountInfo = commonAccountInfo;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/wechatInvitation";
        String json = JsonUtil.object2JsonString(wechatInvitationReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * queryBenefit 查询可用的打包权益
     *
     * @param cloudID
     * @param callback
     */
    public void queryBenefit(String cloudID, Callback callback) {
        // Same body as queryWeChatInvitation; only the queryAvailableBenefit path differs.
        WechatInvitationReq wechatInvitationReq = new WechatInvitationReq();
        wechatInvitationReq.cloudID = cloudID;
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        wechatInvitationReq.commonAccountInfo = commonAccountInfo;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryAvailableBenefit";
        String json = JsonUtil.object2JsonString(wechatInvitationReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * createCatalogExt 创建相册扩展
     *
     * @param cloudID
     * @param docLibName
     * @param path
     * @param callback
     */
    public void createCatalogExt(String cloudID, String docLibName, String path, Callback callback) {
        // Account info is built by hand from the user record with accountType "1", as in
        // queryFamilyCloud, instead of coming from FamilyCommonUtil.
        CreateCloudDocReq createCloudDocReq = new CreateCloudDocReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo info = new CommonAccountInfo();
        info.account = userInfo.getAccount();
        info.accountType = "1";
        createCloudDocReq.commonAccountInfo = info;
        createCloudDocReq.cloudID = cloudID;
        createCloudDocReq.docLibName = docLibName;
        // docLibName and path are copied into the body without any validation.
        createCloudDocReq.path = path;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/createCloudDocV2";
        String json = JsonUtil.object2JsonString(createCloudDocReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * queryCloudMember 查询家庭云成员
     *
     * @param cloudID
     * @param page
     * @param queryMemberListener
     */
    public void queryCloudMember(String cloudID, PageInfo page, CloudFamilyRequestManager.OnQueryMemberListener queryMemberListener) {
        Logger.i("devlog", "MainModel queryCloudMember");
        // page is forwarded unchanged, and the member list arrives through queryMemberListener
        // rather than an okhttp Callback.
        CloudFamilyRequestManager.getInstance().queryMembers(cloudID, page, queryMemberListener);
    }
}
