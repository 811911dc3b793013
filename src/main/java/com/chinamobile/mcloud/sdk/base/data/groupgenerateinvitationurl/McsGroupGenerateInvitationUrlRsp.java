/*
 * Reply adding the generated invitation URL to the fields of McsNetRespone.
 */
package com.chinamobile.mcloud.sdk.base.data.groupgenerateinvitationurl;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * McsGroupGenerateInvitationUrlRsp
 */
public class McsGroupGenerateInvitationUrlRsp extends McsNetRespone {
    public String invitationUrl;
}
