/*
 * Request holder for group updates: the account, the group id and name, a headType int that reads
 * 0 when unset, and a head URL.
 */
package com.chinamobile.mcloud.sdk.base.data.updategroup;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsUpdateGroupReq
 */
public class McsUpdateGroupReq {
    public McsAccountInfo accountInfo;
    public String groupID;
    public String groupName;
    public int headType;
    public String headUrl;
}
