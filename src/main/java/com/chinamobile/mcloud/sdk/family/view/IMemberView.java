/*
 * Callbacks for the family member screen: member list results, WeChat invitation results and the
 * member limit, which has a success method only.
 */
package com.chinamobile.mcloud.sdk.family.view;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;

/**
 * 家庭成员视图
 */
public interface IMemberView {
    void requestMemberLimitSuccess(int maxQuantity);

    void queryMembersSuccess(QueryCloudMemberRsp rsp);

    void queryMembersFailed();

    void queryWeChatInvitationSuccess(WechatInvitationRsp rsp);

    void queryWeChatInvitationFailed();
}
