/*
 * Request for a group invitation URL that names the inviter, the group and a channel type string.
 */
package com.chinamobile.mcloud.sdk.base.data.groupgenerateinvitationurl;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsGroupGenerateInvitationUrlReq
 */
public class McsGroupGenerateInvitationUrlReq {
    public McsAccountInfo inviter;
    public String groupID;
    public String channelType;
}
