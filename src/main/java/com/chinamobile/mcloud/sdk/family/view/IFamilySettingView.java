/*
 * Callbacks for the family settings screen: member list, member limit, WeChat invitation, leaving
 * or deleting the family, and hiding it on TV. Success callbacks pass the parsed response, except
 * the member limit, which arrives as a plain number. Failure callbacks carry nothing.
 */
package com.chinamobile.mcloud.sdk.family.view;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletefamilycloud.DeleteFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.hidefamilycloudontv.HideFamilyCloudOnTVRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.quitfamilycloud.QuitFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;

/**
 * 家庭设置视图
 */
public interface IFamilySettingView {
    void queryMembersSuccess(QueryCloudMemberRsp rsp);

    void queryMembersFailed();

    void requestMemberLimitSuccess(int memberLimit);

    void queryWeChatInvitationSuccess(WechatInvitationRsp rsp);

    void queryWeChatInvitationFailed();

    void quitFamilySuccess(QuitFamilyCloudRsp rsp);

    void quitFamilyFailed();

    void deleteFamilySuccess(DeleteFamilyCloudRsp rsp);

    void deleteFamilyFailed();

    void hideFamilyOnTvSuccess(HideFamilyCloudOnTVRsp rsp);

    void hideFamilyOnTvFailed();
}
