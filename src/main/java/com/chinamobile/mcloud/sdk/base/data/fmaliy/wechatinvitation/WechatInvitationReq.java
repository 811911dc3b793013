/*
 * Invitation request holding account details and a cloud ID as plain public fields.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * WechatInvitationReq
 */
public class WechatInvitationReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
}
