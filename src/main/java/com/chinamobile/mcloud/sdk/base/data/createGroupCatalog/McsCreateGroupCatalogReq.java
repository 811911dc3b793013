/*
 * Plain request holder: an account, a group id, a parent catalog id, a new catalog name and a
 * path, none of them checked here.
 */
package com.chinamobile.mcloud.sdk.base.data.createGroupCatalog;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsCreateGroupCatalogReq
 */
public class McsCreateGroupCatalogReq {
    public McsAccountInfo accountInfo;
    public String groupID;
    public String parentCatalogID;
    public String catalogName;
    public String path;
}
