/*
 * Extends the base response with a catalog id and name; isSuccess comes from the inherited result.
 */
package com.chinamobile.mcloud.sdk.base.data.createGroupCatalog;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * McsCreateGroupCatalogRsp
 */
public class McsCreateGroupCatalogRsp extends McsNetRespone {
    public String catalogID;
    public String catalogName;
}
