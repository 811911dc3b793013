/*
 * Request fields to set the nickname of the account in commonAccountInfo within the cloud named by
 * cloudID.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.modifycloudmember;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * ModifyCloudMemberReq
 */
public class ModifyCloudMemberReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public String cloudNickName;
}
