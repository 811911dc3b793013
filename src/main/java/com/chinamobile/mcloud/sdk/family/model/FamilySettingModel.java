/*
 * Issues operations on one family cloud: hiding it on TV or showing it again, deleting it, leaving
 * it, fetching a WeChat invitation, querying available bundled benefits and listing members. All
 * but member listing build a request body keyed by cloudID with the account info from
 * FamilyCommonUtil, serialise it with JsonUtil and post it to an andAlbum openApi path under
 * BASE_URL_PSBO through the CloudSdkBaseNetWork singleton, so each outcome reaches the caller's
 * okhttp Callback. Member listing goes through CloudFamilyRequestManager and its listener instead.
 * Nothing is cached, so each call stands alone.
 */
package com.chinamobile.mcloud.sdk.family.model;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletefamilycloud.DeleteFamilyCloudReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.hidefamilycloudontv.HideFamilyCloudOnTVReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.quitfamilycloud.QuitFamilyCloudReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationReq;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import okhttp3.Callback;

import java.util.Map;

public class FamilySettingModel {
    /**
     * hideFamilyOnTv 隐藏TV端家庭云或取消隐藏
     *
     * @param cloudID
     * @param hidden
     * @param callback
     */
    public void hideFamilyOnTv(String cloudID, int hidden, Callback callback) {
        CloudSdkAccountManager.getUserInfo();

        HideFamilyCloudOnTVReq hideFamilyCloudOnTVReq = new HideFamilyCloudOnTVReq();
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        hideFamilyCloudOnTVReq.commonAccountInfo = commonAccountInfo;
        hideFamilyCloudOnTVReq.cloudID = cloudID;
        // hidden is sent unchanged as hiddenOnTV; the method neither checks nor maps it, so the
        // caller must pass the value the server expects for hiding or unhiding.
        hideFamilyCloudOnTVReq.hiddenOnTV = hidden;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/hideFamilyCloudOnTV";
        String json = JsonUtil.object2JsonString(hideFamilyCloudOnTVReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * deleteFamily 删除家庭云
     *
     * @param cloudID
     * @param callback
     */
    public void deleteFamily(String cloudID, Callback callback) {
        CloudSdkAccountManager.getUserInfo();

        DeleteFamilyCloudReq deleteFamilyCloudReq = new DeleteFamilyCloudReq();
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        deleteFamilyCloudReq.commonAccountInfo = commonAccountInfo;
        // The body is only account info plus cloudID, the same shape quitFamily sends.
        deleteFamilyCloudReq.cloudID = cloudID;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/deleteFamilyCloud";
        String json = JsonUtil.object2JsonString(deleteFamilyCloudReq);
        // Nothing local changes; whether the cloud was deleted is known only from the response
        // given to callback.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * quitFamily 退出家庭云
     *
     * @param cloudID
     * @param callback
     */
    public void quitFamily(String cloudID, Callback callback) {
        CloudSdkAccountManager.getUserInfo();

        QuitFamilyCloudReq quitFamilyCloudReq = new QuitFamilyCloudReq();
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        quitFamilyCloudReq.commonAccountInfo = commonAccountInfo;
        quitFamilyCloudReq.cloudID = cloudID;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        // Only this path distinguishes leaving the cloud from deleteFamily, whose request body has
        // the same fields.
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/quitFamilyCloud";
        String json = JsonUtil.object2JsonString(quitFamilyCloudReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * queryMembers 查询家庭云成员
     *
     * @param cloudID
     * @param pageInfo
     * @param onQueryMemberListener
     */
    public void queryMembers(String cloudID, PageInfo pageInfo, CloudFamilyRequestManager.OnQueryMemberListener onQueryMemberListener) {
        Logger.i("devlog", "FamilySettingModel queryMembers");
        // Results come through onQueryMemberListener rather than an okhttp Callback like the other
        // methods here.
        CloudFamilyRequestManager.getInstance().queryMembers(cloudID, pageInfo, onQueryMemberListener);
    }

    /**
     * queryWeChatInvitation 微信邀请
     *
     * @param cloudID
     * @param callback
     */
    public void queryWeChatInvitation(String cloudID, Callback callback) {
        // The invitation body carries only cloudID and account info; whatever the server returns
        // for the invitation is passed to callback.
        WechatInvitationReq wechatInvitationReq = new WechatInvitationReq();
        wechatInvitationReq.cloudID = cloudID;
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        wechatInvitationReq.commonAccountInfo = commonAccountInfo;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        // MainModel and MemberModel post the same body to this same path.
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/wechatInvitation";
        String json = JsonUtil.object2JsonString(wechatInvitationReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * requestBenefit 查询可用的打包权益
     *
     * @param cloudID
     * @param callback
     */
    public void requestBenefit(String cloudID, Callback callback) {
        // Reuses WechatInvitationReq because the benefit query needs the same two fields, cloudID
        // and account info; only the queryAvailableBenefit path differs from
        // queryWeChatInvitation.
        WechatInvitationReq wechatInvitationReq = new WechatInvitationReq();
        wechatInvitationReq.cloudID = cloudID;
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        wechatInvitationReq.commonAccountInfo = commonAccountInfo;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryAvailableBenefit";
        String json = JsonUtil.object2JsonString(wechatInvitationReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }
}
