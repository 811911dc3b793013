/*
 * Names the account and the group id for a group delete request.
 */
package com.chinamobile.mcloud.sdk.base.data.deletegroup;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsDeleteGroupReq
 */
public class McsDeleteGroupReq {
    public McsAccountInfo accountInfo;
    public String groupID;
}
