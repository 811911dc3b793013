/*
 * Request to move catalogs and files, given as two ID lists, into one destination catalog within a
 * group.
 */
package com.chinamobile.mcloud.sdk.base.data.moveGroupContentCatalog;

import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsMoveGroupContentCatalogReq
 */
public class McsMoveGroupContentCatalogReq {
    public McsAccountInfo accountInfo;
    public String groupID;
    public List<String> moveSrcCatalogIDList;
    public List<String> moveSrcContentIDList;
    public String moveDestCatalogID;
}
