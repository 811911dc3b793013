/*
 * Callbacks for the switch-family screen, receiving the family list, the members of a family and a
 * WeChat invitation, each as a success and failure pair, plus the member limit, which reports
 * success only.
 */
package com.chinamobile.mcloud.sdk.family.view;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;

/**
 * 切换家庭视图
 */
public interface ISwitchFamilyView {
    void familyListSuccess(QueryFamilyCloudRsp rsp);

    void familyListFailed();

    void queryMemberSuccess(QueryCloudMemberRsp rsp);

    void queryMemberFailed();

    void queryWeChatInvitationSuccess(WechatInvitationRsp rsp);

    void queryWeChatInvitationFailed();

    void requestMemberLimitSuccess(int memberLimit);
}
