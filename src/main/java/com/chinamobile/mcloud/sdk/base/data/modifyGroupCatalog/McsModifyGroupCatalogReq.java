/*
 * Request to rename a group catalog, identified by account, group, catalog ID and path.
 */
package com.chinamobile.mcloud.sdk.base.data.modifyGroupCatalog;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsModifyGroupCatalogReq
 */
public class McsModifyGroupCatalogReq {
    public McsAccountInfo accountInfo;
    public String groupID;
    public String modifyCatalogID;
    public String modifyCatalogName;
    public String path;
}
