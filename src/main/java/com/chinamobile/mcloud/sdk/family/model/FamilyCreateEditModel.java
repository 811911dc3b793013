/*
 * Sends family-cloud create, rename and member-nickname requests, plus two storage-space queries,
 * each as one JSON POST whose response goes to the caller's okhttp Callback. The three edit calls
 * share one shape: fill a request object with the account info from FamilyCommonUtil and the
 * caller's fields, take the POST headers from the same helper, serialise with JsonUtil and send
 * through the CloudSdkBaseNetWork singleton. The space queries instead read the signed-in user
 * from CloudSdkAccountManager: one asks the andAlbum getUserInfo endpoint, the other the PDS
 * service with only an Authorization header. No state is kept between calls, so the methods may be
 * called in any order.
 */
package com.chinamobile.mcloud.sdk.family.model;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.createfamilycloud.CreateFamilyCloudReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo.GetUserInfoReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.modifycloudmember.ModifyCloudMemberReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.modifyfamilycloud.ModifyFamilyCloudReq;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetDiskInfoReq;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import okhttp3.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyCreateEditModel {
    /**
     * createFamily 创建家庭云
     *
     * @param cloudName
     * @param callback
     */
    public void createFamily(String cloudName, Callback callback) {
        CloudSdkAccountManager.getUserInfo();

        CreateFamilyCloudReq createFamilyCloudReq = new CreateFamilyCloudReq();
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        createFamilyCloudReq.commonAccountInfo = commonAccountInfo;
        createFamilyCloudReq.cloudName = cloudName;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/createFamilyCloud";
        String json = JsonUtil.object2JsonString(createFamilyCloudReq);
        // The method returns nothing, so any details of the new cloud are available only from the
        // response passed to callback.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * modifyFamily 修改家庭云
     *
     * @param cloudName
     * @param cloudID
     * @param callback
     */
    public void modifyFamily(String cloudName, String cloudID, Callback callback) {
        CloudSdkAccountManager.getUserInfo();

        ModifyFamilyCloudReq modifyFamilyCloudReq = new ModifyFamilyCloudReq();
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        modifyFamilyCloudReq.commonAccountInfo = commonAccountInfo;
        modifyFamilyCloudReq.cloudName = cloudName;
        // cloudID selects the cloud to modify and cloudName is the name sent alongside it in the
        // same body.
        modifyFamilyCloudReq.cloudID = cloudID;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/modifyFamilyCloud";
        String json = JsonUtil.object2JsonString(modifyFamilyCloudReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * modifyMember 修改家庭云成员昵称
     *
     * @param cloudNickName
     * @param cloudID
     * @param callback
     */
    public void modifyMember(String cloudNickName, String cloudID, Callback callback) {
        CloudSdkAccountManager.getUserInfo();

        ModifyCloudMemberReq modifyCloudMemberReq = new ModifyCloudMemberReq();
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        modifyCloudMemberReq.commonAccountInfo = commonAccountInfo;
        // Unlike deleteMember, no member account list is sent: the body holds only the nickname,
        // the cloud ID and the account info from FamilyCommonUtil.
        modifyCloudMemberReq.cloudNickName = cloudNickName;
        modifyCloudMemberReq.cloudID = cloudID;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/modifyCloudMember";
        String json = JsonUtil.object2JsonString(modifyCloudMemberReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * queryFamilyDiskInfo 查询家庭云空间
     *
     * @param callback
     */
    public void queryFamilyDiskInfo(Callback callback) {
        // The account is taken from the user record here rather than from FamilyCommonUtil, and is
        // wrapped in a one-element list because GetUserInfoReq carries a list of accounts.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        CommonAccountInfo info = new CommonAccountInfo();
        info.account = userInfo.getAccount();
        // The same accountType string that MainModel sets when it builds account info by hand.
        info.accountType = "1";
        List<CommonAccountInfo> list = new ArrayList<>();
        list.add(info);
        GetUserInfoReq getUserInfoReq = new GetUserInfoReq();
        getUserInfoReq.commonAccountInfoList = list;

        // The request goes to the andAlbum getUserInfo endpoint, so callback receives that
        // endpoint's response for the single account in the list.
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/getUserInfo";//获取用户信息
        String json = JsonUtil.object2JsonString(getUserInfoReq);
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    /**
     * queryPDSFamilyDiskInfo 获取PDS家庭云空间信息
     *
     * @param callback
     */
    public void queryPDSFamilyDiskInfo(Callback callback) {
        PDSGetDiskInfoReq pdsGetDiskInfoReq = new PDSGetDiskInfoReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // The PDS body identifies the user only by userDomainId; no CommonAccountInfo is sent.
        pdsGetDiskInfoReq.userDomainId = userInfo.getUserDomainId();
        String json = JsonUtil.object2JsonString(pdsGetDiskInfoReq);
        String url = CloudSdkBaseUrlConfig.PDS_BASE_URL_AAS + "/user/disk/getFamilyDiskInfo";
        // Built fresh with only the user's Authorization value; unlike every other call in this
        // file it skips getPostHeaders and targets PDS_BASE_URL_AAS instead of BASE_URL_PSBO.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", userInfo.getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }
}
