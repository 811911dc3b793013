package com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;

/**
 * 家庭云邀请码与链接
 */
public class WechatInvitationRsp extends BaseRsp {
    public String invitationCode;

    public String invitationURL;
}
