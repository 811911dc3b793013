/*
 * Invitation reply adding an invitation URL and an invitation code to the fields inherited from
 * BaseRsp.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;

/**
 * WechatInvitationRsp
 */
public class WechatInvitationRsp extends BaseRsp {
    public String invitationURL;
    public String invitationCode;
}
