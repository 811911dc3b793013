/*
 * Provides member-related requests for one family cloud: listing members, fetching a WeChat
 * invitation and querying available bundled benefits. Listing is delegated to
 * CloudFamilyRequestManager and reported through its listener. The other two post a
 * WechatInvitationReq body, cloudID plus the account info from FamilyCommonUtil, as JSON through
 * the CloudSdkBaseNetWork singleton and report through the caller's okhttp Callback.
 */
package com.chinamobile.mcloud.sdk.family.model;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationReq;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import okhttp3.Callback;

import java.util.Map;

public class MemberModel {
    /**
     * queryMembers 查询成员
     *
     * @param cloudID
     * @param info
     * @param onQueryMemberListener
     */
    public void queryMembers(String cloudID, PageInfo info, CloudFamilyRequestManager.OnQueryMemberListener onQueryMemberListener) {
        Logger.i("devlog", "MemberModel queryMembers");
        // info is the paging request and is passed on unchanged; the manager delivers the result
        // to onQueryMemberListener.
        CloudFamilyRequestManager.getInstance().queryMembers(cloudID, info, onQueryMemberListener);
    }

    /**
     * queryWeChatInvitation 微信邀请成员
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
        // Same path and body as the invitation calls in MainModel and FamilySettingModel, so all
        // three share one server response format.
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/wechatInvitation";
        String json = JsonUtil.object2JsonString(wechatInvitationReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * requestBenefit queryAvailableBenefit 查询可用的打包权益
     *
     * @param cloudID
     * @param callback
     */
    public void requestBenefit(String cloudID, Callback callback) {
        WechatInvitationReq wechatInvitationReq = new WechatInvitationReq();
        wechatInvitationReq.cloudID = cloudID;
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        wechatInvitationReq.commonAccountInfo = commonAccountInfo;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        // Reuses the invitation body type; the queryAvailableBenefit path alone selects the
        // benefit lookup.
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryAvailableBenefit";
        String json = JsonUtil.object2JsonString(wechatInvitationReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }
}
