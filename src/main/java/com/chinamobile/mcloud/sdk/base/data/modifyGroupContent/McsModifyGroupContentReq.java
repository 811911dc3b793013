/*
 * Request to rename a file in a group, identified by account, group, content ID and path.
 */
package com.chinamobile.mcloud.sdk.base.data.modifyGroupContent;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsModifyGroupContentReq
 */
public class McsModifyGroupContentReq {
    public McsAccountInfo accountInfo;
    public String groupID;
    public String contentID;
    public String contentName;
    public String path;
}
