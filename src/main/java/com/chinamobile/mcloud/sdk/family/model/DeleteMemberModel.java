/*
 * Wraps two family-cloud member operations: removing members and listing them. Removal builds a
 * request body from the cloud ID, the account info supplied by FamilyCommonUtil and the members to
 * remove, serialises it with JsonUtil and posts it through the CloudSdkBaseNetWork singleton, and
 * the outcome reaches the caller's okhttp Callback. Listing builds no request here and is handed
 * straight to CloudFamilyRequestManager, which reports through its own listener.
 */
package com.chinamobile.mcloud.sdk.family.model;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecloudmember.DeleteCloudMemberReq;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import okhttp3.Callback;

import java.util.List;
import java.util.Map;

public class DeleteMemberModel {
    /**
     * deleteMember 删除成员
     *
     * @param cloudID
     * @param info
     * @param callback
     */
    public void deleteMember(String cloudID, List<CommonAccountInfo> info, Callback callback) {
        // Each entry of info goes into memberAccountInfo and names one member to remove, while the
        // requester's account is filled in separately from FamilyCommonUtil.
        DeleteCloudMemberReq deleteCloudMemberReq = new DeleteCloudMemberReq();
        deleteCloudMemberReq.cloudID = cloudID;
        CommonAccountInfo commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        deleteCloudMemberReq.commonAccountInfo = commonAccountInfo;
        deleteCloudMemberReq.memberAccountInfo = info;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/deleteCloudMember";
        String json = JsonUtil.object2JsonString(deleteCloudMemberReq);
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
        Logger.i("devlog", "DeleteMemberModel queryMembers");
        // The manager singleton performs the query and delivers the member list to
        // onQueryMemberListener.
        CloudFamilyRequestManager.getInstance().queryMembers(cloudID, pageInfo, onQueryMemberListener);
    }
}
