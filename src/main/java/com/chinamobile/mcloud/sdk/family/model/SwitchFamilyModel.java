/*
 * Sends the family album requests used when switching family accounts: member lists, invitation
 * data, available benefits and the user's family cloud list. Member queries are delegated to the
 * shared CloudFamilyRequestManager. The other three build a request object, serialize it with
 * JsonUtil and post it through the shared CloudSdkBaseNetWork with headers from FamilyCommonUtil.
 * The class keeps no state; each result goes to the listener or okhttp Callback the caller
 * supplies.
 */
package com.chinamobile.mcloud.sdk.family.model;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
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

/**
 * 切换亲情账户拉取云相册中数据
 */
public class SwitchFamilyModel{


    /**
     * Adds no request logic of its own; cloudId and the page info go unchanged to
     * CloudFamilyRequestManager, which reports through the listener.
     */
    public void queryCloudMember(String cloudId, PageInfo mPageInfo,
                                       CloudFamilyRequestManager.OnQueryMemberListener listener){
        Logger.i("FamilyTag","SwitchFamilyModel queryCloudMember");
        CloudFamilyRequestManager.getInstance().queryMembers(cloudId,mPageInfo,listener);
    }

    /**
     * Posts the cloud id and the common account info to the wechatInvitation endpoint under
     * BASE_URL_PSBO; the okhttp Callback is passed straight to requestJson.
     */
    public void queryWeChatInvitation(String cloudId, Callback responseCallback){
        WechatInvitationReq wechatInvitationReq = new WechatInvitationReq();
        wechatInvitationReq.cloudID = cloudId;
        wechatInvitationReq.commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/wechatInvitation";
        CloudSdkBaseNetWork.getInstance().requestJson("",url, JsonUtil.object2JsonString(wechatInvitationReq), headers, responseCallback);
    }

    /**
     * Builds the same body as queryWeChatInvitation, reusing WechatInvitationReq, but posts it to
     * the queryAvailableBenefit endpoint.
     */
    public void requestBenefit(String cloudId, Callback responseCallback){
        WechatInvitationReq wechatInvitationReq = new WechatInvitationReq();
        wechatInvitationReq.cloudID = cloudId;
        wechatInvitationReq.commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryAvailableBenefit";
        CloudSdkBaseNetWork.getInstance().requestJson("",url, JsonUtil.object2JsonString(wechatInvitationReq), headers, responseCallback);
    }

    /**
     * Needs a signed-in user, because a null result from CloudSdkAccountManager.getUserInfo would
     * throw at the getAccount call.
     */
    public void requestFamilyList(PageInfo pageInfo,Callback responseCallback){
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        // Unlike the other requests, the account info here is built by hand from the current user
        // instead of coming from FamilyCommonUtil.
        commonAccountInfo.accountType = "1";
        QueryFamilyCloudReq queryFamilyCloudReq = new QueryFamilyCloudReq();
        queryFamilyCloudReq.commonAccountInfo = commonAccountInfo;
        queryFamilyCloudReq.pageInfo = pageInfo;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        // The URL comes from CloudSdkEncryptRequest rather than being joined onto BASE_URL_PSBO.
        String url = CloudSdkEncryptRequest.getQueryFamilyCloudUrl();
        CloudSdkBaseNetWork.getInstance().requestJson("",
                url, JsonUtil.object2JsonString(queryFamilyCloudReq), headers, responseCallback);

    }



}
