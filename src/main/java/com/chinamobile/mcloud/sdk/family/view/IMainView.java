/*
 * Callback contract through which the family cloud home screen receives results: loading show and
 * hide, the family list, its members, available benefits, a WeChat invitation, folder creation and
 * the member limit. Most requests report through a success method carrying the response and a
 * matching failure method.
 */
package com.chinamobile.mcloud.sdk.family.view;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryavailablebenefit.QueryAvailableBenefitRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;

/**
 * 家庭云主页视图
 */
public interface IMainView {
    void queryWeChatInvitationSuccess(WechatInvitationRsp rsp);

    void queryWeChatInvitationFailed();

    void showLoading();

    void hideLoading();

    void queryFamilyCloudSuccess(QueryFamilyCloudRsp rsp);

    void queryFamilyCloudFail();

    void queryCloudMemberSuccess(QueryCloudMemberRsp rsp);

    void queryCloudMemberFail();

    void queryBenefitSuccess(QueryAvailableBenefitRsp rsp);

    void queryBenefitFailed();

    void reDisplayCreateNewFolderDialog();

    void createCatalogExtSuccess(CloudCatalogInfo cloudCatalogInfo);

    void createCatalogExtFail(String exceptionMsg);

    /**
     * Success carries the remaining member count as a number, while the failure side receives the
     * result code as a string.
     */
    void requestMemberLimitSuccess(int remainCount);

    void requestMemberLimitFailed(String resultCode);
}
