package com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

import java.io.Serializable;

/**
 * 生成家庭云邀请 (wechatInvitation)
 */
public class WechatInvitationReq implements Serializable {
    public CommonAccountInfo commonAccountInfo;

    public String cloudID;
}
